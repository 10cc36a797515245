/*
 * A security-question recovery screen that fills the username from globals.forgot_username and
 * builds endpoint URLs into the url field. callforgotQues runs when the screen opens and on each
 * tap of the question button. It resets the three sections so only rel_2 is visible and stores the
 * GetQuestion URL. The login button stores the IsAllowLoginWithAnswer URL built from the answer
 * and the username. Neither path queues a request, since this activity has no request queue.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class forgot_ques extends AppCompatActivity {
    LinearLayout  rel_2 ;
    LinearLayout  rel_3 ;
    LinearLayout  rel_4 ;
    Button btn_forgotQues,btn_Back,btn_Login;
    globals global = new globals();
    EditText txt_Username , txt_Answer;
    TextView txt_Ques;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_ques);

        rel_3 = (LinearLayout)findViewById(R.id.rel3 );
        rel_2 = (LinearLayout)findViewById(R.id.rel2 );
        rel_4 = (LinearLayout)findViewById(R.id.rel4 );

        txt_Ques  = (TextView) findViewById(R.id.txtques);
        txt_Answer = (EditText) findViewById(R.id.txtanswer);

        txt_Username = (EditText) findViewById(R.id.txtUsername);
        // Prefilled before callforgotQues runs, so the first URL built uses the shared username.
        txt_Username.setText(globals.forgot_username);
        callforgotQues();

        btn_Login = (Button)findViewById(R.id.btnLogin );
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText() returns an Editable, which is concatenated through its toString(). The
                // text goes in as typed, without Uri.encode, unlike the other recovery screens.
                url = "https://api.app-service.example/API_2/IsAllowLoginWithAnswer?Token=YOUR_API_TOKEN"
                        +"&answer="+txt_Answer.getText()
                        +"&Username="+txt_Username.getText();
            }
        });

        btn_forgotQues = (Button) findViewById(R.id.btnforgotQues);
        btn_forgotQues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callforgotQues();
            }
        });


        btn_Back = (Button)findViewById(R.id.btn_back );
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(forgot_ques.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Only sets section visibility and the url field. Calling it again rebuilds url from the
     * current username.
     */
    private void callforgotQues() {
        rel_2.setVisibility(View.VISIBLE);
        rel_3.setVisibility(View.GONE);
        rel_4.setVisibility(View.GONE);

        url = "https://api.app-service.example/API_2/GetQuestion?Token=YOUR_API_TOKEN&Username="  + txt_Username.getText();

    }

}
