package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app started as a user starts it: the launcher activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
    }

    static int count(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void firstStartSignsTheGuestUpAndShowsWelcome() throws Exception {
        assertEquals(splash.class, AppRunner.launcherActivity());
        AppRunner.launch();
        AppRunner.followTo(Welcome.class, 20000);
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_Users WHERE UserName = 'guest' AND Selected = 1"));
        assertTrue(globals.ActUser_ID > 0);
        assertTrue(count("SELECT count(*) FROM ftmGRAM_Categories") > 0);
        assertTrue(count("SELECT count(*) FROM ftmGRAM_Settings") > 0);
    }

    @Test
    public void laterStartLogsTheSelectedUserInAndOpensMain() throws Exception {
        AppRunner.launch();
        AppRunner.followTo(Welcome.class, 20000);
        int guest = globals.ActUser_ID;
        AppRunner.newProcess();
        AppRunner.launch();
        AppRunner.followTo(MainActivity.class, 20000);
        assertEquals(guest, globals.ActUser_ID);
        assertEquals("guest", globals.ActUser_UserName.substring(0, 5));
    }
}
