/*
 * Shows two swipeable pages, each a class-schedule fragment, under two text tabs that each have an
 * underline view. Tapping a tab moves the ViewPager to its page, and every page change, from a
 * swipe or a tap, goes through onPageSelected to changePosition to recolor the tabs and show the
 * selected underline. The root view is inflated once and kept for the life of the fragment
 * instance, so later onCreateView calls return the same, already-wired views.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.adapter.FragmentAdapter;
import com.soltelio.qidianjiaoyu.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二页面
 */
public class Fragment2 extends BaseFragment {
	protected static final String TAG = "Fragment2";

	TextView tv_type1;
	View view_type1;
	TextView tv_type2;
	View view_type2;
	ViewPager viewpager;// 滑动界面
	Activity	activity;
	View rootview;// 根View

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached rootview means inflation and initview run only the first time, so the pager
		// and its adapter are built once per fragment instance.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fra_2, container, false);
			initview();
		}
		// A View can have only one parent, and adding a view that is still attached throws, so the
		// reused root is detached from its previous container before being returned.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null)
			parent.removeView(rootview);
		return rootview;
	}

	@Override
	public void findviewWithId() {
		tv_type1 = rootview.findViewById(R.id.tv_type1);
		view_type1 = rootview.findViewById(R.id.view_type1);
		tv_type2 = rootview.findViewById(R.id.tv_type2);
		view_type2 = rootview.findViewById(R.id.view_type2);
		viewpager = rootview.findViewById(R.id.viewpager);
	}

	@Override
	public void initListener() {
		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// viewpager
		List<Fragment> list = new ArrayList<Fragment>();
		Fragment_MyClassSchedule1 fra1 = new Fragment_MyClassSchedule1();
		 Fragment_MyClassSchedule2_2 fra2 =new Fragment_MyClassSchedule2_2();
		list.add(fra1);
		list.add(fra2);
		// Pages are nested inside this fragment, so they are managed by the child fragment manager
		// rather than the activity's.
		viewpager.setAdapter(new FragmentAdapter(getChildFragmentManager(), list));
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				changePosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Positions must match the list order built in initdata: 0 is the first schedule, 1 the
	 * second; any other position leaves the tabs unchanged.
	 */
	private void changePosition(int position) {
		switch (position) {
		case 0:
			tv_type1.setTextColor(getResources().getColor(R.color.col_69_136_241));
			tv_type2.setTextColor(getResources().getColor(R.color.col_153));
			view_type1.setVisibility(View.VISIBLE);
			view_type2.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tv_type1.setTextColor(getResources().getColor(R.color.col_153));
			tv_type2.setTextColor(getResources().getColor(R.color.col_69_136_241));
			view_type1.setVisibility(View.INVISIBLE);
			view_type2.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		// Tabs only move the pager; the recoloring follows from onPageSelected when the current
		// item changes.
		switch (view.getId()) {
		case R.id.tv_type1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_type2:
			viewpager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

}
