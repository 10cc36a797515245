package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The app started as a user starts it: the launcher activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    static SQLiteDatabase db() {
        // Opens the app's own database file directly; each call opens it again.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Reads the first column of the first row. The query must return at least one row.
     */
    static int count(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The first start stops at Welcome and returns the new guest's id.
     */
    static int firstStart() throws Exception {
        AppRunner.launch();
        AppRunner.followTo(Welcome.class, 20000);
        return globals.ActUser_ID;
    }

    static MainActivity laterStart() throws Exception {
        // A new process clears the in-memory state, but the app's files and database stay.
        AppRunner.newProcess();
        AppRunner.launch();
        return AppRunner.followTo(MainActivity.class, 20000);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Another user's post, made through the server's own CreatePost; returns its id. */
    static int post(int user, String title, String text) throws Exception {
        String url = "https://api.app-service.example/API_2/CreatePost?Token=YOUR_API_TOKEN&UsersID=" + user + "&Categories=1&Saved=1&Title="
                + Uri.encode(title) + "&Text=" + Uri.encode(text);
        try (InputStream in = new URL(url).openStream()) {
            // The id is taken with a regex from a quoted "Result" number. A reply without one
            // reaches parseInt as non-digits and throws.
            return Integer.parseInt(new String(in.readAllBytes(), "UTF-8").replaceAll("(?s).*\"Result\"\\s*:\\s*\"(\\d+)\".*", "$1"));
        }
    }

    /** Stops or (re)starts the stand-in StandInRun started: that class, not the sandbox's copy, with the same data. Gives that server. */
    static Object standIn(boolean up) throws Exception {
        // Loaded through the system class loader to get the class StandInRun started.
        // Robolectric's sandbox copy has separate statics and no server.
        Class<?> c = ClassLoader.getSystemClassLoader().loadClass("stubs.server.StandInServer");
        // start is called in both cases to obtain the server object; for false the server is then
        // stopped.
        Object server = c.getMethod("start", Path.class, int.class).invoke(null,
                Paths.get(System.getProperty("standin.target", "target"), "standin"), Integer.getInteger("standin.port", 443));
        if (!up) c.getMethod("stop").invoke(server);
        return server;
    }

    @Test
    public void firstStartSignsTheGuestUpAndShowsWelcome() throws Exception {
        assertEquals(splash.class, AppRunner.launcherActivity());
        int guest = firstStart();
        // The guest must be the selected user and have the id that the sign-up returned.
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_Users WHERE UserName = 'guest' AND Selected = 1 AND ID = " + guest));
        assertTrue(guest > 0);
        assertEquals(5, count("SELECT count(*) FROM ftmGRAM_Categories"));
        assertEquals(7, count("SELECT count(*) FROM ftmGRAM_Educations"));
        assertEquals(13, count("SELECT count(*) FROM ftmGRAM_Settings"));
        assertEquals(22, count("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'ftmGRAM_%'"));
        AppRunner.start(Welcome.class, new Intent()).findViewById(R.id.button2).performClick();
        assertEquals(signup.class.getName(), next().getComponent().getClassName());
        AppRunner.start(Welcome.class, new Intent()).findViewById(R.id.button).performClick();
        // Continue on Welcome must open MainActivity within 1 s.
        assertEquals(MainActivity.class, AppRunner.follow(1000).getClass());
    }

    @Test
    public void laterStartLogsTheSelectedUserInAndOpensMain() throws Exception {
        int guest = firstStart();
        laterStart();
        assertEquals(guest, globals.ActUser_ID);
        // Only the first five characters are compared, since the user name may carry more after
        // "guest".
        assertEquals("guest", globals.ActUser_UserName.substring(0, 5));
    }

    @Test
    public void laterStartWithAStillSignedInGoogleAccountLogsInThroughGoogle() throws Exception {
        int guest = firstStart();
        String mail = "sara.k@gmail.example";
        db().execSQL("UPDATE ftmGRAM_Users SET Selected = 0");
        db().execSQL("INSERT INTO ftmGRAM_Users (ID, UserName, googleAccount, Selected) VALUES (0, 'sara', ?, 1)", new Object[] {mail});
        // An expiry of Long.MAX_VALUE / 1000 keeps the account unexpired, and the division leaves
        // room to scale it by 1000 without overflow.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g1", null, mail, "سارا K", "سارا", "K",
                null, Long.MAX_VALUE / 1000, "g1", new HashSet<>());                     // no photo, a Persian name
        // Stored where the sign-in client looks, so the later start finds the account signed in.
        Storage.getInstance(RuntimeEnvironment.getApplication()).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        laterStart();
        assertEquals(mail, globals.ActUser_googleAccount);
        assertEquals("سارا", globals.ActUser_NAME);
        assertTrue(globals.ActUser_ID != guest);
        // signed out of Google since: the guest is selected and logged in again
        Storage.getInstance(RuntimeEnvironment.getApplication()).clear();
        laterStart();
        assertEquals(guest, globals.ActUser_ID);
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_Users WHERE Selected = 1 AND UserName = 'guest'"));
    }

    @Test
    public void aGuestSignUpThatFailsOnTheFirstStartOffersTheRetryScreenAndTheRetryStartsAfresh() throws Exception {
        Object server = standIn(true);
        java.lang.reflect.Field api = server.getClass().getDeclaredField("api");
        api.setAccessible(true);
        // Holding the api monitor keeps the server from answering until the listener is added, so
        // the SignUPguest request is seen as it is queued.
        synchronized (api.get(server)) {                                   // the stand-in answers OnlineTest once the hook is in
            ((splash) AppRunner.launch()).requestQueue.addRequestEventListener((r, event) -> {
                // Stops the server once the online check has passed and the guest sign-up is
                // queued, so only the sign-up fails.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getUrl().contains("/SignUPguest?")) {
                    try {
                        standIn(false);
                    } catch (Exception e) {
                        // Rethrown unchecked because the listener cannot throw checked exceptions.
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        try {
            InternetTry t = AppRunner.followTo(InternetTry.class, 10000);
            // The server comes back before the retry, so the retry can succeed.
            standIn(true);
            t.findViewById(R.id.btnTry).performClick();
            AppRunner.followTo(Welcome.class, 20000);
            // The retry starts afresh and leaves exactly one selected guest.
            assertEquals(1, count("SELECT count(*) FROM ftmGRAM_Users WHERE UserName = 'guest' AND Selected = 1"));
        } finally {
            // Restarted in finally so a failure here does not leave the server down for later
            // tests.
            standIn(true);
        }
    }

    @Test
    public void aPostLinkOpensThePostAfterTheLogin() throws Exception {
        int id = post(firstStart(), "پست پیوند", "متن");
        // A new process, so the link is opened without the login already done.
        AppRunner.newProcess();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://gram.photoshare.example/p/post-" + id));
        // The manifest routes this URL to postLink.
        assertEquals(postLink.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        AppRunner.start(postLink.class, link);
        Activity p = AppRunner.followTo(post.class, 20000);
        AppRunner.run(10000, () -> AppRunner.screen(p).contains("پست پیوند"));
        assertTrue(AppRunner.screen(p), AppRunner.screen(p).contains("پست پیوند"));
        assertEquals(id, globals.ShowPost_ID);
    }

    @Test
    public void withoutTheServerInternetTryRetriesOrGoesOfflineAndAnOfflineStartReachesMain() throws Exception {
        firstStart();
        standIn(false);
        try {
            AppRunner.newProcess();
            AppRunner.launch();
            InternetTry t = AppRunner.followTo(InternetTry.class, 20000);
            t.findViewById(R.id.btnTry).performClick();
            // Once the retry fails, the button is enabled again.
            AppRunner.run(5000, () -> t.btn_try.isEnabled());
            assertTrue(t.btn_try.isEnabled());
            assertFalse(globals.Connect_Internet);
            standIn(true);
            t.findViewById(R.id.btnTry).performClick();
            // With the server back, a retry goes through splash and then to main.
            assertEquals(splash.class, AppRunner.follow(10000).getClass());
            assertEquals(MainActivity.class, AppRunner.follow(20000).getClass());
            standIn(false);
            // later, without the server: the offline button opens the feed from the database
            AppRunner.newProcess();
            AppRunner.launch();
            AppRunner.followTo(InternetTry.class, 20000).findViewById(R.id.btnOffline).performClick();
            MainActivity m = (MainActivity) AppRunner.follow(5000);
            AppRunner.run(5000, () -> m.offLine.getVisibility() == View.VISIBLE);
            assertEquals("Offline", m.txt_Offline.getText().toString());
            // the launcher again in the same process: an offline start, first with no user selected
            db().execSQL("UPDATE ftmGRAM_Users SET Selected = 0");
            AppRunner.launch();
            MainActivity m2 = (MainActivity) AppRunner.follow(5000);
            AppRunner.run(5000, () -> m2.offLine.getVisibility() == View.VISIBLE);
            assertEquals("guest", globals.ActUser_UserName);
            assertEquals(View.VISIBLE, m2.offLine.getVisibility());
            // No further activity starts.
            assertEquals(null, AppRunner.follow(3000));
            // no database yet: an offline start opens the retry screen once, and its offline button refuses
            RuntimeEnvironment.getApplication().deleteDatabase("ValrezoGram.db");
            AppRunner.launch();
            Activity t2 = AppRunner.follow(3000);
            assertEquals(InternetTry.class, t2.getClass());
            // InternetTry opens once only.
            assertEquals(null, AppRunner.follow(1000));
            t2.findViewById(R.id.btnOffline).performClick();
            assertEquals(null, next());
            // The offline button starts nothing and explains itself in a toast.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("btn_offline 2"));
        } finally {
            standIn(true);
        }
    }

    /** Uploads a small a.pdf to the post, as the posting screen's file upload does. */
    static void attachPdf(int post) throws Exception {
        HttpURLConnection up = (HttpURLConnection) new URL("https://api.sample-host.example/API_2/UpUp?type=1&token=YOUR_API_TOKEN&pid=" + post).openConnection();
        up.setDoOutput(true);
        up.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        // A multipart body with boundary "b" holding a single file part named a.pdf.
        up.getOutputStream().write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.pdf\"\r\nContent-Type: application/pdf\r\n\r\n%PDF\r\n--b--\r\n".getBytes("UTF-8"));
        assertEquals(200, up.getResponseCode());
    }

    @Test
    public void feedShowsCachesAndPagesThePostsAndShowsTheCacheOffline() throws Exception {
        int me = firstStart();
        // Ten older posts plus top, so the first page of ten ends before the oldest one.
        for (int i = 0; i < 10; i++) post(me, "پست " + i, "متن");
        int top = post(me, "عنوان #برچسب", "خط اول\nخط دوم");
        attachPdf(top);
        // This user likes top, which the feed must show as liked with a count of 1.
        new URL("https://api.app-site.example/API_2/Like?type=true&token=YOUR_API_TOKEN&userid=" + me + "&postid=" + top).openStream().close();

        MainActivity m = laterStart();
        AppRunner.run(10000, () -> m.mItem.size() >= 10);
        assertEquals(10, m.mItem.size());
        post_list_item p = m.mItem.get(0);
        assertEquals(top, p.getpID());
        assertEquals("خط اول\nخط دوم", p.getpText());
        assertTrue(p.getpDate_Create(), p.getpDate_Create().matches("14\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertTrue(p.getpMyLike());
        // Gives the recycler time to lay out its rows.
        AppRunner.run(1000, () -> false);
        View row = m.myRecycler.getLayoutManager().findViewByPosition(0);
        assertEquals("عنوان #برچسب", ((TextView) row.findViewById(R.id.p_Title)).getText().toString());
        assertEquals(PostTest.RED, ((TextView) row.findViewById(R.id.btn_p_Like)).getCurrentTextColor());
        assertEquals("1", ((TextView) row.findViewById(R.id.p_LikeCount)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.liFileFile).getVisibility());
        assertEquals("pdf", ((TextView) row.findViewById(R.id.txtFileFile)).getText().toString());
        File file = new File(globals.Main_Folder, "ValrezoGram Attach/" + top + "/a.pdf");
        // The attachment is downloaded into Main_Folder asynchronously.
        AppRunner.run(5000, file::exists);
        assertTrue(file.exists());
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_ContentsFiles WHERE FileName = 'a.pdf' AND ftmGRAM_ContentsID = " + top));
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_ContentsHashtags h JOIN ftmGRAM_Hashtags t ON t.ID = h.ftmGRAM_HashtagsID WHERE t.Text = 'برچسب' AND h.ftmGRAM_ContentsID = " + top));
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_ContentsCategories WHERE ftmGRAM_CategoriesID = 1 AND ftmGRAM_ContentsID = " + top));
        // scrolling to the end asks for the posts older than the last one shown
        int last = m.mItem.get(9).getpID();
        // Scrolls far past the end to trigger loading the next page.
        m.myRecycler.scrollBy(0, 100000);
        AppRunner.run(10000, () -> m.mItem.size() > 10);
        // lastID_read follows the last post shown.
        assertEquals(m.lastID_read, m.mItem.get(m.mItem.size() - 1).getpID());
        assertTrue(m.mItem.get(10).getpID() < last);
        int cached = count("SELECT count(*) FROM ftmGRAM_Contents");
        // Every post shown is cached exactly once.
        assertEquals(m.mItem.size(), cached);
        // offline the feed is the cache
        standIn(false);
        try {
            // Offline, a new feed reads the cache, which keeps the text, the like and the file
            // name.
            MainActivity off = AppRunner.start(MainActivity.class, new Intent());
            AppRunner.run(5000, () -> off.mItem.size() >= cached);
            assertEquals(cached, off.mItem.size());
            post_list_item cachedTop = off.mItem.stream().filter(x -> x.getpID() == top).findFirst().get();
            assertEquals("خط اول\nخط دوم", cachedTop.getpText());
            assertTrue(cachedTop.getpMyLike());
            assertEquals("a.pdf", cachedTop.getpFileName().getString(0));
        } finally {
            standIn(true);
        }
    }

    @Test
    public void feedFetchedAgainKeepsOneRowPerFileAndOfflinePagingAddsNoCopies() throws Exception {
        int me = firstStart();
        for (int i = 0; i < 5; i++) post(me, "پست " + i, "متن");
        int top = post(me, "پیوست", "متن");
        attachPdf(top);
        MainActivity m = laterStart();
        AppRunner.run(10000, () -> m.mItem.size() >= 6);
        // the feed again (a refresh): the post's file keeps one row
        MainActivity again = AppRunner.start(MainActivity.class, new Intent());
        AppRunner.run(10000, () -> again.mItem.size() >= 6);
        // Fetching again must not add a second file row.
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_ContentsFiles WHERE ftmGRAM_ContentsID = " + top));
        // an attachment download is queued into the folder the task names, in the app's own files
        again.downloadFiles("https://api.socialapp.example/Attach/Posts/" + top + "/a.pdf", top);
        ShadowDownloadManager dm = shadowOf((DownloadManager) again.getSystemService(Context.DOWNLOAD_SERVICE));
        AppRunner.run(5000, () -> dm.getRequestCount() > 0);
        assertEquals(1, dm.getRequestCount());
        // The destination is "Attach/Contents/<id>/<name>" under the external files folder,
        // whatever the URL path says.
        assertEquals(Uri.fromFile(new File(again.getExternalFilesDir(null), "Attach/Contents/" + top + "/a.pdf")),
                shadowOf(dm.getRequest(0)).getDestination());
        // offline, scrolling to the end of the cached feed adds no copies
        int cached = count("SELECT count(*) FROM ftmGRAM_Contents");
        standIn(false);
        try {
            MainActivity off = AppRunner.start(MainActivity.class, new Intent());
            AppRunner.run(5000, () -> off.mItem.size() >= cached);
            // Lets the cached feed settle before the scroll.
            AppRunner.run(500, () -> false);
            off.myRecycler.scrollBy(0, 100000);
            AppRunner.run(1000, () -> false);
            assertEquals(cached, off.mItem.size());
        } finally {
            standIn(true);
        }
    }

    @Test
    public void everyDrawerAndBottomBarItemOpensWhatItNames() throws Exception {
        firstStart();
        MainActivity m = laterStart();
        // Waits until the online check has set Connect_Internet.
        AppRunner.run(3000, () -> globals.Connect_Internet);
        NavigationView nav = m.findViewById(R.id.nav_view);
        assertEquals("کاربر مهمان", ((TextView) nav.getHeaderView(0).findViewById(R.id.txt_UserFamily_Menu)).getText().toString());
        Object[][] items = {
            {R.id.nav_about, about.class}, {R.id.nav_categores, categories.class}, {R.id.nav_contactUS, dialogues.class},
            {R.id.nav_selectedUser, selectUser.class}, {R.id.nav_settings, settings.class}, {R.id.nav_pwa, pwa.class},
            {R.id.nav_fetratsite, "https://www.company.example"}, {R.id.lastVersion, "https://www.socialapp.example/apk/LastVersion.apk"},
            {R.id.nav_invite, "LastVersion.apk"}, {R.id.nav_login, login.class}, {R.id.nav_exit, logout.class},
            {R.id.btnhome, MainActivity.class}, {R.id.btnsearch, search.class}, {R.id.btnaddpost, svaddpost.class},
            {R.id.fab, svaddpost.class}, {R.id.btnbookmark, bookmarks_folder.class}, {R.id.btnprofile, activity.class}};
        for (Object[] item : items) {
            int id = (Integer) item[0];
            // Drawer items are fired through the menu; the rest are views that get clicked.
            if (nav.getMenu().findItem(id) != null) nav.getMenu().performIdentifierAction(id, 0);
            else m.findViewById(id).performClick();
            // Each item must start an activity; next() gives null otherwise, and the asserts below
            // then fail.
            Intent i = next();
            if (item[1] instanceof Class) {
                assertEquals(((Class<?>) item[1]).getName(), i.getComponent().getClassName());
            } else if (id == R.id.nav_invite) {
                assertEquals(Intent.ACTION_CHOOSER, i.getAction());
                Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains((String) item[1]));
            } else {
                assertEquals(Intent.ACTION_VIEW, i.getAction());
                assertEquals(item[1], i.getDataString());
            }
        }
    }
}
