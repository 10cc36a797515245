/*
 * This screen checks a code issued by the SendCode endpoint and, when the server accepts it, signs
 * the user in the same way login_password does. The returned user is stored through globals, the
 * ftmGRAM_Users row for globals.ActUser_ID is inserted or flagged Selected, and MainActivity
 * opens. globals.Login_type, which login_password sets from the SendCode result before opening
 * this screen, picks the header and is sent with every request. A 180-second countdown runs in
 * onCreate and again after each successful re-send, and it keeps the re-send link hidden until it
 * reaches zero. gettime and its TimerTask share timercount, timer and the two views.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class login_verify extends AppCompatActivity {

    TextView txt_Timer, txt_Send;
    TextView txt_Password,txt_Name;
    TextView btn_Lable,txt_Header,txt_Lable;
    Button btn_Login;

    RequestQueue requestQueue;
    /**
     * Milliseconds left on the countdown. gettime resets it to 180000, and the tick Runnable
     * decrements it on the UI thread.
     */
    long timercount;
    /**
     * Each gettime call replaces this Timer. The tick cancels the current one when the count
     * reaches zero.
     */
    Timer timer;
    int check;

    Button  btn_search, btn_bookmark, btn_home, btn_profile,btn_addpost,btn_back;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        txt_Header= (TextView) findViewById(R.id.txtHeader);
        txt_Lable= (TextView) findViewById(R.id.txtLable);
        txt_Name = (TextView) findViewById(R.id.txtName);
        txt_Timer = (TextView) findViewById(R.id.txtTimer);
        txt_Send = (TextView) findViewById(R.id.txtSend);
        txt_Password = (TextView) findViewById(R.id.txtPassword);
        btn_Lable = (TextView) findViewById(R.id.btnLable);

        Log.d("ft-login_verify", "onCreate");
        Log.d("ft-login_verify", "Login_type= " + globals.Login_type);

        // Types 7 and 2 get the mobile header. Every other value, including 1 and 3, falls through
        // to the e-mail text.
        if (globals.Login_type == 7 || globals.Login_type == 2) {
            txt_Header.setText("تایید شماره موبایل");
            txt_Lable.setText("رمز ارسالی به موبایل");
        } else {
            txt_Header.setText("تایید پست الکترونیک");
            txt_Lable.setText("رمز ارسالی به پست الکترونیک");
        }
        txt_Name.setText(globals.Login_UserName);

        // The first countdown starts as soon as the screen opens. txt_Send is made visible again
        // only by the tick that reaches zero.
        gettime();

        txt_Send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("ft-login_verify", "txt_Send");
                // The link is hidden before the request is sent. While it is hidden, further taps
                // cannot queue more SendCode requests.
                txt_Send.setVisibility(View.GONE);
                txt_Timer.setVisibility(View.VISIBLE);
                String nextURL = "https://api.app.example/API_2/SendCode?UserName=" + Uri.encode(globals.Login_UserName) + "&Type=" + globals.Login_type + "&token=API_TOKEN";
                Log.d("ft-login_verify", "txt_Send-url= " + nextURL);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, nextURL, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Only a successful reply restarts the countdown: gettime
                                    // resets timercount to 180000 and schedules a new Timer.
                                    gettime();

                                } catch (Exception e) {
                                    Toast.makeText(login_verify.this, "Login_verify\n11\n" + e.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(login_verify.this, "Login_verify\n12\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                requestQueue.add(jsonObjectRequest);
            }

        });


        btn_Lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(login_verify.this, login.class);
                startActivity(i);
                finish();
            }
        });
        btn_Login = (Button) findViewById(R.id.btnLogin);
        btn_Login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("ft-login_verify", "btn_Login");
                // the typed code is encoded so it cannot add query parameters
                String nextURL = "https://api.app.example/API_2/NewLogin_Verify?UserName=" + Uri.encode(globals.Login_UserName) + "&Code=" + Uri.encode(txt_Password.getText().toString().trim()) + "&Type=" + globals.Login_type + "&UUID=" + globals.DeviseID + "&token=API_TOKEN";


                // The code is trimmed, so spaces around a pasted code are dropped.
                // globals.DeviseID is sent as UUID without encoding, like the integer Type.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, nextURL, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject person) {
                                try {

                                    Log.d("ft-login_verify", "person= " + person);
                                    // This is the same success path as in login_password. If
                                    // ActUser_add or cancelSelectedUser throws, the local update
                                    // is skipped and the toast shows only the exception text.
                                    globals.ActUser_add(person);
                                    globals.cancelSelectedUser(getApplicationContext());

                                    try {
                                        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                        // A missing row makes inserUser add one. An existing row
                                        // is only flagged Selected = 1, so verifying again for the
                                        // same ID does not insert a second row.
                                        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users WHERE ID = " + globals.ActUser_ID, null);
                                        Log.d("ft-login_verify", "person-allrows.getCount()= " + allrows.getCount());
                                        if (allrows.getCount() == 0) {

                                            Log.d("ft-login_verify", "person-INSERT INTO= " + globals.ActUser_ID);

                                            globals.inserUser(getApplicationContext());


                                        } else {
                                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =1 WHERE ID=" + globals.ActUser_ID);
                                            Log.d("ft-login_verify", "person-SELECT USER = " + globals.ActUser_ID);
                                        }
                                        Toast.makeText(login_verify.this, "شما با موفقیت وارد شدید", Toast.LENGTH_SHORT).show();

                                        Intent i = new Intent(login_verify.this, MainActivity.class);
                                        startActivity(i);
                                        finish();

                                    } catch (NumberFormatException e) {
                                        // Only a NumberFormatException lands here. It clears
                                        // ActUser_ID to 0, and the user stays on this screen to
                                        // try again.
                                        Toast.makeText(login_verify.this, "ورود به نرم افزار با خطا مواجه شده است دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                                        globals.ActUser_ID = 0;
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(login_verify.this, "Login_verify\n2\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                requestQueue.add(jsonObjectRequest);

            }

        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(login_verify.this, login.class);
                startActivity(i);
                finish();
            }
        });


        btn_addpost = findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post screen opens only while Connect_Internet is true; otherwise only a
                // toast is shown.
                if (globals.Connect_Internet) {
                    Intent i = new Intent(login_verify.this, svaddpost.class);

                    startActivity(i);
                } else {
                    Toast.makeText(login_verify.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_home = findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP closes the screens above it,
                // this one included. Otherwise this screen remains under the new MainActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark = findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The method continues after finish(), so the bookmarks screen still starts and
                // this one is not kept beneath it.
                finish();
                Intent i = new Intent(login_verify.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile = findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                Intent i = new Intent(login_verify.this, activity.class);
                startActivity(i);

            }
        });

        btn_search = findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // The shared term is emptied before the search screen is created.
                globals.Search_Word = "";
                finish();
                Intent i = new Intent(login_verify.this, search.class);
                startActivity(i);


            }
        });
    }

    // three minute countdown before the code can be sent again
    void gettime() {
        // Starting at 180000 and stepping by 1000 reaches exactly 0 after 180 ticks, which the
        // equality test below depends on. The first tick runs with no delay and already shows 02 :
        // 59.
        timercount = 180000;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread. The decrement and the view updates
                // are therefore posted to the UI thread, where Android requires view changes to
                // happen.
                login_verify.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timercount = timercount - 1000;
                        txt_Timer.setText(gettimergn(timercount));
                        // After the last decrement the text already reads 00 : 00. This branch
                        // stops further ticks and swaps the timer for the re-send link.
                        if (timercount == 0) {
                            timer.cancel();
                            check = 1;
                            txt_Timer.setVisibility(View.GONE);
                            txt_Send.setVisibility(View.VISIBLE);

                        }

                    }
                });
            }
        }, 00, 1000);
    }

    /**
     * Integer division drops partial seconds. For example, 125500 ms gives 125 s, so minute 2 and
     * second 5, formatted as 02 : 05. %02d pads each part to two digits, and Locale.ENGLISH keeps
     * Latin digits whatever the device locale is.
     */
    public String gettimergn(long timercount) {
        long second = (timercount / 1000);
        long minute = second / 60;
        second = second % 60;
        return String.format(Locale.ENGLISH, "%02d", minute) + " : " + String.format(Locale.ENGLISH, "%02d", second);
    }

    /**
     * Runs ReadSettings first. Then, only for a signed-in user (ActUser_ID not 0), it deletes that
     * user's local bookmarks and opens MainActivity after 2000 ms. With ID 0, only the settings
     * are read.
     */
    private void gotoMain() {
        Log.d("ft-login_verify", "gotoMain");
        ReadSettings();
        try {
            if (globals.ActUser_ID != 0) {
                SQLiteDatabase mydb11 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                // Rows in ftmGRAM_ContentsBookmarks go first, one DELETE per bookmark, using
                // column 0 of each bookmark row as its ID. The bookmark rows are removed
                // afterwards, because deleting them first would leave no IDs to look up.
                Cursor allrows11 = mydb11.rawQuery("Select * FROM ftmGRAM_Bookmarks WHERE ftmGRAM_UsersID = " + globals.ActUser_ID, null);
                if (allrows11.moveToFirst()) {
                    do {
                        SQLiteDatabase mydb111 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                        mydb111.execSQL("DELETE FROM ftmGRAM_ContentsBookmarks WHERE (ftmGRAM_BookmarksID = " + allrows11.getInt(0) + ")");
                    }
                    while (allrows11.moveToNext());
                }
                SQLiteDatabase mydb111 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                mydb111.execSQL("DELETE FROM ftmGRAM_Bookmarks WHERE ftmGRAM_UsersID = " + globals.ActUser_ID);

                // Handler() binds to the calling thread's Looper. After the 2000 ms delay,
                // MainActivity starts and this screen finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        Intent i = new Intent(login_verify.this, MainActivity.class);
                        startActivity(i);
                        finish();

                    }
                }, 2000);
            }


        } catch (Exception e) {
            Toast.makeText(this, "gotoMain 2\n " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Copies column 2 of the first five rows with ID > 8, in the order the query returns them,
     * into setti01 to setti05. At least five such rows must exist; once the cursor moves past the
     * last row, getString throws instead of returning a value.
     */
    private void ReadSettings() {
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

        String ssql = "SELECT * FROM  ftmGRAM_Settings Where ID > 8";
        Cursor allrows = mydb.rawQuery(ssql, null);
        allrows.moveToFirst();
        globals.setti01 = allrows.getString(2);
        allrows.moveToNext();
        globals.setti02 = allrows.getString(2);
        allrows.moveToNext();
        globals.setti03 = allrows.getString(2);
        allrows.moveToNext();
        globals.setti04 = allrows.getString(2);
        allrows.moveToNext();
        globals.setti05 = allrows.getString(2);

    }

    /**
     * Clears Selected on every user row, then sets it on actionUserID. The order matters, because
     * running the two updates the other way round would wipe the new flag. An ID with no row
     * leaves no user selected.
     */
    private void selectedUser(int actionUserID) {

        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =0");
        mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 1 WHERE ID =" + actionUserID);

    }
}
