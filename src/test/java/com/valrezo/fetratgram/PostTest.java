package com.valrezo.fetratgram;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Base64;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The post screen and a feed row: showing a post, like/dislike, share, report, attachments. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    /**
     * The base of every server call in these tests, the same endpoints the app uses.
     */
    static final String API = "https://api.app-service.example/API_2/";
    /**
     * RED marks the chosen like or dislike button, and GREY the other one.
     */
    static final int RED = Color.parseColor("#bb3b3b"), GREY = Color.parseColor("#676767"), BLUE = Color.parseColor("#3097e6");
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * Set by guestPost and used by feedRow, so a test must call guestPost before feedRow.
     */
    static Welcome welcome;

    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    /** The server's contract, as the app calls it. */
    static String api(String q) {
        // A refused request makes getInputStream throw, and that is rethrown unchecked so api can
        // be used inside wait conditions.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(API + q).openConnection();
            try (InputStream in = c.getInputStream()) {
                // Bodies are read as UTF-8 because they carry Persian text.
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject serverPost(int id) {
        try {
            // The Post answer is an array whose first object is the post. Its myLike and myDislike
            // flags belong to the user in the query.
            return new JSONArray(api("Post?PostID=" + id + "&UsersID=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN")).getJSONObject(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** First start (guest sign-up, Welcome), then a post created as svaddpost does: CreatePost, then UpUp with its file. */
    static int guestPost(String title, String file, byte[] data) throws Exception {
        // The guest sign-up sets globals.ActUser_ID, which every request after this uses.
        AppRunner.launch();
        welcome = AppRunner.followTo(Welcome.class, 20000);
        return createPost(title, file, data);
    }

    static int createPost(String title, String file, byte[] data) throws Exception {
        // The text holds a line break and a hashtag so tests can check caption and hashtags.
        // Category 1 is the one shown as "عمومی". FileName is empty when there is no file.
        int id = new JSONArray(api("CreatePost?Token=YOUR_API_TOKEN&UsersID=" + globals.ActUser_ID + "&Text=" + Uri.encode("متن اول\nدوم #تست")
                + "&Title=" + Uri.encode(title) + "&FileName=" + (file == null ? "" : file) + "&FileType=&Categories=1&URL=&Saved=1")).getJSONObject(0).getInt("Result");
        if (file != null) {
            // The multipart body is written by hand with boundary b0. Its filename must equal the
            // FileName given to CreatePost so the post points at the uploaded file.
            HttpURLConnection c = (HttpURLConnection) new URL(API + "UpUp?type=1&pid=" + id + "&token=YOUR_API_TOKEN").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
            try (OutputStream o = c.getOutputStream()) {
                o.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file + "\"\r\n\r\n").getBytes(UTF_8));
                o.write(data);
                o.write("\r\n--b0--\r\n".getBytes(UTF_8));
            }
            // Reading the response sends the request, and it throws if the server refuses the
            // upload; the body itself is not needed.
            c.getInputStream().close();
        }
        return id;
    }

    /** Welcome's "continue" to the feed; the first row (the newest post) once it is bound. */
    static View feedRow() throws Exception {
        welcome.findViewById(R.id.button).performClick();
        RecyclerView rv = AppRunner.followTo(MainActivity.class, 20000).findViewById(R.id.recycler_view);
        // The newest post is row 0, and the wait ends only once it is bound.
        AppRunner.run(20000, () -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The post screen as bookmarks and the activity list open it: ShowPost_ID, then post. */
    static post open(int id) throws Exception {
        // The post screen takes its id from this global rather than from the Intent, so the Intent
        // stays empty.
        globals.ShowPost_ID = id;
        post p = AppRunner.start(post.class, new Intent());
        // A non-empty title means the post has finished loading.
        AppRunner.run(10000, () -> p.pTitle.getText().length() > 0);
        return p;
    }

    static File cached(int id, String name) {
        return new File(globals.Main_Folder, "ValrezoGram Attach/" + id + "/" + name);
    }

    @Test
    public void postShowsItsContentAndLikeDislikeComeBackOnTheNextLoad() throws Exception {
        int id = guestPost("پست آزمایشی", null, null);
        post p = open(id);
        System.out.println(AppRunner.screen(p));
        assertEquals("متن اول\nدوم #تست", p.pTextFull.getText().toString());
        // The date is checked only by its shape: a year starting with 14, then yyyy/MM/dd HH:mm.
        assertTrue(p.pDate_Create.getText().toString().matches("14\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertTrue(p.pHashtags.getText().toString().contains("#تست"));
        assertTrue(p.pCategories.getText().toString().contains("عمومی"));
        assertEquals(View.GONE, p.Lin_1.getVisibility());

        p.btn_like.performClick();
        AppRunner.run(5000, () -> serverPost(id).optBoolean("myLike"));
        assertEquals("1", serverPost(id).getString("LikeCount"));
        // Dislike after like: the shown like count drops back to 0 at once, and the server must
        // clear myLike.
        p.btn_dislike.performClick();
        assertEquals("0", p.pLikeCount.getText().toString());
        AppRunner.run(5000, () -> serverPost(id).optBoolean("myDislike"));
        assertFalse(serverPost(id).getBoolean("myLike"));

        // A fresh screen takes its state from the server alone, so red dislike, grey like and
        // counts 0/1 prove the votes were stored.
        post again = open(id);
        assertEquals(RED, again.btn_dislike.getCurrentTextColor());
        assertEquals(GREY, again.btn_like.getCurrentTextColor());
        assertEquals("0", again.pLikeCount.getText().toString());
        assertEquals("1", again.pDislikeCount.getText().toString());
    }

    @Test
    public void feedRowLikeIsRecorded() throws Exception {
        int id = guestPost("پست فید", null, null);
        View row = feedRow();
        row.findViewById(R.id.btn_p_Like).performClick();
        AppRunner.run(5000, () -> serverPost(id).optBoolean("myLike"));
        assertTrue(serverPost(id).getBoolean("myLike"));
    }

    @Test
    public void feedRowReportSendsTheTypedTextWhole() throws Exception {
        guestPost("پست گزارش فید", null, null);
        View row = feedRow();
        // The report popup belongs to the adapter, not to the row.
        post_adapter adapter = (post_adapter) ((RecyclerView) row.getParent()).getAdapter();
        row.findViewById(R.id.postmenu).performClick();
        View popup = adapter.popupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.cat4)).setText("a & b");
        popup.findViewById(R.id.btnSendreport).performClick();
        AppRunner.run(5000, () -> !adapter.popupWindow.isShowing());
        JSONArray d = new JSONArray(api("Dialogues?userid=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN"));
        // The newest dialogue is last. Report lines are joined with <br>, and the typed text comes
        // last, with its "&" intact.
        assertTrue(d.getJSONObject(d.length() - 1).getString("Dialog").endsWith("<br>a & b"));
    }

    @Test
    public void reboundFeedRowShowsItsOwnPostAndStartsNoNewRequestQueue() throws Exception {
        guestPost("پست برچسب", null, null);
        // A second post with no hashtag and no category. Being newest, it becomes row 0.
        api("CreatePost?Token=YOUR_API_TOKEN&UsersID=" + globals.ActUser_ID + "&Text=plain&Title=bare&FileName=&FileType=&Categories=&URL=&Saved=1");
        RecyclerView rv = (RecyclerView) feedRow().getParent();
        post_adapter adapter = (post_adapter) rv.getAdapter();
        // One holder is bound by hand to rows 0, 1 and 0 again. Each bind must show only its own
        // post, with nothing left over from expanding or from another row.
        post_adapter.MyViewHolder h = adapter.onCreateViewHolder(rv, 0);
        long queues = SearchTest.dispatchers();
        // Binding must not create a request queue, so the dispatcher count has to stay unchanged.
        adapter.onBindViewHolder(h, 0);
        assertEquals("bare", h.pTitle.getText().toString());
        h.btnContinue.performClick();
        adapter.onBindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.pText.getVisibility());
        assertEquals(View.VISIBLE, h.pHashtags.getVisibility());
        adapter.onBindViewHolder(h, 0);
        assertEquals("", h.pCategories.getText().toString());
        assertEquals(queues, SearchTest.dispatchers());
    }

    @Test
    public void shareSendsTheSlugLinkThroughAChooserAndReportSendsDialogueType1() throws Exception {
        int id = guestPost("پست گزارش", null, null);
        post p = open(id);
        p.btn_share.performClick();
        // Robolectric records started activities on the application; the next one must be the
        // chooser wrapping the send.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The link is followed by a line break, so the check also ensures the id is not the prefix
        // of a longer number.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://gram.photoshare.example/p/post-" + id + "\n"));

        p.btn_report.performClick();
        View popup = p.popupWindow.getContentView();
        ((CheckBox) popup.findViewById(R.id.cat_chech1)).setChecked(true);
        popup.findViewById(R.id.btnSendreport).performClick();
        AppRunner.run(5000, () -> !p.popupWindow.isShowing());
        JSONArray d = new JSONArray(api("Dialogues?userid=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN"));
        JSONObject last = d.getJSONObject(d.length() - 1);
        // Type 1 is the report type, and the first checkbox adds the line "غلط املایی" after the
        // post number.
        assertEquals(1, last.getInt("Type"));
        assertTrue(last.getString("Dialog").contains("پست شماره: " + id + "<br>غلط املایی"));
    }

    @Test
    public void reportTextAndFolderNameKeepTheirAmpersandAndShareWaitsForTheLink() throws Exception {
        int id = guestPost("پست پوشه", null, null);
        post p = open(id);
        p.btn_report.performClick();
        View popup = p.popupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.cat4)).setText("منبع & سند = لازم");
        popup.findViewById(R.id.btnSendreport).performClick();
        AppRunner.run(5000, () -> !p.popupWindow.isShowing());
        JSONArray d = new JSONArray(api("Dialogues?userid=" + globals.ActUser_ID + "&Token=YOUR_API_TOKEN"));
        assertTrue(d.getJSONObject(d.length() - 1).getString("Dialog").endsWith("<br>منبع & سند = لازم"));

        p.btn_bookmark.performClick();
        View folders = p.popupWindow1.getContentView();
        ((EditText) folders.findViewById(R.id.editText2)).setText("کتاب & مقاله");
        folders.findViewById(R.id.btnSave2).performClick();
        String list = "BookmarkFolderList?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID;
        AppRunner.run(5000, () -> api(list).contains("کتاب"));
        // The quotes show the folder name arrived whole, "&" included.
        assertTrue(api(list).contains("\"کتاب & مقاله\""));

        // offline, a post that was never cached: no link to share yet
        globals.Connect_Internet = false;
        // id + 1 has never been opened, so nothing of it is cached.
        globals.ShowPost_ID = id + 1;
        post offline = AppRunner.start(post.class, new Intent());
        // Earlier shares are cleared so the null below reflects only this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        offline.btn_share.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cachedFileOpensFromMainFolderWithAViewIntentOfItsType() throws Exception {
        int id = guestPost("پست فایل", "note.pdf", "%PDF-1.4".getBytes(UTF_8));
        View row = feedRow();
        // The feed downloads the file in the background, so the test waits until it exists before
        // tapping.
        AppRunner.run(10000, () -> cached(id, "note.pdf").exists());
        // The feed row opens the file directly with ACTION_VIEW, while the post screen wraps the
        // same Intent in a chooser.
        row.findViewById(R.id.liFileFile).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(cached(id, "note.pdf")), view.getData());

        post p = open(id);
        // The label shows the file's extension.
        assertEquals("pdf", p.txtFileFile.getText().toString());
        p.liFileFile.performClick();
        Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("application/pdf", target.getType());
        assertEquals(Uri.fromFile(cached(id, "note.pdf")), target.getData());
    }

    @Test
    public void videoPlaysFromTheServerWhenNotCachedAndOfflinePostShowsItsCachedImage() throws Exception {
        int image = guestPost("پست تصویر", "pic.png", PNG);
        // A few bytes are enough, since only the path given to the player is checked.
        int video = createPost("پست ویدئو", "clip.mp4", new byte[] {0, 0, 0, 24});
        post v = open(video);
        assertEquals(View.VISIBLE, v.pFilm.getVisibility());
        // Nothing is cached yet, so the VideoView plays from the server path.
        assertEquals("https://photoshare.example/Attach/Posts/" + video + "/clip.mp4", shadowOf(v.pFilm).getVideoPath());

        // the feed caches the post and its files; the image row stays below the screen: this host
        // (Java 17 without --add-opens java.base/java.io) cannot decode an image file that exists
        createPost("پست متن", null, null);
        feedRow();
        AppRunner.run(10000, () -> cached(image, "pic.png").exists());
        globals.Connect_Internet = false;
        globals.ShowPost_ID = image;
        // Only create() runs, so onCreate alone must show the offline post from the cache.
        post p = Robolectric.buildActivity(post.class, new Intent()).create().get();
        assertEquals("پست تصویر", p.pTitle.getText().toString());
        assertEquals(View.VISIBLE, p.pImage.getVisibility());
        // ImageView keeps the set Uri in a private field with no getter, so it is read by
        // reflection.
        Field uri = ImageView.class.getDeclaredField("mUri");
        uri.setAccessible(true);
        assertEquals(Uri.fromFile(cached(image, "pic.png")), uri.get(p.pImage));
    }
}
