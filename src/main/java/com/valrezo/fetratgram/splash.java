/*
 * Decides at launch which user the app runs as and which screen comes next. onCreate stores the
 * device's ANDROID_ID in globals, creates the media folders and checks whether the local SQLite
 * database exists, then pings the server or, with globals.Connect_Internet false, takes the
 * offline path. Online, runAppNew either builds the schema and registers a guest, or logs in the
 * row marked Selected = 1, by local ID or after matching the last signed-in Google account,
 * falling back to the guest row. User data lands in static fields on globals. Volley replies
 * arrive later, so the next screen is often chosen after onCreate returns.
 */
package com.valrezo.fetratgram;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call made here goes through the single requestQueue created in onCreate. The public
 * download fields are written by downloadAVATAR and downloadFiles and read later by the inner
 * AsyncTask classes, so a task sees whatever the latest call wrote, not necessarily the values set
 * when it was started.
 */
public class splash extends AppCompatActivity {
    /**
     * Assigned only by the DB_CreateDatebase calls in runAppNew and runApp; on the branch where
     * the database already exists it is logged without being assigned, so it shows its default
     * false there.
     */
    boolean crateData;
    public Context mContext;
    RequestQueue requestQueue;
    /**
     * File name the helper methods pass to openOrCreateDatabase and deleteDatabase. runAppNew,
     * runAppNew_offline, runApp, makeJsonArrayRequest_data, readGuestUser, GuestToSelected and
     * GuestToSelectedOffline open the same file by its literal name instead, so a rename must
     * change both.
     */
    String DB_NAMEsv = "ValrezoGram.db";

    /**
     * Folder and file names reach the download tasks through shared fields rather than task
     * arguments: downloadAVATAR sets UsersIDonFolder and FileNameDownload, downloadFiles sets
     * ContentsIDonFolder and FileNameDownload. A second call before the first task's
     * doInBackground runs overwrites the values that task will read.
     */
    public String UsersIDonFolder = "0";
    public String FileNameDownload = "";
    public String ContentsIDonFolder = "";
    /**
     * Runs the startup checks in a fixed order: device ID, folders, database check, then network.
     * The folders exist before any download can be queued, and chkData is known before runAppNew
     * or runAppNew_offline branch on it. Each failure shows a toast and calls finish, which only
     * schedules closing, so the statements after a caught failure still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        // One queue per activity instance; each request below is added here, and Volley delivers
        // its callbacks on the main thread, where they start activities and call finish.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        Log.d("ft-splash", "onCreate");

        // On API 21 and above, installs a VM policy built from a fresh builder with no detections
        // enabled, which replaces any VM policy set earlier in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        //------------------------------
        try {
            //شناسایي کاربر سيستمي
            globals.DeviseID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID).trim();
            // globals.DeviseID now holds the trimmed ANDROID_ID. signupguest sends it as the UUID
            // when registering a guest, and googleLogin_new sends it with the Google account. If
            // getString yields null, trim throws and the catch below runs.
            Log.d("ft-splash", "onCreate-DeviseID= " + globals.DeviseID);
        } catch (Exception ex) {
            Toast.makeText(this, "splash\nonCreate 1\n" + ex.getMessage() + "\nامکان خواند اطلاعات از گوشی وجود ندارد", Toast.LENGTH_LONG).show();
            finish();
        }
        //------------------------------
        createFolder();//ایجاد پوشه فایل ها
        //------------------------------ بررسي دیتابیس
        try {
            // chkData comes from globals.isCreateDatabase; an exception is treated the same as a
            // missing database, which sends an online start into first-run setup and an offline
            // start to InternetTry.
            globals.chkData = globals.isCreateDatabase(this);
            Log.d("ft-splash", "globals.chkData= " + globals.chkData);
        } catch (Exception ex) {
            globals.chkData = false;
            Log.d("ft-splash", "globals.chkData= " + globals.chkData);
        }
        // Connect_Internet is read before isConnect_Server touches it, so this branch follows the
        // value globals holds on entry; this activity writes it only inside isConnect_Server and
        // its callbacks.
        if (globals.Connect_Internet) {//چک کردن اتصال به اینترنت
            Log.d("ft-splash", "onCreate-Connect_Internet= " + globals.Connect_Internet);
            try {
                //چک کردن اینکه در چه وضعیتی هست
                if (globals.networkAccess(this).equals("Connect_Not")) {
                    Intent i = new Intent(this, InternetTry.class);
                    startActivity(i);
                    finish();
                } else {
                    //بررسي اتصال به سرور
                    try {
                        Log.d("ft-splash", "onCreate-Connect_Server");
                        // isConnect_Server only builds and queues the request; runAppNew is called
                        // later from its success callback, so this catch covers failures while
                        // building or queuing, not an unreachable server.
                        isConnect_Server(this);
                    } catch (Exception ex) {
                        Toast.makeText(this, "splash\nonCreate 3\n" + ex.getMessage() + "\nامکان اتصال به سرور وجود ندارد", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(this, InternetTry.class);
                        startActivity(i);
                        finish();
                    }
                }
            } catch (Exception ex) {
                // Also reached when networkAccess itself throws; the outcome is the same as having
                // no network.
                Intent i = new Intent(this, InternetTry.class);
                startActivity(i);
                finish();
            }
        } else {
            Log.d("ft-splash", "onCreate-Connect_Internet=  Offline");
            // Runs without contacting the server: the stored selected user, if any, is loaded from
            // the local database.
            runAppNew_offline();
        }
    }
    //----------------------------------------------
    private void runAppNew() {
        // Chooses between first-run setup and returning-user login once the server has answered
        // the ping. First run builds the schema and registers a guest. Otherwise the first row
        // with Selected = 1 decides: no Google account means login by local ID, a matching
        // signed-in Google account means googleLogin_new, and a mismatch, no signed-in account or
        // no selected row all switch to the guest row. Each branch ends in an asynchronous request
        // whose callback picks the next screen.
        Log.d("ft-splash", "runAppNew");
        //ایجاد database
        if (!globals.chkData) {//ه ایجاد دیتابیس خالی
            try {
                // DB_CreateDatebase returns after creating the tables and seeding settings; it
                // also queues the categories download and inserts the education rows, so
                // signupguest starts with the schema in place even though categories may still be
                // arriving.
                crateData = DB_CreateDatebase();//ایجاد دیتابیس خالی
                if (crateData) {
                    Log.d("ft-splash", "runAppNew-crateData= " + crateData);
                    // signupguest is asynchronous: on success it stores the server's guest in
                    // globals and in ftmGRAM_Users and opens Welcome; on a request error it
                    // deletes the database file and opens InternetTry.
                    signupguest();
                } else {
                    Toast.makeText(this, "splash\nrunAppNew 5\nامکان کار روی حافظه وجود ندارد", Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception ex) {
                Toast.makeText(this, "splash\nrunAppNew 4\n" + ex.getMessage() + "\nامکان کار روی حافظه وجود ندارد", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {//اگر قبلا دیتابیس ساخته شده
            Log.d("ft-splash", "runAppNew-crateData= " + crateData);
            try {
                SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                // Selected = 1 marks the current user. If more than one row carries it, only the
                // first row the query returns is used here.
                Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users Where Selected = 1", null);
                if (allrows != null) {
                    Log.d("ft-splash", "runAppNew-allrows= " + allrows);
                    if (allrows.moveToFirst()) {
                        // ID is read by name, but googleAccount is read by position 15 in the
                        // column order DB_CreateDatebase gives ftmGRAM_Users: ID 0, NAME 1, Family
                        // 2, UserName 3 and so on through Biography 14, googleAccount 15, Active
                        // 16, UUID 17, Question 18, Answer 19, Selected 20, Sync 21. Reordering
                        // that schema changes what index 15 returns. An empty value and the text
                        // null both count as no linked account.
                        int UserSelectedID = allrows.getInt(allrows.getColumnIndex("ID"));
                        Log.d("ft-splash", "runAppNew-UserSelectedID= " + UserSelectedID);
                        //ارتباط نداشته حساب گوگل
                        if (TextUtils.isEmpty(allrows.getString(15)) || allrows.getString(15).equals("null")) {
                            Log.d("ft-splash", "runAppNew-NO google");
                            // LoginUserID asks the server for this user by ID and, on a non-null
                            // reply, fills globals and calls gotoMain; a failed request shows a
                            // toast and finishes.
                            LoginUserID(UserSelectedID);
                        } else {
                            //ارتباط داشتن با حساب گوگل
                            Log.d("ft-splash", "runAppNew-google");
                            Log.d("ft-splash", "runAppNew-testLoginGoogle()= " + testLoginGoogle());
                            // testLoginGoogle is called once for the log above and again here;
                            // each call asks GoogleSignIn for the last signed-in account on the
                            // device, so both return the same result unless sign-in changes in
                            // between.
                            if (testLoginGoogle()) {
                                Log.d("ft-splash", "runAppNew-google 1");
                                //تغییر به کاربر گوگل
                                GoogleSignInAccount alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
                                // Account names are compared after trimming and upper-casing both
                                // sides, so "Ab " matches "aB". Only a match goes on to
                                // googleLogin_new, which repeats the server login with the
                                // account's name, given and family names and photo.
                                if (alreadyloggedAccount.getAccount().name.trim().toUpperCase().equals(allrows.getString(15).trim().toUpperCase())) {//تائید
                                    Log.d("ft-splash", "runAppNew-google=account");
                                    googleLogin_new(alreadyloggedAccount);
                                } else {//عدم تائید
                                    //خروج از حساب گوگل
                                    Log.d("ft-splash", "runAppNew-google 2");
                                    // signOut returns a Task that is not waited on, so
                                    // GuestToSelected runs while sign-out may still be pending.
                                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("https://www.googleapis.com/auth/plus.login")).requestEmail()
                                        .build();
                                    final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
                                    googleSignInClient.signOut();

                                    //انتقال به کاربر مهمان
                                    GuestToSelected();
                                }
                            } else {
                                //ارتباط نداشتن با حساب گوگل
                                Log.d("ft-splash", "runAppNew-NO google connected");
                                //انتقال به کاربر مهمان
                                GuestToSelected();
                            }
                        }
                    } else {
                        // No row has Selected = 1; GuestToSelected marks the guest row and logs it
                        // in through LoginUserID.
                        Log.d("ft-splash", "runAppNew-NO selected user");
                        //انتقال به کاربر مهمان
                        GuestToSelected();
                    }
                } else {
                    Log.d("ft-splash", "runAppNew-NO selected user");
                    //انتقال به کاربر مهمان
                    GuestToSelected();
                }
            } catch (Exception ex) {
                // Covers database errors and exceptions thrown synchronously by the Google and
                // guest helpers, for example GuestToSelected when no guest row exists; failures
                // inside request callbacks are handled by each request's own listeners.
                Toast.makeText(getApplicationContext(), "Spalsh\nrunAppNew 7\n" + ex.getMessage() + "\nخواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    /**
     * Offline start: with no database there is nothing to log in, so InternetTry opens. Otherwise
     * the first selected row is handed to globals.ActUserOffline_add and gotoMain runs; for a
     * Google-linked row the last signed-in account must match first, and a mismatch signs out and
     * switches to the guest. Branches that finish their work return early; the others fall through
     * to the InternetTry block at the end of the method.
     */
    private void runAppNew_offline() {
        Log.d("ft-splash", "runAppNew_offline");
        if (!globals.chkData) {
            Log.d("ft-splash", "runAppNew_offline-chkData2= " + globals.chkData);
            Intent i = new Intent(this, InternetTry.class);
            startActivity(i);
            finish();
            // Without this return, control would continue to the block at the end of the method
            // and start InternetTry a second time.
            return;
        } else {
            Log.d("ft-splash", "runAppNew_offline-chkData3= " + globals.chkData);
            try {
                // Set to true as soon as a selected row is found; the block guarded by it further
                // down runs only when no selected row was read.
                boolean UserSelected = false;
                SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users Where Selected = 1", null);
                if (allrows.moveToFirst()) {
                    UserSelected = true;
                    int UserSelectedID = allrows.getInt(allrows.getColumnIndex("ID"));

                    Log.d("ft-splash", "runAppNew_offline-chkData3= کاربر selected وجود دارد " + UserSelectedID);
                    //ارتباط نداشته حساب گوگل
                    if (TextUtils.isEmpty(allrows.getString(15)) || allrows.getString(15).equals("null")) {
                        Log.d("ft-splash", "runAppNew_offline-chkData= not googl account");
                        // The cursor is positioned on the selected row, so ActUserOffline_add
                        // receives that row; gotoMain then reads settings, clears the user's
                        // bookmarks and opens the next screen after two seconds.
                        globals.ActUserOffline_add(allrows, mContext);
                        gotoMain();
                        return;
                    } else {
                        //ارتباط داشتن با حساب گوگل
                        Log.d("ft-splash", "runAppNew_offline-chkData= google");
                        // When the row is Google-linked but no account is signed in on the device,
                        // none of the branches below run; control leaves this block and reaches
                        // the InternetTry block at the end of the method.
                        if (testLoginGoogle()) {
                            Log.d("ft-splash", "runAppNew_offline-chkData= google Login");
                            //تغییر به کاربر گوگل
                            GoogleSignInAccount alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
                            // Same trimmed, case-insensitive comparison as in runAppNew.
                            if (alreadyloggedAccount.getAccount().name.trim().toUpperCase().equals(allrows.getString(15).trim().toUpperCase())) {//تائید
                                Log.d("ft-splash", "runAppNew_offline-chkData= google Account Login OK");
                                globals.ActUserOffline_add(allrows, mContext);
                                gotoMain();
                                return;
                            } else {//عدم تائید
                                //خروج از حساب گوگل
                                Log.d("ft-splash", "runAppNew_offline-chkData= change to guest");

                                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("https://www.googleapis.com/auth/plus.login")).requestEmail()
                                        .build();
                                final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
                                googleSignInClient.signOut();

                                //انتقال به کاربر مهمان
                                GuestToSelectedOffline();
                                // GuestToSelectedOffline has already called gotoMain, so returning
                                // keeps the InternetTry block at the end from also starting.
                                return;
                            }
                        }
                    }
                } else {
                    Log.d("ft-splash", "runAppNew_offline-chkData= no selected user");

                    //انتقال به کاربر مهمان
                    GuestToSelectedOffline();
                    return;
                }
                if (!UserSelected) {
                    // Makes the first stored row the selected user and restarts splash, so the
                    // next pass finds a Selected = 1 row.
                    allrows.moveToFirst();
                    mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 1 where ID = " + allrows.getInt(allrows.getColumnIndex("ID")));

                    Intent i = new Intent(this, splash.class);
                    startActivity(i);
                    finish();
                }
            } catch (Exception ex) {
                // After this toast and finish, execution still continues to the InternetTry block
                // below.
                Toast.makeText(getApplicationContext(), "Spalsh\nrunApp 7\n" + ex.getMessage() + "\nخواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        // Reached when a Google-linked selected row has no signed-in account on the device, or
        // after the catch above. The activity is stored in globals.ActivityCall before InternetTry
        // starts.
        globals.ActivityCall = this;
        Intent i = new Intent(this, InternetTry.class);
        startActivity(i);
        finish();
    }
    //----------------------------------------------
    private void runApp() {
        // Handles online and offline start in one method. Online, a missing database is built and
        // a guest registered; an existing one is scanned for the first row with Selected = 1, and
        // for a Google-linked row the last signed-in account is checked and the server login
        // repeated. With no selected row the first row is marked and splash restarts; an empty
        // users table registers a guest. Offline, the selected row is copied from the database
        // into globals and InternetTry opens.
        if (globals.Connect_Internet) {//چک کردن اتصال به اینترنت
            //ایجاد database
            if (!globals.chkData) {//ه ایجاد دیتابیس خالی
                try {
                    crateData = DB_CreateDatebase();//ایجاد دیتابیس خالی
                    if (crateData) {//دیتابیس ها ایجاد شده
                        try {
                            try {
                                // Categories only queues a request, so categories arrive after
                                // signupguest has been queued; Educations inserts its rows
                                // synchronously.
                                Categories(getApplicationContext());
                            } catch (Exception ex) {
                                Toast.makeText(this, "spalsh\nsignupguest 2\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                finish();
                            }
                            try {
                                Educations();
                            } catch (Exception ex) {
                                Toast.makeText(this, "spalsh\nsignupguest 3\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                finish();
                            }
                            signupguest();
                        } catch (Exception ex1) {
                            Toast.makeText(this, "splash\nrunApp 6\n" + ex1.getMessage() + "\nامکان کار روی حافظه وجود ندارد", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {//دیتابیس ها ساخته نشده
                        //نمایش پيغام و بستن برنامه
                        Toast.makeText(this, "splash\nrunApp 5\nامکان کار روی حافظه وجود ندارد", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, "splash\nrunApp 4\n" + ex.getMessage() + "\nامکان کار روی حافظه وجود ندارد", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {//اگر قبلا دیتابیس ساخته شده
                try {
                    SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                    // Walks every user row to find the selected one; the break after handling it
                    // means only the first selected row is used.
                    Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users", null);
                    if (allrows.moveToFirst()) {//اطلاعات کاربر در گوشی ذخیره شده
                        boolean UserSelected = false;
                        do {
                            if (allrows.getInt(allrows.getColumnIndex("Selected")) == 1){
                                UserSelected = true;
                                int UserSelectedID = allrows.getInt(allrows.getColumnIndex("ID"));
                                //ارتباط داشتن با حساب گوگل
                                if (!TextUtils.isEmpty(allrows.getString(15)) && !allrows.getString(15).equals("null")) {
                                    if (testLoginGoogle()) {
                                        //تغییر به کاربر گوگل
                                        GoogleSignInAccount alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
                                        if (alreadyloggedAccount.getAccount().name.trim().toUpperCase().equals(allrows.getString(15).trim().toUpperCase())) {//تائید
                                            //خواندن اطلاعات کاربر از سایت
                                            Toast.makeText(this, "-113-", Toast.LENGTH_SHORT).show();
                                            // Same server login as googleLogin_new, except the
                                            // UUID sent is the stored row's UUID column read with
                                            // getInt rather than globals.DeviseID. Name, family
                                            // and photo go through Uri.encode, and a missing photo
                                            // URL sends an empty Picture value.
                                            String url11 = "https://api.appserver.example/API_2/GoogleLogin_New?Token=YOUR_API_TOKEN&GoogleAccount=" + Uri.encode(alreadyloggedAccount.getAccount().name) + "&Name=" + Uri.encode(alreadyloggedAccount.getGivenName()) + "&Family=" + Uri.encode(alreadyloggedAccount.getFamilyName()) + "&Picture=" + (alreadyloggedAccount.getPhotoUrl() == null ? "" : Uri.encode(alreadyloggedAccount.getPhotoUrl().toString())) + "&UUID=" + allrows.getInt(allrows.getColumnIndex("UUID")) + "&Gender=";
                                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url11,
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject person) {
                                                        // Copies each field of the reply into globals by
                                                        // key; a missing key or wrong type throws
                                                        // JSONException, and the catch falls back to the
                                                        // locally stored first user and gotoMain. Sync is
                                                        // set to 0 and Selected to 1 regardless of the
                                                        // reply.
                                                        try {
                                                            //پر کردن اطلاعات کاربر
                                                            globals.ActUser_ID = person.getInt("UserID");
                                                            globals.ActUser_ftMVC_EducationsID = person.getInt("ftMVC_EducationsID");
                                                            globals.ActUser_Selected = 1;
                                                            globals.ActUser_Sync = 0;
                                                            globals.ActUser_NAME = person.getString("Name");
                                                            globals.ActUser_Family = person.getString("Family");
                                                            globals.ActUser_UserName = person.getString("UserName");
                                                            globals.ActUser_Password = person.getString("Password");
                                                            globals.ActUser_Picture = person.getString("Picture");
                                                            globals.ActUser_Email = person.getString("Email");
                                                            globals.ActUser_Phone = person.getString("Phone");
                                                            globals.ActUser_F_M = person.getString("F_M");
                                                            globals.ActUser_Website = person.getString("Website");
                                                            globals.ActUser_InstagramID = person.getString("InstagramID");
                                                            globals.ActUser_State = person.getString("State");
                                                            globals.ActUser_City = person.getString("City");
                                                            globals.ActUser_Biography = person.getString("Biography");
                                                            globals.ActUser_googleAccount = person.getString("googleAccount");
                                                            globals.ActUser_Active = person.getString("Active");
                                                            globals.ActUser_UUID = person.getString("UUID");
                                                            globals.ActUser_Question = person.getString("Question");
                                                            globals.ActUser_Answer = person.getString("Answer");
                                                            //آمار
                                                            globals.ActUser_LastPostVisited = person.getInt("LastPostVisited");
                                                            globals.ActUser_CommentCount = person.getInt("CommentCount");
                                                            globals.ActUser_LikeCount = person.getInt("LikeCount");
                                                            globals.ActUser_DislikeCount = person.getInt("DislikeCount");
                                                            globals.ActUser_PostCount = person.getInt("PostCount");
                                                            globals.ActUser_SaveCount = person.getInt("SaveCount");
                                                            globals.ActUser_ShareCount = person.getInt("ShareCount");
                                                        } catch (Exception ex) {
                                                            Toast.makeText(splash.this, "spalsh\nrunApp **1\n" + ex.getMessage() + "\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_SHORT).show();
                                                            //خواندن اطلاعات کاربر از گوشی
                                                            readGuestUser();

                                                            gotoMain();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // A network or parse failure falls back to the same
                                                        // local user as a bad reply does.
                                                        Toast.makeText(splash.this, "spalsh\nrunApp **2\n" + error.getMessage() + "\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_SHORT).show();
                                                        //خواندن اطلاعات کاربر از گوشی
                                                        readGuestUser();

                                                        gotoMain();
                                                    }
                                                });
                                            requestQueue.add(jsonObjectRequest);
                                        } else {//عدم تائید
                                            //خروج از حساب گوگل
                                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("https://www.googleapis.com/auth/plus.login")).requestEmail()
                                                    .build();
                                            final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
                                            googleSignInClient.signOut();

                                            Toast.makeText(this, "spalsh\nrunApp 22_1\nنام اکانت با دیتابیس یکی نیست", Toast.LENGTH_SHORT).show();
                                            //انتخاب کاربر مهمان
                                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 0");
                                            // Runs right after a statement that clears Selected on
                                            // every row, so only rows whose UserName is guest end
                                            // up selected.
                                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 1 WHERE UserName = 'guest'");
                                            //خواندن اطلاعات کاربر از گوشی
                                            readGuestUser();
                                            gotoMain();
                                        }
                                    } else {//عدم تائید
                                        // Reached when the row is Google-linked but no account is
                                        // signed in; the locally stored first user is loaded
                                        // instead.
                                        Toast.makeText(this, "spalsh\nrunApp 22\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_SHORT).show();
                                        //خواندن اطلاعات کاربر از گوشی
                                        readGuestUser();
                                        gotoMain();
                                    }
                                }
                                break;
                            }
                        } while (allrows.moveToNext());
                        // No row had Selected = 1: the first row is marked selected and splash
                        // restarts, and on the next run the loop above finds it.
                        if (!UserSelected){
                            allrows.moveToFirst();
                            mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 1 where ID = " + allrows.getInt(allrows.getColumnIndex("ID")));
                            Intent i = new Intent(this, splash.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        // An existing database with no user rows is handled like a first run: a
                        // guest is registered, and gotoMain is called without waiting for that
                        // reply.
                        signupguest();
                        gotoMain();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Spalsh\nrunApp 7--\n" + ex.getMessage() + "\nخواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (!globals.chkData) {
                // Offline with no database: there is no stored user to fall back on, so the
                // activity closes.
                Toast.makeText(this, "Spalsh\nrunApp 8\nبرای اولین اجرا نیاز به اتصال به اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                finish();
            } else {
                try {
                    SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                    Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users", null);
                    if (allrows.moveToFirst()) {
                        do {
                            if (allrows.getInt(allrows.getColumnIndex("Selected")) == 1){
                                // Copies the selected row into globals by position, using the
                                // ftmGRAM_Users column order; index 20, Selected, is skipped
                                // because ActUser_Selected is set to 1 directly. The loop has no
                                // break, so if several rows are selected the last one wins, while
                                // the online branch takes the first.
                                globals.ActUser_ID = allrows.getInt(0);
                                globals.ActUser_ftMVC_EducationsID = allrows.getInt(10);
                                globals.ActUser_Selected = 1;
                                globals.ActUser_Sync = allrows.getInt(21);

                                globals.ActUser_NAME = allrows.getString(1);
                                globals.ActUser_Family = allrows.getString(2);
                                globals.ActUser_UserName = allrows.getString(3);
                                globals.ActUser_Password = allrows.getString(4);
                                globals.ActUser_Picture = allrows.getString(5);

                                globals.ActUser_Email = allrows.getString(6);
                                globals.ActUser_Phone = allrows.getString(7);
                                globals.ActUser_F_M = allrows.getString(8);
                                globals.ActUser_Website = allrows.getString(9);

                                globals.ActUser_InstagramID = allrows.getString(11);
                                globals.ActUser_State = allrows.getString(12);
                                globals.ActUser_City = allrows.getString(13);
                                globals.ActUser_Biography = allrows.getString(14);
                                globals.ActUser_googleAccount = allrows.getString(15);
                                globals.ActUser_Active = allrows.getString(16);
                                globals.ActUser_UUID = allrows.getString(17);
                                globals.ActUser_Question = allrows.getString(18);
                                globals.ActUser_Answer = allrows.getString(19);
                            }
                        } while (allrows.moveToNext());
                    } else {
                        // The database exists but holds no user rows.
                        Toast.makeText(this, "Spalsh\nrunApp 8\nبرای اجرا نیاز به اتصال به اینترنت وجود دارد", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception ex) {
                    // Only a toast; execution continues to the InternetTry block below.
                    Toast.makeText(getApplicationContext(), "Spalsh\nrunApp 71\nخواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_SHORT).show();
                }
            }

            // Every offline outcome ends here: the activity is recorded in globals.ActivityCall
            // and InternetTry opens.
            globals.ActivityCall = this;
            Intent i = new Intent(this, InternetTry.class);
            startActivity(i);
            finish();
        }
    }
    //----------------------------------------------
    private void gotoMain() {
        //خواندن تنظیمات
        ReadSettings();
        // ReadSettings has already loaded setti01 to setti05 and runs outside this try, so a
        // settings failure reaches the caller. With a non-zero ActUser_ID, the user's bookmarks
        // are removed from the local tables and, two seconds later, post opens when
        // globals.ShowPost_URL is set, otherwise MainActivity. When ActUser_ID is 0 neither screen
        // is started from here.
        try {
            if (globals.ActUser_ID != 0) {
                //حذف نشانک های کاربر
                SQLiteDatabase mydb11 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                // Child rows go first: each bookmark's ID, column 0, selects its
                // ftmGRAM_ContentsBookmarks rows to delete, and only then are the user's
                // ftmGRAM_Bookmarks rows removed, so no content link is left pointing at a deleted
                // bookmark.
                Cursor allrows11 = mydb11.rawQuery("Select * FROM ftmGRAM_Bookmarks WHERE ftmGRAM_UsersID = " + globals.ActUser_ID, null);
                if (allrows11.moveToFirst()) {
                    do {
                        SQLiteDatabase mydb111 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                        mydb111.execSQL("DELETE FROM ftmGRAM_ContentsBookmarks WHERE (ftmGRAM_BookmarksID = " + allrows11.getInt(0) + ")");
                    } while (allrows11.moveToNext());
                }
                SQLiteDatabase mydb111 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                mydb111.execSQL("DELETE FROM ftmGRAM_Bookmarks WHERE ftmGRAM_UsersID = " + globals.ActUser_ID);
                //-------------
                //ورود
                if (globals.ShowPost_URL != null) {//اگر با لینک وارد شده
                    // The no-argument Handler binds to the calling thread's looper; gotoMain is
                    // called from onCreate paths or Volley callbacks on the main thread, so the
                    // Runnable runs there after 2000 ms, keeping the splash layout on screen until
                    // navigation.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(splash.this, post.class);
                            startActivity(i);
                            finish();
                        }
                    }, 2000);
                } else {//اگر خود برنامه را اجرا کردند
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(splash.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "gotoMain 2\n " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //----------------------------------------------
    private boolean DB_CreateDatebase() {
        //ایجاد دیتابیس خالی
        try {
            // Creates every table with CREATE TABLE IF NOT EXISTS, seeds ftmGRAM_Settings, then
            // queues the categories download and fills ftmGRAM_Educations. Returns false when a
            // schema or seed statement throws. Failures in Categories or Educations show a toast
            // and call finish, but the method still returns true unless the toast in the outer
            // catch throws as well. Column order in the CREATE statements matters because
            // ftmGRAM_Users and ftmGRAM_Settings are read by position elsewhere.
            SQLiteDatabase mydb = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
            //ftmGRAM_Bookmarks
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Bookmarks (ID INTEGER PRIMARY KEY, ftmGRAM_UsersID INTEGER, Name TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Categories
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Categories (ID INTEGER PRIMARY KEY, ParentID INTEGER, NAME TEXT, Description TEXT, URLAddress TEXT, Active TEXT, Sort INTEGER, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Comments
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Comments (ID INTEGER PRIMARY KEY, ParentID INTEGER, ftmGRAM_ContentsID INTEGER, ftMVC_UsersID INTEGER, Text TEXT, Date_Create TEXT, Type_Active TEXT, Date_Changed TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_CommentsLikes
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_CommentsLikes (ID INTEGER PRIMARY KEY, ftmGRAM_CommentsID INTEGER, Liks_Type INTEGER, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Contents
            mydb.execSQL("CREATE TABLE IF NOT EXISTS ftmGRAM_Contents (ID INTEGER PRIMARY KEY, Text TEXT, Date_Create TEXT, ftMVC_UsersID INTEGER, ftMVC_LanguagesID INTEGER, Title TEXT, URL TEXT, ViewContent INTEGER, Date_Active TEXT, Date_Changed TEXT, URLAddress TEXT, User_name TEXT, User_Picture TEXT, Views_Count INTEGER, Comments_Count INTEGER, Likes_Count INTEGER, Dislikes_Count INTEGER, MY_Views_Count INTEGER, MY_Comments_Count INTEGER, MY_Likes_Count INTEGER, MY_Dislikes_Count INTEGER, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsBookmarks
            mydb.execSQL("CREATE TABLE IF NOT EXISTS ftmGRAM_ContentsBookmarks (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER,ftmGRAM_BookmarksID INTEGER, Types INTEGER,Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsCategories
            mydb.execSQL("CREATE TABLE IF NOT EXISTS ftmGRAM_ContentsCategories (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER,ftmGRAM_CategoriesID INTEGER, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsFiles
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_ContentsFiles (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER, FileName TEXT, Type INTEGER, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsHashtags
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_ContentsHashtags (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER, ftmGRAM_HashtagsID INTEGER, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsLikes
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_ContentsLikes (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER, ftmGRAM_UsersID INTEGER, LiksType INTEGER, Date INTEGER, IP TEXT, Browser TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsShareLOG
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_ContentsShareLOG (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER, ShareTO INTEGER, WithName INTEGER, Date TEXT, IP TEXT, Browser TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsStars
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_ContentsStars (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER, ftmGRAM_UsersID INTEGER, Stars INTEGER, Date TEXT, IP TEXT, Browser TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_ContentsVisitLOG
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_ContentsVisitLOG (ID INTEGER PRIMARY KEY, ftmGRAM_ContentsID INTEGER, ftmGRAM_UsersID INTEGER, Date TEXT, IP TEXT, Browser TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Dialogues
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Dialogues (ID INTEGER PRIMARY KEY, ftmGRAM_UsersID INTEGER, Date_Create TEXT, Dialog TEXT, File_Data TEXT, File_Sound TEXT, Type INTEGER, Visited_Date TEXT, Visited_ftMVC_UsersID INTEGER, Answer TEXT, Answer_Date TEXT, Answer_ftMVC_UsersID INTEGER, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Hashtags
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Hashtags (ID INTEGER PRIMARY KEY, Text TEXT);");
            //----------------------------------------
            //ftmGRAM_Messages
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Messages (ID INTEGER PRIMARY KEY, Date TEXT, Resived_Date TEXT, Visited_Date TEXT, Message TEXT, Text TEXT);");
            //----------------------------------------
            //ftmGRAM_Pages
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Pages (ID INTEGER PRIMARY KEY, PageName TEXT, Title TEXT, URLAddress TEXT, Text TEXT);");
            //----------------------------------------
            //ftmGRAM_SearchesLOG
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_SearchesLOG (ID INTEGER PRIMARY KEY, ftmGRAM_UsersID INTEGER, Text TEXT, Date TEXT, IP TEXT, Browser TEXT, Filter_Section INTEGER, Filter_File TEXT, Clear TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Settings
            mydb.execSQL("CREATE TABLE IF NOT EXISTS ftmGRAM_Settings (ID INTEGER PRIMARY KEY, NAME TEXT, VALUE TEXT, Sync INTEGER);");
            // The settings inserts have no existence check, so each call adds another 13 rows. On
            // a fresh table they get IDs 1 to 13 in this order.
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Bookmark_Default','true', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('font_name','xb_roya', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('font_size','20', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('background','Default', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('savePost','true', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Download_Datamobile','12345', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Download_WiFi','14', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Download_Roming','4', 0)");
            // Reserve01 to Reserve05 take IDs 9 to 13 on a fresh table, which is exactly what
            // ReadSettings selects with ID > 8 and loads, in order, into setti01 to setti05.
            // Adding or moving a row above this point changes that mapping.
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Reserve01','true', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Reserve02','true', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Reserve03','true', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Reserve04','true', 0)");
            mydb.execSQL("INSERT INTO ftmGRAM_Settings (NAME, VALUE, Sync) VALUES ('Reserve05','true', 0)");
            //----------------------------------------
            //ftmGRAM_Educations
            mydb.execSQL("CREATE TABLE IF NOT EXISTS ftmGRAM_Educations (ID INTEGER PRIMARY KEY, NAME TEXT, Description TEXT, Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Users
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS ftmGRAM_Users (ID INTEGER, NAME TEXT, Family TEXT, UserName TEXT, Password TEXT, Picture TEXT, Email TEXT, Phone TEXT, F_M TEXT, Website TEXT, ftmGRAM_EducationsID INTEGER, InstagramID, State TEXT, City TEXT, Biography TEXT, googleAccount TEXT, Active TEXT, UUID TEXT, Question TEXT, Answer TEXT,Selected INTEGER ,Sync INTEGER);");
            //----------------------------------------
            //ftmGRAM_Categorise_Download
            mydb.execSQL("CREATE TABLE IF NOT EXISTS ftmGRAM_Categorise_Download (ftmGRAM_CategoriesID INTEGER);");
            //----------------------------------------
        } catch (Exception ex) {
            // Any schema or seed error ends here, before categories or educations are touched.
            Toast.makeText(getApplicationContext(), "Spalsh\nrunApp 9\nدیتابیس ساخته نشد!!!!!", Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            try {
                // Categories returns once its request is queued; rows are inserted when the reply
                // arrives, so callers cannot expect categories to exist when this method returns.
                Categories(getApplicationContext());
            } catch (Exception ex) {
                Toast.makeText(this, "spalsh\nsignupguest 2\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
            try {
                // Educations has no try of its own, so a failed insert lands in this catch.
                Educations();
            } catch (Exception ex) {
                Toast.makeText(this, "spalsh\nsignupguest 3\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception ex1) {
            try {
                Toast.makeText(this, "splash\nrunApp 6\n" + ex1.getMessage() + "\nامکان کار روی حافظه وجود ندارد", Toast.LENGTH_LONG).show();
                finish();
            } catch (Exception ex2) {
                Toast.makeText(getApplicationContext(), "Spalsh\nrunApp 9\nدیتابیس ساخته نشد!!!!!", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }
    //----------------------------------------------
    private void signupguest() {
        // Registers a guest for this device on the server, sending DeviseID as the UUID. On a
        // reply, globals is filled first so AddUserGuest can insert the server's user ID and UUID
        // as the local guest row, and Welcom then opens Welcome after two seconds. A null reply or
        // any exception while handling it closes the activity. The request is only queued here;
        // nothing after the call waits for it.
        Log.d("ft-splash", "signupguest");
        //----------------ثبت کاربر مهمان در سرور------------------------------
        try {
            String url = "https://api.appserver.example/API_2/SignUPguest?UUID=" + globals.DeviseID + "&Token=YOUR_API_TOKEN";
            Log.d("ft-splash", "signupguest-url= " + url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject person) {
                        try {
                            Log.d("ft-splash", "signupguest-url-person= " + person);
                            // A null reply closes the activity without deleting the database,
                            // while a request error deletes it.
                            if (person == null) {
                                Toast.makeText(splash.this, "کاربر جدید ثبت نشد", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // Order matters: AddUserGuest reads globals.ActUser_ID and
                                // globals.ActUser_UUID, which ActUser_add sets from the reply.
                                globals.ActUser_add(person);
                                AddUserGuest();
                                Welcom();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(splash.this, "splash\nsignUPguest\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(splash.this, "splash\nsignUPguest\n" + error.getMessage() + "\nامکان اتصال به سرور وجود ندارد", Toast.LENGTH_LONG).show();
                        //بدون کاربر مهمان، اجرای بعدی دوباره اولین اجرا باشد
                        deleteDatabase(DB_NAMEsv);
                        Intent i = new Intent(splash.this, InternetTry.class);
                        startActivity(i);
                        finish();
                    }
                });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception ex) {
            Toast.makeText(this, "Spalsh\nsignupguest 6\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
        //------------------------------------------------------------------
    }
    //----------------------------------------------
    private void Categories(final Context context) {
        //خواندن سر فصل های مطالب
        try {
            // Downloads the category list and inserts each item into ftmGRAM_Categories with Sync
            // = 1, in array order inside one loop. ID is the primary key, so an item whose ID is
            // already stored makes execSQL throw; the catch shows a toast, later items are skipped
            // and earlier ones stay.
            String url2 = "https://api.appserver.example/API_2/Categories?Token=YOUR_API_TOKEN";
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url2,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        String ans2_ID = "";
                        String ans2_ParentID = "";
                        String ans2_Name = "";
                        String ans2_Description = "";
                        String ans2_URLAddress = "";
                        String ans2_Active = "";
                        int ans2_sort = 0;
                        try {
                            SQLiteDatabase mydb1 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                            for (int i = 0; i < response.length(); i++) {
                                final JSONObject category = response.getJSONObject(i);
                                ans2_ID = category.getString("ID");
                                ans2_ParentID = category.getString("ParentID");
                                ans2_Name = category.getString("Name");
                                ans2_Description = category.getString("Description");
                                ans2_URLAddress = category.getString("URLAddress");
                                ans2_Active = category.getString("Active");
                                ans2_sort = category.getInt("Sort");
                                // Text values are bound as parameters; only Sort, an int from
                                // getInt, and the constant Sync are concatenated into the SQL.
                                mydb1.execSQL("INSERT INTO ftmGRAM_Categories (ID, ParentID, NAME, Description, URLAddress, Active, Sort, Sync) VALUES ("
                                        + "?, ?, ?, ?, ?, ?, "
                                        + ans2_sort + ", " + 1 + ")",
                                        new Object[]{ans2_ID, ans2_ParentID, ans2_Name, ans2_Description, ans2_URLAddress, ans2_Active});
                            }
                        } catch (Exception ex3) {
                            Toast.makeText(splash.this, "Spalsh\nCategories 1\nسرفصل های موضوعی در دیتابیس ذخیره نشد", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    //در هنگام خطا
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only shows a toast; startup continues without
                        // categories.
                        Toast.makeText(splash.this, "Spalsh\nCategories 2\nسرفصل های موضوعی در دیتابیس ذخیره نشد", Toast.LENGTH_SHORT).show();
                    }
                });
            requestQueue.add(jsonArrayRequest);
        } catch (Exception ex2) {
            Toast.makeText(getApplicationContext(), "Spalsh\nCategories 3\n" + ex2.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //----------------------------------------------
    private void Educations() {//ایجاد مقاطع بندی تحصیلی
        // Inserts seven education levels into ftmGRAM_Educations; SQLite assigns IDs 1 to 7 on an
        // empty table, so the first row gets ID 1, the value AddUserGuest stores as
        // ftmGRAM_EducationsID. There is no existence check, so each call appends another seven
        // rows, and exceptions propagate to the caller.
        SQLiteDatabase mydb1 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
        mydb1.execSQL("INSERT INTO ftmGRAM_Educations (Name) VALUES ('بدون انتخاب')");
        mydb1.execSQL("INSERT INTO ftmGRAM_Educations (Name) VALUES ('دیپلم')");
        mydb1.execSQL("INSERT INTO ftmGRAM_Educations (Name) VALUES ('فوق دیپلم')");
        mydb1.execSQL("INSERT INTO ftmGRAM_Educations (Name) VALUES ('لیسانس')");
        mydb1.execSQL("INSERT INTO ftmGRAM_Educations (Name) VALUES ('فوق لیسانس')");
        mydb1.execSQL("INSERT INTO ftmGRAM_Educations (Name) VALUES ('دکتری')");
        mydb1.execSQL("INSERT INTO ftmGRAM_Educations (Name) VALUES ('فوق دکتری')");
    }
    //----------------------------------------------
    public void isConnect_Server(final Context mContext) {//بررسي ارتباط با سرور
        // Cleared first so globals.Connect_Internet is false while the ping is pending. Any JSON
        // array reply counts as reachable: the flag becomes true and runAppNew runs. A network
        // error or a body that is not a JSON array reaches the error listener, which resets the
        // flag and opens InternetTry. The mContext parameter hides the field of the same name and
        // is used only for toasts.
        globals.Connect_Internet = false;
        Log.d("ft-splash", "isConnect_Server");
        try {
            String onlineTestUrl = "https://api.appserver.example/API_2/OnlineTest?Token=YOUR_API_TOKEN";
            Log.d("ft-splash", "isConnect_Server-url21=" + onlineTestUrl);
            JsonArrayRequest onlineTestRequest = new JsonArrayRequest(onlineTestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        globals.Connect_Internet = true;
                        Log.d("ft-splash", "isConnect_Server-url21-response=" + response);
                        runAppNew();
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    globals.Connect_Internet = false;
                    Toast.makeText(mContext, "splash\nonCreate 3\n" + error.getMessage() + "\nامکان اتصال به سرور وجود ندارد", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(splash.this, InternetTry.class);
                    startActivity(i);
                    finish();
                }
            });
            requestQueue.add(onlineTestRequest);
        } catch (Exception ex) {
            Toast.makeText(mContext, "Spalsh\nisConnect_Internet\n" + ex.getMessage() + "امکان برقراری ارتباط با سرور وجود ندارد", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    //=================================================
    //خواندن مطالب
    //=================================================
    private void makeJsonArrayRequest_data(int postID) {
        // Fetches one post for the current user and caches it locally: the content row, its file
        // names, hashtags and category links. Only the first element of the reply is used, and a
        // post whose ID is already in ftmGRAM_Contents is left untouched, so calling this twice
        // for the same ID inserts once.
        String urlPost = "https://api.appserver.example/API_2/Post?UsersID=" + globals.ActUser_ID + "&PostID=" + postID + "&Token=YOUR_API_TOKEN";
        JsonArrayRequest req = new JsonArrayRequest(urlPost,
            new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    int _ID = 0;
                    String _Text = "";
                    String _URLAddress = "";
                    String _Title = "";
                    String _Date = "";
                    int _UserID = 0;
                    String _UserName = "";
                    String _Picture = "";
                    String _URL = "";
                    String _ViewCount = "";
                    String _CommentCount = "";
                    String _LikeCount = "";
                    String _DislikeCount = "";

                    JSONArray _FileName;
                    JSONArray _Hashtags;
                    JSONArray _Categories;
                    JSONArray _FileType;

                    boolean _myComment = false;
                    boolean _myDislike = false;
                    boolean _myLike = false;
                    boolean _mySave = false;

                    try {
                        SQLiteDatabase mydb1 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                        SQLiteDatabase mydb2 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

                        // An empty reply array makes get(0) throw JSONException, handled by the
                        // catch at the end.
                        final JSONObject person = (JSONObject) response.get(0);
                        _ID = person.getInt("ID");

                        //برای مواقعی که پست از قبل ذخیره شده
                        Cursor mCount = mydb1.rawQuery("select count(*) from ftmGRAM_Contents where ID=" + _ID, null);
                        mCount.moveToFirst();
                        int count = mCount.getInt(0);
                        mCount.close();

                        // count is the number of stored rows with this ID, 0 or 1 since ID is the
                        // primary key; every read and insert below runs only when it is 0.
                        if (count == 0) {
                            //------------------------------------مصالب خوانده شده
                            _Text = person.getString("Text");
                            _Date = person.getString("Date_Create");
                            _UserID = person.getInt("UserID");
                            _Title = person.getString("Title");
                            _Picture = person.getString("Picture");
                            _UserName = person.getString("UserName");
                            _URL = person.getString("URL");

                            _URLAddress = person.getString("URLAddress");
                            _ViewCount = person.getString("ViewCount");
                            _CommentCount = person.getString("CommentCount");
                            _LikeCount = person.getString("LikeCount");
                            _DislikeCount = person.getString("DislikeCount");

                            _FileName = person.getJSONArray("FileName");
                            _FileType = person.getJSONArray("FileType");
                            _Hashtags = person.getJSONArray("Hashtags");
                            _Categories = person.getJSONArray("Categories");

                            _myComment = person.getBoolean("myComment");
                            _myDislike = person.getBoolean("myDislike");
                            _myLike = person.getBoolean("myLike");
                            _mySave = person.getBoolean("mySave");

                            // The 17 bound values fill the ? marks in order: Text, Date_Create,
                            // Title, URL, ViewContent, Date_Active, Date_Changed, URLAddress,
                            // User_name, User_Picture, Views_Count, Comments_Count, Likes_Count,
                            // Dislikes_Count, MY_Comments_Count, MY_Likes_Count,
                            // MY_Dislikes_Count. So ViewCount fills both ViewContent and
                            // Views_Count, the creation date fills all three date columns,
                            // MY_Views_Count is the literal '' and the three flags are stored as
                            // the text true or false. ID, UserID, the value 1 and Sync 0 are
                            // concatenated.
                            mydb1.execSQL("INSERT INTO ftmGRAM_Contents (ID, Text, Date_Create, ftMVC_UsersID, ftMVC_LanguagesID, Title, URL, ViewContent, Date_Active, Date_Changed, URLAddress, User_name, User_Picture, Views_Count, Comments_Count, Likes_Count, Dislikes_Count, MY_Views_Count, MY_Comments_Count, MY_Likes_Count, MY_Dislikes_Count, Sync) VALUES ("
                                + _ID + ", ?, ?, "
                                + _UserID + ","
                                + "1" + ",?, ?,?,?,?, ?,?,?,"
                                + "?,"
                                + "?, "
                                + "?, "
                                + "?,'', ?,?,?,"
                                + 0 + ")",
                                new Object[]{_Text, _Date, _Title, _URL, _ViewCount, _Date, _Date, _URLAddress, _UserName, _Picture,
                                        _ViewCount, _CommentCount, _LikeCount, _DislikeCount,
                                        String.valueOf(_myComment), String.valueOf(_myLike), String.valueOf(_myDislike)});
                            //دانلود عکس کاربر
                            downloadAVATAR(_Picture, _UserID);

                            // ذخیره کردن فایل ها
                            if (_FileName.length() > 0) {
                                // Names and types are paired by index j, so FileType must be at
                                // least as long as FileName or getString throws. Files are only
                                // recorded here; nothing in this loop downloads them.
                                for (int j = 0; j <= _FileName.length() - 1; j++) {
                                    mydb2.execSQL("INSERT INTO ftmGRAM_ContentsFiles (ftmGRAM_ContentsID, FileName, Type, Sync) VALUES ("
                                            + _ID + ", ?, ?, "
                                            + "0" + ")",
                                            new Object[]{_FileName.getString(j), _FileType.getString(j)});
                                }
                            }
                            //------------------------------------ذخیره کردن هشتگ ها
                            if (_Hashtags.length() > 0) {
                                // Each hashtag is inserted into ftmGRAM_Hashtags only if no row
                                // with the same Text exists, then read back by Text to get its ID,
                                // since execSQL returns no row ID. For example, a tag already
                                // stored as ID 4 is not inserted again and the link row gets 4.
                                for (int j = 0; j <= _Hashtags.length() - 1; j++) {
                                    //ذخیره هشتگ در صورت وجود نداشته از قبل----start
                                    Cursor tbl_hashtags = mydb1.rawQuery("select * from ftmGRAM_Hashtags WHERE Text = ?", new String[]{_Hashtags.getString(j)});
                                    if (!tbl_hashtags.moveToFirst()) {
                                        mydb2.execSQL("INSERT INTO ftmGRAM_Hashtags (Text) VALUES (?)", new Object[]{_Hashtags.getString(j)});
                                    }
                                    tbl_hashtags.close();
                                    //ذخیره هشتگ در صورت وجود نداشته از قبل----end

                                    //خواندن هشتگ ذخیره شده در چدول هشتگ ها----start
                                    tbl_hashtags = mydb1.rawQuery("select * from ftmGRAM_Hashtags WHERE Text = ?", new String[]{_Hashtags.getString(j)});
                                    if (tbl_hashtags.moveToFirst()) {
                                        int hashtagID = tbl_hashtags.getInt(tbl_hashtags.getColumnIndex("ID"));
                                        mydb2.execSQL("INSERT INTO ftmGRAM_ContentsHashtags (ftmGRAM_ContentsID, ftmGRAM_HashtagsID, Sync) VALUES (" + _ID + "," + hashtagID + ",0)");
                                    }
                                    tbl_hashtags.close();
                                    //خواندن هشتگ ذخیره شده در چدول هشتگ ها----end
                                }
                            }
                            //------------------------------------ذخیره کردن Categories
                            if (_Categories.length() > 0) {
                                // Categories are matched by name against the downloaded
                                // ftmGRAM_Categories rows; a name with no match adds no link, and
                                // if several rows share a name the first returned is used.
                                for (int j = 0; j <= _Categories.length() - 1; j++) {
                                    //خواندن Categories ذخیره شده در چدول Categories----start
                                    Cursor tbl_categories = mydb1.rawQuery("select * from ftmGRAM_Categories WHERE Name = ?", new String[]{_Categories.getString(j)});
                                    if (tbl_categories != null && tbl_categories.moveToFirst()) {
                                        int categoryID = tbl_categories.getInt(tbl_categories.getColumnIndex("ID"));
                                        mydb2.execSQL("INSERT INTO ftmGRAM_ContentsCategories (ftmGRAM_ContentsID, ftmGRAM_CategoriesID, Sync) VALUES (" + _ID + "," + categoryID + ",0)");
                                    }
                                    tbl_categories.close();
                                    //خواندن Categories ذخیره شده در چدول Categories----end
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here; errors raised by SQLite inside this
                        // listener are not handled by this catch.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "splash \nmakeJson 1\n " + e.getMessage() + "\n", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "splash \nmakeJson 2\n " + error.getMessage() + "\n", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(req);
    }
    //=================================================----------------------عکس
    public void downloadAVATAR(String _url, int UsersID) {
        // The file name is the text after the last slash, so a URL ending in /u/42.png yields
        // 42.png, and UsersID names the subfolder. The default avatar URL, compared as an exact
        // string, is never downloaded. The task starts only when globals.checkPermission returns
        // true; otherwise nothing happens and no message is shown.
        String[] urlParts = _url.split("/");
        FileNameDownload = urlParts[urlParts.length - 1];
        UsersIDonFolder = String.valueOf(UsersID);
        if (!_url.equals("https://www.appserver.example/img/svg/user.svg")) {
            try {
                if (globals.checkPermission(this)) {
                    new splash.DownloadingAVATAR().execute(_url);
                }
            } catch (Exception ex) {
                Toast.makeText(this, "error:\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    //=================================================----------------------downloadFiles
    public void downloadFiles(String _url, int ContentsID) {
        // Same file-name rule as downloadAVATAR, with ContentsID naming the subfolder; there is no
        // default-URL check, and the task starts only when globals.checkPermission returns true.
        String[] urlParts = _url.split("/");
        FileNameDownload = urlParts[urlParts.length - 1];
        ContentsIDonFolder = String.valueOf(ContentsID);
        try {
            if (globals.checkPermission(this)) {
                new splash.DownloadingFiles().execute(_url);
            }
        } catch (Exception ex) {
            Toast.makeText(this, "error:\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //=================================================نبودن حساب گوگل
    private boolean testLoginGoogle() {
        // True when GoogleSignIn has a last signed-in account on this device, false when it
        // returns null; the account is not compared with any stored row here.
        Log.d("ft-splash", "testLoginGoogle");
        boolean inLogged = true;
        //بررسی وجود اکانت
        GoogleSignInAccount alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (alreadyloggedAccount == null) {
            inLogged = false;
        }
        return inLogged;
    }
    //=================================================
    public void readGuestUser() {
        // Loads the first row of ftmGRAM_Users, whatever its UserName or Selected value, into
        // globals by column position. googleAccount is forced to empty and ActUser_Selected to 1
        // in memory only; the database is not updated. With no rows, globals keeps its previous
        // values. The query has no ORDER BY, so which row comes first is left to SQLite.
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users", null);
        //خواندن اطلاعات کاربر از گوشی
        if (allrows.moveToFirst()){
            globals.ActUser_ID = allrows.getInt(0);
            globals.ActUser_UserName = allrows.getString(3);
            globals.ActUser_Password = allrows.getString(4);
            globals.ActUser_googleAccount = "";

            globals.ActUser_ftMVC_EducationsID = allrows.getInt(10);
            globals.ActUser_Selected = 1;
            globals.ActUser_Sync = allrows.getInt(21);

            globals.ActUser_NAME = allrows.getString(1);
            globals.ActUser_Family = allrows.getString(2);
            globals.ActUser_Picture = allrows.getString(5);
            globals.ActUser_Email = allrows.getString(6);
            globals.ActUser_Phone = allrows.getString(7);
            globals.ActUser_F_M = allrows.getString(8);
            globals.ActUser_Website = allrows.getString(9);
            globals.ActUser_InstagramID = allrows.getString(11);
            globals.ActUser_State = allrows.getString(12);
            globals.ActUser_City = allrows.getString(13);
            globals.ActUser_Biography = allrows.getString(14);
            globals.ActUser_Active = allrows.getString(16);
            globals.ActUser_UUID = allrows.getString(17);
            globals.ActUser_Question = allrows.getString(18);
            globals.ActUser_Answer = allrows.getString(19);
        }
    }
    //=================================================پوشه فایل ها
    private void createFolder() {
        // Sets globals.Main_Folder inside the app's external files directory and creates two
        // subfolders there with mkdirs, which also creates Main_Folder itself. The download tasks
        // below write to an Attach folder directly under the external files directory, not under
        // Main_Folder.
        Log.d("ft-splash", "createFolder");

        //------------------------------------پوشه اصلی
        File mediaStorageDir = getExternalFilesDir(null);
        globals.Main_Folder = new File(mediaStorageDir, "/ValrezoGram/");
        //------------------------------------پوشه فایلهای پیام
        File dir_file = new File(globals.Main_Folder, "ValrezoGram Attach");
        if (!dir_file.exists())
            dir_file.mkdirs();
        //------------------------------------پوشه عکسهای کاربران
        File dir_avatar = new File(globals.Main_Folder, "ValrezoGram Users");
        if (!dir_avatar.exists())
            dir_avatar.mkdirs();
    }
    //=================================================خوش امدید
    private void Welcom() {
        // Opens Welcome after 2000 ms on the main thread and closes splash; called only after the
        // guest row has been stored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(splash.this, Welcome.class);
                startActivity(i);
                finish();
            }
        }, 2000);
    }
    //=================================================AddUserGuest
    private void AddUserGuest() {
        try {
            SQLiteDatabase mydb = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
            // Inserts the guest row with the server-assigned globals.ActUser_ID and
            // globals.ActUser_UUID, UserName guest, ftmGRAM_EducationsID 1 and Selected 1.
            // InstagramID is not in the column list, so it stays NULL.
            mydb.execSQL("INSERT INTO ftmGRAM_Users (ID, NAME, Family, UserName, Password, Picture, Email, Phone, F_M, Website, ftmGRAM_EducationsID, State, City, Biography, googleAccount, Active, UUID, Question, Answer, Selected, Sync) VALUES (" + globals.ActUser_ID + ", 'کاربر' , 'مهمان' , 'guest', '', '', '', '','','',1,'','','','','','" + globals.ActUser_UUID + "', '', '', 1, 0)");
        } catch (Exception ex) {
            Toast.makeText(this, "Spalsh\nsignupguest 1\n" + ex.getMessage() + "\nکاربر جدید در دیتابیس ذخیره نشد", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    //=================================================GuestToSelected
    private void GuestToSelected() {
        // Calls globals.cancelSelectedUser, then marks every row with UserName guest as selected
        // and logs in the first of them through LoginUserID using column 0, the ID. If there is no
        // guest row, moveToFirst fails and getInt throws, which propagates to the caller's catch.
        Log.d("ft-splash", "GuestToSelected");
        //انتخاب کاربر مهمان
        globals.cancelSelectedUser(getApplicationContext());
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 1 WHERE UserName = 'guest'");
        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users WHERE UserName = 'guest'", null);
        allrows.moveToFirst();
        // LoginUserID only queues a request, so closing the cursor and database right after does
        // not affect it.
        LoginUserID(allrows.getInt(0));
        allrows.close();
        mydb.close();
    }
    /**
     * Leaves the guest switch to globals.GuestToSelected and then calls gotoMain, which reads
     * settings and schedules the next screen; the handle opened first is closed only afterwards.
     */
    private void GuestToSelectedOffline() {
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        globals.GuestToSelected(mContext);
        gotoMain();
        mydb.close();
    }
    //=================================================
    private void LoginUserID(int UserSelectedID) {
        // Looks up a user on the server by numeric ID. A non-null reply goes to
        // globals.ActUser_add and then gotoMain; a null reply does nothing further. Exceptions
        // while applying the reply, and request errors, show a toast and finish the activity, so
        // there is no offline fallback here.
        Log.d("ft-splash", "LoginUserID");
        //خواندن اطلاعات کاربر از سایت
        String url11 = "https://api.appserver.example/API_2/Login_UserID?Token=YOUR_API_TOKEN&UserID=" + UserSelectedID;
        Log.d("ft-splash", "LoginUserID-url11= " + url11);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url11, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject person) {
                    try {
                        Log.d("ft-splash", "LoginUserID-url11-person= " + person);
                        //پر کردن اطلاعات کاربر
                        if (person != null) {
                            globals.ActUser_add(person);
                            gotoMain();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(splash.this, "spalsh\nrunApp --1\n" + ex.getMessage() + "\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(splash.this, "spalsh\nrunApp --2\n" + error.getMessage() + "\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        requestQueue.add(jsonObjectRequest);
    }
    //=================================================ReadSettings
    private void ReadSettings() {
        // Reads settings rows with ID > 8 and copies column 2, VALUE, of the next five rows into
        // setti01 to setti05. With the seed order in DB_CreateDatebase these are Reserve01 to
        // Reserve05. The cursor is stepped without checking results, so fewer than five matching
        // rows make getString throw.
        SQLiteDatabase mydb = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Settings Where ID > 8", null);
        //Load settings apps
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
    //=================================================deleteUserID
    private void deleteUserID(int UserID) {
        // Records in globals.Delete_UserID_Guest whether the row being deleted has UserName guest,
        // column 3, then deletes every row with that ID. A missing ID makes getString throw, which
        // the catch turns into a toast, and nothing is deleted.
        Toast.makeText(mContext, "deleteUserID", Toast.LENGTH_SHORT).show();
        try {
            SQLiteDatabase mydb = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users WHERE ID = " + UserID, null);
            allrows.moveToFirst();
            if (allrows.getString(3).equals("guest")) {
                globals.Delete_UserID_Guest = true;
            } else {
                globals.Delete_UserID_Guest = false;
            }
            mydb.execSQL("DELETE FROM ftmGRAM_Users WHERE (ID = " + UserID + ")");
            mydb.close();
        } catch (Exception ex) {
            Toast.makeText(mContext, "cancelSelectedUser\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //=================================================deleteUserGoogleID
    private void deleteUserGoogleID(String GoogleID) {
        // Deletes every local user row whose googleAccount equals the given name exactly; the
        // value is bound as a parameter, not concatenated.
        SQLiteDatabase mydb = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
        globals.Delete_UserID_Guest = false;
        mydb.execSQL("DELETE FROM ftmGRAM_Users WHERE (googleAccount = ?)", new Object[]{GoogleID});
        mydb.close();
    }
    //=================================================
    private void googleLogin_new(final GoogleSignInAccount acct) {
        // Sends the account name, given and family names, photo URL and DeviseID to the server. A
        // good reply fills globals and calls gotoMain. If applying the reply throws, local rows
        // for this Google account are deleted and GuestToSelected logs in the guest. A request
        // error keeps the stored data, loads the first local user through readGuestUser and still
        // calls gotoMain. A missing photo sends an empty Picture value.
        String url11 = "https://api.appserver.example/API_2/GoogleLogin_New?Token=YOUR_API_TOKEN&GoogleAccount=" + Uri.encode(acct.getAccount().name) + "&Name=" + Uri.encode(acct.getGivenName()) + "&Family=" + Uri.encode(acct.getFamilyName()) + "&Picture=" + (acct.getPhotoUrl() == null ? "" : Uri.encode(acct.getPhotoUrl().toString())) + "&UUID=" + globals.DeviseID + "&Gender=";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url11,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject person) {
                    try {
                        //پر کردن اطلاعات کاربر
                        globals.ActUser_add(person);
                        gotoMain();
                    } catch (Exception ex) {
                        //پاک کردن ای دی مربوطه
                        deleteUserGoogleID(acct.getAccount().name);
                        //رجعت به حالت مهمان
                        GuestToSelected();
                    }
                }
            }, new Response.ErrorListener() {
            //در هنگام خطا
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(splash.this, "spalsh\nrunApp **2\n" + error.getMessage() + "\nامکان دریافت اطلاعات کاربر وجود ندارد. مجددا وارد شوید", Toast.LENGTH_SHORT).show();
                readGuestUser();
                gotoMain();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    //============================================================================
    public class DownloadingFiles extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            // DownloadManager cannot write into the app's private data folder, so files go to
            // the app's external files folder.
            String dir = getExternalFilesDir(null) + "/Attach/Contents/" + ContentsIDonFolder;
            File mydir = new File(dir);
            if (!mydir.exists()) {
                mydir.mkdirs();
                // Allowed over Wi-Fi and mobile data but not roaming; the destination uses
                // FileNameDownload as read at this moment, which may differ from the name set when
                // execute was called.
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(aurl[0]);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Downloading")
                        .setDestinationUri(Uri.fromFile(new File(mydir, FileNameDownload)));
                manager.enqueue(request);
            }
            return mydir.getAbsolutePath() + File.separator + FileNameDownload;
        }

        @Override
        public void onPostExecute(String fname) {
            super.onPostExecute(fname);
        }
    }
    //=================================================
    // ----------------------------------دانلود------عکس------کاربران------
    public class DownloadingAVATAR extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            // DownloadManager cannot write into the app's private data folder, so files go to
            // the app's external files folder.
            String dir = getExternalFilesDir(null) + "/Attach/Users/" + UsersIDonFolder;
            File mydir = new File(dir);
            if (!mydir.exists()) {
                mydir.mkdirs();

                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(aurl[0]);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Downloading")
                        .setDestinationUri(Uri.fromFile(new File(mydir, FileNameDownload)));
                manager.enqueue(request);
            }
            return mydir.getAbsolutePath() + File.separator + FileNameDownload;
        }

        @Override
        public void onPostExecute(String fname) {
            super.onPostExecute(fname);
        }
    }
}
