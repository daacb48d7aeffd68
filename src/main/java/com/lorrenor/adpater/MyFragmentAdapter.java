/*
 * Feeds a pager from a fixed list of fragments, one page per list entry. Each page's title is read
 * from the string array at the same index, so the array needs at least as many entries as the
 * list.
 */
package com.lorrenor.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentAdapter extends FragmentPagerAdapter {
	// 定义一个ArrayList来存放Fragment界面
	private ArrayList<Fragment> fragmentsList;
	String[] strings;

	/**
	 * This constructor leaves the fragment list and titles null, so getItem, getCount and
	 * getPageTitle throw NullPointerException until they are set.
	 */
	public MyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * 带参构造方法
	 * 
	 * @param fm
	 * @param fragments
	 * @param strings
	 */
	public MyFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments, String[] strings) {
		super(fm);
		this.fragmentsList = fragments;
		this.strings = strings;
	}

	@Override
	public Fragment getItem(int index) {
		return fragmentsList.get(index);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return strings[position];
	}
}
