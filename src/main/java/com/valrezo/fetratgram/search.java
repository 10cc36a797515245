package com.valrezo.fetratgram;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrezo.fetratgram.Search.SearchTab_Adapter;

/**
 * Search screen: five result tabs (all, title, text, tag, subject) for globals.Search_Word. Each
 * tab fragment reads the keyword when its view is made, so a new keyword restarts this screen.
 */
public class search extends AppCompatActivity {
    /**
     * Tab order sets the indexes: tag must stay at 3 and subject at 4 for the opening-tab choice
     * below, and the adapter's page count comes from this array's length.
     */
    private static final String[] TAB_TITLES = {"همه", "عنوان", "متن", "برچسب", "موضوع"};

    TabLayout tabLayout;
    ViewPager viewPager;
    EditText txt_search;
    Button btn_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The keyword is always a string from here on, so setText and the tabs never get null.
        if (globals.Search_Word == null) globals.Search_Word = "";

        // The opening tab: the one named by Search_Type.
        int tab = 0;
        if ("tag".equals(globals.Search_Type)) {
            tab = 3;
        } else if ("subject".equals(globals.Search_Type)) {
            tab = 4;
        }
        // Used once, so a later plain search opens on the first tab.
        globals.Search_Type = "";

        txt_search = (EditText) findViewById(R.id.txt_search);
        txt_search.setText(globals.Search_Word);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        for (String title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        SearchTab_Adapter adapter = new SearchTab_Adapter(this, getSupportFragmentManager(), TAB_TITLES.length);
        viewPager.setAdapter(adapter);
        // These two listeners keep the tab strip and the pager in step, whichever one the user
        // moves.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // The pager jumps without animation, and the tab is also selected directly so the strip
        // shows the same page.
        viewPager.setCurrentItem(tab, false);
        TabLayout.Tab selected = tabLayout.getTabAt(tab);
        if (selected != null) selected.select();

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSearch();
            }
        });
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    runSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /** Stores the typed keyword and restarts the screen. */
    private void runSearch() {
        // Surrounding spaces are dropped, so a blank entry stores an empty keyword and still
        // restarts.
        globals.Search_Word = txt_search.getText().toString().trim();
        startActivity(new Intent(search.this, search.class));
        // Finishing this copy means Back does not return to the old results.
        finish();
    }
}
