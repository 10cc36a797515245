/*
 * Shows the local category tree from ValrezoGram.db as an indented flat list and opens a subject
 * search for the tapped category. createTreeList walks the tree depth-first from ParentID 0 and
 * adds each name just before its children, so the list is in pre-order. Tapping an entry stores
 * the search word and type in globals before starting the search screen. The bottom buttons move
 * between screens, and add-post works only when the connectivity flag is set.
 */
package com.valrezo.fetratgram;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class categories extends AppCompatActivity {
    Button btn_back;
    Button btn_addpost;
    Button btn_home;
    Button btn_profile;
    Button btn_search;
    Button btn_bookmark;
    private Context mcon;
    /**
     * Fields are read both through this instance and through the class name; file one reads them
     * by class name, so they are static, and both forms reach the same values.
     */
    globals global = new globals();
    private ArrayList<String> nameArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        ListView lst = findViewById(R.id.lw_categores);
        // Must run before the adapter is built, because it fills nameArrayList in place; its
        // return value is ignored.
        createTreeList(0, 0);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.simple, nameArrayList);
        lst.setAdapter(mAdapter);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_addpost = findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (global.Connect_Internet) {
                    Intent i = new Intent(categories.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(categories.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_home = findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_bookmark = findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(categories.this, bookmarks_folder.class);
                startActivity(i);
            }
        });
        btn_profile = findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(categories.this, activity.class);
                startActivity(i);
            }
        });
        btn_search = findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                global.Search_Word = "";
                finish();
                Intent i = new Intent(categories.this, search.class);
                startActivity(i);
            }
        });

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The stored text starts with the indent tabs, and trim strips them, so a depth-2
                // entry of four tabs plus a name searches for the bare name.
                globals.Search_Word = lst.getAdapter().getItem(i).toString().trim();
                globals.Search_Type = "subject";
                Intent ii = new Intent(categories.this, search.class);
                startActivity(ii);
            }
        });


    }

    /**
     * Recursive helper: tab is the depth, and each level adds two tab characters, so depth 0 has
     * no indent and depth 3 has six tabs. Column index 2 supplies the display text, and each row's
     * ID becomes the ParentID for the next call.
     */
    private ArrayList<String> createTreeList(int parentID, int tab) {
        SQLiteDatabase mydb;
        mydb = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        Cursor allrows = mydb.rawQuery("SELECT * FROM ftmGRAM_Categories WHERE ParentID = " + parentID, null);
        if (allrows.moveToFirst()) {
            do {
                String Text = allrows.getString(2);
                String tab_str = "";
                for (int i = 0; i < tab; i++) {
                    tab_str = tab_str + "\t\t";
                }
                nameArrayList.add(tab_str + Text);

                int parent_ID = allrows.getInt(allrows.getColumnIndex("ID"));
                // Recursing before moveToNext places every child directly after its parent and
                // before the parent's next sibling.
                createTreeList(parent_ID, tab + 1);
            } while (allrows.moveToNext());
        }
        mydb.close();
        return nameArrayList;
    }
}
