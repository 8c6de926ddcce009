/*
 * ViewPager adapter that serves pages from a caller-supplied list of fragments: getItem returns
 * the fragment at the position and getCount returns the list size, so the pager shows whatever the
 * list holds.
 */
package com.ellelor.igluco.model.progress;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Progress 页面的ViewPager的适配器
 *
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/** 存放Fragment的list */
	private ArrayList<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, not copied, so later changes to it show up in getItem and
		// getCount.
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

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
