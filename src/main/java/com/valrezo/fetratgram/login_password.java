/*
 * The second sign-in step shows the account picked earlier (globals.Login_UserName and
 * globals.Login_type) and signs in by one of two paths. The password path POSTs to the Login
 * endpoint, stores the returned user through globals, inserts or flags the matching ftmGRAM_Users
 * row in the local ValrezoGram.db, and then opens MainActivity. The code path calls SendCode,
 * overwrites globals.Login_type with the server's Result, and hands over to login_verify, which
 * reads that value. The remaining buttons only move to other screens.
 */
package com.valrezo.fetratgram;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class login_password extends AppCompatActivity {

    TextView btn_SendCode,btn_Forget,btn_Lable;
    TextView txt_Name,txt_Pasword,txt_Lable;
    Button btn_Login,btn_Back;
    RequestQueue requestQueue;
    Context mContext;
    Button btn_search, btn_bookmark,btn_home,btn_profile, btn_addpost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        Log.d("ft-login_password", "onCreate");

        // The queue is created before any listener is attached, so it is already set whenever
        // either network button adds a request to it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        txt_Pasword = (TextView) findViewById(R.id.txtPassword);
        txt_Name = (TextView) findViewById(R.id.txtName);
        txt_Lable = findViewById(R.id.txtLable);
        btn_SendCode = (TextView) findViewById(R.id.btnSendCode);

        Log.d("ft-login_password", "Login_type= " + globals.Login_type);

        // Only the values 1, 2 and 3 set the label and fill in the name. Any other Login_type
        // leaves both as the layout defines them. Type 1 is the only case that hides btn_SendCode,
        // so for it the password is the only way in.
        switch (globals.Login_type) {
            case 1:
                txt_Lable.setText("ورود با نام کاربری");
                txt_Name.setText(globals.Login_UserName);
                btn_SendCode.setVisibility(View.GONE);
                break;

            case 2:
                txt_Lable.setText("ورود با شماره تلفن");
                txt_Name.setText(globals.Login_UserName);

                break;

            case 3:
                txt_Lable.setText("ورود با ایمیل");
                txt_Name.setText(globals.Login_UserName);

                break;
        }

        btn_SendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("ft-login_password", "btn_SendCode");
                // Type is an integer and is sent as it is. The user name goes through Uri.encode,
                // so characters such as '&' or spaces in it cannot split the query string.
                String nextURL = "https://api.app.example/API_2/SendCode?UserName=" + Uri.encode(globals.Login_UserName) + "&Type=" + globals.Login_type + "&token=API_TOKEN";
                Log.d("ft-login_password", "btn_SendCode-url= " + nextURL);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, nextURL, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("ft-login_password", "btn_SendCode-response= "+response);
                                try {
                                    // The server's Result replaces the login type before
                                    // login_verify starts, so that screen picks its header and
                                    // re-send type from this value. If Result is missing or not an
                                    // integer, getInt throws JSONException, the catch below shows
                                    // a toast, and this screen stays open.
                                    globals.Login_type = response.getInt("Result");

                                    Intent i = new Intent(login_password.this, login_verify.class);
                                    startActivity(i);
                                    // Because of finish(), pressing back on login_verify does not
                                    // return to this screen.
                                    finish();

                                } catch (Exception e) {
                                    Toast.makeText(login_password.this, "login_password\n11\n" + e.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley routes network failures and replies outside 2xx here. When
                        // getMessage() is null, string concatenation prints the word null.
                        Toast.makeText(login_password.this, "login_password\n12\n" + error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
                requestQueue.add(jsonObjectRequest);
            }

        });

                btn_Lable = findViewById(R.id.btnLable);
        btn_Lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button and btn_Back both return to the login screen and close this one, so
                // the whole flow restarts from the account choice.
                Intent i = new Intent(login_password.this, login.class);
                startActivity(i);
                finish();
            }
        });

        btn_Forget= findViewById(R.id.btnForget);
        btn_Forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(login_password.this, forgot.class);
                startActivity(i);
                finish();
            }
        });


        btn_Login = (Button) findViewById(R.id.btnLogin);
        btn_Login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("ft-login_password", "btn_Login");
                // the typed password goes in the POST body (form-encoded), not in the URL
                String URL = "https://api.app.example/API_2/Login?UserName=" + Uri.encode(globals.Login_UserName) + "&Type=" + globals.Login_type + "&Token=API_TOKEN";
                // Uri.encode escapes separators. For example, typing a b&c gives
                // Password=a%20b%26c, so the form body always holds exactly one field.
                final String password = "Password=" + Uri.encode(txt_Pasword.getText().toString());

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        URL,
                        null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject person) {
                                try {
                                    Log.d("ft-login_password", "person= " + person);
                                    // ActUser_add and cancelSelectedUser run before the database
                                    // lookup, and the lookup reads globals.ActUser_ID as it stands
                                    // after them. If either call throws, the local update and
                                    // navigation are skipped and the outer catch shows the
                                    // wrong-password toast with the exception text.
                                    globals.ActUser_add(person);
                                    globals.cancelSelectedUser(getApplicationContext());

                                    try {
                                        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE,
                                                null);
                                        // The row count picks the branch. No row means
                                        // globals.inserUser adds the user; an existing row is only
                                        // flagged Selected = 1. A repeat login with the same ID
                                        // therefore takes the UPDATE branch instead of inserting
                                        // again.
                                        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users WHERE ID = " + globals.ActUser_ID, null);
                                        Log.d("ft-login_password", "person-allrows.getCount()= " + allrows.getCount());
                                        if (allrows.getCount() == 0) {

                                            Log.d("ft-login_password", "person-INSERT INTO= " + globals.ActUser_ID);
                                            globals.inserUser(getApplicationContext());
                                        } else {
                                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =1 WHERE ID=" + globals.ActUser_ID);
                                            Log.d("ft-login_password", "person-SELECT USER = " + globals.ActUser_ID);
                                        }
                                        Toast.makeText(login_password.this, "شما با موفقیت وارد شدید", Toast.LENGTH_SHORT).show();

                                        Intent i = new Intent(login_password.this, MainActivity.class);
                                        startActivity(i);
                                        finish();

                                    } catch (NumberFormatException e) {
                                        Toast.makeText(login_password.this, "ورود به نرم افزار با خطا مواجه شده است دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                                        globals.ActUser_ID = 0;
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), " کلمه عبور صحیح نمی باشد\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null message is left off so the toast does not end in null. Both
                        // branches show the same wrong-password text, whatever the failure was.
                        if (error.getMessage() == null) {
                            Toast.makeText(getApplicationContext(), " کلمه عبور صحیح نمی باشد \n" , Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(getApplicationContext(), " کلمه عبور صحیح نمی باشد \n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
                    // Overriding both methods makes Volley send the form string instead of the
                    // empty body that the null request argument would give. getBytes uses the
                    // platform default charset, which is UTF-8 on Android and matches the declared
                    // type.
                    @Override
                    public String getBodyContentType() {
                        return "application/x-www-form-urlencoded; charset=UTF-8";
                    }

                    @Override
                    public byte[] getBody() {
                        return password.getBytes();
                    }
                };
                requestQueue.add(jsObjRequest);
            }

        });

        btn_Back= findViewById(R.id.btn_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(login_password.this, login.class);
                startActivity(i);
                finish();

            }
        });



        btn_addpost = findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting depends on the shared Connect_Internet flag. When the flag is false, the
                // screen stays and only a toast appears.
                if (globals.Connect_Internet) {
                    Intent i = new Intent(login_password.this, svaddpost.class);

                    startActivity(i);
                } else {
                    Toast.makeText(login_password.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_home = findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If MainActivity is already in the task, CLEAR_TOP closes the screens above it,
                // this one included. Otherwise this screen stays under the new MainActivity.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark = findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only marks this activity for closing and the method carries on, so the
                // bookmarks screen still starts and this one is not kept under it.
                finish();
                Intent i = new Intent(login_password.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile = findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                Intent i = new Intent(login_password.this, activity.class);
                startActivity(i);

            }
        });

        btn_search = findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // The shared term is emptied before the search screen is created, so anything that
                // reads globals.Search_Word afterwards gets an empty string.
                globals.Search_Word = "";
                finish();
                Intent i = new Intent(login_password.this, search.class);
                startActivity(i);


            }
        });


    }
}
