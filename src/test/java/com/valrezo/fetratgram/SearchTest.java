package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.NetworkDispatcher;
import com.valrezo.fetratgram.Search.Search_Subject;
import com.valrezo.fetratgram.Search.Search_Tag;
import com.valrezo.fetratgram.Search.Search_Text;
import com.valrezo.fetratgram.Search.Search_Title;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search with its five tabs, categories, and the small screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void newProcess() throws Exception {
        AppRunner.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        AppRunner.endProcess();
    }

    /** The titles the tab lists. */
    static String tab(search s, int tab) throws Exception {
        ((ViewPager) s.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. This lookup depends on the pager using that adapter.
        Fragment f = s.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        ListView list = f.getView().findViewById(R.id.searchList_List);
        // The adapter is null until the tab's results arrive.
        AppRunner.run(5000, () -> list.getAdapter() != null);
        String titles = "";
        // Titles are joined by "|" in list order. An empty list gives "".
        for (int i = 0; i < list.getCount(); i++) titles += (i > 0 ? "|" : "") + list.getItemAtPosition(i);
        return titles;
    }

    @Test
    public void searchShowsEachTabsResultsForTheKeyword() throws Exception {
        MainActivity main = ProfileTest.signedIn();
        ProfileTest.post("zebra one", "x", 1);
        ProfileTest.post("t2", "zebra text", 1);
        ProfileTest.post("t3", "#zebratag", 1);
        main.findViewById(R.id.btnsearch).performClick();
        search s = AppRunner.followTo(search.class, 5000);
        // Without a keyword, tab 0 lists nothing.
        assertEquals("", tab(s, 0));
        ((EditText) s.findViewById(R.id.txt_search)).setText("zebra");
        s.findViewById(R.id.btn_search).performClick();
        // The search button starts a new search activity that carries the keyword.
        search found = AppRunner.followTo(search.class, 5000);
        // Newest post first. t3 appears under text because "#zebratag" contains the keyword, and
        // tab 4 finds nothing.
        String[] expected = {"t3|t2|zebra one", "zebra one", "t3|t2", "t3", ""};
        for (int i = 0; i < 5; i++) assertEquals(expected[i], tab(found, i));
    }

    /** Live Volley network threads: each request queue starts its own. */
    static long dispatchers() {
        // Counts every live thread of that type, so queues of activities still alive elsewhere
        // count too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void tabsLeftBeforeTheirResultsComeAndRebuiltTabsReuseTheirQueuesAndDestroyedTabsStopThem() throws Exception {
        search s = AppRunner.start(search.class, new Intent());
        FragmentManager fm = s.getSupportFragmentManager();
        // Each tab is added and removed at once, so its request answers after the fragment has
        // lost its view. The 3 s wait lets those answers arrive.
        for (Fragment f : new Fragment[] {new Search_Title(), new Search_Text(), new Search_Tag(), new Search_Subject()}) {
            fm.beginTransaction().add(f, null).commitNow();
            fm.beginTransaction().remove(f).commitNow();
        }
        AppRunner.run(3000, () -> false);

        tab(s, 4);
        long queues = dispatchers();
        tab(s, 0);
        tab(s, 4);
        // Leaving a tab and coming back reuses its fragment, so no dispatcher threads are added.
        assertEquals(queues, dispatchers());

        // A rotated screen makes new tabs with their own queues; the old tabs' queues stop.
        AppRunner.top.recreate();
        search r = (search) AppRunner.top.get();
        tab(r, 4);
        tab(r, 0);
        tab(r, 4);
        // Threads of the old queues stop asynchronously, so the test waits until the count falls
        // back.
        AppRunner.run(3000, () -> dispatchers() <= queues);
        assertEquals(queues, dispatchers());
    }

    @Test
    public void categoriesShowTheTreeAndOpenASubjectSearch() throws Exception {
        MainActivity main = ProfileTest.signedIn();
        ProfileTest.post("a book", "x", 3);
        ProfileTest.menu(main, R.id.nav_categores);
        categories c = AppRunner.followTo(categories.class, 5000);
        ListView list = c.findViewById(R.id.lw_categores);
        // Position 2 is an indented child category.
        assertEquals("\t\tکتاب", list.getItemAtPosition(2));
        list.performItemClick(null, 2, 2);
        search s = AppRunner.followTo(search.class, 5000);
        // Picking a category opens the search on tab 4.
        assertEquals(4, ((ViewPager) s.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(tab(s, 4).contains("a book"));
    }

    @Test
    public void smallScreensOpenAndDoWhatTheirCodeDoes() throws Exception {
        MainActivity main = ProfileTest.signedIn();
        ProfileTest.menu(main, R.id.nav_about);
        assertTrue(ProfileTest.text(AppRunner.followTo(about.class, 5000), R.id.txtAbout).startsWith("نرم افزار فطرت گرام"));
        ProfileTest.menu(main, R.id.nav_pwa);
        WebView web = AppRunner.followTo(pwa.class, 5000).findViewById(R.id.webpwa);
        assertEquals("https://portal.example/", shadowOf(web).getLastLoadedUrl());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        help h = AppRunner.start(help.class, new Intent());
        h.findViewById(R.id.button1).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(h).getNextStartedActivityForResult().intent.getAction());
        messages m = AppRunner.start(messages.class, new Intent());
        m.findViewById(R.id.btnback).performClick();
        assertTrue(m.isFinishing());
        AppRunner.start(comment_show.class, new Intent());
        AppRunner.start(show_post.class, new Intent());
        AppRunner.start(hamid.class, new Intent());
        // hamid shows a toast beginning "width= ".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("width= "));
    }
}
