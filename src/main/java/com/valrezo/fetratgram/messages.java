/*
 * Shows the messages layout, and its only behavior is a back button that closes the screen.
 */
package com.valrezo.fetratgram;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class messages extends AppCompatActivity {

    Button btn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        btn_back=findViewById(R.id.btnback);


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing else is started here, so closing returns to whatever screen is below
                // this one in the back stack.
                finish();
            }
        });

    }
}
