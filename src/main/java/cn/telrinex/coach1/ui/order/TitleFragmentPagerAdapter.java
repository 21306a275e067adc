/*
 * Supplies a ViewPager with a fixed list of fragments and matching tab titles, both handed in
 * through the constructor.
 */
package cn.telrinex.coach1.ui.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment instead of throwing, but an
        // empty list still throws.
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null. Otherwise titles is indexed by page position.
        if (titles != null && titles.length > 0) {
            return titles[position];
        }
        return null;
    }

    protected TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
}
