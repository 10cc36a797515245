package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.CompoundButton;
import android.widget.ListView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings menu and its view, save and share screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    /** The column's values, comma-separated, e.g. list("VALUE", "ftmGRAM_Settings WHERE ..."). */
    static String list(String column, String from) {
        // group_concat runs over a subquery so that an ORDER BY in from sets the order. from is
        // spliced in as raw SQL. No matching rows gives null.
        try (Cursor c = StartTest.db().rawQuery("SELECT group_concat(" + column + ") FROM (SELECT " + column + " FROM " + from + ")", null)) {
            // An aggregate always yields one row, so moveToFirst always succeeds.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    static boolean checked(android.app.Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void settingsStoreFontAndTheSaveModeWithItsCategories() throws Exception {
        ProfileTest.menu(ProfileTest.signedIn(), R.id.nav_settings);
        settings s = AppRunner.followTo(settings.class, 5000);
        s.findViewById(R.id.btn_settings_view).performClick();
        settings_view v = AppRunner.followTo(settings_view.class, 5000);
        // The defaults are Font1 and Size2.
        assertTrue(checked(v, R.id.btnFont1) && checked(v, R.id.btnSize2));
        v.findViewById(R.id.btnFont2).performClick();
        v.findViewById(R.id.btnSize1).performClick();
        v.findViewById(R.id.btnSave).performClick();
        // Ordered by ID, the rows read font_name first, then font_size.
        assertEquals("xb_titre,14", list("VALUE", "ftmGRAM_Settings WHERE NAME IN ('font_name', 'font_size') ORDER BY ID"));

        s.findViewById(R.id.btn_settings_save).performClick();
        settings_save sv = AppRunner.followTo(settings_save.class, 5000);
        ListView cats = sv.findViewById(R.id.listsvz);
        assertEquals("\t\tکتاب", cats.getItemAtPosition(2).toString());
        assertTrue(checked(sv, R.id.sav2));
        sv.findViewById(R.id.sav3).performClick();
        // Lets the new save mode take effect on the list before items are tapped.
        AppRunner.run(300, () -> false);
        // List positions 2 and 4 are stored as category ids 3 and 5.
        shadowOf(cats).performItemClick(2);
        shadowOf(cats).performItemClick(4);
        sv.findViewById(R.id.btnSave).performClick();
        assertEquals("list", list("VALUE", "ftmGRAM_Settings WHERE NAME = 'savePost'"));
        // No ORDER BY here, so the result follows the table's row order.
        assertEquals("3,5", list("ftmGRAM_CategoriesID", "ftmGRAM_Categorise_Download"));
        s.findViewById(R.id.btn_settings_save).performClick();
        ListView again = AppRunner.followTo(settings_save.class, 5000).findViewById(R.id.listsvz);
        // Reopening must check exactly the two saved positions.
        assertTrue(again.getCheckedItemCount() == 2 && again.isItemChecked(2) && again.isItemChecked(4));
    }

    @Test
    public void shareSettingsCreateTheRecordThenSaveToServerRowsAndALaterStart() throws Exception {
        ProfileTest.menu(ProfileTest.signedIn(), R.id.nav_settings);
        AppRunner.followTo(settings.class, 5000).findViewById(R.id.btn_settings_share).performClick();
        AppRunner.followTo(settings_share.class, 5000);
        // no record on the server yet: SettingsAdd, then the screen starts again
        settings_share sh = AppRunner.followTo(settings_share.class, 5000);
        // Lets the second screen load the record before any tap.
        AppRunner.run(1000, () -> false);
        sh.findViewById(R.id.btnSave).performClick();
        // Saving with nothing chosen is refused with a toast and the screen stays open.
        assertEquals("حداقل یکی از موارد باید انتخاب شود", ShadowToast.getTextOfLatestToast());
        sh.findViewById(R.id.sav1).performClick();
        sh.findViewById(R.id.sav4).performClick();
        sh.findViewById(R.id.btnSave).performClick();
        AppRunner.run(5000, sh::isFinishing);
        // The five Reserve0 rows in ID order; after the two taps the third and fourth are true.
        assertEquals("false,false,true,true,false", list("VALUE", "ftmGRAM_Settings WHERE NAME LIKE 'Reserve0%' ORDER BY ID"));
        assertEquals("true", new JSONObject(ProfileTest.get("Settings?UserID=" + globals.ActUser_ID)).getString("Reserve03"));

        // a later start reads the five rows into setti01..05 by their position
        AppRunner.newProcess();
        AppRunner.launch();
        AppRunner.followTo(MainActivity.class, 20000);
        // The later start maps the rows to setti01..05 by position, not by name.
        assertEquals("false false true true false", String.join(" ", globals.setti01, globals.setti02, globals.setti03, globals.setti04, globals.setti05));
    }
}
