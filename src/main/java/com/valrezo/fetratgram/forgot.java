/*
 * A password-recovery screen that sends the user's username, phone number or email to the server's
 * Forget endpoint. The radio buttons decide which text field is visible. When the main button is
 * tapped, the checked radio button decides which field's text goes into the shared
 * globals.Login_UserName and which code (1 username, 2 phone, 3 email) goes into
 * globals.Login_type. A GET request built from those two globals is then queued on this activity's
 * Volley queue, and the server's Result and Message come back as a toast. The rest of the bottom
 * bar only navigates to other activities.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class forgot extends AppCompatActivity {
    RequestQueue requestQueue;

    Button btn_forgot;
    Button btn_forgotEmail,btn_forgotPhone,btn_forgotQues;
    EditText txt_Email,txt_Phone,txt_Username;
    RadioButton rb_Username,rb_Phone,rb_Email;
    /**
     * Starts at 1 to match the username option and is changed only by the radio-button click
     * handlers. It is separate from globals.Login_type, which is set from the checked state only
     * when the recovery button is tapped.
     */
    int Type=1;

    Button btn_Back,btn_addpost,btn_home,btn_bookmark,btn_search,btn_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // One queue per activity instance, built on the application context; every recovery
        // request from this screen is added to it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        txt_Email = (EditText) findViewById(R.id.txtEmail);
        txt_Phone = (EditText) findViewById(R.id.txtPhone);
        txt_Username = (EditText) findViewById(R.id.txtUserName);

        btn_forgot = (Button)findViewById(R.id.btnforgot );
        // The handler reads rb_Username, rb_Phone and rb_Email, which are assigned further down in
        // onCreate. This works because a click can only arrive after onCreate has returned.
        btn_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ft-forgot","btn_forgot");
                // Checked in order username, phone, email. If none is checked, the else branch
                // clears the globals, so the blank check below shows the nothing-entered toast.
                if(rb_Username.isChecked() ){
                    globals.Login_UserName=txt_Username.getText().toString();
                    globals.Login_type=1;
                }
                else if(rb_Phone.isChecked() ){
                    globals.Login_UserName=txt_Phone.getText().toString();
                    globals.Login_type=2;
                    // Opens login_verify and finishes this activity only when the phone number is
                    // not blank. Execution does not stop here, so the request below is still built
                    // and queued for the same value.
                    if (!globals.Login_UserName.trim().equals("")) {
                        Intent i = new Intent(forgot.this, login_verify.class);
                        startActivity(i);
                        finish();
                    }
                }
                else if(rb_Email.isChecked() ){
                    globals.Login_UserName=txt_Email.getText().toString();
                    globals.Login_type=3;
                    if (!globals.Login_UserName.trim().equals("")) {
                        Intent i = new Intent(forgot.this, login_verify.class);
                        startActivity(i);
                        finish();
                    }
                }else{
                    // Resetting to an empty name and type 0 makes the blank check below reject the
                    // tap, so no request goes out.
                    globals.Login_UserName="";
                    globals.Login_type=0;
                }
                // trim() means an input of only spaces counts as empty. The original untrimmed
                // text is what gets sent.
                if( globals.Login_UserName.trim().equals("") ){
                    Toast.makeText(forgot.this, "اطلاعاتی وارد نشده است", Toast.LENGTH_SHORT).show();
                }else {
                    // Uri.encode escapes the user's text, so spaces or ampersands cannot break the
                    // query string. For example, username "ali reza" with type 1 gives
                    // ...Forget?UserName=ali%20reza&Type=1&Token=....
                    String URL="https://api.app-service.example/API_2/Forget?UserName="+Uri.encode(globals.Login_UserName)+"&Type="+globals.Login_type+"&Token=YOUR_API_TOKEN";
                    Log.d("ft-forgot","btn_forgot-url= "+URL);
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject Response) {
                                    // Volley calls this on the main thread, so showing a toast
                                    // here is allowed.
                                    Log.d("ft-forgot","btn_forgot-Response= "+Response);
                                    try {
                                        // getString throws JSONException when a key is absent. The
                                        // catch at the bottom then shows the exception text in
                                        // place of the result.
                                        String Message = Response.getString("Message");
                                        String Result = Response.getString("Result");

                                        // org.json's getString turns a JSON null into the text
                                        // "null". So a null Result and the literal string "null"
                                        // both take this branch.
                                        if (Result.equals("null")) {
                                            Toast.makeText(forgot.this, "null\n" + Message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(forgot.this, "OK\n" + Message, Toast.LENGTH_SHORT).show();

                                            switch (Type) {
                                                case 1:
                                                    break;
                                                case 2:
                                                    break;
                                                case 3:
                                                    break;
                                                case 5:
                                                    break;
                                                case 7:
                                                    break;

                                            }

                                        }
                                    } catch (Exception e) {
                                        // Catches any failure while reading the response,
                                        // including missing keys, and shows only its message.
                                        Toast.makeText(forgot.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Covers network failures and non-2xx replies. If getMessage()
                                    // is null, the "" + concatenation shows the word "null" rather
                                    // than throwing.
                                    Toast.makeText(forgot.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                    // Queuing is asynchronous. The click handler returns at once, and one of the
                    // two listeners above runs later.
                    requestQueue.add(jsObjRequest);

                }
            }
        });


        rb_Username = (RadioButton) findViewById(R.id.rbUsername);
        // Each radio handler shows only its own input field and sets Type. The checked state
        // itself is managed by the RadioButton.
        rb_Username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_Email.setVisibility(View.GONE);
                txt_Phone.setVisibility(View.GONE);
                txt_Username.setVisibility(View.VISIBLE);
                Type=1;
            }
        });

        rb_Phone = (RadioButton) findViewById(R.id.rbPhone);
        rb_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_Email.setVisibility(View.GONE);
                txt_Username.setVisibility(View.GONE);
                txt_Phone.setVisibility(View.VISIBLE);
                Type=2;
            }
        });

        rb_Email = (RadioButton) findViewById(R.id.rbEmail);
        rb_Email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_Phone.setVisibility(View.GONE);
                txt_Username.setVisibility(View.GONE);
                txt_Email.setVisibility(View.VISIBLE);
                Type=3;
            }
        });

        btn_Back = (Button) findViewById(R.id.btn_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(forgot.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post creation is offered only when the shared connectivity flag is set. This
                // screen stays on the back stack because finish() is not called.
                if(globals.Connect_Internet) {
                    Intent i = new Intent(forgot.this, svaddpost.class);
                    startActivity(i);
                }else{
                    Toast.makeText( forgot.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();

                }
            }
        });

        btn_home= (Button)findViewById(R.id.btnhome );
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(forgot.this.getApplicationContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and closes
                // the activities above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark =(Button)findViewById(R.id.btnbookmark );
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish() before startActivity only marks this activity to close, so the
                // new screen still launches normally.
                finish();
                Intent i = new Intent(forgot.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile=(Button) findViewById(R.id.btnprofile );
        btn_profile  .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(forgot.this, activity.class);
                startActivity(i);
            }
        });
        btn_search = (Button)findViewById(R.id.btnsearch );
                btn_search.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // Clears the shared search term so the search screen opens without a previous
                // query.
                globals.Search_Word="";

                finish();
                Intent i = new Intent(forgot.this, search.class);
                startActivity(i);
            }
        });
    }
}
