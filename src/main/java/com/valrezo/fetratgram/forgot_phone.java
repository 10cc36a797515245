/*
 * A screen that asks the server's GetPassword_Mobile endpoint about a mobile number taken from
 * globals.forgot_phone. The check runs once when the screen opens and again on each retry tap.
 * callforgotPhone shows rel_2 while a request is pending. It then shows rel_3 when the server
 * reports the number as wrong or the reply can't be read, and rel_4 otherwise. The login and back
 * buttons only navigate.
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
import org.json.JSONObject;

public class forgot_phone extends AppCompatActivity {
    RequestQueue requestQueue;

    LinearLayout rel_2;
    LinearLayout rel_3;
    LinearLayout rel_4;
    Button btn_forgotPhone, btn_Back, btn_Login;
    globals global = new globals();
    EditText txt_Phone;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_phone);

        rel_3 = (LinearLayout) findViewById(R.id.rel3);
        rel_2 = (LinearLayout) findViewById(R.id.rel2);
        rel_4 = (LinearLayout) findViewById(R.id.rel4);

        txt_Phone = (EditText) findViewById(R.id.txtPhone);
        txt_Phone.setText(globals.forgot_phone);
        // Created before callforgotPhone runs on the next line, because that call queues a request
        // immediately.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        callforgotPhone();

        btn_Login = (Button) findViewById(R.id.btnLogin);
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(forgot_phone.this, login.class);
                startActivity(i);
                finish();
            }
        });


        btn_forgotPhone = (Button) findViewById(R.id.btnforgotPhone);
        btn_forgotPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever number is in the field now, not the value that was prefilled.
                callforgotPhone();
            }
        });

        btn_Back = (Button) findViewById(R.id.btn_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(forgot_phone.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Resets the three sections on every call, so only rel_2 is visible until one of the two
     * listeners replaces it.
     */
    private void callforgotPhone() {
        rel_2.setVisibility(View.VISIBLE);
        rel_3.setVisibility(View.GONE);
        rel_4.setVisibility(View.GONE);

        // The number is escaped with Uri.encode, and the query keys here are lowercase (mobile,
        // token), unlike the other recovery endpoints.
        url = "https://api.app-service.example/API_2/GetPassword_Mobile?mobile=" + Uri.encode(txt_Phone.getText().toString()) + "&token=YOUR_API_TOKEN";

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Takes only the first element. An empty array or a non-object element
                            // throws, and the broad catch below handles both.
                            JSONObject person = (JSONObject) response.get(0);
                            String result = person.getString("Result");
                            // Failure is detected by matching the server's exact reply text. Any
                            // other Result, including an empty one, counts as success and shows
                            // rel_4.
                            if (result.equals("شماره موبایل وارد شده صحیح نیست")) {
                                Toast.makeText(forgot_phone.this,
                                        "چنین موبایلی ثبت نشده است.\n "+
                                         "موبایل را اصلاح نمایید",
                                        Toast.LENGTH_LONG).show();

                                rel_2.setVisibility(View.GONE);
                                rel_3.setVisibility(View.VISIBLE);

                            } else {
                                rel_4.setVisibility(View.VISIBLE);
                                rel_2.setVisibility(View.GONE);
                                rel_3.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Catches any exception, not only JSON errors, so a bad cast is also
                            // shown as error 1.
                            rel_2.setVisibility(View.GONE);
                            rel_3.setVisibility(View.VISIBLE);
                            Toast.makeText(forgot_phone.this,
                                    "forgot_phone\n"+"خطا ۱",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows the same section as a rejected number, tagged
                // error 2.
                rel_2.setVisibility(View.GONE);
                rel_3.setVisibility(View.VISIBLE);
                Toast.makeText(forgot_phone.this,
                        "forgot_phone\n"+"خطا ۲" ,
                        Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(req);

    }

}
