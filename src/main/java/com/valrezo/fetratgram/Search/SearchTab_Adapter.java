package com.valrezo.fetratgram.Search;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Maps each tab position to its own search fragment. The tab count is given by the caller rather
 * than taken from the switch, so it must stay in step with the cases below.
 */
public class SearchTab_Adapter extends FragmentPagerAdapter {
       Context myContext;
       int totalTabs;
       List<Search_Model> searchModels;
       public SearchTab_Adapter(Context context , FragmentManager fm,int totalTabs){
           super(fm);
           this.myContext=context;
           this.totalTabs=totalTabs;
       }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 select all, title, text, tag and subject results. A count above 5
        // reaches the default case and hands the pager a null fragment.
        switch (position) {
            case 0 :

                Search_All all = new Search_All();
                return all;
            case 1 :
                Search_Title searchTitle = new Search_Title();
                return searchTitle;
            case 2 :
                Search_Text searchTitle2 = new Search_Text();
                return searchTitle2;
            case 3 :
                Search_Tag searchTitle3 = new Search_Tag();
                return searchTitle3;
            case 4 :
                Search_Subject searchTitle4 = new Search_Subject();
                return searchTitle4;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
           // Returns the count passed to the constructor unchanged, with no check against the five
           // cases.
           return totalTabs;
    }

}
