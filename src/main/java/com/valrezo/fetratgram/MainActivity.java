/*
 * Shows the main feed of posts and keeps a local SQLite copy of them for offline use. At start
 * isConnect_Server probes the API. On success it loads the first page from the server through
 * makeJsonArrayRequest, and on failure it rebuilds the list from the cache in readfromDatabase.
 * Each online page is appended to mItem, written into the contents, files, hashtag and category
 * tables, and its avatar and attachments are queued through globals.Down_load. Scrolling to the
 * end asks for the next page using the last post ID read, gated by the loading flag. Connection
 * state, the signed-in user and the selected post live in static fields of globals that other
 * screens also read.
 */
package com.valrezo.fetratgram;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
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
 * Acts as its own drawer item listener, so onNavigationItemSelected below handles every item of
 * the nav_view menu.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RequestQueue requestQueue;
    globals global2 = new globals();

    /**
     * Backing list for post_adapter. Both makeJsonArrayRequest and readfromDatabase change it and
     * then call notifyDataSetChanged; Volley delivers its callbacks on the main thread, so these
     * changes happen where the adapter expects them.
     */
    List<post_list_item> mItem = new ArrayList<post_list_item>();
    post_adapter mAdapter;
    RecyclerView myRecycler;

    RelativeLayout offLine;
    /**
     * Shared with the download tasks: downloadAVATAR sets UsersIDonFolder and FileNameDownload
     * just before starting DownloadingAVATAR, and downloadFiles sets ContentsIDonFolder and
     * FileNameDownload for DownloadingFiles. The tasks read these fields when they run rather than
     * receiving them as arguments.
     */
    public String UsersIDonFolder = "0";
    public String FileNameDownload = "";
    public String ContentsIDonFolder = "";
    TextView txt_MessageMenu, txt_Offline, UserFamily_Menu;
    Button btn_Refresh, btn_home, btn_profile, btn_search, btn_bookmark, btn_addpost;
    NavigationView navigationView1;
    /**
     * ID of the last post appended from the server. The scroll listener passes it as the id of the
     * next page request, so paging is keyed by post ID rather than by page number.
     */
    int lastID_read;
    /**
     * Paging gate: true means a new page may be requested. The scroll listener sets it false
     * before each request, and makeJsonArrayRequest sets it true again only when a page came back
     * with at least one post. An empty page or a failed request leaves it false, so scrolling asks
     * for nothing more.
     */
    boolean loading = true;
    /**
     * Scratch values rewritten by the scroll listener on each downward scroll; pastVisiblesItems
     * holds the index of the last visible row, not a count of rows scrolled past.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    boolean first = true;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d("ft-Main", "onCreate");

        offLine = (RelativeLayout) findViewById(R.id.Offline);
        txt_MessageMenu = (TextView) findViewById(R.id.txt_Message_Menu);
        txt_Offline = (TextView) findViewById(R.id.txtOffline);

        // One Volley queue for the whole activity; the connection probe and every page request go
        // through it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Ties the drawer to the toolbar's navigation button; syncState makes the icon match
        // whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.Swipe);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title text is turned off, so the toolbar shows only the layout's own views.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is stopped first because the refresh itself is done by replacing the
                // whole activity, not by reloading in place.
                pullToRefresh.setRefreshing(false);

                // Starting a fresh MainActivity and finishing this one reruns onCreate from
                // scratch: mItem is empty again, the connection probe repeats and paging restarts
                // from id 0.
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });


        navigationView1 = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header is the first header view; the user name and avatar inside it are
        // filled in below and in onStart.
        View headerView = navigationView1.getHeaderView(0);
        UserFamily_Menu = (TextView) headerView.findViewById(R.id.txt_UserFamily_Menu);


        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        MenuItem nav_login = menu.findItem(R.id.nav_login);
        MenuItem nav_exit = menu.findItem(R.id.nav_exit);

        // Must come after offLine, txt_Offline and requestQueue are set above, since both of its
        // callbacks write to those views. It also triggers the first load, from the server or from
        // the cache.
        isConnect_Server();

        Log.d("ft-Main", "onCreate-UserName= " + globals.ActUser_UserName);
        // Guest accounts have user names starting with "guest"
        if (globals.ActUser_UserName.length() > 4) {
            // Names shorter than five characters never reach this substring, which would throw for
            // them. Example: member1 has length 7 and prefix membe, so it counts as signed in,
            // with exit shown and login hidden; a name with prefix guest gets the reverse.
            if (!globals.ActUser_UserName.substring(0, 5).equals("guest")) {
                nav_login.setVisible(false);
                nav_exit.setVisible(true);
                // The header message is hidden only when the picture field is neither blank nor
                // the literal text null.
                if (!globals.ActUser_Picture.trim().isEmpty() & !globals.ActUser_Picture.trim().equals("null")) {
                    ((TextView) headerView.findViewById(R.id.txt_Message_Menu)).setVisibility(View.GONE);
                }
            } else {
                nav_login.setVisible(true);
                nav_exit.setVisible(false);
            }
        } else {
            if (globals.ActUser_UserName.equals("")) {

            }
            // A name of four characters or fewer, including the empty name, is treated like a
            // signed-in user: exit shown, login hidden.
            nav_login.setVisible(false);
            nav_exit.setVisible(true);
        }

        ImageView imageView = (ImageView) headerView.findViewById(R.id.img_avatar_menu);
        // Loads the avatar into the drawer header in the background from the same
        // globals.ActUser_Picture value that the check above tests.
        new globals.DownloadImageTask(imageView).execute(globals.ActUser_Picture);

        myRecycler = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter is built once over mItem; every later change to the list is followed by
        // notifyDataSetChanged instead of a new adapter.
        mAdapter = new post_adapter(mItem, this);
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        myRecycler.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that changes to the items do not change the size of the list view
        // itself, so it can skip measuring it again on each update.
        myRecycler.setHasFixedSize(true);
        myRecycler.setAdapter(mAdapter);

        myRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, so layout passes with dy 0 and upward scrolls never
                // start a load.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

                    if (loading) {
                        // Example: with 5 rows on screen, last visible index 9 and 14 items, 5 + 9
                        // = 14 is at least 14, so the next page is fetched. Because an index is
                        // added to a count, this test is met several rows before the real end of
                        // the list.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request starts, so scroll events that arrive
                            // while the page is still in flight do not request the same page
                            // again.
                            loading = false;
                            if (globals.Connect_Internet == true) {
                                makeJsonArrayRequest(lastID_read);
                            } else {
                                // Offline, the list is built again from the whole cached table and
                                // loading is not reset here. Only one database load follows per
                                // session unless something else sets loading back to true.
                                readfromDatabase();
                            }
                        }
                    }
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the flag from the last connection probe, not a new check; while offline,
                // only a toast is shown.
                if (globals.Connect_Internet == true) {
                    Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(com.valrezo.fetratgram.MainActivity.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btn_Refresh = (Button) findViewById(R.id.btnRefresh);
        btn_Refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restart as pull to refresh, but with finish first. The new instance runs
                // the probe again, so this button on the offline banner works as a retry.
                finish();
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globals.Connect_Internet == true) {
                    Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(com.valrezo.fetratgram.MainActivity.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.valrezo.fetratgram.MainActivity.this.getApplicationContext(), com.valrezo.fetratgram.MainActivity.class);
                // With CLEAR_TOP, activities opened above an existing MainActivity in the task are
                // closed, so home returns to the feed instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_bookmark = (Button) findViewById(R.id.btnbookmark);
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, bookmarks_folder.class);
                startActivity(i);
            }
        });

        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, activity.class);
                startActivity(i);
            }
        });


        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_search.clearFocus();
                // The shared search word is cleared so the search screen opens without the
                // previous query.
                globals.Search_Word = "";
                Intent i = new Intent(MainActivity.this, search.class);
                startActivity(i);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to this screen, so a name changed on another screen shows up in the
        // header. Example: an empty first name and family give a single space, which trims to
        // empty, so the user name is shown instead.
        UserFamily_Menu.setText(globals.ActUser_NAME + " " + globals.ActUser_Family);
        if (UserFamily_Menu.getText().toString().trim().equals("")) {
            UserFamily_Menu.setText(globals.ActUser_UserName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the feed clears the shared selected post, so no post is treated as
        // selected while the feed is showing.
        globals.Post_selectedID = null;


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer shut does it leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_categores) {
            Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, categories.class);
            startActivity(i);

        } else if (id == R.id.nav_exit) {
            // Logout finishes this activity so it is not left under the logout screen in the back
            // stack.
            Intent i = new Intent(this, logout.class);
            startActivity(i);
            finish();


        } else if (id == R.id.nav_contactUS) {
            // Online-only items check the flag from the last probe and only show a toast when it
            // is false.
            if (globals.Connect_Internet == true) {
                Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, dialogues.class);
                startActivity(i);
            } else {
                Toast.makeText(this, "برای ورود به تماس با ما باید به اینترنت متصل باشید", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_about) {
            Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, about.class);
            startActivity(i);

        } else if (id == R.id.nav_selectedUser) {
            Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, selectUser.class);
            startActivity(i);

        } else if (id == R.id.nav_fetratsite) {
            if (globals.Connect_Internet == true) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example"));
                startActivity(browserIntent);
            } else {
                Toast.makeText(this, "برای ورود به سایت باید به اینترنت متصل باشید", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_settings) {
            Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, settings.class);
            startActivity(i);

        } else if (id == R.id.nav_invite) {

            // Builds a plain-text invitation with the app download link and the web version link.
            // createChooser lets the user pick which app sends it.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "فطرت گرام");
            String shareMessage = "شما به نرم افزار فطرت گرام دعوت شده اید";
            shareMessage = shareMessage + "\n";
            shareMessage = shareMessage + "\n";
            shareMessage = shareMessage + "دانلود نرم افزار اندروید فطرت گرام";
            shareMessage = shareMessage + "\n";
            shareMessage = shareMessage + "https://www.socialapp.example/apk/LastVersion.apk";
            shareMessage = shareMessage + "\n";
            shareMessage = shareMessage + "\n";
            shareMessage = shareMessage + "نسخه وب فطرت گرام (PWA)";
            shareMessage = shareMessage + "\n";
            shareMessage = shareMessage + "https://www.socialapp.example";

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "فطرت گرام را با یکی از نرم افزارهای زیر به دوستان خود معرفی کنید"));

        } else if (id == R.id.nav_login) {
            if (globals.Connect_Internet == true) {
                // Like logout, login finishes this feed so the next feed is created for the new
                // user.
                Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, login.class);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(this, "برای ورود باید به اینترنت متصل باشید", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_pwa) {
            if (globals.Connect_Internet == true) {
                Intent i = new Intent(com.valrezo.fetratgram.MainActivity.this, pwa.class);
                startActivity(i);
            } else {
                Toast.makeText(this, "باید به اینترنت متصل باشید", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.lastVersion) {
            if (globals.Connect_Internet == true) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.socialapp.example/apk/LastVersion.apk"));
                startActivity(browserIntent);
            } else {
                Toast.makeText(this, "برای دانلود آخرین نسخه باید به اینترنت متصل باشید", Toast.LENGTH_SHORT).show();
            }
        }


        // The drawer closes after every item, including items that only showed a toast; returning
        // true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void isConnect_Server() {

        // Reset to offline before the probe, so until the reply arrives every online-only action
        // on this screen refuses with a toast.
        globals.Connect_Internet = false;
        try {
            String onlineTestUrl = "https://api.socialapp.example/API_2/OnlineTest?Token=YOUR_API_TOKEN";
            // Any JSON array reply counts as online; the content of the reply is never read.
            JsonArrayRequest onlineTestRequest = new JsonArrayRequest(onlineTestUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        globals.Connect_Internet = true;
                        txt_Offline.setText("Online");
                        offLine.setVisibility(View.GONE);
                        // The first page is always requested with id 0; later pages use
                        // lastID_read.
                        makeJsonArrayRequest(0);

                    } catch (Exception e) {
                        Toast.makeText(com.valrezo.fetratgram.MainActivity.this, "Main\nisConnect_Server 1\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley sends no network, timeouts, HTTP errors and replies that are not a
                    // JSON array here; all of them switch the screen to the cached feed.
                    globals.Connect_Internet = false;
                    txt_Offline.setText("Offline");
                    offLine.setVisibility(View.VISIBLE);
                    readfromDatabase();
                }
            });
            requestQueue.add(onlineTestRequest);

        } catch (Exception e) {
            // Reached only for exceptions thrown while building or queuing the request; network
            // failures arrive through the error listener above instead.
            globals.Connect_Internet = false;
            txt_Offline.setText("Offline");
            readfromDatabase();
            Toast.makeText(this, "Main\nisConnect_Server 2\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests the page for postID for the current user and handles each post in server order. It
     * appends the post to mItem, inserts or updates its contents row, replaces its file rows,
     * links hashtags and categories only when the post is new to the cache, and queues the
     * poster's picture and the attachments through globals.Down_load.
     */
    private void makeJsonArrayRequest(int postID) {
        String urlPost = "https://api.socialapp.example/API_2/10Posts" +
                "?id=" + postID +
                "&userid=" + globals.ActUser_ID +
                "&ip=" + globals.getIPAddress(true) +
                "&browser=" + globals.getAndroidVersion() +
                "&token=YOUR_API_TOKEN";

        final JsonArrayRequest req = new JsonArrayRequest(urlPost,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Two handles to the same database file: mydb1 serves lookups and
                            // contents writes, database serves the file, hashtag and link writes.
                            SQLiteDatabase mydb1 = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
                            SQLiteDatabase database = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);


                            for (int i = 0; i < response.length(); i++) {
                                // A missing key or wrong type in any post throws JSONException,
                                // which ends the loop; posts handled before it stay in both the
                                // list and the database, and loading stays false.
                                JSONObject postJson = (JSONObject) response.get(i);

                                JSONArray Categories = postJson.getJSONArray("Categories");
                                JSONArray FileName = postJson.getJSONArray("FileName");
                                JSONArray FileType = postJson.getJSONArray("FileType");
                                JSONArray Hashtags = postJson.getJSONArray("Hashtags");
                                String CommentCount = postJson.getString("CommentCount");
                                String Date_Create = postJson.getString("Date_Create");
                                String DislikeCount = postJson.getString("DislikeCount");
                                String LikeCount = postJson.getString("LikeCount");
                                String Picture = postJson.getString("Picture").trim();
                                String Text = globals.okText(postJson.getString("Text"));
                                String Title = postJson.getString("Title");
                                // Picture and URL are trimmed here, so the emptiness checks below
                                // and the stored values see no surrounding spaces.
                                String URL = postJson.getString("URL").trim();
                                String URLAddress = postJson.getString("URLAddress");
                                String UserName = postJson.getString("UserName");
                                String ViewCount = postJson.getString("ViewCount");
                                int ID = postJson.getInt("ID");
                                int UserID = postJson.getInt("UserID");
                                boolean myComment = postJson.getBoolean("myComment");
                                boolean myDislike = postJson.getBoolean("myDislike");
                                boolean myLike = postJson.getBoolean("myLike");
                                boolean mySave = postJson.getBoolean("mySave");

                                int int_myComment = 0;
                                int int_myDislike = 0;
                                int int_myLike = 0;
                                int int_mySave = 0;

                                // Stored as 0 or 1 so that readfromDatabase can turn them back
                                // into booleans with == 1. The save flag goes into MY_Views_Count.
                                if (myComment == true) int_myComment = 1;
                                if (myDislike == true) int_myDislike = 1;
                                if (myLike == true) int_myLike = 1;
                                if (mySave == true) int_mySave = 1;


                                Date date1 = new Date();
                                // When Date_Create does not fit this pattern, date1 keeps the
                                // current time, so the post shows the moment of loading rather
                                // than failing. Text after the minutes, such as seconds, is
                                // ignored by parse.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                                try {
                                    date1 = format.parse(Date_Create);
                                    System.out.println(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Converts the parsed time to the Persian calendar and formats it
                                // as year/month/day hour:minute for display; the database keeps
                                // the server's original text.
                                PersianDate ppdate = new PersianDate(date1);
                                PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d H:i");
                                String shDate = pdformater1.format(ppdate);

                                // Every item receives the same globals.ActUser_LastPostVisited
                                // value alongside its own ID.
                                mItem.add(new post_list_item(CommentCount, shDate, DislikeCount, LikeCount, Text, Title, URL, UserName, ViewCount, URLAddress, Picture, FileName, Hashtags,
                                        Categories, FileType, myComment, myDislike, myLike, mySave, ID, UserID, globals.ActUser_LastPostVisited));
                                // Since the loop follows server order, after the last post this
                                // holds the ID of the final post in the array, which becomes the
                                // id of the next page request.
                                lastID_read = ID;
                                // Called once per post, so the list redraws as each item is added
                                // rather than once per page.
                                mAdapter.notifyDataSetChanged();


                                // Skips an empty picture and the text null, which is what
                                // getString returns for a JSON null.
                                if (!Picture.isEmpty() & !Picture.equals("null")) {
                                    // The last path segment becomes the local file name; for
                                    // example, a picture ending in u/15/face.jpg is saved as
                                    // face.jpg in the folder for the poster's UserID. The last
                                    // argument is 2 for this picture and 1 for attachments below.
                                    String[] FN = Picture.split("/");
                                    globals.Down_load(Picture, FN[FN.length - 1], UserID + "", 2);
                                }

                                // The post's attachment rows are replaced on every fetch, so a
                                // post fetched again keeps one row per file.
                                database.execSQL("DELETE FROM ftmGRAM_ContentsFiles WHERE ftmGRAM_ContentsID = ?", new Object[]{ID});
                                // FileType is read at the same index j as FileName, so the two
                                // arrays must be the same length; a shorter FileType throws
                                // JSONException and stops the page.
                                if (FileName.length() > 0) {
                                    for (int j = 0; j <= FileName.length() - 1; j++) {
                                        String[] FN = FileName.getString(j).split("/");

                                        // Only the file name, not the full URL, is stored.
                                        database.execSQL("INSERT INTO ftmGRAM_ContentsFiles (ftmGRAM_ContentsID, FileName, Type, Sync) VALUES (" + ID + ", ?, ? , 0)",
                                                new Object[]{FN[FN.length - 1], FileType.getString(j)});

                                        // lastID_read was set to this post's ID above in the same
                                        // iteration, so the attachments go into that post's
                                        // folder.
                                        globals.Down_load(FileName.getString(j), FN[FN.length - 1], lastID_read + "", 1);
                                    }
                                }
                                // Whether a cached row already exists decides between update and
                                // insert.
                                Cursor mCount1 = mydb1.rawQuery("select * from ftmGRAM_Contents where ID=" + ID, null);
                                if (mCount1.getCount() > 0) {
                                    // Only text, counters, dates and flags are refreshed; the
                                    // hashtag and category links written when the post was first
                                    // cached stay as they were. Date_Create also fills Date_Active
                                    // and Date_Changed, and ViewCount fills both ViewContent and
                                    // Views_Count.
                                    mydb1.execSQL("UPDATE ftmGRAM_Contents SET Text= ?, Date_Create = ?, ftMVC_UsersID = " + UserID + " , Title = ?, URL = ?, ViewContent = ?, Date_Active = ?, Date_Changed = ?, URLAddress = ?, User_name = ?, User_Picture = ?, Views_Count = ?, Comments_Count = ?, Likes_Count = ?, Dislikes_Count = ?, MY_Views_Count = " + int_mySave + ", MY_Comments_Count = " + int_myComment + ", MY_Likes_Count = " + int_myLike + ", MY_Dislikes_Count = " + int_myDislike + " WHERE ID = " + ID,
                                            new Object[]{Text, Date_Create, Title, URL, ViewCount, Date_Create, Date_Create, URLAddress, UserName, Picture, ViewCount, CommentCount, LikeCount, DislikeCount});

                                } else {
                                    // New rows get language 1 and Sync 0, with the same value
                                    // reuse as the update above: Date_Create three times and
                                    // ViewCount twice.
                                    mydb1.execSQL("INSERT INTO ftmGRAM_Contents (ID, Text, Date_Create, ftMVC_UsersID, ftMVC_LanguagesID, Title, URL, ViewContent, Date_Active, Date_Changed, URLAddress, User_name, User_Picture, Views_Count, Comments_Count, Likes_Count, Dislikes_Count, MY_Views_Count, MY_Comments_Count, MY_Likes_Count, MY_Dislikes_Count, Sync)" +
                                            " VALUES (" + ID + ", ?, ?, " + UserID + ",1,?, ?,?,?,?, ?,?,?," +
                                            "?,?, ?, ?," + int_mySave + "," + int_myComment + "," + int_myLike + "," + int_myDislike + ",0)",
                                            new Object[]{Text, Date_Create, Title, URL, ViewCount, Date_Create, Date_Create, URLAddress, UserName, Picture, ViewCount, CommentCount, LikeCount, DislikeCount});

                                    if (Hashtags.length() > 0) {
                                        for (int j = 0; j <= Hashtags.length() - 1; j++) {
                                            // Insert if missing, then read back: the second query
                                            // finds the hashtag row either way and gives its ID
                                            // for the link row. A hashtag repeated within one post
                                            // gets one hashtag row but two link rows.
                                            Cursor tbl_hashtags = mydb1.rawQuery("select * from ftmGRAM_Hashtags WHERE Text = ?", new String[]{Hashtags.getString(j)});
                                            if (!tbl_hashtags.moveToFirst()) {
                                                database.execSQL("INSERT INTO ftmGRAM_Hashtags (Text) VALUES (?)", new Object[]{Hashtags.getString(j)});
                                            }
                                            tbl_hashtags.close();
                                            tbl_hashtags = mydb1.rawQuery("select * from ftmGRAM_Hashtags WHERE Text = ?", new String[]{Hashtags.getString(j)});
                                            if (tbl_hashtags.moveToFirst()) {
                                                int hashtagID = tbl_hashtags.getInt(tbl_hashtags.getColumnIndex("ID"));
                                                database.execSQL("INSERT INTO ftmGRAM_ContentsHashtags (ftmGRAM_ContentsID, ftmGRAM_HashtagsID, Sync) VALUES (" + ID + "," + hashtagID + ",0)");
                                            }
                                            tbl_hashtags.close();
                                        }
                                    }
                                    // Only category names already in the local table are linked;
                                    // an unknown name is skipped and no category row is created
                                    // for it.
                                    if (Categories.length() > 0) {
                                        for (int j = 0; j <= Categories.length() - 1; j++) {
                                            Cursor tbl_categories = mydb1.rawQuery("select * from ftmGRAM_Categories WHERE Name = ?", new String[]{Categories.getString(j)});
                                            if (tbl_categories != null) {
                                                if (tbl_categories.moveToFirst()) {
                                                    int categoryID = tbl_categories.getInt(tbl_categories.getColumnIndex("ID"));
                                                    database.execSQL("INSERT INTO ftmGRAM_ContentsCategories (ftmGRAM_ContentsID, ftmGRAM_CategoriesID, Sync) VALUES (" + ID + "," + categoryID + ",0)");
                                                }
                                            }
                                            tbl_categories.close();
                                        }
                                    }
                                }
                                mCount1.close();
                            }
                            // A non-empty page reopens paging; an empty one leaves loading false,
                            // which ends scrolling loads for this instance.
                            if (response.length() > 0) {
                                loading = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSON errors are caught here; the toast shows the parser's
                            // message.
                            Toast.makeText(getApplicationContext(), "Main\nmakeJson 1\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a failed page loading stays false, so no later scroll retries until the
                // activity is recreated, for example by refresh.
                Toast.makeText(getApplicationContext(), "Main\nmakeJson 2 \n" + error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
        requestQueue.add(req);
    }

    /**
     * Offline feed. The list is replaced by every cached post, newest Date_Create first, and its
     * hashtags, categories and files are rebuilt from the link tables. The ordering is by text,
     * which matches time order only for the fixed ISO layout written by the server paths.
     */
    public void readfromDatabase() {

        // Cleared first so each call replaces the list instead of adding to it; this also drops
        // any posts shown from the server before.
        mItem.clear();
        SQLiteDatabase mydb1 = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
        // A second handle runs the per-post subqueries while the outer cursor on mydb1 stays open
        // on the contents rows.
        SQLiteDatabase mydb2 = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);

        Cursor tbl_content = mydb1.rawQuery("select * from ftmGRAM_Contents ORDER BY Date_Create DESC", null);
        if (tbl_content.moveToFirst()) {
            // The loop runs getCount times and advances with moveToNext at the end of each pass,
            // reading rows in the Date_Create order of the query.
            for (int i = 0; i < tbl_content.getCount(); i++) {
                int _ID = tbl_content.getInt(tbl_content.getColumnIndex("ID"));
                String _Title = tbl_content.getString(tbl_content.getColumnIndex("Title"));
                String _Text = tbl_content.getString(tbl_content.getColumnIndex("Text"));
                String _Date_Create = tbl_content.getString(tbl_content.getColumnIndex("Date_Create"));
                int _UserID = tbl_content.getInt(tbl_content.getColumnIndex("ftMVC_UsersID"));
                String _Picture = tbl_content.getString(tbl_content.getColumnIndex("User_Picture"));
                String _UserName = tbl_content.getString(tbl_content.getColumnIndex("User_name"));
                String _URL = tbl_content.getString(tbl_content.getColumnIndex("URL"));
                String _URLAddress = tbl_content.getString(tbl_content.getColumnIndex("URLAddress"));
                String _ViewCount = tbl_content.getString(tbl_content.getColumnIndex("Views_Count"));
                String _CommentCount = tbl_content.getString(tbl_content.getColumnIndex("Comments_Count"));
                String _LikeCount = tbl_content.getString(tbl_content.getColumnIndex("Likes_Count"));
                String _DislikeCount = tbl_content.getString(tbl_content.getColumnIndex("Dislikes_Count"));
                // Only a stored 1 becomes true; any other value, including 0 or null, reads as
                // false.
                int _myComment = tbl_content.getInt(tbl_content.getColumnIndex("MY_Comments_Count"));
                int _myDislike = tbl_content.getInt(tbl_content.getColumnIndex("MY_Dislikes_Count"));
                int _myLike = tbl_content.getInt(tbl_content.getColumnIndex("MY_Likes_Count"));
                int _mySave = tbl_content.getInt(tbl_content.getColumnIndex("MY_Views_Count"));

                boolean boll_Comment = false;
                boolean boll_Dislike = false;
                boolean boll_Like = false;
                boolean boll_Save = false;

                if (_myComment == 1) boll_Comment = true;
                if (_myDislike == 1) boll_Dislike = true;
                if (_myLike == 1) boll_Like = true;
                if (_mySave == 1) boll_Save = true;


                // Joins through the link table to get the hashtag texts for this post only; the
                // query gives no order for them.
                String sqlString = "SELECT  ftmGRAM_Hashtags.Text FROM  ftmGRAM_Contents INNER JOIN ftmGRAM_ContentsHashtags ON ftmGRAM_Contents.ID = ftmGRAM_ContentsHashtags.ftmGRAM_ContentsID INNER JOIN ftmGRAM_Hashtags ON ftmGRAM_ContentsHashtags.ftmGRAM_HashtagsID = ftmGRAM_Hashtags.ID WHERE  (ftmGRAM_Contents.ID = " + _ID + ") ";
                Cursor tbl_hashtags = mydb2.rawQuery(sqlString, null);
                JSONArray _Hashtags = new JSONArray();
                if (tbl_hashtags.moveToFirst()) {
                    do {
                        String hash = tbl_hashtags.getString(tbl_hashtags.getColumnIndex("Text"));
                        _Hashtags.put(hash);
                    }  // Move to the next row.
                    while (tbl_hashtags.moveToNext());
                }
                tbl_hashtags.close();

                String sqlString1 = "SELECT  ftmGRAM_Categories.Name FROM  ftmGRAM_Contents INNER JOIN ftmGRAM_ContentsCategories ON ftmGRAM_Contents.ID = ftmGRAM_ContentsCategories.ftmGRAM_ContentsID INNER JOIN ftmGRAM_Categories ON ftmGRAM_ContentsCategories.ftmGRAM_CategoriesID = ftmGRAM_Categories.ID WHERE  (ftmGRAM_Contents.ID = " + _ID + ") ";
                Cursor tbl_categories = mydb2.rawQuery(sqlString1, null);
                JSONArray _Categories = new JSONArray();
                if (tbl_categories.moveToFirst()) {
                    do {
                        String hash = tbl_categories.getString(tbl_categories.getColumnIndex("NAME"));
                        _Categories.put(hash);
                    }  // Move to the next row.
                    while (tbl_categories.moveToNext());
                }
                tbl_categories.close();


                // Returns file names and types as they were stored, in pairs, so _FileName and
                // _FileType stay aligned by index.
                String sqlString2 = "SELECT FileName, Type from ftmGRAM_ContentsFiles " +
                        "INNER JOIN  ftmGRAM_Contents ON ftmGRAM_Contents.ID = ftmGRAM_ContentsFiles.ftmGRAM_ContentsID " +
                        "WHERE ftmGRAM_ContentsFiles.ftmGRAM_ContentsID = " + _ID;
                Cursor tbl_ContentsFiles1 = mydb2.rawQuery(sqlString2, null);
                JSONArray _FileName = new JSONArray();
                JSONArray _FileType = new JSONArray();
                if (tbl_ContentsFiles1.moveToFirst()) {
                    do {

                        String hash = tbl_ContentsFiles1.getString(tbl_ContentsFiles1.getColumnIndex("FileName"));
                        String hash2 = tbl_ContentsFiles1.getString(tbl_ContentsFiles1.getColumnIndex("Type"));
                        _FileName.put(hash);
                        _FileType.put(hash2);
                    }  // Move to the next row.
                    while (tbl_ContentsFiles1.moveToNext());
                }
                tbl_ContentsFiles1.close();

                // Same conversion as the online path: a text that does not parse leaves the
                // current time, which is then shown in Persian form.
                Date date1 = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                try {
                    date1 = format.parse(_Date_Create);
                    System.out.println(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                PersianDate ppdate = new PersianDate(date1);
                PersianDateFormat pdformater1 = new PersianDateFormat("Y/m/d H:i");
                String _Date_Create1 = pdformater1.format(ppdate);


                // The item is built from the cached columns; User_Picture fills the picture field
                // and every item gets the same last-visited value.
                mItem.add(new post_list_item(_CommentCount, _Date_Create1, _DislikeCount, _LikeCount, _Text, _Title, _URL, _UserName, _ViewCount, _URLAddress, _Picture, _FileName, _Hashtags,
                        _Categories, _FileType, boll_Comment, boll_Dislike, boll_Like, boll_Save, _ID, _UserID, globals.ActUser_LastPostVisited));
                mAdapter.notifyDataSetChanged();

                tbl_content.moveToNext();
            }
        }
    }

    /**
     * Caches the page for postID without touching the visible list. Only posts whose ID is not yet
     * in ftmGRAM_Contents are inserted, together with their files, hashtags and categories; no
     * downloads are queued and loading is not changed.
     */
    private void makeJsonArrayRequest_data(int postID) {
        String urlPost = "https://api.socialapp.example/API_2/10Posts" +
                "?id=" + postID +
                "&userid=" + globals.ActUser_ID +
                "&ip=" + globals.getIPAddress(true) +
                "&browser=" + globals.getAndroidVersion() +
                "&token=YOUR_API_TOKEN";

        final JsonArrayRequest req = new JsonArrayRequest(urlPost,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            SQLiteDatabase mydb1 = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
                            SQLiteDatabase mydb2 = openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject postJson = (JSONObject) response.get(i);
                                int _ID = postJson.getInt("ID");

                                // count(*) always returns one row; the moveToFirst guard still
                                // falls back to 0.
                                Cursor mCount = mydb1.rawQuery("select count(*) from ftmGRAM_Contents where ID=" + _ID, null);
                                int count = mCount.moveToFirst() ? mCount.getInt(0) : 0;
                                mCount.close();
                                if (count == 0) {
                                    String _Title = postJson.getString("Title");
                                    String _Text = postJson.getString("Text");
                                    String _Date_Create = postJson.getString("Date_Create");
                                    int _UserID = postJson.getInt("UserID");
                                    String _Picture = postJson.getString("Picture");
                                    String _UserName = postJson.getString("UserName");
                                    String _URL = postJson.getString("URL");
                                    String _URLAddress = postJson.getString("URLAddress");
                                    String _ViewCount = postJson.getString("ViewCount");
                                    String _CommentCount = postJson.getString("CommentCount");
                                    String _LikeCount = postJson.getString("LikeCount");
                                    String _DislikeCount = postJson.getString("DislikeCount");
                                    JSONArray _FileName = postJson.getJSONArray("FileName");
                                    JSONArray _FileType = postJson.getJSONArray("FileType");
                                    JSONArray _Hashtags = postJson.getJSONArray("Hashtags");
                                    JSONArray _Categories = postJson.getJSONArray("Categories");
                                    boolean _myComment = postJson.getBoolean("myComment");
                                    boolean _myDislike = postJson.getBoolean("myDislike");
                                    boolean _myLike = postJson.getBoolean("myLike");
                                    boolean _mySave = postJson.getBoolean("mySave");


                                    // Seventeen placeholders match the seventeen values.
                                    // MY_Views_Count is written as an empty string, and the three
                                    // flags are stored as boolean text in the order comment, like,
                                    // dislike.
                                    mydb1.execSQL("INSERT INTO ftmGRAM_Contents (ID, Text, Date_Create, ftMVC_UsersID, ftMVC_LanguagesID, Title, URL, ViewContent, Date_Active, Date_Changed, URLAddress, User_name, User_Picture, Views_Count, Comments_Count, Likes_Count, Dislikes_Count, MY_Views_Count, MY_Comments_Count, MY_Likes_Count, MY_Dislikes_Count, Sync)" +
                                            " VALUES (" + _ID + ", ?, ?, " + _UserID + ",1,?, ?,?,?,?, ?,?,?," +
                                            "?,?, ?, ?,''" + ", ?,?,?,0)",
                                            new Object[]{_Text, _Date_Create, _Title, _URL, _ViewCount, _Date_Create, _Date_Create, _URLAddress, _UserName, _Picture,
                                                    _ViewCount, _CommentCount, _LikeCount, _DislikeCount,
                                                    String.valueOf(_myComment), String.valueOf(_myLike), String.valueOf(_myDislike)});

                                    if (_FileName.length() > 0) {
                                        for (int j = 0; j <= _FileName.length() - 1; j++) {
                                            // Each FileName entry is stored exactly as received,
                                            // whereas makeJsonArrayRequest stores only the last
                                            // path segment.
                                            mydb2.execSQL("INSERT INTO ftmGRAM_ContentsFiles (ftmGRAM_ContentsID, FileName, Type, Sync) VALUES (" + _ID + ", ?, ? , 0)",
                                                    new Object[]{_FileName.getString(j), _FileType.getString(j)});

                                        }
                                    }


                                    if (_Hashtags.length() > 0) {
                                        // Same insert-if-missing and read-back steps as the online
                                        // path, so each hashtag text keeps a single row while each
                                        // post gets its own link rows.
                                        for (int j = 0; j <= _Hashtags.length() - 1; j++) {
                                            Cursor tbl_hashtags = mydb1.rawQuery("select * from ftmGRAM_Hashtags WHERE Text = ?", new String[]{_Hashtags.getString(j)});
                                            if (!tbl_hashtags.moveToFirst()) {
                                                mydb2.execSQL("INSERT INTO ftmGRAM_Hashtags (Text) VALUES (?)", new Object[]{_Hashtags.getString(j)});
                                            }
                                            tbl_hashtags.close();

                                            tbl_hashtags = mydb1.rawQuery("select * from ftmGRAM_Hashtags WHERE Text = ?", new String[]{_Hashtags.getString(j)});
                                            if (tbl_hashtags.moveToFirst()) {
                                                int hashtagID = tbl_hashtags.getInt(tbl_hashtags.getColumnIndex("ID"));
                                                mydb2.execSQL("INSERT INTO ftmGRAM_ContentsHashtags (ftmGRAM_ContentsID, ftmGRAM_HashtagsID, Sync) VALUES (" + _ID + "," + hashtagID + ",0)");
                                            }
                                            tbl_hashtags.close();
                                        }
                                    }

                                    // As in the online path, a category is linked only if its name
                                    // already exists locally.
                                    if (_Categories.length() > 0) {
                                        for (int j = 0; j <= _Categories.length() - 1; j++) {


                                            Cursor tbl_categories = mydb1.rawQuery("select * from ftmGRAM_Categories WHERE Name = ?", new String[]{_Categories.getString(j)});
                                            if (tbl_categories != null) {
                                                if (tbl_categories.moveToFirst()) {
                                                    int categoryID = tbl_categories.getInt(tbl_categories.getColumnIndex("ID"));
                                                    mydb2.execSQL("INSERT INTO ftmGRAM_ContentsCategories (ftmGRAM_ContentsID, ftmGRAM_CategoriesID, Sync) VALUES (" + _ID + "," + categoryID + ",0)");
                                                }
                                            }
                                            tbl_categories.close();
                                        }
                                    }


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Posts inserted before the failing one stay in the cache; the rest of
                            // the page is dropped.
                            Toast.makeText(getApplicationContext(), "Main Error: \n" + e.getMessage() + "\n", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a toast; nothing is written to the cache.
                Toast.makeText(getApplicationContext(), "Main \n" + error.getMessage() + "\n", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(req);

    }


    /**
     * Takes the last path segment as the file name, so an address ending in u/7/me.png is saved as
     * me.png under Attach/Users/7. The fields are set before the task starts because the task
     * reads them, not its arguments, for the folder and file name.
     */
    public void downloadAVATAR(String _url, int UsersID) {

        String[] urlParts = _url.split("/");
        FileNameDownload = urlParts[urlParts.length - 1];
        UsersIDonFolder = UsersID + "";

        // The fixed placeholder avatar address is never downloaded; the fields are still updated
        // for it.
        if (!_url.equals("https://socialapp.example/img/svg/user.svg")) {
            try {
                new DownloadingAVATAR().execute(_url);
            } catch (Exception e) {
                Toast.makeText(this, "error:\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same scheme for attachments: the last path segment becomes the file name, saved under
     * Attach/Contents/ContentsID by DownloadingFiles.
     */
    public void downloadFiles(String _url, int ContentsID) {
        String[] urlParts = _url.split("/");
        FileNameDownload = urlParts[urlParts.length - 1];

        ContentsIDonFolder = ContentsID + "";
        try {
            new DownloadingFiles().execute(_url);
        } catch (Exception e) {
            Toast.makeText(this, "MainActivity:\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void DownloadFile__(String strUrl, String folderName, String fileName) {


        try {


            Log.w("download___", "" + strUrl);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public int LastVisitID() {
        String s = "https://api.socialapp.example/API_2/LastVisit?userid=" + globals.ActUser_ID + "&token=YOUR_API_TOKEN";


        return 0;
    }

    /**
     * Background task that queues the avatar with DownloadManager into the app's external files
     * folder, since DownloadManager cannot write into the app's private data folder. It returns
     * the expected local path whether or not a download was queued.
     */
    public class DownloadingAVATAR extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {


            // getExternalFilesDir(null) is the app's own folder on external storage; the user's
            // subfolder name comes from the shared field.
            String dir = getExternalFilesDir(null) + "/Attach/Users/" + UsersIDonFolder;

            File mydir = new File(dir);
            // A download is queued only when this user's folder did not exist yet. Once it exists,
            // later calls for the same user queue nothing, even for a different file name.
            if (!mydir.exists()) {
                mydir.mkdirs();

                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(url[0]);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                // Wi-Fi or mobile data, no roaming, a plain notification title, and the file
                // written straight into the folder made above.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setTitle("Downloading")
                        .setDestinationUri(Uri.fromFile(new File(mydir, FileNameDownload)));

                // enqueue returns at once; the system service carries on with the download after
                // this task ends.
                manager.enqueue(request);

            }


            // Returns the expected path even when nothing was queued; onPostExecute does nothing
            // with it.
            return mydir.getAbsolutePath() + File.separator + FileNameDownload;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Same as DownloadingAVATAR but under Attach/Contents/ContentsIDonFolder. Because queuing
     * depends on the folder being absent, only the first download that runs for a post queues;
     * later files for the same post find the folder and are skipped.
     */
    public class DownloadingFiles extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            // The folder is keyed by the post ID taken from the shared ContentsIDonFolder field at
            // run time.
            String dir = getExternalFilesDir(null) + "/Attach/Contents/" + ContentsIDonFolder;

            File mydir = new File(dir);
            if (!mydir.exists()) {
                mydir.mkdirs();

                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(url[0]);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setTitle("Downloading")
                        .setDestinationUri(Uri.fromFile(new File(mydir, FileNameDownload)));

                manager.enqueue(request);

            }


            // As in the avatar task, the path is built from the shared FileNameDownload and
            // returned whether or not a download was queued.
            return mydir.getAbsolutePath() + File.separator + FileNameDownload;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


}
