/*
 * Registers the user whose name is already held in globals.Login_UserName. It collects a password,
 * its repetition, a security question and an answer, checks them, and posts them to a sign-up API
 * through Volley. On a successful JSON reply it hands the reply to globals.ActUser_add, then
 * writes or reselects that user in the local SQLite table ftmGRAM_Users, reading the
 * globals.ActUser_* fields. The row it writes or reselects is left as the only one with Selected =
 * 1, and MainActivity is opened. The remaining buttons only navigate, and the two private helpers
 * check that the database file exists and insert a user row with a bookmark folder.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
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

public class signup_user extends AppCompatActivity {
    /**
     * btn_Lable is declared as a TextView because the layout item is a clickable label, not a
     * Button.
     */
    TextView txt_Name,txt_Password,txt_RePassword,txt_Question,txt_Answer,btn_Lable;
    Button btn_Login,btn_back,btn_addpost,btn_home,btn_bookmark,btn_profile,btn_search;

    /**
     * The s_edit* fields hold the trimmed input captured when the login button is clicked.
     * ans_editResult is the pass/fail flag for validation.
     */
    String s_editID,s_editUsername,s_editPassword,s_editRePassword,s_editQues,s_editAnswer;
    String ans_editResult,ans_editMessage;
    String ans_editID,ans_editUsername,ans_editPassword,ans_editQues,ans_editAnswer;
    String s_editPhone; String ans_editPhone;
    String s_editEmail; String ans_editEmail;
    RequestQueue requestQueue;
    globals global= new globals();
    boolean availableUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_user);

        // One queue is created per activity instance and reused for every sign-up request sent
        // from this screen.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        txt_Password = (TextView)findViewById(R.id.txtPassword);
        txt_RePassword = (TextView)findViewById(R.id.txtRePassword);
        txt_Answer = (TextView)findViewById(R.id.txtAnswer);
        txt_Question = (TextView)findViewById(R.id.txtQuestion);
        txt_Name = (TextView)findViewById(R.id.txtName);
        // The name is shown from the static global and not typed here. The click handler reads the
        // same global again, so edits to this field are not sent.
        txt_Name.setText(globals.Login_UserName);

        btn_Login = (Button)findViewById(R.id.btnLogin);
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ft-signup_user","btn_Login");
                s_editUsername = globals.Login_UserName;
                s_editPassword = txt_Password.getText().toString().trim();
                s_editRePassword = txt_RePassword.getText().toString().trim();
                s_editQues = txt_Question.getText().toString().trim();
                s_editAnswer =txt_Answer.getText().toString().trim();
                // The flag starts as OK and any failed check sets it to NO. All four checks always
                // run, so several toasts can appear for one click.
                ans_editResult = "OK";
                if (s_editPassword.equals("")) {
                    Toast.makeText(signup_user.this, "signup_user\n" + "کلمه عبور نمیتواند خالی باشد", Toast.LENGTH_SHORT).show();
                    ans_editResult="NO";
                }
                // The password and its repetition are compared after trimming. Two empty fields
                // pass this check, but the empty-password check above still rejects them.
                if (!s_editPassword.equals(s_editRePassword)) {
                    Toast.makeText(signup_user.this, "signup_user\n" + "تکرار کلمه عبور صحیح نمی باشد", Toast.LENGTH_SHORT).show();
                    ans_editResult="NO";
                }
                if (s_editAnswer.equals("")) {
                    Toast.makeText(signup_user.this, "signup_user\n" + "سوال نمی تواند خالی باشد", Toast.LENGTH_SHORT).show();
                    ans_editResult="NO";
                }
                if (s_editQues.equals("")) {
                    Toast.makeText(signup_user.this, "signup_user\n" + "پاسخ نمی تواند خالی باشد", Toast.LENGTH_SHORT).show();
                    ans_editResult="NO";
                }
                // The request is only built when no check set the flag to NO.
                if (!ans_editResult.equals("NO")){
                    Log.d("ft-signup_user","ans_editResult");
                    // user input is percent-encoded so characters like '&' or spaces survive the query string;
                    // the password and the security answer go in the POST body (form-encoded), not in the URL
                    String s_url = "https://api.signup-service.example/API_2/SignUP_new?"
                     + "UserName="+Uri.encode(s_editUsername)
                            + "&Ques="+ Uri.encode(s_editQues) + "&Code=0&Type=4&UUID="+ globals.DeviseID+"&token="+"YOUR_API_TOKEN"
                    ;
                    // This is final so the anonymous request subclass can return it from getBody.
                    final String secrets = "Password="+ Uri.encode(s_editPassword) + "&Answer="+ Uri.encode(s_editAnswer);
                    Log.d("ft-signup_user","URL_APISignUPNew");

                    // The JSON body argument is null, but getBody is overridden, so the
                    // form-encoded secrets string is what gets sent.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, s_url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject person) {
                                try {
                                    Log.d("ft-signup_user","person"+person);
                                    // Any exception from parsing the reply, including a
                                    // JSONException, reaches the outer catch at the end of
                                    // onResponse.
                                    globals.ActUser_add(person);

                                    try {
                                        // The file is opened with MODE_PRIVATE, which creates it
                                        // if absent, so the later query relies on ftmGRAM_Users
                                        // already existing.
                                        SQLiteDatabase mydb = signup_user.this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                        // A count of zero means this server user has no row yet on
                                        // the device.
                                        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users WHERE ID = " + globals.ActUser_ID, null);
                                        if (allrows.getCount() == 0) {
                                            // Every row is cleared first so the inserted row is
                                            // the only one with Selected = 1.
                                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 0");
                                            // There are 19 placeholders bound in order from the
                                            // array, and Selected = 1 and Sync = 0 are literals.
                                            // The array order must stay aligned with the column
                                            // list.
                                            mydb.execSQL("INSERT INTO ftmGRAM_Users (ID, NAME, Family, UserName, Password, Picture, Email, Phone, F_M, Website, ftmgram_EducationsID, State, City, Biography, googleAccount, Active, UUID, Question, Answer, Selected, Sync) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0)",
                                                    new Object[]{globals.ActUser_ID, globals.ActUser_NAME, globals.ActUser_Family, globals.ActUser_UserName, globals.ActUser_Password, globals.ActUser_Picture, globals.ActUser_Email, globals.ActUser_Phone, globals.ActUser_F_M, globals.ActUser_Website, globals.ActUser_ftMVC_EducationsID, globals.ActUser_State, globals.ActUser_City, globals.ActUser_Biography, globals.ActUser_googleAccount, globals.ActUser_Active, globals.DeviseID, globals.ActUser_Question, globals.ActUser_Answer});
                                            Log.d("ft-signup_user","INSERT INTO" +globals.ActUser_ID);

                                        } else {
                                            Log.d("ft-signup_user","تکراری" + globals.ActUser_ID);

                                            // The existing row is reselected instead of being
                                            // inserted a second time, keeping one row per ID.
                                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =0");
                                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =1 WHERE ID= " + globals.ActUser_ID);
                                        }
                                        Toast.makeText(signup_user.this, "شما با موفقیت وارد شدید", Toast.LENGTH_SHORT).show();

                                        // Calling finish removes this screen, so Back from
                                        // MainActivity does not return here.
                                        Intent i = new Intent(signup_user.this, MainActivity.class);
                                        startActivity(i);
                                        finish();

                                    } catch (NumberFormatException e) {
                                        Toast.makeText(signup_user.this, "ورود به نرم افزار با خطا مواجه شده است دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(signup_user.this.getApplicationContext(), " کلمه عبور صحیح نمی باشد", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // This runs for network failures and non-success HTTP statuses.
                                // Nothing is written locally in that case.
                                Toast.makeText(signup_user.this, "signup_user 4\nثبت نام انجام نشد", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            public String getBodyContentType() {
                                // This must match the key=value&key=value format built into
                                // secrets.
                                return "application/x-www-form-urlencoded; charset=UTF-8";
                            }

                            @Override
                            public byte[] getBody() {
                                // getBytes() uses the platform default charset, which is UTF-8 on
                                // Android. The percent-encoding above already makes the string
                                // ASCII.
                                return secrets.getBytes();
                            }
                        };
                        // The request runs asynchronously, and both listeners are called back on
                        // the main thread.
                        requestQueue.add(jsonObjectRequest);
                    }
                }
        });

        // The label and the back button both go to login and finish this screen.
        btn_Lable = (TextView)findViewById(R.id.btnLable);
                btn_Lable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(signup_user.this, login.class);
                        startActivity(i);
                        finish();
                    }
                });

        btn_back = findViewById(R.id.btn_back);
        btn_back .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(signup_user.this,login.class);
                startActivity(i);
                finish();
            }
        });
        btn_addpost = (Button)findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so Back from the post screen returns to this
                // form.
                if (globals.Connect_Internet ==true){
                    Intent i = new Intent(signup_user.this, svaddpost.class);
                    startActivity(i);
                }else{
                    Toast.makeText(signup_user.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_home = (Button)findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(signup_user.this.getApplicationContext() , MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                signup_user.this.startActivity(intent);
            }
        });

        btn_bookmark = (Button)findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only marks the activity for closing, so startActivity on the next line
                // still runs from it.
                finish();
                Intent i = new Intent(signup_user.this,bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile = (Button)findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(signup_user.this,activity.class);
                startActivity(i);
            }
        });

        btn_search = (Button)findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//جست و جو
                btn_search.clearFocus();
                // The search word is reset so the search screen opens without a previous query.
                globals.Search_Word ="";
                finish();
                Intent i = new Intent(signup_user.this,search.class);
                startActivity(i);
            }
        });
    }
    //***************************************************************************************** insertToDatabase
    private void insertToDatabase(){
        // Nothing is written unless the database file already exists and can be opened.
        if (DB_CHECKDATABASE()){
            try {
                SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                // All rows are deselected first so the new user becomes the only selected one.
                mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 0");
                String sSQL;
                // The education ID is fixed as '1', the row is marked selected, and Sync = 0.
                sSQL = "INSERT INTO ftmGRAM_Users (" + "ID, UserName, Password, ftmGRAM_EducationsID, UUID, Question, Answer, Selected, Sync)" + " VALUES (?, ?, ?, '1', ?, ?, ?, 1, 0)";
                mydb.execSQL(sSQL, new Object[]{ans_editID, s_editUsername, s_editPassword, globals.DeviseID, s_editQues, s_editAnswer});

                // A default folder named Local is created for the new user ID with Sync = 1. The
                // ID is concatenated into the statement rather than bound.
                sSQL = "INSERT INTO ftmGRAM_Bookmarks (ftmGRAM_UsersID, Name, Sync) VALUES (" + ans_editID + ", 'Local', 1) ";
                mydb.execSQL(sSQL);
            }catch (Exception ex) {
                // Any exception ends the method silently, after whatever statements had already
                // run.
                return;
            }
        }
    }
    //***************************************************************************************** DB_CHECKDATABASE
    private boolean DB_CHECKDATABASE(){
        // checkDB stays null if openDatabase throws, and that null is what the result is derived
        // from.
        SQLiteDatabase checkDB = null;
        boolean ans = false;
        try {
            String myPath = this.getDatabasePath("ValrezoGram.db").getAbsolutePath();
            // Opening read-only throws SQLiteException when the file is missing or unreadable, and
            // never creates it.
            checkDB = SQLiteDatabase.openDatabase( myPath, null, SQLiteDatabase.OPEN_READONLY);
            // The handle is only used as an existence probe, so it is closed immediately. A closed
            // but non-null reference still counts as success.
            checkDB.close();
        } catch (SQLiteException e) {}

        if(checkDB == null) {
            ans = false;
        }else{
            ans = true ;
        }
        return ans;
    }
}
