/*
 * Gives the search screen's pager a new fragment for each tab position: 0 is all results, 1 title,
 * 2 text, 3 tag and 4 subject. The tab count comes from the constructor, and getItem returns null
 * for any position above 4.
 */
package com.valrezo.fetratgram.Search;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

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
        // FragmentPagerAdapter calls getItem only when the manager has no fragment for that
        // position yet, so each tab is built once and then reused.
        switch (position) {
            case 0 :

                return new Search_All();
            case 1 :
                return new Search_Title();
            case 2 :
                return new Search_Text();
            case 3 :
                return new Search_Tag();
            case 4 :
                return new Search_Subject();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
           return totalTabs;
    }

}
