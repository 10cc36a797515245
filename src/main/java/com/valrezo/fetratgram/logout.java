/*
 * Signs the current user out and makes the first row of the local ftmGRAM_Users table the selected
 * guest account. onCreate clears the selected-user globals and reads the table. If a row exists,
 * it marks only that row as Selected, fills the globals with guest labels, signs out of Google,
 * then opens MainActivity. With an empty table it opens signup and returns before MainActivity.
 * Any exception inside the try is shown as a toast, and the flow still goes on to MainActivity.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

/**
 * Logs the current user out and falls back to the first stored user as a guest, then returns to
 * MainActivity; with no stored user it opens signup instead.
 */
public class logout extends AppCompatActivity {


    globals global;
    private GoogleSignInClient googleSignInClient;
    /**
     * Requests email plus one extra OAuth scope; the client built from these options in onCreate
     * is used here only to call signOut.
     */
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
            .requestEmail()
            .build();
    /**
     * Holds column 0 of the first user row, which is then used both as the ID in the Selected
     * update and as the global user ID.
     */
    int userIDGuest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        try {
            //---logout user in database
            global.cleanValueSelectedUser();

            SQLiteDatabase mydb;
            // Opened in private mode and created if absent, so on a fresh database the query below
            // can fail on a missing table and land in the catch.
            mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
            // There is no ORDER BY, so the first row is whichever row SQLite returns first, not
            // necessarily the lowest ID.
            String selection = "SELECT * FROM  ftmGRAM_Users";
            Cursor allrows= mydb.rawQuery(selection, null);
            //--------the first stored user becomes the selected guest----------------
            if(allrows.moveToFirst()){

                userIDGuest = allrows.getInt(0);
                // Every flag is cleared first, so afterwards only rows whose ID equals userIDGuest
                // have Selected = 1.
                mydb.execSQL("UPDATE ftmGRAM_Users SET Selected =0");

                mydb.execSQL("UPDATE ftmGRAM_Users SET Selected = 1 WHERE ID =" + userIDGuest);

                // The guest keeps the stored row's ID but gets fixed guest user name, name and
                // family strings instead of that row's values.
                global.ActUser_ID = userIDGuest;
                global.ActUser_UserName = "guest";
                global.ActUser_NAME = "کاربر";
                global.ActUser_Family = "مهمان";
                // Reached only when a stored user exists; the empty-table branch skips the Google
                // sign-out.
                googleSignInClient.signOut();
            }
            else {
                Intent i=new Intent(this,signup.class);
                startActivity(i);
                finish();
                // Returning here skips the MainActivity start below, so only signup is launched.
                return;
            }

        }catch (Exception job){Toast.makeText(this,"l == "+job.getMessage(),Toast.LENGTH_SHORT).show(); }
        // This runs after the guest branch and after any caught exception; the signup branch returns.
        Intent i=new Intent(this,MainActivity.class);
        startActivity(i);

        finish();
    }
//copies the given user model into the selected-user globals:---------------------------------------
    private void setValueSelectedUser(globals.Person person){
        try {
            // The ID is logged before and after the copy, so the log shows the switch from the old
            // user ID to the new one.
            Log.w("UserID0 -------------- ", String.valueOf(global.ActUser_ID));

            // Because the globals are cleared first, a field not copied below keeps its cleared
            // value; Selected is forced to 1 and Sync to 0 instead of being taken from person.
            global.cleanValueSelectedUser();
            global.ActUser_ID = person.get_ID();
            global.ActUser_ftMVC_EducationsID = person.get_ftMVC_EducationsID();
            global.ActUser_Selected = 1;
            global.ActUser_Sync = 0;
            global.ActUser_NAME = person.get_NAME();
            global.ActUser_Family = person.get_Family();
            global.ActUser_UserName = person.get_UserName();
            global.ActUser_Password = person.get_Password();
            global.ActUser_Picture = person.get_Picture();
            global.ActUser_Email = person.get_Email();
            global.ActUser_Phone = person.get_Phone();
            global.ActUser_F_M = person.get_F_M();
            global.ActUser_Website = person.get_Website();
            global.ActUser_InstagramID = person.get_InstagramID();
            global.ActUser_State = person.get_State();
            global.ActUser_City = person.get_City();
            global.ActUser_Biography = person.get_Biography();
            global.ActUser_googleAccount = person.get_googleAccount();
            global.ActUser_Active = person.get_Active();
            global.ActUser_UUID = person.get_UUID();
            global.ActUser_Question = person.get_Question();
            global.ActUser_Answer = person.get_Answer();
            global.ActUser_CommentCount = person.get_CommentCount();
            global.ActUser_LikeCount = person.get_LikeCount();
            global.ActUser_DislikeCount = person.get_DislikeCount();
            global.ActUser_PostCount = person.get_PostCount();
            global.ActUser_SaveCount = person.get_SaveCount();
            global.ActUser_ShareCount = person.get_ShareCount();

            Log.w("UserID1 -------------- ", String.valueOf(global.ActUser_ID));
        }catch (Exception job){ Toast.makeText(this,""+job.getMessage(),Toast.LENGTH_SHORT).show(); }
    }
}
