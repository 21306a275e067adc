/*
 * Supplies a fixed list of fragments to a view pager, with optional tab titles matched to the
 * fragments by index; the page count follows the fragment list.
 */
package cn.telrinex.coach1.ui.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[]         titles;
    private List<Fragment> fragments = new ArrayList<>();

    protected TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
                   super(fm);
                   this.fragments = fragments;
                   this.titles = titles;
           }

       @Override
       public Fragment getItem(int position) {
              // Positions past the end fall back to the first fragment, which still requires a
              // non-empty list.
              return position < fragments.size() ? fragments.get(position) : fragments.get(0);
           }

       @Override
       public int getCount() {
              return fragments.size();
           }

       @Override
       public CharSequence getPageTitle(int position) {
              // Returns null when no titles were given; otherwise titles needs at least as many
              // entries as there are fragments.
              return titles != null && titles.length > 0 ? titles[position] : null;
           }

    
}
