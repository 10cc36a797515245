/*
 * A screen that checks whether an email address is registered, using the server's ForgotEmail
 * endpoint. The email field is filled from globals.forgot_email, and the check runs once in
 * onCreate and again each time the retry button is tapped. callforgotEmail switches between three
 * layout sections: rel_2 is visible while a request is pending, rel_3 after a failure or an
 * unknown address, and rel_4 after a match. Other buttons go to the login screen or back to the
 * main screen.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class forgot_email extends AppCompatActivity {
    RequestQueue requestQueue;

    LinearLayout rel_2;
    LinearLayout rel_3;
    LinearLayout rel_4;
    Button btn_forgotEmail, btn_Back, btn_Login;
    globals global;
    EditText txt_Email;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_email);

        rel_3 = (LinearLayout) findViewById(R.id.rel3);
        rel_2 = (LinearLayout) findViewById(R.id.rel2);
        rel_4 = (LinearLayout) findViewById(R.id.rel4);

        txt_Email = (EditText) findViewById(R.id.txtEmail);
        txt_Email.setText(globals.forgot_email);
        // The queue must exist before the call on the next line, because callforgotEmail adds its
        // request to it immediately.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The check starts as soon as the screen opens, using the prefilled address, before the
        // user can edit it.
        callforgotEmail();

        btn_Login = (Button) findViewById(R.id.btnLogin);
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(forgot_email.this, login.class);
                startActivity(i);
                finish();
            }
        });


        // A retry reads the current field text, so a corrected address is what gets sent.
        btn_forgotEmail = (Button) findViewById(R.id.btnforgotEmail);
        btn_forgotEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callforgotEmail();
            }
        });

        btn_Back = (Button) findViewById(R.id.btn_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(forgot_email.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * The request runs asynchronously. Each outcome hides rel_2 and shows either rel_3 or rel_4,
     * so exactly one section is visible once a reply arrives.
     */
    private void callforgotEmail() {
        // The three calls reset the sections on each call, so a retry first hides any earlier
        // success or failure section.
        rel_2.setVisibility(View.VISIBLE);
        rel_3.setVisibility(View.GONE);
        rel_4.setVisibility(View.GONE);

        url = "https://api.app-service.example/API_2/ForgotEmail?Token=YOUR_API_TOKEN&Email=" + Uri.encode(txt_Email.getText().toString());


        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Only the first element of the array is read. An empty array makes
                            // get(0) throw JSONException, which leads to the error-1 branch.
                            JSONObject person = (JSONObject) response.get(0);
                            String result = person.getString("Result");
                            String message = person.getString("Message");
                            // A JSON null Result is read as the text "null", which is treated as
                            // the address not being registered.
                            if (result.equals("null")) {
                                Toast.makeText(forgot_email.this,
                                        "چنین ایمیلی ثبت نشده است.\n"+
                                                " ایمیل را اصلاح نمایید",
                                        Toast.LENGTH_LONG).show();
                                rel_2.setVisibility(View.GONE);
                                rel_3.setVisibility(View.VISIBLE);

                            } else {
                                rel_4.setVisibility(View.VISIBLE);
                                rel_2.setVisibility(View.GONE);
                                rel_3.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A malformed or empty reply is handled like an unknown address, plus
                            // a toast tagged error 1.
                            rel_2.setVisibility(View.GONE);
                            rel_3.setVisibility(View.VISIBLE);
                            Toast.makeText(forgot_email.this,
                                    "forgot_email\n"+"خطا ۱"
                                    ,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows the same section as an unknown address, with a
                // toast tagged error 2 so the two failure paths can be told apart.
                rel_2.setVisibility(View.GONE);
                rel_3.setVisibility(View.VISIBLE);
                Toast.makeText(forgot_email.this,
                        "forgot_email\n"+"خطا ۲"
                                ,
                        Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(req);

    }

}
