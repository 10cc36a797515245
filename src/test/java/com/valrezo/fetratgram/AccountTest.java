package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.material.navigation.NavigationView;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Log-in, sign-up, recovery, Google sign-in, log-out and user switch against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** The stand-in keeps its users between runs: every run signs up new names. */
    static final long RUN = System.currentTimeMillis() % 1000000000L;

    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
        zbn.zbc(RuntimeEnvironment.getApplication()).zbd(); // no Google account on the device yet
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    static View v(Activity a, int id) {
        return a.findViewById(id);
    }

    static void type(Activity a, int id, String s) {
        ((TextView) v(a, id)).setText(s);
    }

    /** Clicks and runs the looper until a toast shows; returns its text. */
    static String toast(Activity a, int id) throws Exception {
        ShadowToast.reset();
        v(a, id).performClick();
        AppRunner.run(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T click(Activity a, int id, Class<T> next) throws Exception {
        v(a, id).performClick();
        return AppRunner.followTo(next, 20000);
    }

    static <T extends Activity> T menu(Activity main, int item, Class<T> next) throws Exception {
        ((MainActivity) main).onNavigationItemSelected(((NavigationView) v(main, R.id.nav_view)).getMenu().findItem(item));
        return AppRunner.followTo(next, 20000);
    }

    /** First start (guest), "continue" on Welcome, then the drawer's log-in item. */
    static login openLogin() throws Exception {
        AppRunner.launch();
        return menu(click(AppRunner.followTo(Welcome.class, 20000), R.id.button, MainActivity.class), R.id.nav_login, login.class);
    }

    /** The last code the stand-in sent for user. */
    static String code(String user) {
        String last = null;
        try {
            for (String l : Files.readAllLines(Paths.get(System.getProperty("standin.target"), "standin", "standin.log"))) {
                if (l.startsWith("CODE " + user + " ")) last = l.substring(l.lastIndexOf(' ') + 1);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return last;
    }

    /** The URLs of the requests the queue finishes from now on. */
    static List<String> urls(RequestQueue q) {
        List<String> l = new ArrayList<>();
        q.addRequestFinishedListener(r -> l.add(r.getUrl()));
        return l;
    }

    /** The requests reached name, and no password or security answer went in their URLs. */
    static void noSecretsIn(List<String> urls, String name) {
        String s = urls.toString();
        assertTrue(s, s.contains(name) && !s.contains("Password=") && !s.contains("Answer="));
    }

    /** "count:UserName" of the rows marked Selected. */
    static String selected() {
        return str("SELECT count(*) FROM ftmGRAM_Users WHERE Selected = 1") + ":"
                + str("SELECT UserName FROM ftmGRAM_Users WHERE Selected = 1");
    }

    static String str(String sql) {
        try (android.database.Cursor c = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null).rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void signUpWithUserNameLogOutAndLogInWithPassword() throws Exception {
        String name = "pw" + RUN;
        login l = openLogin();
        assertEquals("کادر نام کاربری نباید خالی باشد", toast(l, R.id.btnLogin));
        type(l, R.id.txtUsername, "bad name!");
        assertEquals("امکان ورود وجود نداردنام کاربری معتبر نیست", toast(l, R.id.btnLogin)); // Result 0: the server's Message
        type(l, R.id.txtUsername, name);
        signup_user su = click(l, R.id.btnLogin, signup_user.class);                          // Result 4
        List<String> sent = urls(su.requestQueue);
        type(su, R.id.txtPassword, "secret1");
        type(su, R.id.txtRePassword, "secret2");
        type(su, R.id.txtQuestion, "q");
        type(su, R.id.txtAnswer, "a");
        assertTrue(toast(su, R.id.btnLogin).contains("تکرار کلمه عبور صحیح نمی باشد"));
        type(su, R.id.txtRePassword, "secret1");
        Activity main = click(su, R.id.btnLogin, MainActivity.class);
        assertEquals(name, globals.ActUser_UserName);
        assertEquals("1:" + name, selected());
        noSecretsIn(sent, "/SignUP_new?");                                                   // they go in the POST body

        main = menu(main, R.id.nav_exit, MainActivity.class);                               // logout
        assertEquals("guest", globals.ActUser_UserName);
        assertTrue(selected().startsWith("1:guest"));

        l = menu(main, R.id.nav_login, login.class);
        type(l, R.id.txtUsername, name);
        login_password lp = click(l, R.id.btnLogin, login_password.class);                 // Result 1
        sent = urls(lp.requestQueue);
        type(lp, R.id.txtPassword, "wrong");
        assertTrue(toast(lp, R.id.btnLogin).contains("کلمه عبور صحیح نمی باشد"));
        assertTrue(selected().startsWith("1:guest"));                                        // a refusal keeps the selected user
        type(lp, R.id.txtPassword, "secret1");
        click(lp, R.id.btnLogin, MainActivity.class);
        assertEquals(name, globals.ActUser_UserName);
        assertEquals("1:" + name, selected());
        noSecretsIn(sent, "/Login?");
    }

    @Test
    public void signUpByCodeThenLogInByCodeWithResend() throws Exception {
        String mail = "m" + RUN + "@mail.example";
        login l = openLogin();
        type(l, R.id.txtUsername, mail);
        signupnew sn = click(l, R.id.btnLogin, signupnew.class);                            // Result 6, code sent
        assertEquals("ثبت نام با پست الکترونیک", ((TextView) v(sn, R.id.txtLable)).getText().toString());
        type(sn, R.id.txtPassword, code(mail));
        Activity main = click(sn, R.id.btnLogin, MainActivity.class);
        assertEquals(mail, globals.ActUser_Email);
        assertEquals("1:" + mail, selected());

        main = menu(main, R.id.nav_exit, MainActivity.class);
        l = menu(main, R.id.nav_login, login.class);
        type(l, R.id.txtUsername, mail);
        login_verify lv = click(l, R.id.btnLogin, login_verify.class);                      // Result 8: no password
        assertEquals("تایید پست الکترونیک", ((TextView) v(lv, R.id.txtHeader)).getText().toString());
        String first = code(mail);
        assertEquals(View.GONE, v(lv, R.id.txtSend).getVisibility());
        lv.timercount = 2000;                                                               // let the 3 minutes run out
        AppRunner.run(10000, () -> v(lv, R.id.txtSend).getVisibility() == View.VISIBLE);
        v(lv, R.id.txtSend).performClick();                                                  // resend
        AppRunner.run(10000, () -> lv.timercount > 170000);
        assertTrue(lv.timercount > 170000);
        assertEquals(View.GONE, v(lv, R.id.txtSend).getVisibility());
        assertNotEquals(first, code(mail));
        type(lv, R.id.txtPassword, "1");
        toast(lv, R.id.btnLogin);                                                            // wrong code: refused
        assertTrue(selected().startsWith("1:guest"));
        type(lv, R.id.txtPassword, code(mail));
        click(lv, R.id.btnLogin, MainActivity.class);
        assertEquals(mail, globals.ActUser_UserName);
        assertEquals("1:" + mail, selected());
    }

    @Test
    public void signUpFormThenLaterStartAndRecovery() throws Exception {
        String name = "form" + RUN, mail = "f" + RUN + "@mail.example", phone = String.format("09%09d", RUN);
        AppRunner.launch();
        signup s = click(AppRunner.followTo(Welcome.class, 20000), R.id.button2, signup.class);
        type(s, R.id.editUsername, name);
        type(s, R.id.editPassword, "abc");
        type(s, R.id.editRePassword, "abc");
        type(s, R.id.editEmail, mail);
        type(s, R.id.editPhone, phone);
        assertTrue(toast(s, R.id.btnsignup).contains("خیلی ضعیف"));
        type(s, R.id.editPassword, "Abcdef12!");
        type(s, R.id.editRePassword, "Abcdef12!");
        List<String> sent = urls(s.requestQueue);
        click(s, R.id.btnsignup, Welcome.class);
        assertEquals("1:" + name, selected());                                               // the local row
        noSecretsIn(sent, "/SignUP?");

        AppRunner.newProcess();                                                              // later start: Login_UserID
        AppRunner.launch();
        Activity main = AppRunner.followTo(MainActivity.class, 20000);
        assertEquals(name, globals.ActUser_UserName);

        login l = menu(main, R.id.nav_login, login.class);
        type(l, R.id.txtUsername, name);
        forgot f = click(click(l, R.id.btnLogin, login_password.class), R.id.btnForget, forgot.class);
        type(f, R.id.txtUserName, name);
        assertTrue(toast(f, R.id.btnforgot).startsWith("OK\n"));                             // by user name: code by SMS
        assertNotNull(code(name));
        v(f, R.id.rbEmail).performClick();
        assertEquals("اطلاعاتی وارد نشده است", toast(f, R.id.btnforgot));                   // no e-mail typed: refused here
        assertFalse(f.isFinishing());
        type(f, R.id.txtEmail, mail);
        login_verify lv = click(f, R.id.btnforgot, login_verify.class);                     // e-mail: verify at once
        AppRunner.run(10000, () -> code(mail) != null);
        type(lv, R.id.txtPassword, code(mail));
        click(lv, R.id.btnLogin, MainActivity.class);
        assertEquals(name, globals.ActUser_UserName);

        forgot_email fe = AppRunner.start(forgot_email.class, new Intent());
        type(fe, R.id.txtEmail, mail);
        v(fe, R.id.btnforgotEmail).performClick();
        AppRunner.run(10000, () -> v(fe, R.id.rel4).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, v(fe, R.id.rel4).getVisibility());
        forgot_phone fp = AppRunner.start(forgot_phone.class, new Intent());
        type(fp, R.id.txtPhone, phone);
        v(fp, R.id.btnforgotPhone).performClick();
        AppRunner.run(10000, () -> v(fp, R.id.rel4).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, v(fp, R.id.rel4).getVisibility());
    }

    @Test
    public void screensThatSendNothingOpen() throws Exception {
        AppRunner.launch();
        AppRunner.followTo(Welcome.class, 20000);
        AppRunner.start(forgot_ques.class, new Intent());
        loginPhone lp = AppRunner.start(loginPhone.class, new Intent());
        type(lp, R.id.txtPhone, "123");
        assertTrue(toast(lp, R.id.btnSend).startsWith("شماره وارد شده صحیح نمی باشد"));
        type(lp, R.id.txtPhone, "09120000000");
        v(lp, R.id.btnSend).performClick();
        assertEquals(View.GONE, v(lp, R.id.btnSend).getVisibility());
        assertFalse(v(lp, R.id.txtPhone).isEnabled());
        click(lp, R.id.btnhome, MainActivity.class);                                         // its navigation bar
        Activity main = click(AppRunner.start(loginEmail.class, new Intent()), R.id.btn_back, MainActivity.class);
        StartTest.db().execSQL("DELETE FROM ftmGRAM_Users");                                // log-out with no stored user
        menu(main, R.id.nav_exit, signup.class);
        assertNull(AppRunner.follow(1000));                                                  // sign-up only, no MainActivity on top
    }

    @Test
    public void googleSignInLogoutAndSelectUser() throws Exception {
        String mail = "g" + RUN + "@gmail.example";
        login l = openLogin();
        ((android.view.ViewGroup) v(l, R.id.btnLogingoogle)).getChildAt(0).performClick(); // SignInButton's own button
        ShadowActivity.IntentForResult req;
        do req = shadowOf(l).getNextStartedActivityForResult(); while (req.requestCode != 101); // earlier starts first
        assertEquals(req.intent, shadowOf(l).getNextStartedActivity());                         // the host takes it
        // Play services' part: the user picks an account; it is stored and handed back.
        GoogleSignInAccount acct = account(mail, "ژینا");                                    // no photo, a Persian name
        zbn.zbc(RuntimeEnvironment.getApplication()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, acct);
        shadowOf(l).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", acct));
        Activity main = AppRunner.followTo(MainActivity.class, 20000);                      // GoogleLogin
        int id = globals.ActUser_ID;
        assertEquals(mail, globals.ActUser_googleAccount);
        assertEquals("ژینا", globals.ActUser_NAME);
        assertEquals(mail, str("SELECT googleAccount FROM ftmGRAM_Users WHERE Selected = 1 AND ID = " + id));

        main = menu(main, R.id.nav_exit, MainActivity.class);
        assertEquals("guest", globals.ActUser_UserName);
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        assertTrue(selected().startsWith("1:guest"));

        selectUser su = menu(main, R.id.nav_selectedUser, selectUser.class);
        ListView list = (ListView) v(su, R.id.list_users);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        AppRunner.followTo(MainActivity.class, 20000);
        assertEquals(id, globals.ActUser_ID);
        assertEquals(mail, globals.ActUser_googleAccount);
        assertEquals("1:" + globals.ActUser_UserName, selected());
    }

    static GoogleSignInAccount account(String mail, String given) {
        return GoogleSignInAccount.zaa("gid" + RUN, null, mail, given + " Test", given, "Test",
                null, 9999999999L, "obf" + RUN, new HashSet<>());
    }
}
