package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valrezo.fetratgram.adapter.bookmark_adapter;
import com.valrezo.fetratgram.adapter.bookmarkfolderlist_adapter;
import com.valrezo.fetratgram.model.bookmark_model;
import com.valrezo.fetratgram.model.bookmarkfolderlist_model;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks: the folder popup on the post screen and a feed row, bookmarks_folder, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    static String folders() throws Exception {
        // Parsed and printed again, so text checks run on the parser's rendering.
        return new JSONArray(PostTest.api("BookmarkFolderList?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID)).toString();
    }

    static int count(String sql) {
        // count(*) always gives one row, so moveToFirst cannot miss.
        try (Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("ValrezoGram.db", Context.MODE_PRIVATE, null).rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static int localMarks(int post) {
        return count("SELECT count(*) FROM ftmGRAM_ContentsBookmarks WHERE ftmGRAM_ContentsID = " + post);
    }

    /** The popup's "new folder" half, then a click on that folder in the list. */
    static void newFolderAndPick(View popup, String name) throws Exception {
        ListView list = popup.findViewById(R.id.Listfolder);
        popup.findViewById(R.id.btnAdd).performClick();
        ((EditText) popup.findViewById(R.id.editText2)).setText(name);
        popup.findViewById(R.id.btnSave2).performClick();
        // The new folder is expected as the list's last item, and the click below picks that
        // position.
        AppRunner.run(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && name.equals(list.getAdapter().getItem(list.getAdapter().getCount() - 1)));
        assertEquals(name, list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        // The name goes into the SQL quotes as is, so it must hold no single quote.
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_Bookmarks WHERE Name = '" + name + "' AND ftmGRAM_UsersID = " + globals.ActUser_ID));
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
    }

    static View folderRow(bookmarks_folder f, String name) {
        RecyclerView rv = f.findViewById(R.id.bookmarkFolderRecycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only rows laid out as children are searched; a folder scrolled out of view gives
            // null.
            if (name.equals(((TextView) row.findViewById(R.id.folder_name)).getText().toString())) return row;
        }
        return null;
    }

    static View waitRow(bookmarks_folder f, String name) throws Exception {
        AppRunner.run(10000, () -> folderRow(f, name) != null);
        return folderRow(f, name);
    }

    static String badge(View row) {
        return ((TextView) row.findViewById(R.id.badgsum)).getText().toString();
    }

    @Test
    public void postScreenBookmarksIntoANewFolderListedOfflineAndRemovesIt() throws Exception {
        int id = PostTest.guestPost("پست نشان", null, null);
        post p = PostTest.open(id);
        p.btn_bookmark.performClick();
        newFolderAndPick(p.popupWindow1.getContentView(), "پوشه پست");
        // The button's colour is the sign that the round trip ended.
        AppRunner.run(5000, () -> p.btn_bookmark.getCurrentTextColor() == PostTest.BLUE);
        assertEquals(1, localMarks(id));
        assertTrue(PostTest.serverPost(id).getBoolean("mySave"));

        // the stand-in that StandInRun started (outside Robolectric's class loader) goes away and comes back
        Class<?> standIn = ClassLoader.getSystemClassLoader().loadClass("stubs.server.StandInServer");
        Method start = standIn.getMethod("start", Path.class, int.class);
        // The handle comes from start with the data directory and port (defaults target/standin
        // and 443, or the standin.target and standin.port properties). stop on that handle takes
        // the server offline.
        Object server = start.invoke(null, Paths.get(System.getProperty("standin.target", "target"), "standin"), Integer.getInteger("standin.port", 443));
        standIn.getMethod("stop").invoke(server);
        try {
            bookmarks_folder offline = AppRunner.start(bookmarks_folder.class, new Intent());
            // Offline, the badge still counts the bookmark from the local table.
            assertEquals("1", badge(waitRow(offline, "پوشه پست")));
            System.out.println(AppRunner.screen(offline));
        } finally {
            // Runs even when the offline checks fail, so later tests still have a server on the
            // same data and port.
            start.invoke(null, standIn.getMethod("dataDir").invoke(server), standIn.getMethod("port").invoke(server));
        }

        // Set before the removal, whose result is also checked on the server.
        globals.Connect_Internet = true;
        p.btn_bookmark.performClick();
        AppRunner.run(5000, () -> p.btn_bookmark.getCurrentTextColor() == PostTest.GREY);
        assertEquals(0, localMarks(id));
        assertFalse(PostTest.serverPost(id).getBoolean("mySave"));
    }

    @Test
    public void feedRowBookmarksIntoANewFolderAndRemovesIt() throws Exception {
        int id = PostTest.guestPost("پست فید نشان", null, null);
        View row = PostTest.feedRow();
        Button mark = row.findViewById(R.id.btn_p_Bookmark);
        mark.performClick();
        // The popup belongs to the adapter of the RecyclerView holding the row. The folder name
        // holds '&', which must survive a query string.
        newFolderAndPick(((post_adapter) ((RecyclerView) row.getParent()).getAdapter()).popupWindow1.getContentView(), "پوشه فید & کار");
        AppRunner.run(5000, () -> mark.getCurrentTextColor() == PostTest.BLUE);
        assertEquals(1, localMarks(id));
        assertTrue(PostTest.serverPost(id).getBoolean("mySave"));

        mark.performClick();
        AppRunner.run(5000, () -> mark.getCurrentTextColor() == PostTest.GREY);
        assertEquals(0, localMarks(id));
        assertFalse(PostTest.serverPost(id).getBoolean("mySave"));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void reboundRowsShowTheirOwnBookmarkAndStartNoNewRequestQueues() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String avatar = "https://app-backend.example/img/svg/user.svg";
        RecyclerView.Adapter marks = new bookmark_adapter(app, Arrays.asList(
                new bookmark_model("a", "A", null, null, avatar, "u", "", "https://a.example/", new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), 1),
                new bookmark_model("b", "B", null, null, avatar, "u", "", null, new JSONArray("[\"x\"]"), new JSONArray("[\"y\"]"), new JSONArray(), new JSONArray(), 2)));
        // One holder bound to two models in turn, as a recycled row is. The second bind must
        // replace what the first set.
        RecyclerView.ViewHolder h = marks.onCreateViewHolder(new FrameLayout(app), 0);
        marks.onBindViewHolder(h, 0);
        marks.onBindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.p_Categories).getVisibility());
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.p_Hashtags).getVisibility());
        assertEquals("", ((TextView) h.itemView.findViewById(R.id.p_URL)).getText().toString());

        RecyclerView.Adapter folders = new bookmarkfolderlist_adapter(app, Collections.singletonList(new bookmarkfolderlist_model(5, "f", 1)));
        RecyclerView.ViewHolder f = folders.onCreateViewHolder(new FrameLayout(app), 0);
        folders.onBindViewHolder(f, 0);
        // Queues counted after the first bind; rebinding the same holder must add none.
        long queues = SearchTest.dispatchers();
        folders.onBindViewHolder(f, 0);
        folders.onBindViewHolder(f, 0);
        assertEquals(queues, SearchTest.dispatchers());
    }

    @Test
    public void bookmarksFolderListsAddsOpensAndDeletesFolders() throws Exception {
        int id = PostTest.guestPost("پست پوشه", null, null);
        // Folder and bookmark are made on the server directly, so the screen must fetch them.
        String fid = new JSONArray(PostTest.api("BookmarkFolder_add?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&Text=" + Uri.encode("پوشه سرور"))).getJSONObject(0).getString("Result");
        PostTest.api("Bookmark?Token=YOUR_API_TOKEN&UserID=" + globals.ActUser_ID + "&PostID=" + id + "&BookmarksID=" + fid + "&type=true");

        bookmarks_folder f = AppRunner.start(bookmarks_folder.class, new Intent());
        assertEquals("1", badge(waitRow(f, "پوشه سرور")));
        f.btn_AddFolder.performClick();
        View popup = f.popupWindow1.getContentView();
        ((EditText) popup.findViewById(R.id.editText2)).setText("پوشه تازه");
        popup.findViewById(R.id.btnSave2).performClick();
        // Saving a folder brings up a new bookmarks_folder, which followTo waits for.
        bookmarks_folder f2 = AppRunner.followTo(bookmarks_folder.class, 10000);
        View fresh = waitRow(f2, "پوشه تازه");
        assertEquals("0", badge(fresh));
        assertEquals(1, count("SELECT count(*) FROM ftmGRAM_Bookmarks WHERE Name = 'پوشه تازه'"));

        folderRow(f2, "پوشه سرور").findViewById(R.id.folder_name).performClick();
        bookmarks b = AppRunner.followTo(bookmarks.class, 5000);
        ListView posts = b.findViewById(R.id.listBookmark);
        AppRunner.run(5000, () -> posts.getAdapter() != null);
        // Each item is the post title prefixed with "- ".
        assertEquals("- پست پوشه", posts.getAdapter().getItem(0));
        posts.performItemClick(null, 0, 0);
        post p = AppRunner.followTo(post.class, 5000);
        AppRunner.run(10000, () -> p.pTitle.getText().length() > 0);
        assertEquals("پست پوشه", p.pTitle.getText().toString());

        // The row belongs to f2, stopped behind the later screens; a new bookmarks_folder is
        // expected in answer.
        fresh.findViewById(R.id.btnDelFolder).performClick();
        bookmarks_folder f3 = AppRunner.followTo(bookmarks_folder.class, 10000);
        View server = waitRow(f3, "پوشه سرور");
        assertNull(folderRow(f3, "پوشه تازه"));
        assertFalse(folders().contains("پوشه تازه"));

        // Deleted on the server first, so the delete below gets the server's error, checked as the
        // toast.
        PostTest.api("BookmarkFolder_delete?Token=YOUR_API_TOKEN&userID=" + globals.ActUser_ID + "&folderID=" + fid);
        server.findViewById(R.id.btnDelFolder).performClick();
        AppRunner.run(5000, () -> ShadowToast.showedToast("Message: فولدر یافت نشد"));
        assertTrue(ShadowToast.showedToast("Message: فولدر یافت نشد"));
    }
}
