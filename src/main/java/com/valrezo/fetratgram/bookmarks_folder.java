/*
 * Shows the active user's bookmark folders and lets the user create new ones. Each start clears
 * the shared folder list and sends a connectivity probe through Volley. If the probe succeeds, it
 * sets globals.Connect_Internet and loads the folders from the server; if it fails, it reads them
 * from the local SQLite database instead. Both paths append to the same bookmarkfolder_models list
 * and bind it to the recycler as a single-column grid. Creating a folder needs a successful last
 * probe: the server returns the new ID, the row is copied locally, and the activity restarts
 * itself to reload.
 */
package com.valrezo.fetratgram;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.adapter.bookmarkfolderlist_adapter;
import com.valrezo.fetratgram.model.bookmarkfolderlist_model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the current user's bookmark folders. It fills the list from the server when a
 * connectivity probe succeeds, or from the local ValrezoGram.db copy when it fails.
 */
public class bookmarks_folder extends AppCompatActivity {
    Context mContext;
    Button btn_back;
    RequestQueue requestQueue;
    RecyclerView myRecycler;
    /**
     * Kept as a field so the back button inside the popup can dismiss the window that created it.
     */
    PopupWindow popupWindow1;
    /**
     * Filled by both the online and offline loaders, which only append, so onStart clears it
     * before each reload to avoid duplicate rows.
     */
    final List<bookmarkfolderlist_model> bookmarkfolder_models = new ArrayList<>();
    Button btn_AddFolder;
    Button btn_addpost;
    Button btn_home;
    Button btn_profile;
    Button btn_search;
    Button btn_bookmark;
    /**
     * Runs on every start, not only the first, so the folder list is rebuilt each time the screen
     * comes back to the front.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bookmarkfolder_models.clear();
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        // The flag is reset before probing, so until the probe answers, the add-folder and
        // add-post buttons treat the app as offline.
        globals.Connect_Internet = false;
        try {
            String onlineTestUrl = "https://api.photoshare.example/API_2/OnlineTest?Token=YOUR_API_TOKEN";
            JsonArrayRequest onlineTestRequest = new JsonArrayRequest(onlineTestUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Set only on a successful probe; this screen and categories read the same
                    // flag to gate online-only actions.
                    globals.Connect_Internet = true;
                    // The folder-list request is nested in the probe's success callback, so it is
                    // sent only after connectivity is confirmed.
                    String url = "https://api.photoshare.example/API_2/BookmarkFolderList?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID;
                    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Each element must carry ID, Name and Sum; Sum fills the same
                                // count slot that the offline query fills from con. A missing key
                                // or a wrong type throws, so binding is skipped and the catch
                                // below shows the message.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    bookmarkfolder_models.add(new bookmarkfolderlist_model(
                                            jsonObject.getInt("ID"),
                                            jsonObject.getString("Name"),
                                            jsonObject.getInt("Sum")

                                    ));

                                }
                                // Binding happens inside the callback, after parsing, so the
                                // adapter sees the complete list; a span count of 1 makes the grid
                                // behave as a vertical list.
                                myRecycler = findViewById(R.id.bookmarkFolderRecycler);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(bookmarks_folder.this, 1);
                                bookmarkfolderlist_adapter adapter = new bookmarkfolderlist_adapter(bookmarks_folder.this, bookmarkfolder_models);
                                myRecycler.setLayoutManager(gridLayoutManager);
                                myRecycler.setAdapter(adapter);
                            } catch (Exception e) {
                                Toast.makeText(bookmarks_folder.this, "e =\n " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failure here only shows a toast and does not fall back to offline
                            // data, because the probe has already set the online flag.
                            Toast.makeText(bookmarks_folder.this, "error =\n " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    requestQueue.add(jsonArrayRequest);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed probe marks the app offline and fills the list from the local
                    // database.
                    globals.Connect_Internet = false;
                    offline();
                }
            });
            requestQueue.add(onlineTestRequest);
        } catch (Exception e) {
            globals.Connect_Internet = false;
            offline();
        }
    }

    /**
     * Only wires up the buttons; the list data is loaded in onStart, which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_folder);
        mContext = this;
        btn_back = findViewById(R.id.btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_AddFolder = findViewById(R.id.btnAddFolder);
        btn_AddFolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the flag from the latest probe, so a tap made before the probe answers is
                // refused.
                if (globals.Connect_Internet) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.popup_bookmark, null);
                    RelativeLayout L1 = popupView.findViewById(R.id.L1);
                    Button button = popupView.findViewById(R.id.btnSave);
                    Button button1 = popupView.findViewById(R.id.btnback0);
                    Button button2 = popupView.findViewById(R.id.btnAdd);
                    View viw1 = popupView.findViewById(R.id.view_1);
                    LinearLayout Li1 = popupView.findViewById(R.id.Li1);
                    RelativeLayout L2 = popupView.findViewById(R.id.L2);
                    Button btnBack2 = popupView.findViewById(R.id.btn_back2);
                    Button btnSave2 = popupView.findViewById(R.id.btnSave2);
                    View viw2 = popupView.findViewById(R.id.view_2);
                    LinearLayout Li2 = popupView.findViewById(R.id.Li2);
                    EditText editText2 = popupView.findViewById(R.id.editText2);
                    ListView view1 = popupView.findViewById(R.id.Listfolder);

                    // The popup layout holds two panels; hiding L1, Li1 and view_1 leaves only the
                    // folder-name entry panel.
                    L1.setVisibility(View.GONE);
                    L2.setVisibility(View.VISIBLE);
                    Li1.setVisibility(View.GONE);
                    Li2.setVisibility(View.VISIBLE);
                    viw1.setVisibility(View.GONE);
                    viw2.setVisibility(View.VISIBLE);

                    //تنظیم طول و عرض popup
                    int height = 500;
                    // For example, on a display 1080 pixels wide the popup is created 1080 wide
                    // and 500 tall, then narrowed to 980 by setWidth below; the true argument
                    // makes it focusable so the EditText can take typing.
                    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                    popupWindow1 = new PopupWindow(popupView, width, height, true);
                    popupWindow1.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                    // setElevation exists only from API 21, so older devices show the popup
                    // without a shadow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popupWindow1.setElevation(20);
                    }
                    popupWindow1.setWidth(width-100);
                    popupWindow1.showAtLocation(view, Gravity.CENTER, 0, 0);
                    btnSave2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Trimmed first, so a name made only of spaces counts as empty and is
                            // refused.
                            final String bookmarkName = editText2.getText().toString().trim();
                            if (bookmarkName.isEmpty()) {
                                Toast.makeText(bookmarks_folder.this, "نام فولدر نمیتواند خالی باشد", Toast.LENGTH_SHORT).show();
                            } else {
                                // Uri.encode percent-encodes the name so spaces and non-ASCII
                                // letters survive inside the query string.
                                String url_create = "https://api.photoshare.example/API_2/BookmarkFolder_add?Token=YOUR_API_TOKEN&UserID="+ globals.ActUser_ID+"&Text="+Uri.encode(bookmarkName);
                                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url_create, new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        try {
                                            JSONObject jsonObject = response.getJSONObject(0);
                                            // The org.json getString turns a JSON null into the
                                            // text null, so both a JSON null and the literal
                                            // string land here as a failure and show the server
                                            // message plus a retry prompt.
                                            if (jsonObject.getString("Result").trim().equals("null")) {
                                                Toast.makeText(mContext, "Message: " + jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                                Toast.makeText(mContext, "Message: " + "مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // On success Result holds the new folder ID as text,
                                                // and that ID is reused for the local copy.
                                                int folderID = Integer.parseInt(jsonObject.getString("Result"));
                                                // Copies the new folder into the local table with
                                                // Sync 0, so the offline loader lists it too.
                                                folder(bookmarkName,folderID,true);
                                                String url2 = "https://api.photoshare.example/API_2/BookmarkFolderList?Token=YOUR_API_TOKEN&UserID="+globals.ActUser_ID;
                                                // The response body of this second list request is
                                                // not read; its only role is to trigger the restart
                                                // once the server answers.
                                                JsonArrayRequest jsonArrayRequest2 = new JsonArrayRequest(url2, new Response.Listener<JSONArray>() {
                                                    @Override
                                                    public void onResponse(JSONArray response) {
                                                        try {
                                                            // Starting a fresh instance and finishing this one
                                                            // runs onCreate and onStart again, which reloads the
                                                            // list with the new folder.
                                                            Intent i = new Intent(
                                                                    bookmarks_folder.this,
                                                                    bookmarks_folder.class);
                                                            startActivity(i);
                                                            finish();
                                                        } catch (Exception e) {
                                                            Toast.makeText(mContext, "e "+e.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Toast.makeText(mContext, "error "+error.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                                requestQueue.add(jsonArrayRequest2);
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(mContext, "خطا۱:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(mContext, "خطا۲:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                requestQueue.add(jsonArrayRequest);
                            }
                        }


                    });
                    btnBack2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow1.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(mContext, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_addpost = findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globals.Connect_Internet) {
                    Intent i = new Intent(bookmarks_folder.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(bookmarks_folder.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_home = findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it in the task; this screen is not finished explicitly.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_profile = findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile and search finish this screen before opening the next one, so it is not
                // left on the back stack.
                finish();
                Intent i = new Intent(bookmarks_folder.this, activity.class);
                startActivity(i);
            }
        });
        btn_search = findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search.clearFocus();
                // Clears the shared search word so the search screen opens without an old query.
                globals.Search_Word = "";
                finish();
                Intent i = new Intent(bookmarks_folder.this, search.class);
                startActivity(i);
            }
        });
    }

    /**
     * Offline loader. It counts bookmarked contents per folder for the active user, and the left
     * outer join keeps folders with no contents at a count of 0. Rows are grouped by Name, so
     * folders that share a name come out as one row, and the result is ordered by that count,
     * largest first.
     */
    private void offline() {
        SQLiteDatabase mydb1;
        mydb1 = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        Cursor tbl_bookmark = mydb1.rawQuery(
                "SELECT  COUNT(ftmGRAM_ContentsBookmarks.ID) AS con, ftmGRAM_Bookmarks.Name, ftmGRAM_Bookmarks.ID FROM            ftmGRAM_Bookmarks LEFT OUTER JOIN ftmGRAM_ContentsBookmarks ON ftmGRAM_Bookmarks.ID = ftmGRAM_ContentsBookmarks.ftmGRAM_BookmarksID WHERE        (ftmGRAM_Bookmarks.ftmGRAM_UsersID = + " + globals.ActUser_ID + ") GROUP BY ftmGRAM_Bookmarks.Name ORDER BY con DESC",
                null
        );
        // An empty result skips the loop, but the recycler below is still bound, so the screen
        // shows an empty list.
        if (tbl_bookmark.moveToFirst()) {
            for (int i = 0; i < tbl_bookmark.getCount(); i++) {
                bookmarkfolder_models.add(new bookmarkfolderlist_model(
                        tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("ID")),
                        tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Name")),
                        tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("con"))
                ));
                // The loop runs by row count rather than by the return value of moveToNext, so it
                // reads exactly getCount rows.
                tbl_bookmark.moveToNext();
            }
        }
        tbl_bookmark.close();
        myRecycler = findViewById(R.id.bookmarkFolderRecycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        bookmarkfolderlist_adapter adapter = new bookmarkfolderlist_adapter(this, bookmarkfolder_models);
        myRecycler.setLayoutManager(gridLayoutManager);
        myRecycler.setAdapter(adapter);
    }

    /**
     * True inserts a folder row with the server-given ID and Sync 0; false deletes the row with
     * that ID. The only call here passes true.
     */
    private void folder(String foldername, int ID, boolean Type) {
        SQLiteDatabase mydb;
        mydb = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        if (Type) {
            mydb.execSQL("INSERT INTO ftmGRAM_Bookmarks (ID, ftmGRAM_UsersID, Name, Sync) VALUES (?, ?, ?, 0)", new Object[]{ID, globals.ActUser_ID, foldername});
        } else {
            mydb.execSQL("DELETE FROM ftmGRAM_Bookmarks WHERE ID = " + ID);
        }

    }
}
