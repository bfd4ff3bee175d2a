/*
 * Adds nothing to ViewPagerAdapter: the pages are the given views, in list order.
 */
package com.yang.lockscreen.money.ui;

import android.view.View;

import com.yang.lockscreen.money.adapter.ViewPagerAdapter;

import java.util.List;

/** The four pages of the earn tab (grid, apps, games, tasks). */
public class DemoViewPagerAdapter extends ViewPagerAdapter {

	public DemoViewPagerAdapter(List<View> views) {
		super(views);
	}
}
