/*
 * Pages through a caller-supplied list of fragments, with a titles array read at the same
 * positions.
 */
package so.ofo.abroad.ui.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Must be at least as long as fragments; otherwise getPageTitle throws
     * ArrayIndexOutOfBoundsException for the extra positions.
     */
    private final String[] titles;
    private List<Fragment> fragments = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        // The caller's list replaces the empty default list and is stored as given.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list only, not from titles.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
