/*
 * Pager adapter for the main tabs: the count and titles come from the supplied title list, and
 * each position gets a new fragment, 0 NonDownloadedStatusFragment, 1 DownloadedStatusFragment, 2
 * WhatsWebFragment, anything else HelpFragment.
 */
package app.rating.tabs;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.help.DownloadedStatusFragment;
import app.ui.help.HelpFragment;
import app.ui.help.NonDownloadedStatusFragment;

import com.torlera.whatsweb.story.downloader.status.saver.fragment.WhatsWebFragment;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList<String> tabTitles;
    public SparseArray<Fragment> fragments;

    @Override
    public int getCount() {
        // The title list alone sets the page count, so it must hold one title per page.
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new NonDownloadedStatusFragment();
        } else if (position == 1) {
            fragment = new DownloadedStatusFragment();
        } else if (position == 2) {
            fragment = new WhatsWebFragment();
        } else {
            // Positions 3 and above all get a HelpFragment, so a title list longer than four
            // repeats it.
            fragment = new HelpFragment();
        }
        // Each created fragment is stored by position, replacing any earlier one there.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    public TabsPagerAdapter(FragmentManager fm, ArrayList<String> mTabHeader) {
        super(fm);
        tabTitles = mTabHeader;
        fragments = new SparseArray<Fragment>();
    }

}
