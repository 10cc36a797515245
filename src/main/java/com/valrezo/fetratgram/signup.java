/*
 * Runs the sign-up screen: it reads seven form fields, checks them locally, posts the new account
 * to a remote sign-up service through Volley and, when the reply's Result is OK, writes the user
 * into a local SQLite database and opens Welcome. All validation runs inside the sign-up click
 * handler. Each failed rule shows its own toast and clears inputOK, so one click can report
 * several problems. The trimmed inputs live in the s_ fields and the parsed reply in the ans_
 * fields, and insertToDatabase reads both, so it only makes sense after a successful reply. The
 * other buttons only navigate to other screens.
 */
package com.valrezo.fetratgram;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widgets, captured inputs and the server reply are plain fields shared between the listeners
 * created in onCreate and the private helper methods.
 */
public class signup extends AppCompatActivity {
    Button btn_signup, btn_login, btnback, btn_showpass, btn_s2, btn_s1;
    Button btn_search, btn_home, btn_addpost, btn_bookmark, btn_profile;
    EditText editUsername, editPassword, editRePassword, editEmail, editPhone, editQues, editAnswer;
    /**
     * Trimmed form values, captured again on every sign-up click and read later by
     * insertToDatabase; a second click before the reply arrives overwrites them.
     */
    String s_editUsername, s_editPassword, s_editRePassword, s_editEmail, s_editPhone, s_editQues, s_editAnswer;
    /**
     * Values from the first object of the server's JSON reply; ans_editID becomes the local user's
     * ID and the owner of the bookmarks row in insertToDatabase.
     */
    String ans_editID, ans_editUsername, ans_editPassword, ans_editEmail, ans_editPhone, ans_editQues, ans_editAnswer, ans_editResult, ans_editMessage;
    private ProgressDialog progressDialog;
    RequestQueue requestQueue;
    globals global = new globals();
    /**
     * Trimmed once in onCreate and reused unchanged as the UUID query parameter and as the UUID
     * column of the stored user.
     */
    String androidVersion = "";
    /**
     * In PasswordStrength a password shorter than MIN_LENGTH scores 0 whatever its characters, one
     * longer than MAX_LENGTH earns one extra point, and lengths 8 to 15 leave the score as it is.
     */
    private static int MIN_LENGTH = 8;	// Minimum length.
    private static int MAX_LENGTH = 15;	// Maximum length.

    LinearLayout rel1, lin0;
    ProgressBar progressBar;
    /**
     * Set to true at the start of every sign-up click and cleared by any failed rule; the request
     * is only built while it is still true.
     */
    boolean inputOK;
    int Duble = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        // Sign-up requests are added to this single queue, which is built from the application
        // context rather than from the activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        rel1 = (LinearLayout) findViewById(R.id.rel1);
        lin0 = (LinearLayout) findViewById(R.id.lin0);

        editUsername = (EditText) findViewById(R.id.editUsername);
        editPassword = (EditText) findViewById(R.id.editPassword);
        editRePassword = (EditText) findViewById(R.id.editRePassword);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editQues = (EditText) findViewById(R.id.editQues);
        editAnswer = (EditText) findViewById(R.id.editAnswer);
        btn_signup = (Button) findViewById(R.id.btnsignup);
        btnback = (Button) findViewById(R.id.btn_back);
        btn_showpass = (Button) findViewById(R.id.btn_showpass);
        btn_login = (Button) findViewById(R.id.signup_btnLogin);

        // Both password fields start masked, and the show-password button switches them together
        // so they never differ.
        editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//hide password
        editRePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//hide password

        androidVersion = globals.getAndroidVersion();
        androidVersion=androidVersion.trim();

        //define progress Dialog
        progressDialog = new ProgressDialog(this,R.style.Alert);
        progressDialog.setTitle("ایجاد کاربر جدید");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);


        // Opens login and finishes this screen, so pressing back from login does not return to the
        // form.
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(signup.this, login.class);
                startActivity(i);
                finish();
            }
        });

        btn_showpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch is chosen by comparing editPassword's whole input type with the
                // visible-password variation, which only the else branch below sets, so the first
                // click normally reveals the text.
                if (editPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {

                    //set font icon
                    String icon="&#xf06e;";
                    // Strips the entity markers to leave the hex digits, parses them base 16 and
                    // casts the code point to one char, which becomes the button text for its font
                    // icon.
                    String hexStr = icon.replace("&#x", "").replace(";", "");
                    long codePoint = Long.parseLong(hexStr, 16);
                    btn_showpass.setText(""+(char)codePoint);

                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    editRePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editRePassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    String icon="&#xf070;";
                    String hexStr = icon.replace("&#x", "").replace(";", "");
                    long codePoint = Long.parseLong(hexStr, 16);
                    btn_showpass.setText(""+(char)codePoint);

                    // HideReturnsTransformationMethod shows the text as typed, and switching the
                    // input type as well makes the next click take the other branch.
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    editRePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editRePassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
            }
        });

        // Returns to MainActivity and finishes this screen.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(signup.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All seven fields are trimmed first, so leading or trailing spaces never count
                // toward the lengths or the space rule below.
                s_editUsername = editUsername.getText().toString().trim();
                s_editPassword = editPassword.getText().toString().trim();
                s_editRePassword = editRePassword.getText().toString().trim();
                s_editEmail = editEmail.getText().toString().trim();
                s_editPhone = editPhone.getText().toString().trim();
                s_editQues = editQues.getText().toString().trim();
                s_editAnswer = editAnswer.getText().toString().trim();
                inputOK =true;

                //چک بودن نام کاربری
                if (TextUtils.isEmpty(s_editUsername) || TextUtils.isEmpty(s_editPassword) || TextUtils.isEmpty(s_editRePassword)) {
                    // When any of the three is empty the space, length, pattern, strength and
                    // match checks are all skipped, so this is the only message about them.
                    inputOK =false;
                    Toast.makeText(signup.this,"نام کاربری، کلمه عبور و تکرار کلمه عبور نباید خالی باشد", Toast.LENGTH_SHORT).show();
                } else {
                    // After trimming, splitting on a single space gives more than one part only
                    // when there is an inner space; for example "ali reza" gives two parts and is
                    // rejected.
                    String[] txtUsername = s_editUsername.split(" ");
                    String[] txtPassword = s_editPassword.split(" ");

                    if (txtUsername.length > 1 || txtPassword.length > 1) {
                        inputOK =false;
                        Toast.makeText(signup.this,"نام کاربری و کلمه عبور نباید کارکتر فاصله داشته باشند", Toast.LENGTH_SHORT).show();
                    }
                    // چک کردن طول نام کاربری
                    if (s_editUsername.length() < 6 || s_editUsername.length() > 30) {
                        // Bounds are inclusive, so 6 and 30 characters pass while a 5-character or
                        // 31-character name lands here.
                        inputOK =false;
                        Toast.makeText(signup.this,"تعداد کارکتر های نام کاربری باید حداقل ۶ و حداکثر ۳۰ کارکتر باشد", Toast.LENGTH_SHORT).show();
                    }

                    // محدود کردن نام کاربری به اعداد، حروف و علائم مجاز
                    String patern = "^[a-zA-Z0-9~!@#$%^*_.-]*";

                    // Pattern.matches needs the whole username to match, so one character outside
                    // letters, digits and the listed symbols fails it; an empty name would match
                    // the star, but emptiness is rejected earlier.
                    boolean b= Pattern.matches(patern,s_editUsername);
                    if (b==false) {
                        inputOK =false;
                        Toast.makeText(signup.this," در نام کاربری از کارکتر غیرمجاز استفاده شده است", Toast.LENGTH_SHORT).show();
                    }

                    //چک کردن قدرت کلمه عبور
                    String strength=PasswordStrength(s_editPassword);
                    // PasswordStrength returns an empty string for an accepted password and a
                    // strength label otherwise, and that label is placed inside the toast text.
                    if (strength!="") {
                        inputOK =false;
                        Toast.makeText(signup.this,"کلمه عبور "+strength+" است\n\nکلمه عبور قوی تری انتخاب کنید", Toast.LENGTH_SHORT).show();
                    }
                    //چک کردن تطابق کلمه عبور و تکرار کلمه عبور
                    if (!s_editPassword.equals(s_editRePassword)) {
                        // The trimmed values are compared exactly, case included.
                        inputOK =false;
                        Toast.makeText(signup.this,"تکرار کلمه عبور با کلمه عبور مغایرت دارد", Toast.LENGTH_SHORT).show();
                    }
                }

                // حداقل یکی از ایمیل، شماره تلفن یا سوال امنیتی باید وارد شده باشد
                if (TextUtils.isEmpty(s_editEmail) && TextUtils.isEmpty(s_editPhone) && TextUtils.isEmpty(s_editQues)) {
                    inputOK =false;
                    Toast.makeText(signup.this,"حداقل یکی از روش های بازیابی کاربری را تکمیل کنید", Toast.LENGTH_SHORT).show();

                } else {
                    //بررسی ایمیل وارد شده
                    if (TextUtils.isEmpty(s_editEmail) == false) {
                        // An email is checked only when one was entered, and then it must pass
                        // isValidEmail.
                        if (isValidEmail(s_editEmail) == false) {
                            inputOK =false;
                            Toast.makeText(signup.this,"ایمیل وارد شده صحیح نمیباشد", Toast.LENGTH_SHORT).show();
                        }
                    }
                    //بررسی شماره تلفن وارد شده
                    if (TextUtils.isEmpty(s_editPhone) == false) {
                        // A phone is checked only when entered; for example 09123456789 passes,
                        // while +989123456789 fails isValidMobile.
                        if (isValidMobile(s_editPhone) == false) {
                            inputOK =false;
                            Toast.makeText(signup.this,"شماره تلفن همراه وارد شده صحیح نمیباشد", Toast.LENGTH_SHORT).show();
                        }
                    }

                    //بررسی پاسخ سؤال امنیتی وارد شده
                    if (TextUtils.isEmpty(s_editQues) == false) {
                        // A question requires an answer, but an answer typed without a question is
                        // not checked and is still sent.
                        if (TextUtils.isEmpty(s_editAnswer)) {
                            inputOK =false;
                            Toast.makeText(signup.this,"پاسخ سوال محرمانه نباید خالی باشد", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                //اگر مجموع فرم صحیح باشد،اطلاعات باید ذخیره گردد
                if (inputOK) {

                    // the password and the security answer go in the POST body (form-encoded), not in the URL
                    String FULL_PATH = "https://api.photoshare.example/API_2/SignUP?UserName="
                            + Uri.encode(s_editUsername) + "&Email="+ Uri.encode(s_editEmail)
                            + "&Phone=" + Uri.encode(s_editPhone) + "&Ques=" + Uri.encode(s_editQues)
                            + "&UUID= " + androidVersion + "&Token=" + global.Service_Token;
                    // Uri.encode percent-encodes every character except unreserved ones, so an &
                    // or = inside the password or answer cannot split the form body into extra
                    // fields.
                    final String secrets = "Password=" + Uri.encode(s_editPassword) + "&Answer=" + Uri.encode(s_editAnswer);

                    // Passing null as the JSON body leaves the payload to the getBody override
                    // below; Volley parses the reply as a JSON array and calls the listeners on
                    // the main thread.
                    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, FULL_PATH, null,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    try {

                                        // Only the first element is read; an empty array or any
                                        // missing key throws JSONException, which the catch below
                                        // shows as a toast.
                                        JSONObject person = (JSONObject) response.get(0);

                                        ans_editID = person.getString("ID");
                                        ans_editUsername = person.getString("UserName");
                                        ans_editPassword = person.getString("Password");
                                        ans_editEmail = person.getString("Email");
                                        ans_editPhone = person.getString("Phone");
                                        ans_editQues = person.getString("Ques");
                                        ans_editAnswer = person.getString("Answer");
                                        ans_editResult = person.getString("Result");
                                        ans_editMessage = person.getString("Message");

                                        // چنانچه عملیات درج اطلاعات موفقیت آمیز باشد
                                        if (ans_editResult.equals("OK")) {

                                            // Result equal to OK is the only success path, and the
                                            // local save and the move to Welcome happen only here.
                                            Toast.makeText(signup.this,
                                                    "کاربر " + editUsername.getText().toString().trim() + " عزیز\n"
                                                            + "ثبت نام شما با موفقیت به پایان رسید",Toast.LENGTH_LONG).show();



                                            //ذخیره اطلاعات در دیتابیس
                                            insertToDatabase();

                                            // The Handler is bound to the main thread that
                                            // delivers this reply, and Welcome starts 2000 ms
                                            // after the save; this activity is not finished, so it
                                            // stays on the back stack.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {

                                                    /* Start the Welcome activity. */
                                                    Intent i=new Intent(signup.this,Welcome.class);
                                                    startActivity(i);
                                                }
                                            }, 2000);

                                        } else {

                                            // On failure, each reply field whose value is not OK
                                            // is shown as its own toast, so the server can return
                                            // one message per rejected field; ID and Answer are
                                            // never shown.
                                            if (!ans_editUsername.equals("OK") && ans_editUsername !="null") {Toast.makeText(signup.this, ans_editUsername ,Toast.LENGTH_SHORT).show();}
                                            if (!ans_editPassword.equals("OK") && ans_editPassword !="null") {Toast.makeText(signup.this, ans_editPassword ,Toast.LENGTH_SHORT).show();}
                                            if (!ans_editEmail.equals("OK") && ans_editEmail != "null") {Toast.makeText(signup.this, ans_editEmail ,Toast.LENGTH_SHORT).show();}
                                            if (!ans_editPhone.equals("OK") && ans_editPhone != "null") {Toast.makeText(signup.this, ans_editPhone ,Toast.LENGTH_SHORT).show();}
                                            if (!ans_editQues.equals("OK") && ans_editQues != "null") {Toast.makeText(signup.this, ans_editQues ,Toast.LENGTH_SHORT).show();}
                                            if (!ans_editResult.equals("OK") && ans_editResult != "null") {Toast.makeText(signup.this, ans_editResult ,Toast.LENGTH_SHORT).show();}
                                            if (!ans_editMessage.equals("OK") && ans_editMessage != "null") {Toast.makeText(signup.this, ans_editMessage ,Toast.LENGTH_SHORT).show();}

                                        }


                                    } catch (JSONException e) {
                                        // A malformed or incomplete reply ends here: nothing is
                                        // saved and no navigation happens.
                                        Toast.makeText(signup.this, "error Message: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            },
                            new Response.ErrorListener() {
                                // Network failures and HTTP error statuses arrive here instead of
                                // onResponse, so again nothing is stored locally.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    //handle error
                                    Toast.makeText(signup.this, "error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }) {
                        // Declares the body as a URL-encoded form, so the service reads Password
                        // and Answer as form fields while the other values travel in the query
                        // string.
                        @Override
                        public String getBodyContentType() {
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }

                        @Override
                        public byte[] getBody() {
                            // Uri.encode leaves only ASCII characters in secrets, so these bytes
                            // read the same under the UTF-8 charset declared above.
                            return secrets.getBytes();
                        }
                    };
                    // The request runs asynchronously; the click handler returns at once and the
                    // reply is handled by the listeners above.
                    requestQueue.add(jsonArrayRequest);
                }
            }
        });


//******** define special button


        // لینک دکمه اضافه کردن پست جدید
        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening svaddpost is allowed only while global.Connect_Internet is true;
                // otherwise a toast is shown and nothing starts.
                if (global.Connect_Internet) {
                    Intent i = new Intent(signup.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(signup.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // لینک دکمه خانه
        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task
                // instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // لینک دکمه نشانکها
        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules this activity to close, so the startActivity call after
                // it still runs.
                finish();
                Intent i = new Intent(signup.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        // لینک دکمه پروفایل
        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(signup.this, activity.class);
                startActivity(i);
            }
        });

        // لینک دکمه جستجو
        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_search.clearFocus();
                // Resets the shared globals.Search_Word to empty before the search screen opens.
                globals.Search_Word = "";
                finish();

                Intent i = new Intent(signup.this, search.class);
                startActivity(i);
            }
        });

    }

    //******** insert To Local Database
    private void insertToDatabase() {

            // Nothing is written unless the database file already exists and opens, so the tables
            // are expected to be present before sign-up.
            if (DB_CHECKDATABASE()) {
                Toast.makeText(this, s_editUsername, Toast.LENGTH_SHORT).show();
                SQLiteDatabase mydb;
                try {

                    mydb = this.openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
                    // Clears Selected on every existing user before the new row is inserted with
                    // Selected = 1, leaving the new user as the only selected row.
                    mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 0");

                    //********** inset users table
                    String query = "INSERT INTO ftmGRAM_Users (ID, NAME, Family, UserName, Password, Picture, Email, Phone, F_M, Website, ftmGRAM_EducationsID, State, City, Biography, googleAccount, Active, UUID, Question, Answer, Selected, Sync)"
                            + " VALUES (?, " //ID
                            + "'" + "" + "' , " //NAME
                            + "'" + "" + "' , " //Family
                            + "?" + ", " //UserName
                            + "?" + ", " //Password
                            + "'" + "" + "'" + ", " //Picture
                            + "?" + ", " //Email
                            + "?" + "," //Phone
                            + "'" + "" + "'" + ", " //Gender
                            + "'" + "" + "'" + ", " //Website
                            + "1" + "," //ftMVC_EducationsID
                            + "'" + "" + "'" + ", " //State
                            + "'" + "" + "'" + ", " //City
                            + "'" + "" + "'" + ", " //Biography
                            + "'" + "" + "'" + ", " //googleAccount
                            + "'" + "" + "'" + ", " //Active
                            + "?" + ", " //UUID
                            + "?" + ", " //Question
                            + "?" + ", " //Answer
                            + "1" + ", " //Selected
                            + "0" + ")"; //Sync
                    // The eight placeholders are bound in order to ID, UserName, Password, Email,
                    // Phone, UUID, Question and Answer. The other columns get literal empty
                    // strings, 1 for the education ID, 1 for Selected and 0 for Sync.
                    mydb.execSQL(query, new Object[]{ans_editID, s_editUsername, s_editPassword, s_editEmail,
                            s_editPhone, androidVersion, s_editQues, s_editAnswer});

                    //********** inset bookmarks table
                    String query2 = "INSERT INTO ftmGRAM_Bookmarks (ftmGRAM_UsersID, Name, Sync)"
                            + " VALUES (" + ans_editID  //ftmGRAM_UsersID
                            + ", 'Local' " //Name
                            + ", 1) "; //Sync
                    // Creates a bookmarks row named Local owned by the new user's ID, with Sync
                    // set to 1.
                    mydb.execSQL(query2);


                } catch (Exception e) {

                }

        }
    }

    //******** password strength
    private String PasswordStrength(String password) {
        // Each character can add at most one point. The first one that is not a letter or digit
        // adds one, the first digit adds one, and the moment both bUpper and bLower are set adds
        // one. Any character that reaches the last branch and is not uppercase sets bLower,
        // including a second digit or symbol.
        int score = 0;

        boolean bUpper = false;
        boolean bLower = false;
        boolean bNumber = false;
        boolean bSpecial = false;

        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (!bSpecial && !Character.isLetterOrDigit(c)) {
                score++;
                bSpecial = true;
            } else {
                if (!bNumber && Character.isDigit(c)) {
                    score++;
                    bNumber = true;
                } else {
                    if (!bUpper || !bLower) {
                        if (Character.isUpperCase(c)) bUpper = true;
                        else bLower = true;
                        if (bUpper && bLower) score++;
                    }
                }
            }
        }
        int length = password.length();

        if (length > MAX_LENGTH) {
            score++;
        } else if (length < MIN_LENGTH) {
            score = 0;
        }

        // Scores 0 and 1 return a label and reject the password, while 2 or more return an empty
        // string and accept it. Example: Abc12345 sets upper, then lower for 1 point, then the
        // digit for 2, and has length 8, so it is accepted. abcdefg1 earns only the digit point
        // and is rejected.
        switch (score) {
            case 0:
                // Weak.
                return "خیلی ضعیف";
            case 1:
                // Still weak.
                return "متوسط";
            case 2:
                // Average.
                return "";
            case 3:
                // Strong.
                return "";
            default:
                // Very strong.
                return "";
        }
    }

    //******** check valid email
    public boolean isValidEmail(CharSequence target) {
        // Null or empty text is rejected before the platform EMAIL_ADDRESS pattern is matched
        // against the whole string.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    //******** check valid phone
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (phone != null) {
            // Accepts exactly 11 digits beginning with 09; spaces, dashes or a country prefix fail
            // because matches needs the whole string.
            if (phone.matches("09[0-9]{9}")) {
                check = true;
            }
        }
        return check;
    }

    //******** check if db exists**
    private boolean DB_CHECKDATABASE() {

        SQLiteDatabase checkDB = null;

        File dbPath = getDatabasePath("ValrezoGram.db");
        try {
            // Opens the file read-only just to test it; a missing or unreadable file throws
            // SQLiteException, leaving checkDB null.
            checkDB = SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
        } catch (SQLiteException e) {
            /** db doesn't exist **/
        }

        // A non-null checkDB only records that the open succeeded, since the handle was already
        // closed above.
        if (checkDB == null) {
            return false;
        } else {
            return true;
        }

    }
}
