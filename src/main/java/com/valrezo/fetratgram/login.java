/*
 * Runs the login screen, which has two ways in. In the username way, the typed name is sent to a
 * server endpoint, and the integer Result it returns picks the next screen. In the Google way, the
 * Google sign-in result's account fields go to a server endpoint, the returned profile is copied
 * into static fields of globals, a local SQLite user row is ensured, and MainActivity opens. All
 * requests go through the Volley requestQueue built in onCreate, and each response handler writes
 * to the shared globals state that later screens and the SQLite file read. onStart redirects to
 * the splash screen whenever a Google account is already signed in on the device.
 */
package com.valrezo.fetratgram;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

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
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also holds the bottom navigation buttons, which lead to home, add post, bookmarks, profile and
 * search from this screen.
 */
public class login extends AppCompatActivity {
    globals global = new globals();
    /**
     * Created in onCreate, and every request method here adds to it, so none of them can run
     * before onCreate has finished.
     */
    RequestQueue requestQueue;
    /**
     * Used by gotoMain. The other database calls in this class spell out the same file name
     * literally, so all of them open one SQLite file.
     */
    String DB_NAMEsv = "ValrezoGram.db";
    NotificationManager notifManager;
    //Google Account
    private GoogleSignInClient googleSignInClient;
    /**
     * Rebuilt from an empty string on each successful response in makeJsonObjectRequest before
     * being shown in a toast.
     */
    private String jsonResponse;
    //Layout
    Button btn_Back;
    Button btn_Login;
    TextView txtUsername;
    ImageView img_avatar;
    /**
     * Reset to an empty string in onCreate and on each activity result, and read by
     * makeJsonArrayRequest_google as the username query value.
     */
    String txt_googleAcount;
    String txt_Password;
    ProgressBar pBar;
    /**
     * Starts false and is only set to true by the row scans in the two JSON login handlers, when a
     * local row's first column equals globals.ActUser_ID.
     */
    boolean availableUser = false;

    Button btn_loginPhone, btn_loginEmail, btn_signup, btn_forgot;
    SignInButton btn_loginGoogle;


    Button btn_addpost, btn_home, btn_bookmark, btn_profile, btn_search, btn_signout;
    /**
     * Built when the activity object is constructed, before onCreate, and passed to
     * GoogleSignIn.getClient there. It asks for the account email and one extra OAuth scope on top
     * of the default sign-in.
     */
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
            .requestEmail()
            .build();
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.d("ft-Login", "onCreate");
        //Display Name
        txtUsername = (TextView) findViewById(R.id.txtUsername);
        // Globals.Login_UserName is static, so a name typed on an earlier visit to this screen is
        // shown again here.
        if (!globals.Login_UserName.equals("")) {
            txtUsername.setText(globals.Login_UserName);
        }
        //Internet
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        //-- G O O G L E   
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Cleared so that no account name from a previous use of this activity reaches
        // makeJsonArrayRequest_google.
        txt_googleAcount = "";
        //Avatar
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        //Progress Bar
        pBar = (ProgressBar) findViewById(R.id.pbar);
        //loding Button Logingoogle
        btn_loginGoogle = (SignInButton) findViewById(R.id.btnLogingoogle);
        // Starts the Google sign-in flow. The account chosen there comes back through
        // onActivityResult.
        btn_loginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View slogin) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 101 must match the check in onActivityResult, or the sign-in result
                // is ignored.
                startActivityForResult(signInIntent, 101);
            }
        });
        // Loding Button Login
        btn_Login = (Button) findViewById(R.id.btnLogin);
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored globally before the empty check, so an empty entry
                // also overwrites the stored name. For example, "  ali " is stored as "ali".
                globals.Login_UserName = txtUsername.getText().toString().trim();

                // A blank or whitespace-only name gives a toast and sends no request.
                if (globals.Login_UserName.isEmpty())
                    Toast.makeText(login.this, "\u06a9\u0627\u062f\u0631 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0646\u0628\u0627\u06cc\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
                else {
                    // NewLogin reads globals.Login_UserName, so the assignment above has to come
                    // first.
                    NewLogin();
                }
            }
        });
        //Back page
        btn_Back = (Button) findViewById(R.id.btn_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to MainActivity and finishes this screen, so pressing back there does
                // not return here.
                Intent i = new Intent(login.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-post screen opens only when globals.Connect_Internet is true. Otherwise
                // only a toast is shown.
                if (globals.Connect_Internet) {
                    Intent i = new Intent(login.this, svaddpost.class);
                    startActivity(i);

                } else {
                    Toast.makeText(login.this, "\u0641\u0642\u0637 \u062f\u0631 \u062d\u0627\u0644\u062a \u0622\u0646\u0644\u0627\u06cc\u0646 \u0641\u0639\u0627\u0644 \u0627\u0633\u062a", Toast.LENGTH_SHORT).show();

                }

            }
        });
        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, if a MainActivity is already in the task, the activities above
                // it, this one included, are removed. That is why this handler has no finish call,
                // unlike Back.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calling finish first only marks the activity to close. The startActivity after
                // it still runs and opens the bookmark folders screen.
                finish();
                Intent i = new Intent(login.this, bookmarks_folder.class);
                startActivity(i);
            }
        });
        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                Intent i = new Intent(login.this, activity.class);
                startActivity(i);
            }
        });
        //btn_search
        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // Clears the shared search word before the search screen opens, so a term from an
                // earlier search is not carried over.
                globals.Search_Word = "";
                finish();
                Intent i = new Intent(login.this, search.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        //-- G O O G L E   
        if (testLoginGoogle()) {
            Intent i = new Intent(login.this, splash.class);
            startActivity(i);
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, even one that is not for sign-in.
        txt_googleAcount = "";
        // Both conditions must hold. A cancelled Google dialog returns a code other than
        // RESULT_OK, so the screen stays as it is.
        if (resultCode == RESULT_OK && requestCode == 101) {
            loginWithGoogle(data);
        }
    }

    public void simpleNotification() {
        // إعداد الإشعار
        NotificationCompat.Builder sNotifBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo) // أيقونة تظهر داخل شريط المهام
                .setContentTitle("\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc") // عنوان الإشعار
                .setContentText("\u06cc\u06a9 \u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0622\u0645\u0627\u062f\u0647 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0633\u062a")
                .setNumber(34);
        // .notify + الرقم الفريد للإشعار + كائن الإشعار الذي قمنا بإنشاءه سابقاً
        notifManager.notify(1, sNotifBuilder.build());

    }
    /**
     * Reads the signed-in account from the sign-in result. getResult throws ApiException when
     * sign-in failed; that is caught and shown as a toast, and no server call is made.
     */
    private void loginWithGoogle(Intent data)
    {
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // A missing photo URL is sent as an empty string, and gender is always sent empty from
            // this call.
            signInsignUpGoogle(account.getAccount().name, account.getId(),
                    account.getDisplayName(), account.getGivenName(), account.getFamilyName(),
                    account.getEmail(), account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), "");

        }catch (ApiException e)
        {
            Toast.makeText(login.this, "\u0627\u0645\u06a9\u0627\u0646 \u0648\u0631\u0648\u062f \u0628\u0627 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Registers or signs in the Google account on the server. Every value except Gender is passed
     * through Uri.encode before it goes into the query string. If getAndroidVersion returned "13"
     * and ActUser_UUID were "abc", the UUID parameter would be "13 - abc", encoded as
     * "13%20-%20abc".
     */
    private void signInsignUpGoogle(String googleAccount, String googleID, String userName, String name, String family, String Email, String Picture, String Gender){
        String _url="https://api.picshare.example/API_2/GoogleLogin?GoogleAccount=" + Uri.encode(googleAccount) + "&GoogleID=" + Uri.encode(googleID) +"&Name=" + Uri.encode(name) + "&Family=" + Uri.encode(family) + "&UserName="+ Uri.encode(userName) + "&Picture=" + Uri.encode(Picture) + "&UUID=" + Uri.encode(globals.getAndroidVersion() + " - " + globals.ActUser_UUID)+"&Email="+Uri.encode(Email)+"&Gender="+Gender+"&Token=YOUR_API_TOKEN";

        // With a URL and no request body, this JsonArrayRequest sends a GET, and the server is
        // expected to answer with a JSON array.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(_url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element of the array is used. An empty array makes
                    // getJSONObject(0) throw JSONException, which the catch below turns into a
                    // toast, and the user stays on this screen.
                    JSONObject person = response.getJSONObject(0);
                    // This order matters. setValueSelectedUser fills globals.ActUser_ID, which the
                    // next two calls read. Because it catches its own exceptions, a missing field
                    // does not stop the calls that follow here.
                    setValueSelectedUser(person);
                    testANDcreateUserInfo(globals.ActUser_ID);
                    globals.selectedUser(globals.ActUser_ID,getApplicationContext());

                    // Opens MainActivity and closes this screen only after the user row has been
                    // checked and selected.
                    Intent i = new Intent(login.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }catch (JSONException e)
                {
                    Toast.makeText(login.this, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error only shows a toast; the screen stays open so the
                // user can try again.
                Toast.makeText(getApplicationContext(), "\n" + "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u062b\u0628\u062a \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Adds a local user row through globals.inserUser only when testIDinDatabase finds no row with
     * this ID. Any exception, including a database error, is shown in a toast with its message
     * appended.
     */
    private void testANDcreateUserInfo(int UserID)
    {
        try{
            if(!testIDinDatabase(UserID)) globals.inserUser(login.this);
        }
        catch (Exception e)
        {
            Toast.makeText(login.this, "\u0627\u06cc\u062c\u0627\u062f \u06a9\u0627\u0631\u0628\u0631 \u0645\u0648\u0641\u0642 \u0646\u0628\u0648\u062f"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Replaces the shared current-user fields with the server's JSON. The ID is logged before and
     * after so the two values can be compared. A missing key or wrong type throws at that field:
     * fields set before it keep their new values, and the rest keep whatever
     * cleanValueSelectedUser left. Selected and Sync are fixed at 1 and 0, not read from the JSON,
     * and LastPostVisited is not read here.
     */
    private void setValueSelectedUser(JSONObject person)
    {

        try {
            Log.w("UserID0 -------------- ", String.valueOf(globals.ActUser_ID));
            // Run before any field is copied, so values of a previously selected user are cleared
            // first.
            globals.cleanValueSelectedUser();
            globals.ActUser_ID=person.getInt("UserID");
            globals.ActUser_ftMVC_EducationsID = person.getInt("ftMVC_EducationsID");
            globals.ActUser_Selected=1;
            globals.ActUser_Sync=0;
            globals.ActUser_NAME=person.getString("Name");
            globals.ActUser_Family=person.getString("Family");
            globals.ActUser_UserName=person.getString("UserName");
            globals.ActUser_Password=person.getString("Password");
            globals.ActUser_Picture=person.getString("Picture");
            globals.ActUser_Email=person.getString("Email");
            globals.ActUser_Phone=person.getString("Phone");
            globals.ActUser_F_M=person.getString("F_M");
            globals.ActUser_Website=person.getString("Website");
            globals.ActUser_InstagramID=person.getString("InstagramID");
            globals.ActUser_State=person.getString("State");
            globals.ActUser_City=person.getString("City");
            globals.ActUser_Biography=person.getString("Biography");
            globals.ActUser_googleAccount=person.getString("googleAccount");
            globals.ActUser_Active=person.getString("Active");
            globals.ActUser_UUID=person.getString("UUID");
            globals.ActUser_Question=person.getString("Question");
            globals.ActUser_Answer=person.getString("Answer");
            globals.ActUser_CommentCount=person.getInt("CommentCount");
            globals.ActUser_LikeCount=person.getInt("LikeCount");
            globals.ActUser_DislikeCount=person.getInt("DislikeCount");
            globals.ActUser_PostCount=person.getInt("PostCount");
            globals.ActUser_SaveCount=person.getInt("SaveCount");
            globals.ActUser_ShareCount=person.getInt("ShareCount");
            Log.w("UserID1 -------------- ", String.valueOf(globals.ActUser_ID));
        }
        catch (Exception e)
        {Toast.makeText(login.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();}

    }

    /**
     * Checks only the sign-in state that GoogleSignIn keeps on the device and makes no network
     * call. It returns true when a last signed-in account exists.
     */
    private boolean testLoginGoogle() {
        GoogleSignInAccount alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (alreadyloggedAccount != null) {
            return true;
        } else {
            // No current Logged in account.
            return false;
        }
    }

    /**
     * Shows its toast before the query, whatever the result. It returns true when at least one
     * ftmGRAM_Users row has the given ID.
     */
    private boolean testIDinDatabase(int UserID)
    {
        Toast.makeText(login.this, "\u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u06cc\u062f", Toast.LENGTH_SHORT).show();
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users where ID = "+UserID , null);
        return allrows.getCount()>0;

    }
    /**
     * Password login that builds its GET query from globals.Login_UserName and txt_Password as
     * they are. On success it copies the same fields as setValueSelectedUser, plus
     * LastPostVisited, but without clearing the old values first.
     */
    private void makeJsonArrayRequest() {
        String _url="https://api.picshare.example/API_2/Login?UsersString=" + globals.Login_UserName + "&password=" + txt_Password + "&Type=1&token=YOUR_API_TOKEN";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                _url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject person) {

                        try {
                            globals.ActUser_ID=person.getInt("UserID");
                            globals.ActUser_ftMVC_EducationsID = person.getInt("ftMVC_EducationsID");
                            globals.ActUser_Selected=1;
                            globals.ActUser_Sync=0;
                            globals.ActUser_NAME=person.getString("Name");
                            globals.ActUser_Family=person.getString("Family");
                            globals.ActUser_UserName=person.getString("UserName");
                            globals.ActUser_Password=person.getString("Password");
                            globals.ActUser_Picture=person.getString("Picture");
                            globals.ActUser_Email=person.getString("Email");
                            globals.ActUser_Phone=person.getString("Phone");
                            globals.ActUser_F_M=person.getString("F_M");
                            globals.ActUser_Website=person.getString("Website");
                            globals.ActUser_InstagramID=person.getString("InstagramID");
                            globals.ActUser_State=person.getString("State");
                            globals.ActUser_City=person.getString("City");
                            globals.ActUser_Biography=person.getString("Biography");
                            globals.ActUser_googleAccount=person.getString("googleAccount");
                            globals.ActUser_Active=person.getString("Active");
                            globals.ActUser_UUID=person.getString("UUID");
                            globals.ActUser_Question=person.getString("Question");
                            globals.ActUser_Answer=person.getString("Answer");
                            globals.ActUser_LastPostVisited=person.getInt("LastPostVisited");
                            globals.ActUser_CommentCount=person.getInt("CommentCount");
                            globals.ActUser_LikeCount=person.getInt("LikeCount");
                            globals.ActUser_DislikeCount=person.getInt("DislikeCount");
                            globals.ActUser_PostCount=person.getInt("PostCount");
                            globals.ActUser_SaveCount=person.getInt("SaveCount");
                            globals.ActUser_ShareCount=person.getInt("ShareCount");
                            try {
                                SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                // Reads every local user row and compares column 0 with the new
                                // ID. This relies on ID being the first column of ftmGRAM_Users.
                                // For example, with rows 3 and 7 and a user ID of 7, availableUser
                                // becomes true.
                                Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users", null);
                                if (allrows.moveToFirst()) {

                                    do{
                                        if (allrows.getInt(0)==globals.ActUser_ID)
                                        { availableUser = true; }
                                    }while(allrows.moveToNext());

                                }
                                // For a new user, every row is unselected first, so the inserted
                                // row with Selected 1 is the only selected one.
                                if (availableUser==false)
                                {
                                    mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 0");
                                    // The 19 placeholders match the 19 array values in order, and
                                    // Selected and Sync are fixed literals. The UUID column gets
                                    // globals.DeviseID, not the UUID from the server. The
                                    // ftmgram_EducationsID column gets ActUser_ftMVC_EducationsID.
                                    mydb.execSQL("INSERT INTO ftmGRAM_Users (ID, NAME, Family, UserName, Password, Picture, Email, Phone, F_M, Website, ftmgram_EducationsID, State, City, Biography, googleAccount, Active, UUID, Question, Answer, Selected, Sync) VALUES ("
                                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0)",
                                            new Object[]{
                                                    globals.ActUser_ID,
                                                    globals.ActUser_NAME,
                                                    globals.ActUser_Family,
                                                    globals.ActUser_UserName,
                                                    globals.ActUser_Password,
                                                    globals.ActUser_Picture,
                                                    globals.ActUser_Email,
                                                    globals.ActUser_Phone,
                                                    globals.ActUser_F_M,
                                                    globals.ActUser_Website,
                                                    globals.ActUser_ftMVC_EducationsID,
                                                    globals.ActUser_State,
                                                    globals.ActUser_City,
                                                    globals.ActUser_Biography,
                                                    globals.ActUser_googleAccount,
                                                    globals.ActUser_Active,
                                                    globals.DeviseID,
                                                    globals.ActUser_Question,
                                                    globals.ActUser_Answer
                                            });
                                }
                                else
                                {
                                    // For a known user, the same single-selection rule holds:
                                    // clear every row, then mark only this ID.
                                    mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =0");
                                    mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =1 WHERE ID="+globals.ActUser_ID);
                                }
                                // This success toast and the move to MainActivity come only after
                                // the local table is updated.
                                Toast.makeText(login.this, "\u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(login.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            } catch (NumberFormatException e) {
                                Toast.makeText(login.this, "\u0648\u0631\u0648\u062f \u0628\u0647 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f\u0647 \u0627\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                // Resets the shared ID to 0 so the user is not treated as logged
                                // in after the failure.
                                globals.ActUser_ID=0;
                            }
                        }
                        catch (Exception e) {
                            // Reached when a JSON field is missing or has the wrong type. The
                            // "Login 1" prefix tells this case apart from the "Login 2"
                            // network-error toast.
                            Toast.makeText(getApplicationContext(),"Login 1" + "\n" + "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f" + "\n" +e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Login 2" + "\n" + "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f"+ "\n" +  error.getMessage(), Toast.LENGTH_SHORT).show();
            }}) {
        };

        requestQueue.add(jsObjRequest);
    }


    /**
     * First login step, which sends only the username. The server's integer Result is stored in
     * globals.Login_type and chooses which screen opens next; each navigating branch also finishes
     * this activity.
     */
    private void NewLogin() {
        Log.d("ft-Login", "NewLogin");
        String _url="https://api.picshare.example/API_2/NewLogin?UserName=" + globals.Login_UserName + "&token=YOUR_API_TOKEN";
        // the token is kept out of the log
        Log.d("ft-Login", "NewLogin-url= "+_url.substring(0, _url.indexOf("&token=")));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                _url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject person) {
                        // The whole response object is logged, which helps when the server returns
                        // an unexpected Result.
                        Log.d("ft-Login", "NewLogin-url-person= "+person);
                        try {
                            // Stored in the shared field before the screen change. The switch
                            // reads Result from the JSON again rather than from this field.
                            globals.Login_type=person.getInt("Result");

                            // result
                            Log.d("ft-Login", "NewLogin-url-Login_type = " + globals.Login_type);

                            // open the next screen for the result code
                            switch (person.getInt("Result"))
                            {
                                // Results 1 to 3 open the password screen. For example, Result 2
                                // starts login_password and finishes this one.
                                case 1:
                                case 2:
                                case 3:
                                {
                                    Intent intent = new Intent(login.this, login_password.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                                // Result 4 opens signup_user.
                                case 4:
                                {
                                    Intent intent = new Intent(login.this, signup_user.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                                // Results 5 and 6 open signupnew.
                                case 5:
                                case 6:
                                {
                                    Intent intent = new Intent(login.this, signupnew.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                                // Results 7 and 8 open login_verify.
                                case 7:
                                case 8:
                                {
                                    Intent intent = new Intent(login.this, login_verify.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                                // Any other Result, such as 0 or 9, shows a toast with the
                                // server's Message and keeps the user here. If Message is missing,
                                // getString throws and the catch below shows its own toast.
                                default:
                                {
                                    Toast.makeText(login.this, "\u0627\u0645\u06a9\u0627\u0646 \u0648\u0631\u0648\u062f \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f" + person.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception e) {
                            // Also reached when the response has no integer Result field.
                            Toast.makeText(login.this,"\u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other request methods, a network failure here also closes the login
                // screen after the toast.
                Toast.makeText(login.this, "Login" + "\n" +  error.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }});

        requestQueue.add(jsObjRequest);
    }

    private void makeJsonObjectRequest() {
        String url = "https://www.sitehub.example/api_1/iinew?Password=YOUR_PASSWORD&Username=Admin";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String name = response.getString("Name");
                    jsonResponse = "";
                    jsonResponse += "Name: " + name + "\n\n";
                    Toast.makeText(login.this, jsonResponse, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // making toast
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(jsonObjReq);
    }

    /**
     * Google-account login that uses txt_googleAcount as the username. Parsing goes through
     * setValueSelectedUser, which clears the old values first, and then the same local-row scan as
     * the password login. New users also get a default bookmark folder; known users are selected
     * through globals.selectedUser instead of direct SQL.
     */
    private void makeJsonArrayRequest_google() {
        String _url="https://api.picshare.example/API_2/Login?username=" + txt_googleAcount + "&token=YOUR_API_TOKEN";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                _url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject person) {

                        try {

                            setValueSelectedUser(person);
                            // Shown before any local database work, so it appears even if that
                            // work then fails.
                            Toast.makeText(login.this, "\u0628\u0627 \u0645\u0648\u0641\u06cc\u0642\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u06cc\u062f", Toast.LENGTH_SHORT).show();
                            try {
                                SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Users", null);
                                if (allrows.moveToFirst()) {

                                    do{
                                        if (allrows.getInt(0)==globals.ActUser_ID)
                                        { availableUser = true; }
                                    }while(allrows.moveToNext());

                                }
                                if (availableUser==false)
                                {
                                    mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 0");
                                    mydb.execSQL("INSERT INTO ftmGRAM_Users (ID, NAME, Family, UserName, Password, Picture, Email, Phone, F_M, Website, ftmgram_EducationsID, State, City, Biography, googleAccount, Active, UUID, Question, Answer, Selected, Sync) VALUES ("
                                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0)",
                                            new Object[]{
                                                    globals.ActUser_ID,
                                                    globals.ActUser_NAME,
                                                    globals.ActUser_Family,
                                                    globals.ActUser_UserName,
                                                    globals.ActUser_Password,
                                                    globals.ActUser_Picture,
                                                    globals.ActUser_Email,
                                                    globals.ActUser_Phone,
                                                    globals.ActUser_F_M,
                                                    globals.ActUser_Website,
                                                    globals.ActUser_ftMVC_EducationsID,
                                                    globals.ActUser_State,
                                                    globals.ActUser_City,
                                                    globals.ActUser_Biography,
                                                    globals.ActUser_googleAccount,
                                                    globals.ActUser_Active,
                                                    globals.DeviseID,
                                                    globals.ActUser_Question,
                                                    globals.ActUser_Answer
                                            });
                                    // Each newly inserted user also gets one bookmark folder named
                                    // Local with Sync 1, unlike the folders gotoMain stores from
                                    // the server with Sync 0.
                                    mydb.execSQL("INSERT INTO ftmGRAM_Bookmarks (ftmGRAM_UsersID, Name, Sync) VALUES (" + globals.ActUser_ID + ", 'Local', 1) ");
                                }
                                else
                                {
                                    // For an existing user the selection is left to
                                    // globals.selectedUser, not done with the UPDATE statements
                                    // used in makeJsonArrayRequest.
                                    globals.selectedUser(globals.ActUser_ID,getApplicationContext());
                                }
                                Intent i = new Intent(login.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            } catch (NumberFormatException e) {
                                Toast.makeText(login.this, "\u0648\u0631\u0648\u062f \u0628\u0647 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f\u0647 \u0627\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                                globals.ActUser_ID=0;
                            }
                        }
                        catch (Exception e) {
                            // The "1" and "2" prefixes tell a parse or database failure apart from
                            // a network failure.
                            Toast.makeText(getApplicationContext(),"1" + "\n" + "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "2" + "\n" + "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
            }});

        requestQueue.add(jsObjRequest);
    }
    /**
     * Rebuilds the local bookmark data for globals.ActUser_ID from the server. It deletes the
     * contents of each of the user's folders, deletes the folders, fetches and inserts the folder
     * list, then queues a second request for the bookmarked contents. It picks the first stored
     * folder as the active one and opens MainActivity after 2000 ms.
     */
    private void gotoMain() {

        SQLiteDatabase mydb11 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
        Cursor allrows11 = mydb11.rawQuery("Select * FROM ftmGRAM_Bookmarks WHERE ftmGRAM_UsersID = " + globals.ActUser_ID, null);
        // Contents are deleted before the folders, because the folder IDs are read from the
        // folders table. Deleting folders first would leave nothing to match.
        if (allrows11.moveToFirst()) {
            do {
                SQLiteDatabase mydb111 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                // Column 0 of each folder row is used as its ID when deleting the linked contents.
                mydb111.execSQL("DELETE FROM ftmGRAM_ContentsBookmarks WHERE (ftmGRAM_BookmarksID = " + allrows11.getInt(0) + ")");
            } while (allrows11.moveToNext());
        }
        //Clean Database
        SQLiteDatabase
                mydb111 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);

        // Runs synchronously before the folder request is queued, so old folders are gone before
        // new ones arrive.
        mydb111.execSQL("DELETE FROM ftmGRAM_Bookmarks WHERE ftmGRAM_UsersID = " + globals.ActUser_ID);
        //Insert
        try {
            String url = "https://api.picshare.example/API_2/BookmarkFolderList?UserID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject person = response.getJSONObject(i);
                            //FillContent
                            SQLiteDatabase mydb2 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                            // Folders keep their server IDs and are marked Sync 0. The owner is
                            // globals.ActUser_ID, not a value from the JSON.
                            mydb2.execSQL("INSERT INTO ftmGRAM_Bookmarks (ID, ftmGRAM_UsersID, Name, Sync) VALUES (?, ?, ?, 0)",
                                    new Object[]{person.getInt("ID"), globals.ActUser_ID, person.getString("Name")});
                        }
                        //Bookmarks
                        try {
                            // Asks for the user's bookmarked contents with BookmarksID set to 0.
                            // Each returned item carries its own folder ID.
                            String url = "https://api.picshare.example/API_2/BookmarksList?UsersID=" + globals.ActUser_ID + "&BookmarksID=0&Token=YOUR_API_TOKEN";
                            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    try {
                                        for (int i = 0; i < response.length(); i++) {
                                            JSONObject person = response.getJSONObject(i);
                                            //FillContent
                                            SQLiteDatabase mydb3 = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                                            // Adds one link row per returned item, pairing a
                                            // content ID with the folder ID from the same JSON
                                            // object.
                                            mydb3.execSQL("INSERT INTO ftmGRAM_ContentsBookmarks (ftmGRAM_ContentsID, ftmGRAM_BookmarksID) VALUES (" + person.getInt("ftmGRAM_ContentsID") + ", " + person.getInt("ftmGRAM_BookmarksID") + ")");
                                            SQLiteDatabase mydb8 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                            Cursor allrows8 = mydb8.rawQuery("SELECT * FROM ftmGRAM_Contents WHERE ID = " + person.getInt("ftmGRAM_ContentsID"), null);
                                            allrows8.getCount();
                                        }
                                    } catch (JSONException e) {
                                        // The "gogoMain" numbers mark where a failure happened. 1
                                        // is a contents parse error, 2 a failed contents request,
                                        // 3 a folder parse error and 4 a failed folder request.
                                        Toast.makeText(login.this, "splash" + "\n" + "gogoMain 1" + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(login.this, "spalsh" + "\n" + "gogoMain 2" + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            requestQueue.add(jsonArrayRequest);
                        } catch (Exception e) {

                        }
                        //Set User Bookmark Folder
                        SQLiteDatabase mydb = openOrCreateDatabase(DB_NAMEsv, MODE_PRIVATE, null);
                        // Runs right after the folder inserts above, so it sees the folders that
                        // just arrived. With an empty server list no row is found, and the active
                        // folder ID becomes 0.
                        Cursor allrows = mydb.rawQuery("SELECT * FROM  ftmGRAM_Bookmarks WHERE ftmGram_UsersID = " + globals.ActUser_ID, null);
                        if (allrows.moveToFirst()) {
                            globals.ActUser_BookmarksID = allrows.getInt(allrows.getColumnIndex("ID"));
                        } else {
                            globals.ActUser_BookmarksID = 0;
                        }

                        // The timer starts right after the contents request is queued, so
                        // MainActivity opens after two seconds whether or not that request has
                        // finished. The no-argument Handler is tied to the current thread's
                        // looper, which for a Volley response is the main thread.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // This method will be executed once the timer is over
                                // Start your app main activity
                                Intent i = new Intent(login.this, MainActivity.class);
                                startActivity(i);
                                // close this activity
                                finish();
                            }
                        }, 2000);
                    } catch (JSONException e) {
                        Toast.makeText(login.this, "spalsh" + "\n" + "gogoMain 3" + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(login.this, "spalsh" + "\n" + "gogoMain 4" + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Only this first request is queued directly. The contents request is queued from
            // inside its success handler, so the two run one after the other.
            requestQueue.add(jsonArrayRequest);
        } catch (Exception e) {
        }
    }
}
