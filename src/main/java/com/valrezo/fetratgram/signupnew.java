/*
 * Signs up a user who confirms with a code sent to their phone or email. A three-minute countdown
 * starts on creation; when it ends, the send link reappears so a new code can be requested from
 * SendCode. The login button posts the user name, the entered code, the login type and the device
 * id to SignUP_new. A JSON reply is loaded into the shared globals, which are then copied into the
 * local SQLite user table if that id is absent. The user is marked as selected and MainActivity
 * opens. The remaining buttons switch to other screens.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class signupnew extends AppCompatActivity {
    Button btn_Login;
    Button btn_addpost, btn_back;
    Button btn_search, btn_bookmark, btn_profile, btn_home;
    RequestQueue requestQueue;
    /**
     * Remaining countdown in milliseconds, shared by gettime and its timer ticks.
     */
    long timercount;
    TextView txt_Name;
    EditText txt_Password;
    TextView txt_Send;
    TextView txt_Timer;
    Timer timer;
    int check;
    TextView btn_Lable;
    TextView txt_Lable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signupnew);
        Log.d("ft-signupnew", "onCreate");

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        txt_Name = findViewById(R.id.txtName);
        btn_Lable =findViewById(R.id.btnLable);
        txt_Timer = findViewById(R.id.txtTimer);
        txt_Send = findViewById(R.id.txtSend);
        txt_Password = findViewById(R.id.txtPassword);
        txt_Lable = findViewById(R.id.txtLable);

        // Only types 5 and 6 replace the heading; any other value leaves the layout's own text.
        if (globals.Login_type ==5){ //hemrah
            txt_Lable.setText("ثبت نام با شماره همراه");
        }else if (globals.Login_type ==6){
            txt_Lable.setText("ثبت نام با پست الکترونیک");
        }

        txt_Name.setText(globals.Login_UserName);

        //-----------get time-------------
        gettime();

        txt_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ft-signupnew", "txt_Send");
                // Hides the send link and shows the countdown again, so a new code cannot be
                // requested until gettime brings the link back.
                txt_Send.setVisibility(View.GONE);
                txt_Timer.setVisibility(View.VISIBLE);
                gettime();
                // The user name is escaped with Uri.encode so characters such as + or @ survive as
                // one query value; String.valueOf turns a null name into the text "null".
                String url = "https://api.sample-host.example/API_2/SendCode?UserName="+ Uri.encode(String.valueOf(globals.Login_UserName))+ "&Type=" +globals.Login_type + "&token=YOUR_API_TOKEN" ;
                Log.d("ft-signupnew", "url= "+ url);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.GET, url, null,

                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The reply is only logged; the code itself arrives by
                                        // message to the user, and only a request error reaches
                                        // the user, as a toast.
                                        Log.d("ft-signupnew", "response= "+ response);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Handle error
                                        Toast.makeText(signupnew.this,"signupnew" + "\n"+ "12"+"\n"+ error.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );

                requestQueue.add(jsonObjectRequest);
            }
        });

        btn_Login = findViewById(R.id.btnLogin);
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ft-signupnew", "btn_Login");
                // Password, question and answer are sent empty; the code typed into txt_Password
                // travels as Code, and the device id is sent as UUID.
                String url = "https://api.sample-host.example/API_2/SignUP_new?UserName="+ Uri.encode(String.valueOf(globals.Login_UserName))+ "&Password=&Ques=&Answer=&Code="+Uri.encode(txt_Password.getText().toString()) + "&Type="+globals.Login_type +"&UUID=" + Uri.encode(String.valueOf(globals.DeviseID)) +"&token=YOUR_API_TOKEN" ;
                Log.d("ft-signupnew", "SignUP_new request");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,

                        new Response.Listener<JSONObject>() { //recive Data
                            @Override
                            public void onResponse(JSONObject person) {
                                Log.d("ft-signupnew", "person received");
                                try {
                                    // The order matters: ActUser_add must fill globals.ActUser_*
                                    // first, because testANDcreateUserInfo and inserUser read
                                    // those fields and selectedUser needs ActUser_ID.
                                    globals.ActUser_add(person);
                                    Log.d("ft-signupnew", "globals.ActUser_add");
                                    testANDcreateUserInfo(globals.ActUser_ID);
                                    Log.d("ft-signupnew", "testANDcreateUserInfo");
                                    globals.selectedUser(globals.ActUser_ID, getApplicationContext());
                                    Log.d("ft-signupnew", "globals.selectedUser");

                                    Intent i = new Intent(signupnew.this, MainActivity.class);
                                    startActivity(i);
                                    finish();

                                } catch (Exception e) {
                                    // Any exception from parsing or saving leaves the user on this
                                    // screen with the message, so they can try the code again.
                                    Toast.makeText(signupnew.this,"signupnew" +" 1"+ "\n" + e.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        },

                        new Response.ErrorListener() {  //server error
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Handle error
                                Toast.makeText(signupnew.this,"signupnew" +" 2"+"\n"+ error.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                requestQueue.add(jsonObjectRequest);
            }

        });

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(signupnew.this, login.class);
                startActivity(i);
                finish();
            }
        });

        // Same as btn_back: reopens the login screen and closes this one.
        btn_Lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(signupnew.this, login.class);
                startActivity(i);
                finish();
            }
        });

        btn_addpost=(Button)findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a post is offered only when globals.Connect_Internet is true; this screen
                // stays open underneath.
                if (globals.Connect_Internet) {// the  connected
                    Intent i = new Intent(signupnew.this, svaddpost.class);
                    startActivity(i);
                }
                else{
                    Toast.makeText(signupnew.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_home=(Button)findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and closes
                // the activities above it, including this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark=(Button)findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // finish only schedules closing, so the following startActivity still runs from
                // this activity.
                finish();
                Intent i = new Intent(signupnew.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile=(Button)findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
                Intent i = new Intent(signupnew.this, activity.class);
                startActivity(i);
            }
        });

        btn_search=(Button)findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                btn_search.clearFocus();
                // The shared search word is reset so the search screen opens with no query.
                globals.Search_Word="";
                finish();
                Intent i = new Intent(signupnew.this, search.class);
                startActivity(i);
            }
        });
    }

    /**
     * Restarts the countdown at 3 × 60 × 1000 = 180000 ms. A new Timer ticks immediately and then
     * once a second, and each tick is moved to the UI thread because it changes views. Each call
     * creates another Timer without cancelling the previous one.
     */
    void gettime(){
        Log.d("ft-signupnew", "gettime");
        timercount = 3*1000*60;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The second is subtracted before display, so the first tick shows 02 :
                        // 59; with one timer running, the 180th tick brings the value to 0.
                        timercount = timercount - 1000;
                        txt_Timer.setText(gettimergn(timercount));
                        // At exactly zero the timer stops and the send link returns in place of
                        // the countdown.
                        if (timercount == 0){
                            timer.cancel();
                            check = 1;
                            txt_Timer.setVisibility(View.GONE);
                            txt_Send.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Splits milliseconds into whole minutes and seconds; for example, 179000 ms gives 179 s,
     * which is 2 minutes and 59 seconds, shown as "02 : 59".
     */
    public String gettimergn(long ms){
        long second = ms/1000;
        long minute = second / 60;
        second = second % 60;
        // Locale.ENGLISH keeps the digits ASCII whatever the device language is.
        return String.format(Locale.ENGLISH,"%02d",minute) + " : " +String.format(Locale.ENGLISH,"%02d",second);
    }

    /**
     * Creates a local user row only when none has this id. A failure here is shown as a toast and
     * swallowed, so the sign-in continues into selectedUser.
     */
    private void testANDcreateUserInfo(int UserID){
        try {
            boolean exist=false;
            exist=testIDinDatabase(UserID);
            if (!exist){
                inserUser();
            }
        }catch (Exception e){
            Toast.makeText(this, "ایجاد کاربر موفق نبود" +e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private boolean testIDinDatabase(int UserID){
        boolean found=false;
        // This success toast is shown on every check, before the query runs.
        Toast.makeText(this, "شما با موفقیت وارد شدید", Toast.LENGTH_SHORT).show();
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        // Any matching row counts as found; the row's contents are not read.
        Cursor allrows  = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users where ID = "+UserID,null);
        if(allrows.getCount()>0)
        {
            found=true;
        }
        return found;
    }

    private void inserUser(){
        // Nineteen values come from the globals filled by ActUser_add, and the device id fills the
        // UUID column. Selected is written as 1 and Sync as 0 directly in the statement.
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        String query="INSERT INTO ftmGRAM_Users (ID, NAME, Family, UserName, Password, Picture, Email, Phone, F_M, Website, ftmgram_EducationsID, State, City, Biography, googleAccount, Active, UUID, Question, Answer, Selected, Sync) VALUES" +
                " (?, ?, ?, ?, ?, ?, ?, ?," +
                "?,?,?,?,?,?," +
                "?,?,?, ?, ?,1, 0)";
        // values are bound as parameters so user data cannot alter the statement
        mydb.execSQL(query, new Object[]{
                String.valueOf(globals.ActUser_ID), String.valueOf(globals.ActUser_NAME), String.valueOf(globals.ActUser_Family),
                String.valueOf(globals.ActUser_UserName), String.valueOf(globals.ActUser_Password), String.valueOf(globals.ActUser_Picture),
                String.valueOf(globals.ActUser_Email), String.valueOf(globals.ActUser_Phone),
                String.valueOf(globals.ActUser_F_M), String.valueOf(globals.ActUser_Website), globals.ActUser_ftMVC_EducationsID,
                String.valueOf(globals.ActUser_State), String.valueOf(globals.ActUser_City), String.valueOf(globals.ActUser_Biography),
                String.valueOf(globals.ActUser_googleAccount), String.valueOf(globals.ActUser_Active), String.valueOf(globals.DeviseID),
                String.valueOf(globals.ActUser_Question), String.valueOf(globals.ActUser_Answer)});
    }

}
