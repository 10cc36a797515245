/*
 * A static about screen: it fills a text view with a fixed description and wires a row of
 * navigation buttons. Back only finishes. Home brings up MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Bookmark, profile and search finish this screen and open their targets.
 * Add-post opens svaddpost only while global.Connect_Internet is true and otherwise shows a toast,
 * and search clears global.Search_Word first.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class about extends AppCompatActivity {
    globals global;
    TextView txt_about;
    Button btn_profile;
    Button btn_bookmark;
    Button btn_addpost;
    Button btn_home;
    Button btn_back;
    Button btn_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time and no network check is done here; an offline tap
                // shows a toast and stays on this screen.
                if (global.Connect_Internet){
                    Intent i = new Intent(about.this , svaddpost.class);
                    startActivity(i);
                }else{
                    Toast.makeText(about.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_home = (Button)findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext() , MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP removes every activity above
                // it, this one included. If it is not there, a new MainActivity goes on top and
                // this screen stays below it.
                intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark = (Button)findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish before startActivity is fine, because finish only marks this
                // activity to close after the handler returns, so the bookmarks screen still opens
                // and replaces this one.
                finish();
                Intent i = new Intent(about.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile = (Button)findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(about.this, activity.class);
                startActivity(i);
            }
        });

        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // This clears any earlier query kept in the shared field before the search screen
                // opens.
                global.Search_Word = "";
                finish();
                Intent i = new Intent(about.this, search.class);
                startActivity(i);

            }
        });
        // The about text is set in code, not from a resource, so it is the same in every locale.
        txt_about = (TextView)findViewById(R.id.txtAbout);
        txt_about.setText("نرم افزار فطرت گرام، متعلق به موسسه فرهنگی نمونه می باشد.\n" +
                " این موسسه در راستای تبلیغ فرهنگ تشیع و دفاع از حریم امامت امام زمان علیه السلام، از طریق نشر معارف اهل بیت علیهم السلام و پاسخگویی به شبهات دشمنان اسلام و تشیع اقدام نماید.");
    }

}
