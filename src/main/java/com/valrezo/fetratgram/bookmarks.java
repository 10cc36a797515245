/*
 * Shows the bookmarks of one folder as a list of titles and opens the tapped post. Each time the
 * screen starts, onStart requests the folder's posts from a remote API, using
 * globals.BookmarksFolder_ID and globals.ActUser_ID, as long as globals.Connect_Internet is set.
 * The response fills two parallel lists, titles and postIds, and the titles go into a simple
 * ArrayAdapter. A row tap looks up postIds by row position, stores that ID in globals.ShowPost_ID
 * and starts the post activity. getbookmark builds richer bookmark models from the local SQLite
 * database instead, adding hashtags, categories and a Persian-calendar date for each post.
 */
package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.adapter.bookmark_adapter;
import com.valrezo.fetratgram.model.bookmark_model;
import com.valrezo.fetratgram.model.bookmarkfolderlist_model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Screen that lists bookmarked post titles. Its state lives in the two parallel lists below and in
 * the shared fields of globals.
 */
public class bookmarks extends AppCompatActivity {

    Button btn_back;
    Button btn_Save;
    ListView list_Bookmark;
    bookmark_adapter mAdapter;
    List<post_list_item> mItem = new ArrayList<>();
    RequestQueue requestQueue;
    /**
     * Filled only inside the network response listener and cleared at the start of every response,
     * so a refresh replaces the rows rather than adding to them.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> postIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        Log.d("ft-bookmark", "onCreate");
        // One queue per activity instance, created once in onCreate so that every later onStart
        // can reuse it.
        requestQueue = Volley.newRequestQueue(this);

        // # ListView
        list_Bookmark = findViewById(R.id.listBookmark);
        // The row position indexes postIds, which is filled in the same order as the displayed
        // titles. A tap maps to the right post only while both lists stay aligned.
        list_Bookmark.setOnItemClickListener((parent, view, position, id) -> {
            // Integer.parseInt throws NumberFormatException if the server's ID is not a plain
            // decimal integer. The chosen ID travels only through globals.ShowPost_ID, because the
            // intent below carries no extras.
            globals.ShowPost_ID = Integer.parseInt(postIds.get(position));
            Log.d("ft-bookamrks", "ShowPost_ID= "+ globals.ShowPost_ID);

            Intent intent = new Intent(bookmarks.this, post.class);
            startActivity(intent);
        });

        // # Back Button
        btn_back = findViewById(R.id.btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // # Save Button
        btn_Save = findViewById(R.id.btnSave);
        // Like the back button, this only finishes the activity and writes nothing.
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onStart() {
        // The list is fetched here rather than in onCreate, so it reloads every time the screen
        // becomes visible again, for example after returning from a post.
        super.onStart();
        Log.d("ft-bookmark", "onStart");


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Empties the list at once, so stale rows are not shown while the new request is still
        // pending or after it fails.
        list_Bookmark.setAdapter(null);

        try {



            // With no connection flag set, no request is made and the list stays empty apart from
            // a toast.
            if (globals.Connect_Internet) {

                JSONObject jsonObject = new JSONObject();

                String url_post= "https://api.app.example/API_2/BookmarkFolder_list?folderID=" + globals.BookmarksFolder_ID + "&userid="+globals.ActUser_ID;
                Log.d("ft-bookmark", "onStart-url= " + url_post);
                // The token is appended after the log call, so the logged URL leaves it out.
                url_post += "&token=YOUR_API_TOKEN";
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_post, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers this callback on the main thread, which is why the views
                        // and the lists can be touched here directly.
                        titles.clear();
                        postIds.clear();
                        try {
                            JSONObject status = (JSONObject) response.get("Response");
                            Log.d("ft-bookmark", "onStart-url-person3= " + status);
                            JSONArray posts = (JSONArray) response.get("newPost");
                            Log.d("ft-bookmark", "onStart-url-person= " + posts);
                            // An empty "newPost" array only shows a toast, and the list keeps the
                            // null adapter set in onStart.
                            if (posts.length() > 0) {
                                for (int iii = 0; iii < posts.length(); iii++) {
                                    JSONObject row = (JSONObject) posts.get(iii);
                                    // The "- " prefix is for display only. postIds keeps the raw
                                    // ID at the same index.
                                    titles.add("- "+ row.getString("Title"));
                                    postIds.add(row.getString("ID"));
                                }

                                try {

                                    String[] listArray = titles.toArray(new String[0]);
                                    // The adapter gets a snapshot array of the titles. With this
                                    // constructor, ArrayAdapter needs R.layout.simple to be a
                                    // TextView layout, or it throws when drawing rows.
                                    ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(bookmarks.this, com.valrezo.fetratgram.R.layout.simple, listArray);

                                    list_Bookmark.setAdapter(mAdapter);
                                } catch (Exception e2) {
                                    Toast.makeText(bookmarks.this, "" + e2.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(bookmarks.this, "پستی برای نمایش وجود ندارد" , Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(bookmarks.this, "Error: \n" +
                                    e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for network failures and HTTP error statuses. getMessage can
                        // return null, in which case the toast shows the text "null".
                        Toast.makeText(bookmarks.this, "bookmark\nerror\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                requestQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(bookmarks.this, "bookmark\nelse\n" , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // This only catches failures while building and queuing the request. The callbacks run
            // later, outside this try block.
            Toast.makeText(this, "bookmark\nlist\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Reads the bookmarked posts from the local database, newest Date_Create first. For each post
     * it runs two more queries, one for hashtag texts and one for category names, converts the
     * date to a Persian-calendar string, and wraps everything in a bookmark_model. An empty result
     * gives an empty list.
     */
    private List<bookmark_model> getbookmark() {
        List<bookmark_model> modelList = new ArrayList<>();

        JSONArray _BookmarkCategory_lst2 = new JSONArray();
        JSONArray _Bookmark_lst2 = new JSONArray();
        JSONArray _Bookmark_lst3 = new JSONArray();
        JSONArray _Bookmark_lst4 = new JSONArray();

        // Get Bookmarks List of Database
        SQLiteDatabase mydb1 = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        SQLiteDatabase mydb2 = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        Cursor tbl_bookmark;

        // A folder ID of 0 selects the bookmarked posts of every folder, because this query has no
        // WHERE clause.
        if (globals.BookmarksFolder_ID == 0) {
            tbl_bookmark = mydb1.rawQuery("SELECT    ftmGRAM_Contents.* " +
                    "FROM   ftmGRAM_Bookmarks INNER JOIN " +
                    "ftmGRAM_ContentsBookmarks ON ftmGRAM_Bookmarks.ID = ftmGRAM_ContentsBookmarks.ftmGRAM_BookmarksID INNER JOIN " +
                    "ftmGRAM_Contents ON ftmGRAM_ContentsBookmarks.ftmGRAM_ContentsID = ftmGRAM_Contents.ID " +
                    " ORDER BY Date_Create DESC", null);
        } else {
            // Any other folder ID is joined into the SQL as an integer, so only posts in that one
            // bookmark folder are returned.
            tbl_bookmark = mydb1.rawQuery("SELECT    ftmGRAM_Contents.* " +
                    "FROM   ftmGRAM_Bookmarks INNER JOIN " +
                    "ftmGRAM_ContentsBookmarks ON ftmGRAM_Bookmarks.ID = ftmGRAM_ContentsBookmarks.ftmGRAM_BookmarksID INNER JOIN " +
                    "ftmGRAM_Contents ON ftmGRAM_ContentsBookmarks.ftmGRAM_ContentsID = ftmGRAM_Contents.ID " +
                    "WHERE ftmGRAM_Bookmarks.ID = " + globals.BookmarksFolder_ID + " ORDER BY Date_Create DESC", null);
        }
        if (tbl_bookmark.moveToFirst()) {
            // The loop runs getCount times, starting from the moveToFirst above and advancing
            // through the moveToNext at the end of each pass.
            for (int i = 0; i < tbl_bookmark.getCount(); i++) {

                // columns are read by name, not by index
                int _ID = tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("ID"));
                String _Title = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Title"));
                String _Text = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Text"));
                String _Date_Create = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Date_Create"));
                int _User_ID = tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("ftMVC_UsersID"));
                String _Picture = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("User_Picture"));
                String _UserName = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("User_name"));
                String _URL = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URL"));
                String _URLAddress = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URLAddress"));

                    String sqlString = "" +
                            "SELECT  ftmGRAM_Hashtags.Text " +
                            "FROM  ftmGRAM_Contents INNER JOIN " +
                            "ftmGRAM_ContentsHashtags ON ftmGRAM_Contents.ID = ftmGRAM_ContentsHashtags.ftmGRAM_ContentsID INNER JOIN " +
                            "ftmGRAM_Hashtags ON ftmGRAM_ContentsHashtags.ftmGRAM_HashtagsID = ftmGRAM_Hashtags.ID " +
                            "WHERE  (ftmGRAM_Contents.ID = " + _ID + ") ";
                    // The second database handle runs the per-post lookups while the outer
                    // bookmark cursor is still being read.
                    Cursor tbl_hashtags = mydb2.rawQuery(sqlString, null);
                    JSONArray _Hashtags = new JSONArray();
                    // A post with no hashtags gives an empty JSONArray, not null. The same holds
                    // for categories below.
                    if (tbl_hashtags.moveToFirst()) {
                        do {
                            String hash = tbl_hashtags.getString(tbl_hashtags.getColumnIndex("Text"));
                            _Hashtags.put(hash);
                        } while (tbl_hashtags.moveToNext());
                    }
                    tbl_hashtags.close();

                    String sqlString1 = "" +
                            "SELECT  ftmGRAM_Categories.Name " +
                            "FROM  ftmGRAM_Contents INNER JOIN " +
                            "ftmGRAM_ContentsCategories ON ftmGRAM_Contents.ID = ftmGRAM_ContentsCategories.ftmGRAM_ContentsID INNER JOIN " +
                            "ftmGRAM_Categories ON ftmGRAM_ContentsCategories.ftmGRAM_CategoriesID = ftmGRAM_Categories.ID " +
                            "WHERE  (ftmGRAM_Contents.ID = " + _ID + ") ";
                    Cursor tbl_categories = mydb2.rawQuery(sqlString1, null);
                    JSONArray _Categories = new JSONArray();
                    if (tbl_categories.moveToFirst()) {
                        do {
                            String hash = tbl_categories.getString(tbl_categories.getColumnIndex("NAME"));
                            _Categories.put(hash);
                        } while (tbl_categories.moveToNext());
                    }
                    tbl_categories.close();


                // convert the stored date to a Persian calendar string
                Date date1 = new Date();
                String dtStart = _Date_Create;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                try {
                    date1 = format.parse(dtStart);
                    System.out.println(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                PersianDate ppdate = new PersianDate(date1);
                // Output follows the pattern year/month/day hour:minute in the Persian calendar.
                // The incoming string has no seconds, so none are lost.
                PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d H:i");
                _Date_Create = pdformater1.format(ppdate);

                bookmark_model newModel;
                    // Two fields get empty strings and two get null. The database ID goes last.
                    newModel = new bookmark_model(_Text, _Title, "", "", _Picture, _UserName, _Date_Create, _URL, _Categories, _Hashtags, null, null, _ID);

                modelList.add(newModel);

                tbl_bookmark.moveToNext();
            }
        }
        tbl_bookmark.close();

        return modelList;
    }

    /**
     * Returns a new, empty list on every call, since nothing is added to it.
     */
    private List<bookmarkfolderlist_model> getbookmarkNew(){
        List<bookmarkfolderlist_model> modelList = new ArrayList<>();

        return modelList;
    }




    /**
     * Turns each literal "<br>" tag into a newline. replaceAll treats the pattern as a regex, but
     * these characters have no special meaning there. A null argument throws NullPointerException.
     */
    private String okText(String txt) {
        String str = txt;
        str = str.replaceAll("<br>", "\n");

        return str;
    }


}
