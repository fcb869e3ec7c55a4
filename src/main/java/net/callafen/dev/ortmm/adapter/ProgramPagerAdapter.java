/*
 * Serves a ViewPager from a fixed list of ProgramFragment pages. Position n returns the n-th
 * fragment, and the page count is the list size. The caller's list is kept by reference, not
 * copied, so changing it changes what the pager can show.
 */
package net.callafen.dev.ortmm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import net.callafen.dev.ortmm.fragment.ProgramFragment;

/**
 * One page per station, each a ProgramFragment of the given list.
 */
public class ProgramPagerAdapter extends FragmentPagerAdapter {

    private final List<ProgramFragment> fragments;

    public ProgramPagerAdapter(FragmentManager fragmentManager, List<ProgramFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
