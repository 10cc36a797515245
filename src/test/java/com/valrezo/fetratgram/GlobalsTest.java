package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of globals that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {
    @Test
    public void serverDatesBecomeJalaliAndBadOnesStayEmpty() {
        assertEquals("1403/01/01 10:05", globals.ShamsiDate("2024-03-20T10:05:33.12"));
        assertEquals("1402/12/29 23:59", globals.dateToShamsi("2024-03-19T23:59:00"));
        assertEquals("1405/09/21 18:30", globals.dateToShamsi("2026-12-12T18:30:00"));
        assertEquals("", globals.dateToShamsi(""));
    }

    @Test
    public void serverTextBecomesDisplayTextAndBack() {
        assertEquals("line 1\nline 2", globals.okText("line 1<br>line 2"));
        assertEquals("line 1<br>line 2", globals.convertParagraph("line 1\nline 2"));
        assertEquals("%23tag", globals.convertHASH("#tag"));
    }

    @Test
    public void userRowsAreStoredSelectedAndLoaded() throws Exception {
        AppRunner.newProcess();
        AppRunner.launch();
        AppRunner.followTo(Welcome.class, 20000);
        Context context = RuntimeEnvironment.getApplication();
        int guest = globals.ActUser_ID;
        globals.cleanValueSelectedUser();
        globals.ActUser_ID = guest + 1000;
        globals.ActUser_UserName = "sara";
        globals.ActUser_NAME = "Sara";
        globals.cancelSelectedUser(context);
        globals.inserUser(context);
        assertEquals(guest + 1000, selected(context));
        globals.selectedUser(guest, context);
        assertEquals(guest, selected(context));
        globals.cancelSelectedUser(context);
        assertEquals(-1, selected(context));
        globals.GuestToSelected(context);
        assertEquals(guest, selected(context));
        assertEquals(guest, globals.ActUser_ID);
        assertEquals("guest", globals.ActUser_UserName);
        SQLiteDatabase db = context.openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT * FROM ftmGRAM_Users WHERE ID = ?", new String[] {String.valueOf(guest + 1000)})) {
            c.moveToFirst();
            globals.ActUserOffline_add(c, context);
        }
        assertEquals(guest + 1000, globals.ActUser_ID);
        assertEquals("Sara", globals.ActUser_NAME);
    }

    static int selected(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT ID FROM ftmGRAM_Users WHERE Selected = 1", null)) {
            return c.getCount() == 1 && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
