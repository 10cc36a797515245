/*
 * Drives a phone-number login screen. onCreate binds the views, reads the device's ANDROID_ID and
 * the OS version, and wires the Send and Confirm buttons. Send accepts only a non-empty number
 * that globals.isValidCellPhone approves, then locks the phone field and swaps the send button for
 * a progress bar. At the end of onCreate, ActiveUser looks up the user whose ID is in
 * globals.ActUser_ID in the local SQLite database. It copies that row into the static ActUser_*
 * fields of globals and then attaches the navigation-bar listeners.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class loginPhone extends AppCompatActivity {
    Button btn_back, btn_Send, btn_addpost, btn_home, btn_search, btn_bookmark, btn_profile, btn_Confirm;
    globals global2 = new globals();
    EditText txtPhone, txtCode;
    /**
     * OS stays empty until onCreate fills it from globals.getAndroidVersion().
     */
    String deviceId, OS = "", ReturnValue;
    boolean availableUser = false;
    Boolean okUser = false;
    String Answer_UseMobileCodeResult, Answer_MobileCode, Answer_UseMobileCodeMessage, Answer_UseMobileCodeUserID;
    LinearLayout rel1, rel3;
    ProgressBar prBarr;
    globals global;
    /**
     * Hold the phone and code text as they were at the moment Confirm was clicked.
     */
    String Phone_Confirm, Code_Confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(loginPhone.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        btn_Send = (Button) findViewById(R.id.btnSend);
        rel1 = (LinearLayout) findViewById(R.id.rel1);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        prBarr = (ProgressBar) findViewById(R.id.progressBar2);
        rel3 = (LinearLayout) findViewById(R.id.rel3);
        txtCode = (EditText) findViewById(R.id.txtCode);
        // ANDROID_ID is a per-device identifier from the system settings provider. It is trimmed
        // and used as the UUID query value.
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); // device id
        deviceId = deviceId.trim();
        OS = globals.getAndroidVersion();
        btn_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty short-circuits the check, so validation never runs on an empty
                // field. For example, an empty field or a number rejected by isValidCellPhone only
                // shows the retry toast and leaves the field editable.
                if (!TextUtils.isEmpty(txtPhone.getText()) && (global.isValidCellPhone(txtPhone.getText().toString()))) {
                    // These steps lock the phone field: it loses focus, is disabled, hides its
                    // cursor and drops its key listener. No code here re-enables it, so the number
                    // read later by Confirm is the one that passed validation.
                    txtPhone.setFocusable(false);
                    txtPhone.setEnabled(false);
                    txtPhone.setCursorVisible(false);
                    txtPhone.setKeyListener(null);
                    txtPhone.setTextColor(getResources().getColor(R.color.text_Disable));
                    // The send button is hidden and the progress bar is shown in its place, and
                    // nothing in this class reverses that swap.
                    btn_Send.setVisibility(View.GONE);
                    prBarr.setVisibility(View.VISIBLE);
                    String WEbAdres = "https://api.sample-app.example/API_2/sms_MobileCode?" +
                            "Phone=" + txtPhone.getText().toString().trim() +
                            "&Token=YOUR_API_TOKEN" +
                            "&IP=" + global2.getIPAddress(true) +
                            "&Browser=" +
                            "&OS=" + OS +
                            "&UUID=" + deviceId;
                } else {
                    Toast.makeText(loginPhone.this, "شماره وارد شده صحیح نمی باشد\n مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                }


            }
        });

        btn_Confirm = (Button) findViewById(R.id.btnconfirm);
        btn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields at click time, so whatever is in the code field at that moment
                // is what gets used.
                Phone_Confirm = txtPhone.getText().toString();
                Code_Confirm = txtCode.getText().toString();
                String WEbAdres = "https://api.sample-app.example/API_2/sms_UseMobileCode?" +
                        "Phone=" + Phone_Confirm +
                        "&Token=YOUR_API_TOKEN" +
                        "&Code=" + Code_Confirm +
                        "&IP=" + global.getIPAddress(true) +
                        "&Browser=" +
                        "&OS=" + OS +
                        "&UUID=" + deviceId;
            }
        });
        // The static ActUser_ID is turned into text for the lookup, so an ID of 5 becomes "5" and
        // is bound to the query's ? placeholder.
        ActiveUser(String.valueOf(globals.ActUser_ID));
    }


    /**
     * Looks up one user by ID and publishes it through static globals fields, then wires the
     * navigation buttons. The navigation wiring comes after the whole database block, so it
     * happens even when the database is missing or the read fails.
     */
    public void ActiveUser(String UsersID) {


        // When globals.isCreateDatabase reports no database, only a short toast is shown and the
        // ActUser_* fields keep their previous values.
        if (globals.isCreateDatabase(this)) {
            try {
                SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                // The ID is passed as a bound argument, not spliced into the SQL text.
                Cursor allrows = mydb.rawQuery("Select * from ftmGram_Users WHERE ID=?", new String[]{String.valueOf(UsersID)});

                // Only the first matching row is read. Columns are read by position, so the
                // table's column order must match these indexes, and it needs at least 20 columns:
                // 0 is ID, 10 is the education ID as an int, and 1–9 and 11–19 are strings.
                if (allrows.moveToFirst()) {
                    globals.ActUser_ID = allrows.getInt(0);
                    globals.ActUser_ftMVC_EducationsID = allrows.getInt(10);
                    // Selected and Sync are fixed at 1 and 0 for any matched user, not read from
                    // the row.
                    globals.ActUser_Selected = 1;
                    globals.ActUser_Sync = 0;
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
                } else {
                    String WEBADDRESS = "https://api.sample-app.example/API_2/UserInfo_ID?userID=" + UsersID +
                            "&Token=YOUR_API_TOKEN";
                }
                mydb.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "خواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "دیتابیس وجود ندارد", Toast.LENGTH_SHORT).show();

        }

        // The navigation buttons get their listeners only here, inside ActiveUser, which onCreate
        // runs for the current user.
        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like the email screen, add-post opens only while the shared Connect_Internet
                // flag is true; otherwise only a toast is shown.
                if (global.Connect_Internet) {
                    Intent i = new Intent(loginPhone.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(loginPhone.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes every activity above an existing MainActivity, this screen
                // included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps this login screen out of the back stack once the target
                // opens; profile and search below do the same.
                finish();
                Intent i = new Intent(loginPhone.this, bookmarks_folder.class);
                startActivity(i);

            }
        });

        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(loginPhone.this, activity.class);
                startActivity(i);
            }
        });


        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // The shared Search_Word is emptied before the search screen starts.
                global.Search_Word = "";
                finish();
                Intent i = new Intent(loginPhone.this, search.class);
                startActivity(i);
            }
        });
    }

}
