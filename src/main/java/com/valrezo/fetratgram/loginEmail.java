/*
 * Wires the back button and a bottom navigation bar on the email-login layout, and each button
 * moves to another activity. Back and home both lead to MainActivity: back starts a new instance
 * and closes this one, while home clears the task down to an existing MainActivity. Add-post opens
 * only when the shared Connect_Internet flag in globals is true, and otherwise only shows a toast.
 * Bookmark, profile and search each finish this screen before starting their target, so it does
 * not stay in the back stack.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class loginEmail extends AppCompatActivity {
    globals global;
    Button btn_back, btn_addpost, btn_home, btn_search, btn_bookmark, btn_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);


        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(loginEmail.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });


        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (global.Connect_Internet) {
                    Intent i = new Intent(loginEmail.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(loginEmail.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, every
                // activity above it, this one included, is removed instead of a new copy being
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only marks this activity to close, so the startActivity call after it
                // still runs from this context and the new screen replaces this one.
                finish();
                Intent i = new Intent(loginEmail.this, bookmarks_folder.class);
                startActivity(i);

            }
        });

        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(loginEmail.this, activity.class);
                startActivity(i);
            }
        });


        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // Resets the shared Search_Word to an empty string before the search screen opens.
                global.Search_Word = "";
                finish();
                Intent i = new Intent(loginEmail.this, search.class);
                startActivity(i);
            }
        });


    }
}
