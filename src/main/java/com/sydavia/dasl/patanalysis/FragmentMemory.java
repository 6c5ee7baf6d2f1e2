/*
 * Hosts the memory screen as a ViewPager with two pages, locations first and measurement devices
 * second, and a hidden tab strip. Each page's list-refresh callback reloads the other page, so a
 * change in one list is shown in both. An argument "type" equal to the Device node type opens the
 * device page directly. The activity title is set to the current data access path.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydavia.dasl.patanalysis.Adapters.ViewPagerAdapter;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class FragmentMemory extends Fragment
{
    private ViewPager viewPager;
    private FragmentMeasurement m_measurement;
    private FragmentLocation m_location;
    private TabLayout tabLayout;
    private View FragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        FragmentView = inflater.inflate(R.layout.fragment_memory, container, false);
        viewPager = FragmentView.findViewById(R.id.viewpager);
        // The pager does not take part in the parent's saved-state restore, so pages start from
        // this fragment's fresh adapter each time.
        viewPager.setSaveFromParentEnabled(false);
        setupViewPager(viewPager);
        // addEvents needs both child fragments, so it must follow setupViewPager.
        addEvents();

        tabLayout = FragmentView.findViewById(R.id.tabs);
        // The tabs stay hidden but are still linked to the pager.
        tabLayout.setVisibility(View.GONE);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.getAdapter().notifyDataSetChanged();

        Bundle bundle = getArguments();
        if(bundle != null)
        {
            String type = bundle.getString("type");
            // getInt returns 0 when "index" is absent.
            int index = bundle.getInt("index");
            setParameters(type, index);
        }

        return FragmentView;
    }

    private void setParameters(String type, int index)
    {
        if(type.equals(DataBaseFields.NodeType.Device.toString()))
        {
            // Page 1 is FragmentMeasurement, because it was added second in setupViewPager.
            viewPager.setCurrentItem(1);
            return;
        }
    }

    private void setupViewPager(ViewPager viewPager)
    {
        m_location = new FragmentLocation();
        m_measurement = new FragmentMeasurement();
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(m_location, MainActivity.ApplicationContext.getString(R.string.location_title));
        adapter.addFragment(m_measurement, MainActivity.ApplicationContext.getString(R.string.measurement_title));
        viewPager.setAdapter(adapter);
    }

    private void addEvents()
    {
        // Cross-wiring: a refresh in either list reloads the other.
        m_measurement.setOnRefreshedList(new IRefreshList()
        {
            @Override
            public void onListRefreshed()
            {
                m_location.reloadList();
            }
        });
        m_location.setOnRefreshedList(new IRefreshList()
        {
            @Override
            public void onListRefreshed()
            {
                m_measurement.reloadList();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getDataAccess().getPath());
    }
}
