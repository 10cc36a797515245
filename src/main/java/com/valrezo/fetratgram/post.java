/*
 * Shows a single post, filled from a JSON web API through Volley when globals.Connect_Internet is
 * true, or from local SQLite tables when it is false. The post comes from the shared statics
 * globals.ShowPost_ID or globals.ShowPost_URL, and the back and home buttons reset these to 0 and
 * null. Once the post is loaded, the buttons act on it: like and dislike send requests and update
 * the counts on screen at once, comment opens the comment list, bookmark saves into or removes
 * from folders, report sends a message, and share builds a link. Each button's text color also
 * serves as its on/off state. Hashtags and categories become clickable spans that set
 * globals.Search_Word and Search_Type and then open the search screen.
 */
package com.valrezo.fetratgram;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.valrezo.fetratgram.model.CommentList_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class post extends AppCompatActivity {

    /**
     * One Volley queue, created in onCreate and used by every request in the activity, popup
     * requests included; isConnect_Server swaps in a new queue.
     */
    RequestQueue requestQueue;
    private RecyclerView RViewComment;

    /**
     * Holds the trimmed name typed on the create-folder page of the bookmark popup in a field, so
     * the nested response callback can still pass it to folder() after the request returns.
     */
    private String bookmarkName = "";

    /**
     * Last path segment of the first attachment name sent by the server, for example 'pic.jpg'.
     * The file row's click handler uses it to find the local copy and to get the MIME type from
     * its extension. It stays null until a response with an attachment arrives.
     */
    public String txt_fileName;

    globals global2 = new globals();
    public Context mContext;


    Context mcon;

    /**
     * Report popup, kept in a field so that sendDialogues can dismiss it once the server answers
     * with a non-empty Result.
     */
    PopupWindow popupWindow;

    /**
     * Bookmark-folder popup. It is kept in a field so that the folder-row callback and the popup's
     * back button can dismiss it.
     */
    PopupWindow popupWindow1;

    Button btn_comment, btn_report, btn_like, btn_dislike, btn_bookmark, btn_share, btn_back;
    Button btn_profile, btn_bookmarks, btn_home, btn_search, btn_addpost;

    String urlComment, pURLAddress;

    globals global;

    /**
     * Flags from the server for whether the current user has commented on, liked, disliked or
     * saved the post. They only set the buttons' starting colors. After that the colors alone
     * carry the state.
     */
    boolean myComment, myLike, myDislike, myBookmark;

    LinearLayout liFileFile, li_Source, Lin_1;
    TextView txtFileFile;

    TextView pCommentCount, pDate_Create, pDislikeCount, pLikeCount, pTextFull,
            pTitle, pUserName, pViewCount, pHashtags, pURL, pCategories, pCategoriestitle;

    ImageView pImage, pPicture;
    /**
     * Sound and video both use a VideoView: pSound shows type 2 attachments and pFilm shows type
     * 3.
     */
    VideoView pFilm, pSound;

    /**
     * Parallel lists filled from the BookmarkFolderList response. The name at index i is shown in
     * the popup list, and the ID at the same index is sent when that row is tapped. So both lists
     * are always cleared and appended together.
     */
    List<String> folderNames = new ArrayList<>();
    List<String> folderIDs = new ArrayList<>();

    /**
     * Binds the views, loads the post from the API or from the database, and then wires every
     * button. The API load is asynchronous, so the listeners below are attached before any post
     * data exists. A handler tapped too early, such as share or like, sees the layout's default
     * text and null fields until the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        Log.d("ft-post", "onCreate");

        pCommentCount = (TextView) findViewById(R.id.p_CommentCount);
        pDate_Create = (TextView) findViewById(R.id.p_Date_Create);
        pDislikeCount = (TextView) findViewById(R.id.p_DislikeCount);
        pLikeCount = (TextView) findViewById(R.id.p_LikeCount);
        pTextFull = (TextView) findViewById(R.id.p_Textfull);
        pTitle = (TextView) findViewById(R.id.p_Title);
        pUserName = (TextView) findViewById(R.id.p_UserName);
        pViewCount = (TextView) findViewById(R.id.p_ViewCount);
        pImage = (ImageView) findViewById(R.id.p_FileName);
        pFilm = (VideoView) findViewById(R.id.p_Film);
        pSound = (VideoView) findViewById(R.id.p_Sound);
        liFileFile = (LinearLayout) findViewById(R.id.liFileFile);
        Lin_1 = (LinearLayout) findViewById(R.id.lin_1);
        li_Source = (LinearLayout) findViewById(R.id.liSource);

        pHashtags = (TextView) findViewById(R.id.p_Hashtags);
        // LinkMovementMethod sends taps to the ClickableSpans built by addClickablePart_hashtag
        // and addClickablePart_categories. Without it the spans draw but do not react.
        pHashtags.setMovementMethod(LinkMovementMethod.getInstance());
        pCategories = (TextView) findViewById(R.id.p_Categories);
        pCategories.setMovementMethod(LinkMovementMethod.getInstance());

        pPicture = (ImageView) findViewById(R.id.p_Avatar);

        pURL = (TextView) findViewById(R.id.p_URL);
        pURL.setClickable(true);
        // Needed so that the URL span that stripUnderlines puts into pURL opens when tapped.
        pURL.setMovementMethod(LinkMovementMethod.getInstance());

        btn_comment = (Button) findViewById(R.id.btn_p_Comment);
        btn_report = (Button) findViewById(R.id.btn_p_report);
        btn_dislike = (Button) findViewById(R.id.btn_p_Dislike);
        btn_like = (Button) findViewById(R.id.btn_p_Like);
        btn_bookmark = (Button) findViewById(R.id.btn_p_Bookmark);
        btn_share = (Button) findViewById(R.id.btn_p_Share);

        txtFileFile = (TextView) findViewById(R.id.txtFileFile);
        // Built from the application context. Every request in this class is added to this one
        // queue.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        RViewComment = (RecyclerView) findViewById(R.id.RView_Comment);
        // Created here but attached to RViewComment only after the post load has been started.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Connect_Internet is a shared static that isConnect_Server also writes. It chooses
        // between the API branch and the local-database branch.
        if (globals.Connect_Internet) {

            // An ID wins over a URL, so when both are set only the PostID query is used. For
            // example, ShowPost_ID = 42 builds the Post query with PostID=42 and UsersID set to
            // globals.ActUser_ID.
            if (globals.ShowPost_ID != 0) {
                Log.d("ft-post", "onCreate-ShowPost_ID= " + globals.ShowPost_ID);

                urlComment = "https://api.photoshare.example/API_2/Post?PostID=" + globals.ShowPost_ID +
                        "&UsersID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
                Log.d("ft-post", "onCreate-urlComment= " + urlComment);

            } else if (globals.ShowPost_URL != null) {
                // Used when only a post address is known, as when the post is opened from a link.
                // The response's numeric ID is later copied back into ShowPost_ID.
                urlComment = "https://api.photoshare.example/API_2/PostURL?PostURL=" + globals.ShowPost_URL +
                        "&UsersID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
                Log.d("ft-post", "onCreate-urlComment= " + urlComment);
            } else {
                // Nothing identifies a post, so the screen is asked to close.
                finish();
            }
            // A Volley GET that expects a JSON array. Volley delivers both callbacks on the main
            // thread, so they can change views directly.
            JsonArrayRequest req = new JsonArrayRequest(urlComment,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // An empty array means the server has no such post. The stored URL
                                // is cleared so that it is not tried again, a toast is shown, and
                                // the app goes back to the splash screen.
                                if (response.length() > 0) {

                                    // Parsing json object response
                                    JSONObject person = (JSONObject) response.get(0);
                                    // Only element 0 of the outer array is read. FileName and
                                    // FileType are parallel arrays, and only their first entries
                                    // are used below, so the screen shows at most one attachment.
                                    JSONArray File_name = person.getJSONArray("FileName");
                                    JSONArray File_type = person.getJSONArray("FileType");
                                    JSONArray Hashtags = person.getJSONArray("Hashtags");
                                    JSONArray Categories = person.getJSONArray("Categories");

                                    // When the post was opened by URL, its numeric ID from the
                                    // response becomes the current post ID. This must happen
                                    // before AddressFile is built, because the attachment paths
                                    // and the like, dislike, comment and bookmark calls all use
                                    // ShowPost_ID.
                                    if (globals.ShowPost_ID == 0) globals.ShowPost_ID = Integer.parseInt(person.getString("ID"));

                                    if (File_type.length() > 0) {
                                        try {
                                            int file_type = File_type.getInt(0);
                                            // The file name is the last '/'-separated segment, so
                                            // 'Attach/Posts/42/pic.jpg' gives 'pic.jpg'. The local
                                            // path is the attachment folder, then the post ID,
                                            // then that name, all relative to globals.Main_Folder.
                                            String[] kkk = File_name.getString(0).split("/");
                                            String AddressFile = "ValrezoGram Attach/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1];
                                            txt_fileName = kkk[kkk.length - 1];

                                            // All four attachment views are hidden first, so only
                                            // the one that matches the type is made visible below.
                                            pImage.setVisibility(View.GONE);
                                            pFilm.setVisibility(View.GONE);
                                            pSound.setVisibility(View.GONE);
                                            liFileFile.setVisibility(View.GONE);


                                            // Type 1 fills pImage. A local copy is used when
                                            // globals.file_test_mobile finds it. Otherwise
                                            // globals.DownloadImageTask fetches the image from the
                                            // server's posts folder by post ID and file name.
                                            if (file_type == 1) {
                                                if (globals.file_test_mobile(AddressFile)) {
                                                    try {
                                                        pImage.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                    } catch (Exception ignored) {
                                                    }
                                                } else {
                                                    new globals.DownloadImageTask(pImage).execute("https://photoshare.example/Attach/Posts/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1]);
                                                }

                                                pImage.setVisibility(View.VISIBLE);
                                            } else if (file_type == 2) {
                                                // Type 2 plays through pSound, from the local file
                                                // when it exists or from the server path otherwise.
                                                // Errors while setting the source are swallowed, so
                                                // the view still appears.
                                                if (globals.file_test_mobile(AddressFile)) {
                                                    try {
                                                        pSound.setVideoURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                    } catch (Exception ignored) {
                                                    }
                                                } else {
                                                    try {
                                                        pSound.setVideoPath("https://photoshare.example/Attach/Posts/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1]);
                                                    } catch (Exception ignored) {
                                                    }
                                                }

                                                // A new MediaController is anchored to the view to
                                                // give the user playback controls for the sound
                                                // attachment.
                                                MediaController mediaController = new MediaController(post.this);
                                                mediaController.setAnchorView(pSound);
                                                pSound.setMediaController(mediaController);
                                                pSound.requestFocus();
                                                pSound.stopPlayback(); //not sure about this though
                                                pSound.setVisibility(View.VISIBLE);
                                            } else if (file_type == 3) {
                                                // Type 3 is the same as type 2 but uses pFilm: the
                                                // local file if present, otherwise the server path,
                                                // with its own MediaController.
                                                if (globals.file_test_mobile(AddressFile)) {
                                                    try {
                                                        pFilm.setVideoURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                    } catch (Exception ignored) {
                                                    }
                                                } else {
                                                    try {
                                                        pFilm.setVideoPath("https://photoshare.example/Attach/Posts/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1]);
                                                    } catch (Exception ignored) {
                                                    }
                                                }

                                                MediaController mediaController = new MediaController(post.this);
                                                mediaController.setAnchorView(pFilm);
                                                pFilm.setMediaController(mediaController);
                                                pFilm.requestFocus();
                                                pFilm.stopPlayback(); //not sure about this though
                                                pFilm.setVisibility(View.VISIBLE);
                                            } else if (file_type == 4) {
                                                // Type 4 is any other file. Only its extension is
                                                // shown: 'report.pdf' shows 'pdf', and a name
                                                // without a dot shows the whole name. Tapping
                                                // liFileFile opens the local copy.
                                                String[] fileT = kkk[kkk.length - 1].split("\\.");
                                                txtFileFile.setText("" + fileT[fileT.length - 1]);
                                                liFileFile.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            // Any failure in the attachment block only shows a
                                            // toast. The rest of the post, including hashtags,
                                            // counts and text, is still filled in.
                                            Toast.makeText(post.this, "e= " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // With no attachment at all, the whole media container
                                        // Lin_1 is hidden.
                                        Lin_1.setVisibility(View.GONE);
                                    }

                                    // Each tag becomes '#tag  ', so tags a and b give '#a  #b  '.
                                    // The two trailing spaces are the end marker that
                                    // addClickablePart_hashtag looks for, so the format must stay
                                    // exactly like this.
                                    if (Hashtags.length() > 0) {
                                        String hash = "";
                                        for (int i = 0; i < Hashtags.length(); i++) {
                                            hash = hash + "#" + Hashtags.getString(i) + "  ";
                                        }
                                        pHashtags.setText(addClickablePart_hashtag(hash), TextView.BufferType.SPANNABLE);
                                    } else {
                                        pHashtags.setVisibility(View.GONE);
                                    }
                                    // Each category becomes '-name  ' after trimming, for example
                                    // '-News  -Art  '. The dash marks the start and the double
                                    // space marks the end for addClickablePart_categories, which
                                    // later replaces the dashes with spaces.
                                    if (Categories.length() > 0) {
                                        String cate = "";
                                        for (int i = 0; i < Categories.length(); i++) {
                                            cate = cate + "-" + Categories.getString(i).trim() + "  ";
                                        }
                                        pCategories.setText(addClickablePart_categories(cate), TextView.BufferType.SPANNABLE);
                                    } else {
                                        pCategories.setVisibility(View.GONE);
                                    }

                                    pCommentCount.setText(person.getString("CommentCount"));
                                    pDate_Create.setText(globals.ShamsiDate(person.getString("Date_Create")));
                                    pDislikeCount.setText(person.getString("DislikeCount"));
                                    pLikeCount.setText(person.getString("LikeCount"));

                                    // The avatar is read only from the local users folder: UserID,
                                    // then the last segment of Picture. Unlike the attachment, it
                                    // has no download fallback, so a missing local file leaves the
                                    // image empty.
                                    String[] kkk = person.getString("Picture").split("/");
                                    String AddressFile = "ValrezoGram Users/" + person.getString("UserID") + "/" + kkk[kkk.length - 1];

                                    pPicture.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                    pTextFull.setText(globals.okText(person.getString("Text")));
                                    pTitle.setText(person.getString("Title"));
                                    // A missing URL can arrive as an empty value or as the literal
                                    // text 'null'. Either one hides the source row.
                                    if (TextUtils.isEmpty(person.getString("URL")) || person.getString("URL").equals("null")) {
                                        li_Source.setVisibility(View.GONE);
                                    } else {
                                        // Wrapping the URL in an anchor tag makes Html.fromHtml
                                        // produce a URLSpan. stripUnderlines then replaces it with
                                        // an underline-free span in the Link color.
                                        pURL.setText(Html.fromHtml("<a href='" + person.getString("URL") + "'> لینک منبع </a>"));

                                        stripUnderlines(pURL);
                                    }

                                    pUserName.setText(person.getString("UserName"));
                                    pViewCount.setText(person.getString("ViewCount"));
                                    // The post's short address, which the share button adds to the
                                    // public link. Share does nothing while it is null.
                                    pURLAddress = person.getString("URLAddress");

                                    // From here on the button colors act as state. #bb3b3b marks
                                    // an active like or dislike, #3097e6 an active comment or
                                    // bookmark, and #676767 an inactive button. The click handlers
                                    // compare getCurrentTextColor with these exact values, so the
                                    // colors here and in the handlers must match.
                                    myComment = person.getBoolean("myComment");
                                    myLike = person.getBoolean("myLike");
                                    myDislike = person.getBoolean("myDislike");
                                    myBookmark = person.getBoolean("mySave");

                                    if (myComment) btn_comment.setTextColor(Color.parseColor("#3097e6"));
                                    else btn_comment.setTextColor(Color.parseColor("#676767"));

                                    if (myDislike) btn_dislike.setTextColor(Color.parseColor("#bb3b3b"));
                                    else btn_dislike.setTextColor(Color.parseColor("#676767"));

                                    if (myLike) btn_like.setTextColor(Color.parseColor("#bb3b3b"));
                                    else btn_like.setTextColor(Color.parseColor("#676767"));

                                    if (myBookmark) btn_bookmark.setTextColor(Color.parseColor("#3097e6"));
                                    else btn_bookmark.setTextColor(Color.parseColor("#676767"));
                                } else {
                                    globals.ShowPost_URL = null;
                                    Toast.makeText(post.this, "چنین پستی وجود ندارد", Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(post.this, splash.class);
                                    startActivity(i);
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A missing key or a wrong type in the JSON ends up here. It is
                                // handled like a network error: a toast, then back to the splash
                                // screen.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Post Error1: \n" + e.getMessage() + "\n", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(post.this, splash.class);
                                startActivity(i);
                                finish();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP error shows the Volley message and returns to the
                            // splash screen.
                            Toast.makeText(getApplicationContext(), "Post Error2 \n" + error.getMessage() + "\n", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(post.this, splash.class);
                            startActivity(i);
                            finish();
                        }
                    });
            // Queues the request. The screen keeps its layout defaults until one of the two
            // callbacks runs.
            requestQueue.add(req);
        }

        else {
            try {
                // Offline path. All three handles open the same database file, and each query
                // below gets its own cursor.
                SQLiteDatabase mydb1 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                SQLiteDatabase mydb_hash = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                SQLiteDatabase mydb_File = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

                // Reads the local copy of the post by its numeric ID. Columns are found by name
                // through getColumnIndex, so the table's column order does not matter here. If no
                // row is found, the post-not-found toast at the end of this branch is shown.
                Cursor tbl_bookmark = mydb1.rawQuery("SELECT  * FROM  ftmGRAM_Contents WHERE ID = " + globals.ShowPost_ID, null);
                Cursor tbl_hash, tbl_Cate;

                if (tbl_bookmark.moveToFirst()) {
                    pTextFull.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Text")));
                    pTitle.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Title")));
                    pUserName.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("User_name")));
                    pViewCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Views_Count")));
                    pURLAddress = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URLAddress"));

                    pDate_Create.setText(globals.ShamsiDate(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Date_Create"))));

                    // Local rows store the user's own actions as counters. A MY_ column that
                    // equals exactly 1 sets the same active color the online path uses, so the
                    // click handlers work the same way offline.
                    if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Comments_Count")) == 1) btn_comment.setTextColor(Color.parseColor("#3097e6"));
                    else btn_comment.setTextColor(Color.parseColor("#676767"));

                    if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Dislikes_Count")) == 1) btn_dislike.setTextColor(Color.parseColor("#bb3b3b"));
                    else btn_dislike.setTextColor(Color.parseColor("#676767"));

                    if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Likes_Count")) == 1) btn_like.setTextColor(Color.parseColor("#bb3b3b"));
                    else btn_like.setTextColor(Color.parseColor("#676767"));

                    if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Views_Count")) == 1) btn_bookmark.setTextColor(Color.parseColor("#3097e6"));
                    else btn_bookmark.setTextColor(Color.parseColor("#676767"));

                    pCommentCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Comments_Count")));
                    pDislikeCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Dislikes_Count")));
                    pLikeCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Likes_Count")));

                    if (TextUtils.isEmpty(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URL"))) || tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URL")).equals("null")) {
                        li_Source.setVisibility(View.GONE);
                    } else {
                        pURL.setText(Html.fromHtml("<a href='" + tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URL")) + "'> لینک منبع </a>"));

                        stripUnderlines(pURL);
                    }

                    // Hashtag texts come from joining the post-to-hashtag link table with the
                    // hashtag table. Each one is trimmed and put into the same '#tag  ' format as
                    // the online path, so the same span builder can be used. The loop reads
                    // exactly getCount rows and moves forward after each read.
                    tbl_hash = mydb_hash.rawQuery("SELECT Text FROM ftmGRAM_ContentsHashtags INNER JOIN ftmGRAM_Hashtags ON ftmGRAM_ContentsHashtags.ftmGRAM_HashtagsID = ftmGRAM_Hashtags.ID Where ftmGRAM_ContentsID = " + String.valueOf(globals.ShowPost_ID), null);
                    if (tbl_hash.getCount() > 0) {
                        String hash = "";
                        tbl_hash.moveToFirst();
                        for (int i = 0; i < tbl_hash.getCount(); i++) {
                            hash = hash + "#" + tbl_hash.getString(0).trim() + "  ";
                            tbl_hash.moveToNext();
                        }
                        pHashtags.setText(addClickablePart_hashtag(hash), TextView.BufferType.SPANNABLE);
                    } else {
                        pHashtags.setVisibility(View.GONE);
                    }


                    // Category names come from joining the post-to-category link table with the
                    // category table. They are built into the same '-name  ' format. This query
                    // runs on the mydb_hash handle, which opens the same database file.
                    tbl_Cate = mydb_hash.rawQuery("SELECT NAME FROM ftmGRAM_ContentsCategories INNER JOIN ftmGRAM_Categories ON ftmGRAM_ContentsCategories.ftmGRAM_CategoriesID = ftmGRAM_Categories.ID Where ftmGRAM_ContentsID = " + String.valueOf(globals.ShowPost_ID), null);
                    if (tbl_Cate.getCount() > 0) {
                        String cate = "";
                        tbl_Cate.moveToFirst();
                        for (int i = 0; i < tbl_Cate.getCount(); i++) {
                            cate = cate + "-" + tbl_Cate.getString(0).trim() + "  ";
                            tbl_Cate.moveToNext();
                        }
                        pCategories.setText(addClickablePart_categories(cate), TextView.BufferType.SPANNABLE);
                    } else {
                        pCategories.setVisibility(View.GONE);
                    }


                    Cursor tbl_File;
                    // Only the first file row is read, with columns taken by position: index 2 as
                    // the file name and index 3 as the type. Offline, only images (type 1) are
                    // shown. Other types get no handling here.
                    tbl_File = mydb_File.rawQuery("SELECT * FROM ftmGRAM_ContentsFiles WHERE ftmGRAM_ContentsID = " + globals.ShowPost_ID, null);
                    if (tbl_File.moveToFirst()) {
                        try {
                            int file_type = tbl_File.getInt(3);
                            String AddressFile = "ValrezoGram Attach/" + globals.ShowPost_ID + "/" + tbl_File.getString(2);
                            if (file_type == 1) {
                                pImage.setVisibility(View.VISIBLE);
                                pImage.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    // A toast is shown when the local database has no row for this post.
                    Toast.makeText(this, "اطلاعات این پست پیدا نشد. در حالت آنلاین دنبال کنید", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any database error, such as a missing table or column, shows its message and
                // leaves the screen as laid out.
                Toast.makeText(this, "Post\nCreate\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Opens the downloaded attachment in an outside app. The extension is whatever follows the
        // last dot of txt_fileName, so 'a.pdf' gives 'pdf'. With no dot, lastIndexOf returns -1
        // and the whole name is used. Nothing happens when the file is not on the device.
        liFileFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String extension = txt_fileName == null ? null : txt_fileName.substring(txt_fileName.lastIndexOf('.') + 1);
                    String type = mime.getMimeTypeFromExtension(extension);
                    String AddressFile = "ValrezoGram Attach/" + globals.ShowPost_ID + "/" + txt_fileName;
                    // Only a copy already on the device is opened. This handler does not download
                    // anything.
                    if (globals.file_test_mobile(AddressFile)) {
                        File file = new File(globals.Main_Folder, AddressFile);
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.fromFile(file), type);
                        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the
                        // user leaves it.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // The chooser lets the user pick an app each time.
                        // ActivityNotFoundException is caught when no app can handle the type.
                        Intent intent = Intent.createChooser(target, "انتخاب نرم افزار برای بازکردن فایل");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(post.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e){
                    Toast.makeText(post.this, e.getMessage() + "\nبرنامه ای برای اجرای این فایل در گوشی شما یافت نشد", Toast.LENGTH_LONG).show();
                }
            }
        });



        // Sets up the comments list: the vertical manager created earlier, default item
        // animations, and setHasFixedSize, which tells RecyclerView that adapter changes do not
        // change the list's own size.
        RViewComment.setLayoutManager(mLayoutManager);
        RViewComment.setItemAnimator(new DefaultItemAnimator());
        RViewComment.setHasFixedSize(true);


        btn_back = (Button) findViewById(R.id.btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both shared selectors, so the next opening of this screen does not show
                // this post again.
                globals.ShowPost_URL = null;
                globals.ShowPost_ID = 0;
                finish();
            }
        });


        // The like button changes the screen at once: it sends the request and updates the counts
        // without waiting for the reply. The current state is read from the button color. For
        // example, with 5 likes, 2 dislikes and an active dislike, a tap sends type=true and shows
        // 6 likes and 1 dislike. The count views must hold integer text for parseInt.
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globals.Connect_Internet) {
                    int lCount = Integer.parseInt(pLikeCount.getText().toString());
                    int dCount = Integer.parseInt(pDislikeCount.getText().toString());
                    if (btn_like.getCurrentTextColor() == Color.parseColor("#bb3b3b")) { //hazf like
                        like(globals.ShowPost_ID, false);
                        btn_like.setTextColor(Color.parseColor("#676767"));
                        lCount -= 1;
                    } else { //afrodan like
                        like(globals.ShowPost_ID, true);
                        btn_like.setTextColor(Color.parseColor("#bb3b3b"));
                        lCount += 1;
                        // Liking clears an active dislike only on screen, lowering its count by
                        // one. No separate dislike request is sent from here.
                        if (btn_dislike.getCurrentTextColor() == Color.parseColor("#bb3b3b")) {
                            btn_dislike.setTextColor(Color.parseColor("#676767"));
                            dCount -= 1;
                        }
                    }
                    pDislikeCount.setText(String.valueOf(dCount));
                    pLikeCount.setText(String.valueOf(lCount));
                } else {
                    Toast.makeText(post.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Mirrors the like handler. For example, with 3 likes, 1 dislike and an active like, a tap
        // sends dislike type=true and shows 2 likes and 2 dislikes, with the like color cleared. A
        // second tap sends type=false and brings dislikes back down by one.
        btn_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globals.Connect_Internet) {
                    int dCount = Integer.parseInt(pDislikeCount.getText().toString());
                    int lCount = Integer.parseInt(pLikeCount.getText().toString());
                    if (btn_dislike.getCurrentTextColor() == Color.parseColor("#bb3b3b")) { //hazf dislike
                        dislike(globals.ShowPost_ID, false);
                        btn_dislike.setTextColor(Color.parseColor("#676767"));
                        dCount -= 1;
                    } else { //afrodan dislike
                        dislike(globals.ShowPost_ID, true);
                        btn_dislike.setTextColor(Color.parseColor("#bb3b3b"));
                        dCount += 1;
                        // Disliking clears an active like only on screen. No separate like request
                        // is sent.
                        if (btn_like.getCurrentTextColor() == Color.parseColor("#bb3b3b")) {
                            btn_like.setTextColor(Color.parseColor("#676767"));
                            lCount -= 1;
                        }
                    }
                    pDislikeCount.setText(String.valueOf(dCount));
                    pLikeCount.setText(String.valueOf(lCount));
                }else{
                    Toast.makeText(post.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Hands the post to the comment screen through the shared globals.Post_selectedID. The
        // Intent carries no extras.
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globals.Connect_Internet) {
                    globals.Post_selectedID = globals.ShowPost_ID;
                    Intent i = new Intent(post.this, comment_list.class);
                    startActivity(i);
                } else {
                    Toast.makeText(post.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each tap inflates a new popup view. The popup has two pages: L1, Li1 and viw1 for
        // choosing a folder, and L2, Li2 and viw2 for creating one. btnAdd and btnBack2 switch
        // between them. An inactive button saves the post and an active one removes it.
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globals.Connect_Internet) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popup_bookmark, null);

                    final RelativeLayout L1 = (RelativeLayout) popupView.findViewById(R.id.L1);
                    Button btnBack = (Button) popupView.findViewById(R.id.btn_back);
                    Button btnSave = (Button) popupView.findViewById(R.id.btnSave);
                    Button btnAdd = (Button) popupView.findViewById(R.id.btnAdd);

                    final View viw1 = popupView.findViewById(R.id.view_1);
                    final LinearLayout Li1 = (LinearLayout) popupView.findViewById(R.id.Li1);

                    final RelativeLayout L2 = (RelativeLayout) popupView.findViewById(R.id.L2);
                    Button btnBack2 = (Button) popupView.findViewById(R.id.btn_back2);
                    Button btnSave2 = (Button) popupView.findViewById(R.id.btnSave2);

                    final View viw2 = popupView.findViewById(R.id.view_2);
                    final LinearLayout Li2 = (LinearLayout) popupView.findViewById(R.id.Li2);
                    final EditText editText2 = (EditText) popupView.findViewById(R.id.editText2);


                    final ListView Listfolder = (ListView) popupView.findViewById(R.id.Listfolder);

                    // The inactive color means the post is not saved yet. So the folders are
                    // fetched and the picker popup is shown.
                    if (btn_bookmark.getCurrentTextColor() == Color.parseColor("#676767")) {
                        String requestUrl = "https://api.photoshare.example/API_2/BookmarkFolderList?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID;
                        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                try {
                                    // Both lists are cleared before refilling, which keeps each
                                    // name at the same index as its ID.
                                    folderNames.clear();
                                    folderIDs.clear();

                                    for (int i = 0; i < response.length(); i++) {

                                        JSONObject jsonObject = response.getJSONObject(i);
                                        folderNames.add(jsonObject.getString("Name"));
                                        folderIDs.add(jsonObject.getString("ID"));
                                    }

                                    // The adapter is rebuilt from folderNames on every response.
                                    // An empty folder list shows an empty list view.
                                    ArrayAdapter<String> mAdapter2 = new ArrayAdapter<String>(post.this, R.layout.simple_radio_list, folderNames);
                                    Listfolder.setAdapter(mAdapter2);

                                } catch (Exception e) {
                                    Toast.makeText(post.this, "e " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }


                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(post.this, "error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue.add(jsonArrayRequest);

                        // The popup is full width and 300 pixels high, placed at the bottom. It is
                        // shown at once, while the folder request is still pending, and the list
                        // fills in when the response arrives.
                        int width = LinearLayout.LayoutParams.MATCH_PARENT;
                        int height = 300;
                        boolean focusable2 = true;

                        popupWindow1 = new PopupWindow(popupView, width, height, focusable2);
                        popupWindow1.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        // setElevation exists only from API 21, so older devices skip it.
                        if (Build.VERSION.SDK_INT >= 21) {
                            popupWindow1.setElevation(20.0f);
                        }
                        popupWindow1.setWidth(width);
                        popupWindow1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    } else {
                        // Removing a bookmark sends BookmarksID=0 with type=false. No popup is
                        // shown on this path.
                        String requestUrl_2 = "https://api.photoshare.example/API_2/Bookmark?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&PostID=" + globals.ShowPost_ID + "&BookmarksID=0&type=false";
                        JsonArrayRequest jsonArrayRequest_2 = new JsonArrayRequest(requestUrl_2, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(0);

                                    // A trimmed Result of '0' counts as success. The button turns
                                    // inactive, and bookmarkPost deletes this post's local
                                    // bookmark rows for the active user.
                                    if (jsonObject.getString("Result").trim().equals("0")) {

                                        btn_bookmark.setTextColor(Color.parseColor("#676767"));
                                        bookmarkPost(globals.ShowPost_ID, "", false);
                                        Toast.makeText(post.this, "از علاقمندی ها حذف شد", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(post.this, "امکان حذف از علاقمندی ها وجود ندارد", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(post.this, "e_2 " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(post.this, "error_2 " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue.add(jsonArrayRequest_2);
                    }


                    // Tapping row i saves the post into folder folderIDs.get(i). Any Result other
                    // than the text 'null' counts as success. The local row is then inserted, the
                    // button turns active, and the popup closes.
                    Listfolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                            String requestUrl_ = "https://api.photoshare.example/API_2/Bookmark?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&PostID=" + globals.ShowPost_ID + "&BookmarksID=" + folderIDs.get(i) + "&type=true";
                            // Copied into a local before the request, so the callback inserts the
                            // same folder ID that was sent, even if the lists are refilled in the
                            // meantime.
                            String folderID = folderIDs.get(i);
                            JsonArrayRequest jsonArrayRequest_ = new JsonArrayRequest(requestUrl_, new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    try {
                                        JSONObject jsonObject = response.getJSONObject(0);

                                        if (!jsonObject.getString("Result").equals("null")) {
                                            bookmarkPost(globals.ShowPost_ID, folderID, true);
                                            btn_bookmark.setTextColor(Color.parseColor("#3097e6"));
                                            popupWindow1.dismiss();
                                            Toast.makeText(post.this, "در علاقمندی ها ذخیره شد", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(post.this, "امکان ذخیره در علاقمندی ها وجود ندارد", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(post.this, "e_ " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(post.this, "error_ " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            requestQueue.add(jsonArrayRequest_);
                        }
                    });

                    // Closes the folder popup without saving anything.
                    btnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow1.dismiss();
                        }
                    });

                    // Returns from the create page to the folder-picking page by swapping the
                    // visibility of the three pairs of views.
                    btnBack2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            L2.setVisibility(View.GONE);
                            L1.setVisibility(View.VISIBLE);
                            Li2.setVisibility(View.GONE);
                            Li1.setVisibility(View.VISIBLE);
                            viw2.setVisibility(View.GONE);
                            viw1.setVisibility(View.VISIBLE);
                        }
                    });


                    // Creates a folder from the trimmed text, URL-encoded with Uri.encode, and an
                    // empty name stops with a toast. On success, Result holds the new folder's ID.
                    // The folder is recorded locally, the list is fetched again, and the popup
                    // goes back to the picker page. If Result is 'null', the server's Message is
                    // shown instead.
                    btnSave2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            bookmarkName = editText2.getText().toString().trim();
                            if (bookmarkName.isEmpty()) {
                                Toast.makeText(post.this, "نام فولدر نمیتواند خالی باشد", Toast.LENGTH_SHORT).show();
                            } else {
                                String url_create = "https://api.photoshare.example/API_2/BookmarkFolder_add?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&Text=" + Uri.encode(bookmarkName);
                                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url_create, new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {

                                        try {
                                            JSONObject jsonObject = response.getJSONObject(0);

                                            if (jsonObject.getString("Result").trim().equals("null")) {
                                                Toast.makeText(post.this, "Message: " + jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                                Toast.makeText(post.this, "Message: مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Result carries the new ID as text, so '17' becomes
                                                // 17.
                                                int folderID = Integer.parseInt(jsonObject.getString("Result"));

                                                // The local folder row uses the server's ID, so
                                                // local bookmark rows inserted later by bookmarkPost
                                                // can point to it.
                                                folder(bookmarkName, folderID, true);

                                                // Fetches the folder list again so the new folder
                                                // appears, using the same clear-and-refill steps as
                                                // the first fetch.
                                                String requestUrl = "https://api.photoshare.example/API_2/BookmarkFolderList?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID;
                                                JsonArrayRequest jsonArrayRequest2 = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
                                                    @Override
                                                    public void onResponse(JSONArray response) {

                                                        try {
                                                            folderNames.clear();
                                                            folderIDs.clear();

                                                            for (int i = 0; i < response.length(); i++) {

                                                                JSONObject jsonObject = response.getJSONObject(i);
                                                                folderNames.add(jsonObject.getString("Name"));
                                                                folderIDs.add(jsonObject.getString("ID"));
                                                            }

                                                            ArrayAdapter<String> mAdapter2 = new ArrayAdapter<String>(post.this, R.layout.simple_radio_list, folderNames);
                                                            Listfolder.setAdapter(mAdapter2);

                                                            // Switches back to the picker page only after the
                                                            // refreshed list is in place.
                                                            L2.setVisibility(View.GONE);
                                                            L1.setVisibility(View.VISIBLE);
                                                            Li2.setVisibility(View.GONE);
                                                            Li1.setVisibility(View.VISIBLE);
                                                            viw2.setVisibility(View.GONE);
                                                            viw1.setVisibility(View.VISIBLE);
                                                        } catch (Exception e) {
                                                            Toast.makeText(post.this, "e " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Toast.makeText(post.this, "error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                requestQueue.add(jsonArrayRequest2);

                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(post.this, "خطا۱:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(post.this, "خطا۲:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                requestQueue.add(jsonArrayRequest);

                            }
                        }
                    });

                    // Shows the create-folder page and hides the picker page.
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            L1.setVisibility(View.GONE);
                            L2.setVisibility(View.VISIBLE);
                            Li1.setVisibility(View.GONE);
                            Li2.setVisibility(View.VISIBLE);
                            viw1.setVisibility(View.GONE);
                            viw2.setVisibility(View.VISIBLE);


                        }
                    });
                } else {
                    Toast.makeText(post.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shares plain text: a fixed message, then the public post link ending in the trimmed
        // pURLAddress, so address 'abc' gives a link ending in 'abc'. It does not check
        // Connect_Internet, so it also works offline once the address has been read from the
        // database.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pURLAddress == null) return; // the post (and its link) has not been loaded

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "فطرت گرام");
                shareIntent.putExtra(Intent.EXTRA_TITLE, pTitle.getText());
                String shareMessage = "\nاین مطلب از طرف نرم افزار فطرت گرام برای شما ارسال شده است\n\n";
                shareMessage = shareMessage + "https://gram.photoshare.example/p/" + pURLAddress.trim() + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "برای ارسال یکی را انتخاب کنید"));

            }
        });

        // Opens a 500-pixel-wide report popup in the center. Its send button builds the message
        // and passes it to sendDialogues. The popup stays open until the server returns a
        // non-empty Result.
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globals.Connect_Internet) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popupmenu_report, null);

                    final EditText txt_ = popupView.findViewById(R.id.cat4);
                    final CheckBox cat_chech1 = popupView.findViewById(R.id.cat_chech1);
                    final CheckBox cat_chech2 = popupView.findViewById(R.id.cat_chech2);
                    final CheckBox cat_chech3 = popupView.findViewById(R.id.cat_chech3);


                    int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    boolean focusable = true;

                    popupWindow = new PopupWindow(popupView, width, height, focusable);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    if (Build.VERSION.SDK_INT >= 21) {
                        popupWindow.setElevation(20.0f);
                    }
                    // setWidth(500) replaces the WRAP_CONTENT width given to the constructor.
                    popupWindow.setWidth(500);
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                    Button btn_sendreport = popupView.findViewById(R.id.btnSendreport);
                    btn_sendreport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message uses <br> as the line separator: a header with the post
                            // ID, then one fixed line for each checked box, in box order.
                            String rep_txt = "ارسال گزارش<br>پست شماره: " + globals.ShowPost_ID;
                            if (cat_chech1.isChecked()) {
                                rep_txt += "<br>غلط املایی و تایپی... مطلب نیاز به ویراست دارد.";
                            }
                            if (cat_chech2.isChecked()) {
                                rep_txt += "<br>مطلب نیاز به سند دارد";
                            }
                            if (cat_chech3.isChecked()) {
                                rep_txt += "<br>مطلب از ارزش کافی برخوردار نیست!";
                            }
                            // The free-text line is always added, so an empty box ends the message
                            // with a bare <br>.
                            rep_txt += "<br>" + txt_.getText().toString();
                            sendDialogues(post.this, rep_txt);
                        }
                    });

                } else {
                    Toast.makeText(post.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opening the add-post screen needs online mode. Offline, only a toast is shown.
        btn_addpost = (Button) findViewById(R.id.btnaddpost);
        btn_addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globals.Connect_Internet) {
                    Intent i = new Intent(post.this, svaddpost.class);
                    startActivity(i);
                } else {
                    Toast.makeText(post.this, "فقط در حالت آنلاین فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btn_home = (Button) findViewById(R.id.btnhome);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selectors, closes this screen and opens MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing
                // MainActivity in the task.
                globals.ShowPost_URL = null;
                globals.ShowPost_ID = 0;
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        btn_bookmarks = (Button) findViewById(R.id.btnbookmark);
        btn_bookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens bookmarks_folder without passing the post. It works both online and
                // offline.
                Intent i = new Intent(post.this, bookmarks_folder.class);
                startActivity(i);
            }
        });


        btn_profile = (Button) findViewById(R.id.btnprofile);
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile screen. The Intent carries no extras.
                Intent i = new Intent(post.this, activity.class);
                startActivity(i);
            }
        });


        btn_search = (Button) findViewById(R.id.btnsearch);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search_Word is reset to empty, so the search screen does not start with a word
                // left from an earlier hashtag or category tap.
                btn_search.clearFocus();
                globals.Search_Word = "";
                Intent i = new Intent(post.this, search.class);
                startActivity(i);
            }
        });
    }


    /**
     * Turns each element of a comments array into a CommentList_Model, in order. An element with a
     * missing or wrongly typed field is skipped with no message, so the list can be shorter than
     * the array. An empty array gives an empty list.
     */
    private List<CommentList_Model> commentModels(JSONArray comments) {
        List<CommentList_Model> CommentList_models = new ArrayList<>();

        for (int i = 0; i < comments.length(); i++) {
            try {
                JSONObject json_data = comments.getJSONObject(i);

                // Date_Create goes through globals.ShamsiDate before it is stored, like the post
                // date on screen.
                CommentList_Model cmnt = new CommentList_Model(json_data.getString("Username"), globals.ShamsiDate(json_data.getString("Date_Create")), json_data.getString("Like"),
                        json_data.getString("Text"), json_data.getBoolean("myLike"), json_data.getString("Userimage"),
                        json_data.getInt("ID"), json_data.getInt("ParentID"), json_data.getString("ParentText"));

                CommentList_models.add(cmnt);


            } catch (Exception e) {

            }
        }

        return CommentList_models;
    }


    /**
     * Walks the '-name  ' segments built by the callers. For each dash at idx1, idx2 is one past
     * the first space of the next double space, so a span covers the dash, the name and one space.
     * For '-News  -Art  ' the spans are [0,6) and [7,12), and the click strings are '-News ' and
     * '-Art '.
     */
    private SpannableStringBuilder addClickablePart_categories(String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int idx1 = str.indexOf("-");
        while (idx1 != -1) {
            // Every segment the callers build ends with two spaces, so indexOf finds one here.
            // Without it, idx2 would be 0 and substring would throw.
            int idx2 = str.indexOf("  ", idx1) + 1;

            final String clickString = str.substring(idx1, idx2);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Drops the leading dash and the trailing space, so '-News ' searches for
                    // 'News' as a subject.
                    globals.Search_Word = clickString.substring(1, clickString.length() - 1);
                    globals.Search_Type = "subject";
                    Intent i = new Intent(post.this, search.class);
                    startActivity(i);
                }
            };

            ssb.setSpan(clickableSpan, idx1, idx2, 0);
            RoundedBackgroundSpan foregroundSpan = new RoundedBackgroundSpan(mContext);
            ssb.setSpan(foregroundSpan, idx1, idx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            idx1 = str.indexOf("-", idx2);
        }

        // Replacing one character with one character keeps the length the same, so the span
        // offsets set above stay valid. Every dash in the text is replaced, including any inside a
        // category name.
        str = ssb.toString();

        // the leading dashes only mark where each category starts; blank them out for display
        idx1 = str.indexOf("-");
        // Each pass replaces one dash and searches again from the start, so the loop ends once
        // none is left.
        while (idx1 != -1) {
            ssb.replace(idx1, idx1 + 1, " ");
            str = ssb.toString();
            idx1 = str.indexOf("-");
        }

        return ssb;
    }

    /**
     * Uses the same segment walk as addClickablePart_categories, with '#' as the start marker, a
     * ForegroundColorSpan in the postView_btn_blue color, and the '#' kept visible. For example,
     * '#a  #b  ' gives clickable '#a ' and '#b ', which search for 'a' and 'b' as type tag.
     */
    private SpannableStringBuilder addClickablePart_hashtag(String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int idx1 = str.indexOf("#");
        while (idx1 != -1) {
            int idx2 = str.indexOf("  ", idx1) + 1;

            final String clickString = str.substring(idx1, idx2);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Drops the '#' and the trailing space, so '#a ' searches for 'a'.
                    globals.Search_Word = clickString.substring(1, clickString.length() - 1);
                    globals.Search_Type = "tag";
                    Intent i = new Intent(post.this, search.class);
                    startActivity(i);
                }
            };

            ssb.setSpan(clickableSpan, idx1, idx2, 0);
            // Colors only the clickable part. The separating second space stays uncolored.
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.postView_btn_blue));
            ssb.setSpan(foregroundSpan, idx1, idx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            idx1 = str.indexOf("#", idx2);
        }

        return ssb;
    }


    /**
     * Sends the report text, URL-encoded, as one GET parameter together with Type=1 and the active
     * user ID. JSON errors and network errors are ignored, so on failure the report popup stays
     * open with no message.
     */
    private void sendDialogues(final Context mContext, String txt) {

        String url_create = "https://api.photoshare.example/API_2/CreateDialogues?Token=YOUR_API_TOKEN&Dialog=" + Uri.encode(txt) + "&File_Data=&File_Sound=&Type=1&userid=" + globals.ActUser_ID;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url_create, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject jsonObject = response.getJSONObject(0);
                    if (!TextUtils.isEmpty(jsonObject.getString("Result"))) {
                        Toast.makeText(mContext, "پیام شما ارسال شد.", Toast.LENGTH_SHORT).show();
                        // Dismisses the report popup from the field, which holds the popup most
                        // recently opened by the report button.
                        popupWindow.dismiss();
                    }

                } catch (JSONException ignored) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Sends the request and ignores the reply: type=true adds the like and false removes it, and
     * the response body is not read. The on-screen change has already been made and is not undone
     * if the request fails. Only a toast is shown.
     */
    private void like(int ID, boolean Type) {
        String url = "https://api.photoshare.example/API_2/Like?userid=" + globals.ActUser_ID + "&postid=" + ID + "&type=" + String.valueOf(Type) + "&token=YOUR_API_TOKEN&ip=&browser=";
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a short toast.
                Toast.makeText(post.this, "post\nخطا ۲", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(req);
    }

    /**
     * Same as like, but for the disLike endpoint. Its reply is also ignored, and only an error
     * shows a toast.
     */
    private void dislike(int ID, boolean Type) {
        String url = "https://api.photoshare.example/API_2/disLike?userid=" + globals.ActUser_ID + "&postid=" + ID + "&type=" + String.valueOf(Type) + "&token=YOUR_API_TOKEN&ip=&browser=";
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(post.this, "post\nخطا ۲", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(req);
    }

    /**
     * Copies a bookmark change into the local tables. With Type true, a link row is inserted with
     * Types 1 and Sync 0, using bound parameters. With Type false, every link row for this post in
     * any of the active user's folders is deleted. Errors are swallowed.
     */
    private void bookmarkPost(int PostID, String BookmarksID, boolean Type) {
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        try {
            if (Type) mydb.execSQL("INSERT INTO ftmGRAM_ContentsBookmarks (ftmGRAM_ContentsID, ftmGRAM_BookmarksID,  Types, Sync) VALUES (?, ?,  1 , 0)", new Object[]{PostID, BookmarksID});
            else {
                // The delete ignores BookmarksID and finds the rows by joining each link row to
                // its folder and matching the folder's owner to the active user. That is why the
                // unsave path can pass an empty string.
                String sql = "DELETE FROM ftmGRAM_ContentsBookmarks WHERE ROWID IN (SELECT q.ROWID FROM ftmGRAM_ContentsBookmarks q INNER JOIN ftmGRAM_Bookmarks u ON (q.ftmGRAM_BookmarksID = u.ID) WHERE u.ftmGRAM_UsersID = " + globals.ActUser_ID + " AND q.ftmGRAM_ContentsID = " + PostID + ")";
                mydb.execSQL(sql);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Inserts a local folder row with the server-assigned ID and Sync 0, or deletes it by ID when
     * Type is false. Unlike bookmarkPost it has no try block, so a SQL error goes to the caller.
     */
    private void folder(String foldername, int ID, boolean Type) {
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        if (Type) mydb.execSQL("INSERT INTO ftmGRAM_Bookmarks (ID, ftmGRAM_UsersID, Name, Sync) VALUES (?, ?, ?, 0)", new Object[]{ID, globals.ActUser_ID, foldername});
        else mydb.execSQL("DELETE FROM ftmGRAM_Bookmarks WHERE ID = " + ID);
    }

    /**
     * Copies the view's text into a SpannableString, replaces each URLSpan with a
     * URLSpanNoUnderline over the same range, adds the Link color, and sets the text back. It only
     * sees spans already in the view, so it must be called after the HTML text is set.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The new span keeps the original URL, so tapping still opens the same link.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.Link));
            s.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
    }


    /**
     * Keeps URLSpan's click behavior and link styling, then turns off the underline after the
     * parent's updateDrawState has set it.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Draws the spanned text as a chip: an outer rounded rectangle in the border color, an inner
     * one 2 pixels smaller on each side in the Back_Even color, and then the text in the border
     * color. Because it is a ReplacementSpan, it does all of the drawing for its range itself.
     */
    public class RoundedBackgroundSpan extends ReplacementSpan {
        private  int CORNER_RADIUS = 8;
        private  int backgroundColor = 0;
        private  int textColor = 0;

        public RoundedBackgroundSpan(Context context) {
            super();
            // Both colors are resolved once, from the activity, when the span is built.
            backgroundColor = ContextCompat.getColor(post.this, R.color.border);
            textColor = ContextCompat.getColor(post.this, R.color.Back_Even);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The outer rectangle covers the measured text width from x and the full line from top
            // to bottom. The inner one is inset by 2 pixels, so a 2-pixel ring of the outer color
            // shows. For example, text 40 wide at x=10 gives outer 10 to 50 and inner 12 to 48.
            RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
            RectF rect2 = new RectF(x + 2, top + 2, x + measureText(paint, text, start, end)-2, bottom-2);

            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
            paint.setColor(textColor);
            // The inner corner radius is one less, so it follows the outer curve inside the ring.
            canvas.drawRoundRect(rect2, CORNER_RADIUS-1, CORNER_RADIUS-1, paint);
            paint.setColor(backgroundColor);
            canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reports only the rounded text width, so the chip adds no extra width and the next
            // text starts right after it. fm is left as it is, so the line height comes from the
            // font.
            return Math.round(paint.measureText(text, start, end));
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }
    }


    /**
     * Checks the server's OnlineTest endpoint and then loads the post. On success, if no user is
     * active, the row in ftmGRAM_Users with Selected equal to 1 becomes the active user, and with
     * no such row the screen closes. The post query then prefers the last path segment of the
     * launching Intent's data and falls back to ShowPost_ID.
     */
    public void isConnect_Server(final Context mContext) {
        // Reset first, so every path that fails before a response leaves the app marked offline.
        globals.Connect_Internet = false;
        try {
            // A new queue replaces the one made in onCreate. Every later request in this activity
            // goes to it.
            requestQueue = Volley.newRequestQueue(getApplicationContext());

            String onlineTestUrl = "https://api.photoshare.example/API_2/OnlineTest" + "?Token=" + "YOUR_API_TOKEN";
            JsonArrayRequest onlineTestRequest = new JsonArrayRequest(onlineTestUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                globals.Connect_Internet = true;
                                // Looks up the active user from the database only when none has
                                // been set yet.
                                if (globals.ActUser_ID == 0) {
                                    SQLiteDatabase db = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                    Cursor allrows = db.rawQuery("SELECT * FROM  ftmGRAM_Users", null);

                                    if (allrows.moveToFirst()) {
                                        do {

                                            if (allrows.getInt(allrows.getColumnIndex("Selected")) == 1) {
                                                // Reads columns by position: 0, 1, 2 and 5 fill
                                                // ActUser_ID, ActUser_Family, ActUser_NAME and
                                                // ActUser_Picture, so the table's column order must
                                                // match this.
                                                globals.ActUser_ID = allrows.getInt(0);
                                                globals.ActUser_Family = allrows.getString(1);
                                                globals.ActUser_NAME = allrows.getString(2);
                                                globals.ActUser_Picture = allrows.getString(5);
                                                break;
                                            }

                                        } while (allrows.moveToNext());
                                        // Rows exist but none is marked Selected, so there is no
                                        // user to show the post for.
                                        if (globals.ActUser_ID == 0) {
                                            Toast.makeText(mContext, "امکان نمایش اطلاعات وجود ندارد", Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    } else {
                                        Toast.makeText(post.this, "امکان نمایش اطلاعات وجود ندارد", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(post.this, "امکان نمایش اطلاعات وجود ندارد", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }


                            if (!globals.Connect_Internet){
                                try {
                                    SQLiteDatabase mydb1 = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                    SQLiteDatabase mydb_hash = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                                    SQLiteDatabase mydb_File = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

                                    Cursor tbl_bookmark = mydb1.rawQuery("SELECT  * FROM  ftmGRAM_Contents WHERE ID = " + globals.ShowPost_ID, null);
                                    Cursor tbl_hash, tbl_Cate;

                                    if (tbl_bookmark.moveToFirst()) {
                                        pTextFull.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Text")));
                                        pTitle.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Title")));
                                        pUserName.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("User_name")));
                                        pViewCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Views_Count")));
                                        pURLAddress = tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URLAddress"));

                                        pDate_Create.setText(globals.ShamsiDate(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Date_Create"))));

                                        if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Comments_Count")) == 1) btn_comment.setTextColor(Color.parseColor("#3097e6"));
                                        else btn_comment.setTextColor(Color.parseColor("#676767"));

                                        if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Dislikes_Count")) == 1) btn_dislike.setTextColor(Color.parseColor("#bb3b3b"));
                                        else btn_dislike.setTextColor(Color.parseColor("#676767"));

                                        if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Likes_Count")) == 1) btn_like.setTextColor(Color.parseColor("#bb3b3b"));
                                        else btn_like.setTextColor(Color.parseColor("#676767"));

                                        if (tbl_bookmark.getInt(tbl_bookmark.getColumnIndex("MY_Views_Count")) == 1) btn_bookmark.setTextColor(Color.parseColor("#3097e6"));
                                        else btn_bookmark.setTextColor(Color.parseColor("#676767"));

                                        pCommentCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Comments_Count")));
                                        pDislikeCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Dislikes_Count")));
                                        pLikeCount.setText(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("Likes_Count")));

                                        if (TextUtils.isEmpty(tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URL"))) || tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URL")).equals("null")) {
                                            li_Source.setVisibility(View.GONE);
                                        } else {
                                            pURL.setText(Html.fromHtml("<a href='" + tbl_bookmark.getString(tbl_bookmark.getColumnIndex("URL")) + "'> لینک منبع </a>"));

                                            stripUnderlines(pURL);
                                        }

                                        tbl_hash = mydb_hash.rawQuery("SELECT Text FROM ftmGRAM_ContentsHashtags INNER JOIN ftmGRAM_Hashtags ON ftmGRAM_ContentsHashtags.ftmGRAM_HashtagsID = ftmGRAM_Hashtags.ID Where ftmGRAM_ContentsID = " + String.valueOf(globals.ShowPost_ID), null);
                                        if (tbl_hash.getCount() > 0) {
                                            String hash = "";
                                            tbl_hash.moveToFirst();
                                            for (int i = 0; i < tbl_hash.getCount(); i++) {
                                                hash = hash + "#" + tbl_hash.getString(0).trim() + "  ";
                                                tbl_hash.moveToNext();
                                            }
                                            pHashtags.setText(addClickablePart_hashtag(hash), TextView.BufferType.SPANNABLE);
                                        } else {
                                            pHashtags.setVisibility(View.GONE);
                                        }


                                        tbl_Cate = mydb_hash.rawQuery("SELECT NAME FROM ftmGRAM_ContentsCategories INNER JOIN ftmGRAM_Categories ON ftmGRAM_ContentsCategories.ftmGRAM_CategoriesID = ftmGRAM_Categories.ID Where ftmGRAM_ContentsID = " + String.valueOf(globals.ShowPost_ID), null);
                                        if (tbl_Cate.getCount() > 0) {
                                            String cate = "";
                                            tbl_Cate.moveToFirst();
                                            for (int i = 0; i < tbl_Cate.getCount(); i++) {
                                                cate = cate + "-" + tbl_Cate.getString(0).trim() + "  ";
                                                tbl_Cate.moveToNext();
                                            }
                                            pCategories.setText(addClickablePart_categories(cate), TextView.BufferType.SPANNABLE);
                                        } else {
                                            pCategories.setVisibility(View.GONE);
                                        }


                                        Cursor tbl_File;
                                        tbl_File = mydb_File.rawQuery("SELECT * FROM ftmGRAM_ContentsFiles WHERE ftmGRAM_ContentsID = " + globals.ShowPost_ID, null);
                                        if (tbl_File.moveToFirst()) {
                                            try {
                                                int file_type = tbl_File.getInt(3);
                                                String AddressFile = "ValrezoGram Attach/" + globals.ShowPost_ID + "/" + tbl_File.getInt(2);
                                                if (file_type == 1) {
                                                    pImage.setVisibility(View.VISIBLE);
                                                    pImage.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    } else {
                                        Toast.makeText(post.this, "اطلاعات این پست پیدا نشد. در حالت آنلاین دنبال کنید", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(post.this, "Post\nCreate\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                try {
                                    // A launch from a link carries the post address as the last
                                    // path segment of the Intent data, so data ending in '/p/abc'
                                    // gives 'abc'. With no data, getDataString returns null, split
                                    // throws, and the catch switches to the query by ID.
                                    String[] URL_string = getIntent().getDataString().split("/");
                                    urlComment = "https://api.photoshare.example/API_2/PostURL?PostURL=" + URL_string[URL_string.length - 1] + "&UsersID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
                                } catch (Exception e) {
                                    try {
                                        // Fallback query by numeric ID, built the same way as the
                                        // ID branch in onCreate.
                                        urlComment = "https://api.photoshare.example/API_2/Post?PostID=" + globals.ShowPost_ID + "&UsersID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN";
                                    } catch (Exception e1) {
                                        Toast.makeText(post.this, "امکان نمایش اطلاعات وجود ندارد", Toast.LENGTH_LONG).show();
                                        finish();
                                        return;
                                    }
                                }

                                try {
                                    // Shows the request URL that was built in a long toast before
                                    // sending it.
                                    Toast.makeText(post.this, "urlComment: " + urlComment, Toast.LENGTH_LONG).show();


                                    JsonArrayRequest req = new JsonArrayRequest(urlComment,
                                            new Response.Listener<JSONArray>() {
                                                @Override
                                                public void onResponse(JSONArray response) {
                                                    try {
                                                        // Unlike onCreate, an empty array leaves the screen
                                                        // unchanged and shows no message.
                                                        if (response.length() > 0) {

                                                            // Parsing json object response
                                                            JSONObject person = (JSONObject) response.get(0);
                                                            JSONArray File_name = person.getJSONArray("FileName");
                                                            JSONArray File_type = person.getJSONArray("FileType");
                                                            JSONArray Hashtags = person.getJSONArray("Hashtags");
                                                            JSONArray Categories = person.getJSONArray("Categories");

                                                            // Same attachment handling as onCreate: all four
                                                            // views are hidden, then the one for the type is
                                                            // shown.
                                                            if (File_type.length() > 0) {
                                                                try {
                                                                    int file_type = File_type.getInt(0);
                                                                    String[] kkk = File_name.getString(0).split("/");
                                                                    // The path uses the ShowPost_ID already set. This
                                                                    // response does not update it.
                                                                    String AddressFile = "ValrezoGram Attach/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1];
                                                                    txt_fileName = kkk[kkk.length - 1];

                                                                    pImage.setVisibility(View.GONE);
                                                                    pFilm.setVisibility(View.GONE);
                                                                    pSound.setVisibility(View.GONE);
                                                                    liFileFile.setVisibility(View.GONE);

                                                                    if (file_type == 1) {
                                                                        if (globals.file_test_mobile(AddressFile)) {
                                                                            try {
                                                                                pImage.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                                            } catch (Exception ignored) {
                                                                            }
                                                                        } else {
                                                                            new globals.DownloadImageTask(pImage).execute("https://photoshare.example/Attach/Posts/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1]);
                                                                        }
                                                                        pImage.setVisibility(View.VISIBLE);
                                                                    } else if (file_type == 2) {
                                                                        if (globals.file_test_mobile(AddressFile)) {
                                                                            try {
                                                                                pSound.setVideoURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                                            } catch (Exception e) {
                                                                            }
                                                                        } else {
                                                                            try {
                                                                                pSound.setVideoPath("https://photoshare.example/Attach/Posts/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1]);
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }

                                                                        MediaController mediaController = new MediaController(post.this);
                                                                        mediaController.setAnchorView(pSound);
                                                                        pSound.setMediaController(mediaController);
                                                                        pSound.requestFocus();
                                                                        pSound.stopPlayback(); //not sure about this though
                                                                        pSound.setVisibility(View.VISIBLE);
                                                                    } else if (file_type == 3) {
                                                                        if (globals.file_test_mobile(AddressFile)) {
                                                                            try {
                                                                                pFilm.setVideoURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                                            } catch (Exception e) {
                                                                            }
                                                                        } else {
                                                                            try {
                                                                                pFilm.setVideoPath("https://photoshare.example/Attach/Posts/" + globals.ShowPost_ID + "/" + kkk[kkk.length - 1]);
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }

                                                                        MediaController mediaController = new MediaController(post.this);
                                                                        mediaController.setAnchorView(pFilm);
                                                                        pFilm.setMediaController(mediaController);
                                                                        pFilm.requestFocus();
                                                                        pFilm.stopPlayback(); //not sure about this though
                                                                        pFilm.setVisibility(View.VISIBLE);
                                                                    } else if (file_type == 4) {
                                                                        String[] fileT = kkk[kkk.length - 1].split("\\.");
                                                                        txtFileFile.setText("" + fileT[fileT.length - 1]);
                                                                        liFileFile.setVisibility(View.VISIBLE);
                                                                    }
                                                                } catch (Exception e) {
                                                                    Toast.makeText(post.this, "e= " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Lin_1.setVisibility(View.GONE);
                                                            }

                                                            if (Hashtags.length() > 0) {
                                                                String hash = "";
                                                                for (int i = 0; i < Hashtags.length(); i++) {
                                                                    hash = hash + "#" + Hashtags.getString(i) + "  ";
                                                                }
                                                                pHashtags.setText(addClickablePart_hashtag(hash), TextView.BufferType.SPANNABLE);
                                                            } else {
                                                                pHashtags.setVisibility(View.GONE);
                                                            }
                                                            if (Categories.length() > 0) {
                                                                String cate = "";
                                                                for (int i = 0; i < Categories.length(); i++) {
                                                                    cate = cate + "-" + Categories.getString(i).trim() + "  ";
                                                                }
                                                                pCategories.setText(addClickablePart_categories(cate), TextView.BufferType.SPANNABLE);
                                                            } else {
                                                                pCategories.setVisibility(View.GONE);
                                                            }

                                                            pCommentCount.setText(person.getString("CommentCount"));
                                                            pDate_Create.setText(globals.ShamsiDate(person.getString("Date_Create")));
                                                            pDislikeCount.setText(person.getString("DislikeCount"));
                                                            pLikeCount.setText(person.getString("LikeCount"));

                                                            // The avatar is again read only from the local users
                                                            // folder, with no download fallback.
                                                            String[] kkk = person.getString("Picture").split("/");
                                                            String AddressFile = "ValrezoGram Users/" + person.getString("UserID") + "/" + kkk[kkk.length - 1];

                                                            pPicture.setImageURI(Uri.fromFile(new File(globals.Main_Folder, AddressFile)));
                                                            pTextFull.setText(globals.okText(person.getString("Text")));
                                                            pTitle.setText(person.getString("Title"));
                                                            if (TextUtils.isEmpty(person.getString("URL")) || person.getString("URL").equals("null")) {
                                                                li_Source.setVisibility(View.GONE);
                                                            } else {
                                                                pURL.setText(Html.fromHtml("<a href='" + person.getString("URL") + "'> لینک منبع </a>"));

                                                                stripUnderlines(pURL);
                                                            }

                                                            pUserName.setText(person.getString("UserName"));
                                                            pViewCount.setText(person.getString("ViewCount"));
                                                            pURLAddress = person.getString("URLAddress");


                                                            myComment = person.getBoolean("myComment");
                                                            myLike = person.getBoolean("myLike");
                                                            myDislike = person.getBoolean("myDislike");
                                                            myBookmark = person.getBoolean("mySave");

                                                            if (myComment)
                                                                btn_comment.setTextColor(Color.parseColor("#3097e6"));
                                                            else
                                                                btn_comment.setTextColor(Color.parseColor("#676767"));

                                                            if (myDislike)
                                                                btn_dislike.setTextColor(Color.parseColor("#bb3b3b"));
                                                            else
                                                                btn_dislike.setTextColor(Color.parseColor("#676767"));

                                                            if (myLike)
                                                                btn_like.setTextColor(Color.parseColor("#bb3b3b"));
                                                            else
                                                                btn_like.setTextColor(Color.parseColor("#676767"));

                                                            if (myBookmark)
                                                                btn_bookmark.setTextColor(Color.parseColor("#3097e6"));
                                                            else
                                                                btn_bookmark.setTextColor(Color.parseColor("#676767"));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(getApplicationContext(), "Post Error1: \n" + e.getMessage() + "\n", Toast.LENGTH_SHORT).show();
                                                        Intent i = new Intent(post.this, splash.class);
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A failed post request returns to the splash
                                                    // screen, as in onCreate.
                                                    Toast.makeText(getApplicationContext(), "Post Error21 \n" + error.getMessage() + "\n", Toast.LENGTH_SHORT).show();
                                                    Intent i = new Intent(post.this, splash.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            });
                                    requestQueue.add(req);

                                } catch (Exception e2) {
                                    Toast.makeText(post.this, "امکان نمایش اطلاعات وجود ندارد", Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // If the probe request fails, the screen shows a toast and closes, and
                            // no post is loaded.
                            Toast.makeText(post.this, "نمایش پست فقط در حالت آنلاین امکان دارد", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
            requestQueue.add(onlineTestRequest);
        } catch (Exception e) {
            // Any exception while building or queuing the probe also closes the screen.
            Toast.makeText(this, "post\nisConnect_Internet\n" +e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
