/*
 * Keeps the pager's fragments and their titles in two parallel lists that only addFragment fills.
 * Page i shows the i-th fragment added, under the i-th title, and getCount follows the fragment
 * list.
 */
package com.sydavia.dasl.patanalysis.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, each with its title, in the order they were added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> m_fragments = new ArrayList<>();
    private final List<String> m_titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Adding to both lists in one call keeps their indexes aligned. A position past the end makes
     * getItem or getPageTitle throw.
     */
    public void addFragment(Fragment fragment, String title) {
        m_fragments.add(fragment);
        m_titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return m_fragments.get(position);
    }

    @Override
    public int getCount() {
        return m_fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_titles.get(position);
    }
}
