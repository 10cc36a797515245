package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.valrezo.fetratgram.adapter.ActiveList_Adapter;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My activity, profile and contact us, for a guest of a device of its own, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    /** A new device's first start: guest sign-up, "continue" on Welcome, the feed. */
    static MainActivity signedIn() throws Exception {
        // A new ANDROID_ID on every call, taken from nanoTime, so each call signs up a guest of
        // its own instead of meeting the guest an earlier test left on the same device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-" + System.nanoTime());
        AppRunner.launch();
        // The 20 s waits cover the guest sign-up round trip that the first start makes before
        // Welcome and the feed appear.
        AppRunner.followTo(Welcome.class, 20000).findViewById(R.id.button).performClick();
        return AppRunner.followTo(MainActivity.class, 20000);
    }

    static void menu(MainActivity m, int item) {
        ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    static String get(String call) throws Exception {
        // The token is appended with "&", so call must already hold a "?" and its values must be
        // encoded by the caller.
        return new String(new URL("https://api.app.example/API_2/" + call + "&Token=YOUR_API_TOKEN").openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** CreatePost as svaddpost sends it; the new post's id. */
    static int post(String title, String text, int category) throws Exception {
        // An empty FileName with FileType 0 makes a post without an attachment. The reply is a
        // one-element array whose "Result" is the new post's id.
        return new JSONArray(get("CreatePost?UsersID=" + globals.ActUser_ID + "&Text=" + Uri.encode(text) + "&Title=" + Uri.encode(title)
                + "&FileName=&FileType=0&Categories=" + category + "&URL=&Saved=1")).getJSONObject(0).getInt("Result");
    }

    /** My activity's "change" link: the profile screen, once it shows the user's name. */
    static profile openProfile(activity a, String name) throws Exception {
        a.findViewById(R.id.txtChange).performClick();
        profile p = AppRunner.followTo(profile.class, 5000);
        // The fields fill from the server asynchronously. Returning before the name shows would
        // let that load overwrite whatever the test types next.
        AppRunner.run(5000, () -> text(p, R.id.editName).equals(name));
        return p;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myActivityShowsCountersAndTabsAndOpensTheirRows() throws Exception {
        MainActivity main = signedIn();
        int id = post("my post", "x", 1);
        // The dialogue is created straight on the server, so only its answer needs setting in the
        // server's state below.
        int dialogue = new JSONArray(get("CreateDialogues?Dialog=hello&File_Data=&File_Sound=&Type=2&userid=" + globals.ActUser_ID)).getJSONObject(0).getInt("Result");
        answer(dialogue, "thanks");
        main.findViewById(R.id.btnprofile).performClick();
        activity a = AppRunner.followTo(activity.class, 5000);
        // The counters arrive asynchronously, so the test waits for the message count before
        // asserting on it.
        AppRunner.run(5000, () -> text(a, R.id.messagenum).equals("1"));
        assertEquals("1", text(a, R.id.messagenum));
        RecyclerView list = a.findViewById(R.id.ListRecycler_activity);
        a.findViewById(R.id.btn5).performClick();
        // btn5 shows this user's posts, and the test waits until exactly one row is bound.
        AppRunner.run(5000, () -> list.getChildCount() == 1);
        assertEquals("my post", ((TextView) list.getChildAt(0).findViewById(R.id.p_Title)).getText().toString());
        list.getChildAt(0).performClick();
        AppRunner.followTo(post.class, 5000);
        // Tapping the row sets ShowPost_ID to the post's id before the post screen opens.
        assertEquals(id, globals.ShowPost_ID);
        assertEquals("1", text(a, R.id.postNum));

        a.findViewById(R.id.btn1).performClick();
        // Both counts are checked because the list can still hold the previous tab's row until the
        // new adapter binds.
        AppRunner.run(5000, () -> list.getChildCount() == 1 && list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).performClick();
        // The popup is a private field of the adapter, and reflection is the only way to reach its
        // content view.
        Field f = ActiveList_Adapter.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        TextView shown = ((PopupWindow) f.get(list.getAdapter())).getContentView().findViewById(R.id.txtMessagePopup);
        // The expected text is the date, a blank line, the question, then "<br>" and the prefixed
        // answer. The actual text is passed as the failure message.
        assertTrue(shown.getText().toString(), shown.getText().toString().matches("14\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d\n\nhello<br>پاسخ: thanks"));
        // Runs the looper for the full 5 s so the requests started by opening the row finish
        // before the server's Type=1 count is read.
        AppRunner.run(5000, () -> false);
        assertEquals("0", new JSONObject(get("Mypost?userid=" + globals.ActUser_ID + "&Type=1")).getJSONObject("Response").getString("Result"));

        // a later start logs in with the post counted; offline (OnlineTest failed): the counts kept from the login
        StartTest.laterStart();
        // With Connect_Internet false, activity shows the counts stored at the login rather than
        // fetching them.
        globals.Connect_Internet = false;
        assertEquals("1", text(AppRunner.start(activity.class, new Intent()), R.id.postNum));
    }

    /** The site admin answers a dialogue in the stand-in's state (the one running in this JVM, see StandInRun). */
    static void answer(int id, String text) throws Exception {
        // standIn(true) hands over the server object that runs outside the sandbox; its fields can
        // only be read by reflection.
        Object api = field(StartTest.standIn(true), "api");
        // Holding the api monitor makes a request served under the same monitor see both answer
        // and answerDate set, or neither.
        synchronized (api) {
            Object d = ((java.util.Map<?, ?>) field(field(api, "store"), "dialogues")).get(id);
            fieldOf(d, "answer").set(d, text);
            // The answer date is set equal to the creation date.
            fieldOf(d, "answerDate").set(d, field(d, "created"));
        }
    }

    static Object field(Object o, String name) throws Exception {
        return fieldOf(o, name).get(o);
    }

    static Field fieldOf(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void profileLoadsSavesToServerAndUserRowAndDeletesTheAvatar() throws Exception {
        MainActivity main = signedIn();
        main.findViewById(R.id.btnprofile).performClick();
        activity a = AppRunner.followTo(activity.class, 5000);
        profile p = openProfile(a, "کاربر");
        ((EditText) p.findViewById(R.id.editName)).setText("علی");
        ((EditText) p.findViewById(R.id.editCity)).setText("قم");
        ((TextView) p.findViewById(R.id.editAnswer)).setText("پاسخ");
        // The profile's request URLs are gathered before the save, so the ChangeProfile request is
        // among those checked below.
        java.util.List<String> sent = AccountTest.urls(p.requestQueue);
        p.findViewById(R.id.comboEdu).performClick();
        // Gives the education picker dialog time to show before an item is clicked.
        AppRunner.run(300, () -> false);
        // The item at index 3 is saved as education id 4, as the asserts below expect.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        p.findViewById(R.id.btnSave).performClick();
        // Save closes the screen only after the server has answered.
        AppRunner.run(5000, p::isFinishing);
        JSONObject server = new JSONObject(get("UserInfo_Profile?UserID=" + globals.ActUser_ID));
        assertEquals("علی", server.getString("Name"));
        assertEquals(4, server.getInt("ftMVC_EducationsID"));
        assertEquals("پاسخ", server.getString("Answer"));
        AccountTest.noSecretsIn(sent, "/ChangeProfile?");                                   // the answer goes in the POST body
        // The local users row must hold the same name, city and education that the server got.
        assertEquals(1, StartTest.count("SELECT count(*) FROM ftmGRAM_Users WHERE NAME = 'علی' AND City = 'قم' AND ftmGRAM_EducationsID = 4"));

        a.findViewById(R.id.imgAvatar).performClick();
        profile p2 = AppRunner.followTo(profile.class, 5000);
        AppRunner.run(5000, () -> text(p2, R.id.editName).equals("علی"));
        assertEquals("علی", text(p2, R.id.editName));
        // The toast from the earlier save is still the latest one when the profile reopens.
        assertEquals("مشخصات فردی به روز شد", ShadowToast.getTextOfLatestToast());
        p2.findViewById(R.id.btnDeleteAvatar).performClick();
        AppRunner.run(5000, p2::isFinishing);
        assertEquals("تصویر کاربر حذف شد", ShadowToast.getTextOfLatestToast());
    }

    /** Contact us, opened from the menu, with a small file of this name picked as its attachment. */
    static dialogues contactUsWithFile(MainActivity main, String name) throws Exception {
        // Granted before the pick, so the pick is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(main, R.id.nav_contactUS);
        dialogues d = AppRunner.followTo(dialogues.class, 5000);
        File file = new File(d.getCacheDir(), name);
        Files.write(file.toPath(), "hello".getBytes());
        d.findViewById(R.id.btnFile).performClick();
        // Answers the picker that btnFile started with a file: URI to the cache file.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return d;
    }

    /** An attachment whose upload finds no server (after the dialogue was created) is told as not sent. */
    @Test
    public void contactUsTellsAFailedAttachmentUploadAsAFailure() throws Exception {
        dialogues d = contactUsWithFile(signedIn(), "lost.txt");
        // sendFile is started directly, not through btnSend, so progressDialog is set here first.
        d.progressDialog = android.app.ProgressDialog.show(d, "ارسال پیام", "درحال ارسال پیام ...", true);
        ShadowToast.reset();
        // The server stops only after the dialogue exists, so only the upload fails. The finally
        // block restarts it for the tests that follow.
        StartTest.standIn(false);
        try {
            d.new sendFile().execute();
            AppRunner.run(10000, () -> ShadowToast.shownToastCount() > 0);
        } finally {
            StartTest.standIn(true);
        }
        assertEquals("اطلاعات به درستی ذخیره نشده است . دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileSaveKeepsTheLoadedEducationAndTheShownGenderAndStaysOpenOnARefusal() throws Exception {
        MainActivity main = signedIn();
        get("ChangeProfile?UserID=" + globals.ActUser_ID + "&ftMVC_EducationsID=4");
        main.findViewById(R.id.btnprofile).performClick();
        activity a = AppRunner.followTo(activity.class, 5000);
        profile p = openProfile(a, "کاربر");
        // the name changed, the education picker not opened; the gender label holds an equal text of its own
        ((EditText) p.findViewById(R.id.editName)).setText("علی");
        ((TextView) p.findViewById(R.id.textFM)).setText(new String("آقا"));
        p.findViewById(R.id.btnSave).performClick();
        AppRunner.run(5000, p::isFinishing);
        JSONObject server = new JSONObject(get("UserInfo_Profile?UserID=" + globals.ActUser_ID));
        // The three values are joined into one string, so a failure shows all of them at once.
        assertEquals("علی 4 true", server.getString("Name") + " " + server.getInt("ftMVC_EducationsID") + " " + server.getString("F_M"));

        // another user's e-mail: the server refuses it, the screen stays open and the user's row keeps its own
        String taken = "taken" + System.nanoTime() + "@mail.example";
        get("SignUP?UserName=other" + System.nanoTime() + "&Password=pw&Email=" + taken);
        profile p2 = openProfile(a, "علی");
        ((EditText) p2.findViewById(R.id.editEmail)).setText(taken);
        p2.findViewById(R.id.btnSave).performClick();
        String refused = "این پست الکترونیک قبلا ثبت شده است";
        // The wait ends on either outcome, so a wrong close fails fast at the asserts below.
        AppRunner.run(5000, () -> p2.isFinishing() || refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(p2.isFinishing());
        // No local row may take the other user's address.
        assertEquals(0, StartTest.count("SELECT count(*) FROM ftmGRAM_Users WHERE Email = '" + taken + "'"));
    }

    @Test
    public void contactUsSendsTextWithAFileAndListsIt() throws Exception {
        MainActivity main = signedIn();
        dialogues d = contactUsWithFile(main, "note.txt");
        ((EditText) d.findViewById(R.id.dialogText)).setText("my message");
        d.findViewById(R.id.btnSend).performClick();
        AppRunner.run(10000, d::isFinishing);
        // Dialogues come back in creation order: index 0 is this message and index 1 the voice one
        // sent below.
        JSONObject sent = new JSONArray(get("Dialogues?userid=" + globals.ActUser_ID)).getJSONObject(0);
        assertEquals("my message", sent.getString("Dialog"));
        assertTrue(sent.getJSONArray("Files").getString(0).endsWith("/note.txt"));

        menu(main, R.id.nav_contactUS);
        dialogues d2 = AppRunner.followTo(dialogues.class, 5000);
        ListView list = d2.findViewById(R.id.dialoglist);
        AppRunner.run(5000, () -> list.getAdapter() != null);
        // A row holds the message text between line breaks.
        assertTrue(list.getAdapter().getItem(0).toString().contains("\nmy message\n"));

        // voice: the first tap records (the device's recorder writes the file the app chose), the second stops and attaches it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        d2.findViewById(R.id.btnVoice).performClick();
        // Robolectric's recorder writes nothing, so the test writes the file that the app chose,
        // as a recording would.
        Files.write(new File(d2.S_selectedFilePath).toPath(), "3gp-voice".getBytes());
        d2.findViewById(R.id.btnVoice).performClick();
        assertEquals(new File(d2.S_selectedFilePath).getName(), text(d2, R.id.txtSound));
        d2.findViewById(R.id.btnSend).performClick();
        AppRunner.run(10000, d2::isFinishing);
        JSONObject voice = new JSONArray(get("Dialogues?userid=" + globals.ActUser_ID)).getJSONObject(1);
        // The voice dialogue is stored with Type 2.
        assertEquals(2, voice.getInt("Type"));
        String url = voice.getJSONArray("Files").getString(0);
        assertTrue(url, url.endsWith("/" + new File(d2.S_selectedFilePath).getName()));
        // The file is downloaded back to show that its bytes reached the server unchanged.
        assertEquals("3gp-voice", new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
