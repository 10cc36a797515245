package com.valrezo.fetratgram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting: svaddpost with its pickers and upload tasks, and the share targets receive and receiveurl. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest {
    /**
     * The toast shown after a successful save; the screen then finishes.
     */
    static final String CREATED = "پست جدید ایجاد شد و منتظر تایید مدیر سایت است";

    Welcome welcome;

    @Before
    public void signedInGuest() throws Exception {
        AppRunner.newProcess();
        AppRunner.launch();
        welcome = AppRunner.followTo(Welcome.class, 20000);
        // Lets the app read picked files from the public Downloads folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    static byte[] get(String url) throws Exception {
        // The cast requires an https URL.
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The stand-in's post as the app reads it (Post endpoint). */
    static JSONObject serverPost(Object id) throws Exception {
        // id is passed as is because NewPostID is a string.
        String body = new String(get("https://api.socialapp.example/API_2/Post?PostID=" + id + "&UsersID=0&Token=x"), StandardCharsets.UTF_8);
        return new JSONArray(body).getJSONObject(0);
    }

    /** The stand-in's newest posts (10Posts), to see whether a post was added. */
    static String serverPosts() throws Exception {
        // The newest posts come first; comparing two answers shows whether a post was added.
        return new String(get("https://api.socialapp.example/API_2/10Posts?id=0&userid=0"), StandardCharsets.UTF_8);
    }

    static File file(String name, byte[] data) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 8x8 image encoded with ImageIO, so the app can decode it as a bitmap under native
        // graphics.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Ticks the first category in the screen's category dialog and confirms. */
    static void tickFirstCategory(Activity a) {
        a.findViewById(R.id.comboCat).performClick();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Ticks item 0 of the list; the positive button confirms the choice.
        shadowOf(d).clickOnItem(0);
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps a picker button and answers with the file as the picker would. Returns the picker's Intent. */
    static Intent pick(svaddpost a, int button, File f) {
        a.findViewById(button).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Answers the picker as it would: RESULT_OK with the file's Uri as data.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return r.intent;
    }

    static void type(Activity a, String title, String caption, String link) {
        ((TextView) a.findViewById(R.id.title)).setText(title);
        ((TextView) a.findViewById(R.id.caption)).setText(caption);
        ((TextView) a.findViewById(R.id.link)).setText(link);
    }

    @Test
    public void newPostWithPictureIsUploadedAndShownInTheFeed() throws Exception {
        welcome.findViewById(R.id.button).performClick();
        MainActivity main = AppRunner.followTo(MainActivity.class, 20000);
        main.findViewById(R.id.fab).performClick();
        svaddpost a = AppRunner.followTo(svaddpost.class, 5000);
        type(a, "سفر #کوه", "خط یک\nخط دو", "https://example.org/a?b=1&c=2");
        tickFirstCategory(a);
        Intent picker = pick(a, R.id.btnUploadpic, file("pic.png", png()));
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.getAction() + " " + picker.getType());
        a.findViewById(R.id.btnSave).performClick();
        // tedad1 reaches 1 when the upload's onPostExecute has run, and tedad counts showDialog.
        AppRunner.run(20000, () -> a.tedad1 == 1);
        System.out.println(AppRunner.screen(a));
        assertEquals("showDialog and onPostExecute ran", "1 1", a.tedad + " " + a.tedad1);
        // The progress dialog is the latest dialog and is dismissed at the end.
        assertSame(a.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(a.progressDialog.isShowing());
        assertEquals(CREATED, ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        JSONObject p = serverPost(a.NewPostID);
        assertEquals("سفر #کوه", p.getString("Title"));
        assertEquals("خط یک<br>خط دو", p.getString("Text"));
        // "&" and "=" in the link must survive the request.
        assertEquals("https://example.org/a?b=1&c=2", p.getString("URL"));
        assertEquals(1, p.getJSONArray("Categories").length());
        String url = p.getJSONArray("FileName").getString(0);
        assertEquals("https://photoshare.example/Attach/Posts/" + a.NewPostID + "/pic.png", url);
        // 1 is the picture type, the same value url_for_ws must carry in the cancelled-picker
        // test.
        assertEquals(1, p.getJSONArray("FileType").getInt(0));
        assertTrue(get(url).length > 0);

        // Refresh opens a new MainActivity, so the test follows to that instance.
        main.findViewById(R.id.btnRefresh).performClick();
        MainActivity feed = AppRunner.followTo(MainActivity.class, 10000);
        AppRunner.run(10000, () -> !feed.mItem.isEmpty());
        post_list_item top = feed.mItem.get(0);
        assertEquals(a.NewPostID, "" + top.getpID());
        assertEquals(url, top.getpFileName().getString(0));
        // The condition is never true, so this just lets pending work run for a second before the
        // screen dump.
        AppRunner.run(1000, () -> false);
        String shown = AppRunner.screen(feed);
        System.out.println(shown);
        assertTrue(shown.contains("سفر #کوه"));
    }

    @Test
    public void titleAndCategoryAreRequiredAndAPostWithoutFileIsNotUploaded() throws Exception {
        svaddpost a = AppRunner.start(svaddpost.class, new Intent());
        String before = serverPosts();
        a.findViewById(R.id.btnSave).performClick();
        // One tap with nothing filled shows both messages.
        assertTrue(ShadowToast.showedToast("عنوان نباید خالی باشد") && ShadowToast.showedToast("حداقل یک موضوع باید انتخاب شود"));
        ShadowToast.reset();
        type(a, "بدون پرونده", "", "");
        a.findViewById(R.id.btnSave).performClick();
        AppRunner.run(1500, () -> false);
        // With a title typed, only the category message is left, and the server must have no new
        // post.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("حداقل یک موضوع باید انتخاب شود", ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverPosts());

        tickFirstCategory(a);
        pick(a, R.id.btnUploadSound, file("song.mp3", new byte[] {1, 2, 3}));
        assertEquals("song.mp3", ((TextView) a.findViewById(R.id.selectFile)).getText().toString());
        // cancelFile1 drops the chosen file, so the post is saved with no upload: tedad stays 0
        // and FileName is empty.
        a.findViewById(R.id.cancelFile1).performClick();
        a.findViewById(R.id.btnSave).performClick();
        AppRunner.run(10000, a::isFinishing);
        System.out.println(AppRunner.screen(a));
        assertEquals(CREATED, ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.tedad);
        JSONObject p = serverPost(a.NewPostID);
        assertEquals(0, p.getJSONArray("FileName").length());
    }

    @Test
    public void aCancelledSecondPickerKeepsThePictureType() throws Exception {
        svaddpost a = AppRunner.start(svaddpost.class, new Intent());
        type(a, "تصویر", "", "");
        tickFirstCategory(a);
        pick(a, R.id.btnUploadpic, file("pic.png", png()));
        a.findViewById(R.id.btnUploadSound).performClick();
        // A cancelled second picker must not replace the type set by the first pick.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.btnSave).performClick();
        AppRunner.run(20000, () -> a.tedad1 == 1);
        assertTrue(a.url_for_ws.contains("&FileType=1&"));
        assertTrue(a.bitmap.isRecycled());
    }

    @Test
    public void otherFilesGoUpAsFilePartAndAreServedBack() throws Exception {
        svaddpost a = AppRunner.start(svaddpost.class, new Intent());
        type(a, "گزارش", "متن", "");
        tickFirstCategory(a);
        byte[] pdf = "%PDF-1.4 test".getBytes(StandardCharsets.US_ASCII);
        Intent picker = pick(a, R.id.btnUploadFile, file("notes.pdf", pdf));
        // The other-files picker accepts any type.
        assertEquals("*/*", picker.getType());
        a.findViewById(R.id.btnSave).performClick();
        AppRunner.run(20000, () -> a.tedad1 == 1);
        System.out.println(AppRunner.screen(a));
        assertEquals(1, a.tedad);
        assertTrue(a.isFinishing());
        JSONObject p = serverPost(a.NewPostID);
        assertArrayEquals(pdf, get(p.getJSONArray("FileName").getString(0)));
    }

    /** Each upload task, for post 0 (the screens' id before CreatePost answers), which the stand-in refuses. */
    @Test
    public void refusedUploadsAreShownAsFailures() throws Exception {
        String failed = "عملیات انجام نشد مجدد تلاش کنید";
        svaddpost a = AppRunner.start(svaddpost.class, new Intent());
        pick(a, R.id.btnUploadpic, file("lost.png", png()));
        // Each task runs with no prior save, and tedad1 reaches 1 on failure as well.
        new UploadImageTask(a).execute();
        AppRunner.run(10000, () -> a.tedad1 == 1);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        svaddpost b = AppRunner.start(svaddpost.class, new Intent());
        pick(b, R.id.btnUploadFile, file("lost.pdf", new byte[] {1}));
        new UploadFileTask(b).execute();
        AppRunner.run(10000, () -> b.tedad1 == 1);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // receive takes pictures as ACTION_SEND_MULTIPLE and other files as ACTION_SEND.
        receive r = shared(share(Intent.ACTION_SEND_MULTIPLE, "image/png", "lost.png", png()));
        new BitmapUploadTask(r).execute();
        AppRunner.run(10000, () -> r.tedad1 == 1);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        receive f = shared(share(Intent.ACTION_SEND, "application/pdf", "lost.pdf", new byte[] {1}));
        new FileUploadTask(f).execute();
        AppRunner.run(10000, () -> f.tedad1 == 1);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    /** The share Intent another app sends; the stream as a content: Uri of that app. */
    static Intent share(String action, String type, String name, byte[] data) {
        Intent i = new Intent(action).setType(type);
        if (name != null) {
            Uri uri = Uri.parse("content://com.other.app.files/shared/" + name);
            // Robolectric's resolver serves the stream registered here when the app opens this
            // content: Uri.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
            // SEND_MULTIPLE carries a list of Uris in EXTRA_STREAM, while SEND carries one Uri.
            if (action.equals(Intent.ACTION_SEND_MULTIPLE)) i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uri)));
            else i.putExtra(Intent.EXTRA_STREAM, uri);
        }
        return i;
    }

    /** A later process started by the share: no user in memory, the Selected row in the database. */
    static receive shared(Intent i) throws Exception {
        // No in-memory state is left, so receive must load the user itself; a filled UserName
        // shows it has.
        AppRunner.newProcess();
        receive r = AppRunner.start(receive.class, i);
        AppRunner.run(10000, () -> ((TextView) r.findViewById(R.id.UserName)).getText().length() > 0);
        System.out.println(AppRunner.screen(r));
        return r;
    }

    @Test
    public void sharedPictureBecomesAPostWithItsImage() throws Exception {
        receive r = shared(share(Intent.ACTION_SEND_MULTIPLE, "image/png", "photo.png", png()));
        assertTrue(r.FileIsSelected);
        ((TextView) r.findViewById(R.id.title)).setText("عکس");
        tickFirstCategory(r);
        r.findViewById(R.id.btnSave).performClick();
        AppRunner.run(20000, () -> r.tedad1 == 1);
        assertEquals("1 1", r.tedad + " " + r.tedad1);
        assertTrue(r.isFinishing());
        JSONObject p = serverPost(r.NewPostID);
        assertEquals("عکس", p.getString("Title"));
        assertTrue(get(p.getJSONArray("FileName").getString(0)).length > 0);
        // The uploaded name is the last segment of the shared Uri.
        assertTrue(p.getJSONArray("FileName").getString(0).endsWith("/photo.png"));
    }

    @Test
    public void sharedFileAndSharedTextBecomePosts() throws Exception {
        byte[] doc = "a shared document".getBytes(StandardCharsets.US_ASCII);
        receive r = shared(share(Intent.ACTION_SEND, "application/pdf", "doc.pdf", doc));
        assertEquals("doc.pdf", ((TextView) r.findViewById(R.id.selectFile)).getText().toString());
        ((TextView) r.findViewById(R.id.title)).setText("سند");
        tickFirstCategory(r);
        r.findViewById(R.id.btnSave).performClick();
        AppRunner.run(20000, () -> r.tedad1 == 1);
        assertArrayEquals(doc, get(serverPost(r.NewPostID).getJSONArray("FileName").getString(0)));

        // A text share has no stream; its EXTRA_TEXT fills the caption.
        receive t = shared(share(Intent.ACTION_SEND, "text/plain", null, null).putExtra(Intent.EXTRA_TEXT, "متن از برنامه دیگر"));
        assertEquals("متن از برنامه دیگر", ((TextView) t.findViewById(R.id.caption)).getText().toString());
        ((TextView) t.findViewById(R.id.title)).setText("متن");
        tickFirstCategory(t);
        t.findViewById(R.id.btnSave).performClick();
        AppRunner.run(10000, t::isFinishing);
        JSONObject p = serverPost(t.NewPostID);
        assertEquals("متن از برنامه دیگر", p.getString("Text"));
        assertEquals(0, p.getJSONArray("FileName").length());
    }

    @Test
    public void sharedTextKeepsAmpersandAndEqualsInTitleCaptionAndLink() throws Exception {
        receive t = shared(share(Intent.ACTION_SEND, "text/plain", null, null).putExtra(Intent.EXTRA_TEXT, "نان & پنیر"));
        type(t, "a = b & c", "نان & پنیر", "https://example.org/a?b=1&c=2");
        tickFirstCategory(t);
        t.findViewById(R.id.btnSave).performClick();
        AppRunner.run(10000, t::isFinishing);
        JSONObject p = serverPost(t.NewPostID);
        assertEquals("a = b & c", p.getString("Title"));
        assertEquals("نان & پنیر", p.getString("Text"));
        assertEquals("https://example.org/a?b=1&c=2", p.getString("URL"));
    }

    @Test
    public void sharedLinkBecomesALinkPost() throws Exception {
        AppRunner.newProcess();
        Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "مقاله خوب").putExtra(Intent.EXTRA_TEXT, "https://news.example/a?x=1&y=2");
        receiveurl u = AppRunner.start(receiveurl.class, i);
        System.out.println(AppRunner.screen(u));
        assertEquals("مقاله خوب", ((TextView) u.findViewById(R.id.title)).getText().toString());
        tickFirstCategory(u);
        u.findViewById(R.id.btnSave).performClick();
        AppRunner.run(10000, u::isFinishing);
        // The newest post is read, since the link post is expected to be first.
        JSONObject p = new JSONArray(serverPosts()).getJSONObject(0);
        assertEquals("مقاله خوب", p.getString("Title"));
        assertEquals("https://news.example/a?x=1&y=2", p.getString("URL"));
        assertEquals(0, p.getJSONArray("FileName").length());

        // An image share sent to the link screen is turned away with a toast.
        AppRunner.start(receiveurl.class, new Intent(Intent.ACTION_SEND).setType("image/png"));
        assertEquals("از طریق فطرت گرام اقدام کنید", ShadowToast.getTextOfLatestToast());
    }
}
