/*
 * Lists question banks fetched page by page from a server, showing two banks per row. load()
 * builds the request from the offset start, the page size limit and a type read from saved
 * preferences, parses the JSON reply into TiKuBean objects, then replaces or extends allbeandata
 * and regroups it into pairs with fenye for the adapter. Pull-to-refresh resets start to 0,
 * load-more advances it by limit, and a failed or skipped load moves it back. Each row's action
 * text opens DoExerciseTypeActivity with the first item's id and name, but only for banks whose yx
 * is 1.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.DoExerciseTypeActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.TiKuBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoDragSeekBar;
import com.soltelio.qidianjiaoyu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment3 extends BaseFragment {
	protected static final String TAG = "Fragment3";
	Activity activity;
	View rootview;// 根View
	XListView xlistview;
	/**
	 * The adapter reads allbean, which is rebuilt after every successful load.
	 */
	Adapter adapter = new Adapter();
	List<TiKuBean> allbeandata = new ArrayList<>();
	List<List<TiKuBean>> allbean = new ArrayList<>();
	/**
	 * start is the offset of the next page and limit its size; after a refresh and two load-mores,
	 * start is 16 and the request asks for items 16 to 23.
	 */
	int start = 0;
	int limit = 8;
	LinearLayout layout_nodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fra_3, container, false);
			initview();
		}
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null)
			parent.removeView(rootview);
		return rootview;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void findviewWithId() {
		xlistview = rootview.findViewById(R.id.xlistview);
		layout_nodata = rootview.findViewById(R.id.layout_nodata);

	}

	@Override
	public void initListener() {
		// Load-more stays off until a reply brings a full page of limit items.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				start = 0;
				load();
			}

			@Override
			public void onLoadMore() {
				// The offset is advanced before the request; a failure rolls it back in
				// callback_onError.
				start = start + limit;
				load();
			}
		});
		xlistview.setAdapter(adapter);
	}

	@Override
	public void initdata() {
		load();
	}

	/**
	 * 加载数据
	 */
	void load() {
		if (!BaseUtils.isNetWork(activity)) {
			showToast(R.string.text_qjcwl);
			XListViewUtil.endload(xlistview);
			start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
			return;
		}
		// The blocking loading dialog is shown only for the first page.
		if (start==0)
		showLoading2("正在加载...");
		// type stays 0 unless the saved "class" is "1" and "zbt" is non-empty and not "bk"
		// (case-insensitive); for example class "1" with zbt "BK" gives 0, while class "1" with
		// any other non-empty zbt gives 1.
		boolean is1 = ((String) SharedPreferencesUtil.getData("class", "")).equalsIgnoreCase("1");
		int type = 0;
		if (is1) {
			String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
			if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)) {
				type = 0;
			} else {
				type = 1;
			}
		}
		// Path segments are type, offset and count, e.g. type 1, start 16, limit 8 ends in
		// "/tkapp/1/16/8".
		String url = "http://api.example/bolearn_online/questions/index/tkapp/" + type + "/" + start + "/" + limit;
		Xutils3Utils.GET(url, new HashMap<String, String>(), new Xutils3CallBack() {

			@Override
			public void callback_onSuccess(String result) {
				Log.e(TAG, "callback_onSuccess  " + result);
				dismissProgressDialog();
				XListViewUtil.endload(xlistview);
				// A body of the literal text "null" is treated as no more data: the shown list is
				// kept and only load-more is turned off.
				if (result.equalsIgnoreCase("null")) {
					xlistview.setPullLoadEnable(false);
				} else {
					Gson gson = new Gson();
					List<TiKuBean> beans = gson.fromJson(result, new TypeToken<List<TiKuBean>>() {
					}.getType());
					// A short page marks the end, e.g. 5 items with limit 8 turns load-more off.
					if (beans.size() < limit) {
						xlistview.setPullLoadEnable(false);
					} else {
						xlistview.setPullLoadEnable(true);
					}
					// Offset 0 means a refresh, so the parsed list replaces the old data;
					// otherwise the page is appended.
					if (start == 0) {
						allbeandata = beans;
					} else {
						allbeandata.addAll(beans);
					}
					// fenye returns subList views backed by allbeandata, and addAll above changes
					// that list's structure, so the groups must be rebuilt before the adapter
					// reads them again.
					allbean = fenye(allbeandata, 2);
					adapter.notifyDataSetChanged();
					// An empty result swaps the list for the no-data layout.
					if (allbeandata.size()>0) {
						xlistview.setVisibility(View.VISIBLE);
						layout_nodata.setVisibility(View.GONE);
					}else{
						xlistview.setVisibility(View.GONE);
						layout_nodata.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void callback_onFinished() {
				// Ends the list's loading state and closes the dialog, just as the success and
				// error paths do.
				XListViewUtil.endload(xlistview);
				dismissProgressDialog();
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				// Undoes the advance from onLoadMore so the next load-more asks for the same page;
				// Math.max keeps a failed refresh at 0, e.g. a failure at start 16 leaves 8.
				start = Math.max(start - limit, 0);
				dismissProgressDialog();
				XListViewUtil.endload(xlistview);
			}
		});
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts pairs, not banks: 5 banks give 3 rows.
			return allbean.size();
		}

		@Override
		public Object getItem(int i) {
			return allbean.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder, so every view below is set on each call,
			// including clearing listeners and the second slot's visibility.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_fra3, null);
				holder.item_fra3_name1 = convertView.findViewById(R.id.item_fra3_name1);
				holder.item_fra3_course1 = convertView.findViewById(R.id.item_fra3_course1);
				holder.item_fra3_status1 = convertView.findViewById(R.id.item_fra3_status1);
				holder.item_fra3_seekbar1 = convertView.findViewById(R.id.item_fra3_seekbar1);
				holder.item_fra3_complete1 = convertView.findViewById(R.id.item_fra3_complete1);
				holder.item_fra3_action1 = convertView.findViewById(R.id.item_fra3_action1);
				holder.frame_2 = convertView.findViewById(R.id.frame_2);
				holder.item_fra3_name2 = convertView.findViewById(R.id.item_fra3_name2);
				holder.item_fra3_course2 = convertView.findViewById(R.id.item_fra3_course2);
				holder.item_fra3_status2 = convertView.findViewById(R.id.item_fra3_status2);
				holder.item_fra3_seekbar2 = convertView.findViewById(R.id.item_fra3_seekbar2);
				holder.item_fra3_complete2 = convertView.findViewById(R.id.item_fra3_complete2);
				holder.item_fra3_action2 = convertView.findViewById(R.id.item_fra3_action2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final List<TiKuBean> bean = allbean.get(position);
			// fenye never yields an empty group, so slot 1 always has a bank; each bank is
			// expected to carry at least one item, whose first entry supplies the course name,
			// progress and exercise id.
			TiKuBean bean1 = bean.get(0);
			holder.item_fra3_name1.setText("" + bean1.getName());
			holder.item_fra3_course1.setText("" + bean1.getItem().get(0).getName());
			int yx = bean1.getYx();
			if (yx == 1) {
				holder.item_fra3_status1.setText("已开课");
				holder.item_fra3_status1.setTextColor(getResources().getColor(R.color.col_0_203_61));
			} else {
				holder.item_fra3_status1.setText("未开课");
				holder.item_fra3_status1.setTextColor(getResources().getColor(R.color.col_255_74_74));
			}
			double completion = bean1.getItem().get(0).getCompletion();
			// The bar gets the truncated value while the label keeps the decimal, e.g. 45.7 shows
			// progress 45 and "45.7%".
			int progress = (int) completion;
			holder.item_fra3_seekbar1.setProgress(progress);
			holder.item_fra3_complete1.setText(completion + "%");
			// Only banks with yx 1 get the highlighted color and a click target; the label reads
			// "继续做题" once completion is above 0, otherwise "开始做题".
			if (yx == 1) {
				holder.item_fra3_action1.setTextColor(getResources().getColor(R.color.col_61_147_251));
				if (completion > 0) {
					holder.item_fra3_action1.setText("继续做题");
				} else {
					holder.item_fra3_action1.setText("开始做题");
				}
				holder.item_fra3_action1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String id = bean.get(0).getItem().get(0).getId();
						String name1 = bean.get(0).getItem().get(0).getName();
						Intent intent = new Intent();
						intent.putExtra("id", id);
						intent.putExtra("name", name1);
						intent.setClass(activity, DoExerciseTypeActivity.class);
						startActivity(intent);
					}
				});
			} else {
				holder.item_fra3_action1.setText("开始做题");
				holder.item_fra3_action1.setTextColor(getResources().getColor(R.color.col_153));
				// Clears a listener that a recycled row may still hold from an open bank.
				holder.item_fra3_action1.setOnClickListener(null);
			}

			// An odd total leaves the last pair with one bank; the second slot then turns
			// INVISIBLE but keeps its space.
			if (bean.size() > 1) {
				holder.frame_2.setVisibility(View.VISIBLE);
				final TiKuBean bean2 = bean.get(1);
				holder.item_fra3_name2.setText("" + bean2.getName());
				holder.item_fra3_course2.setText("" + bean2.getItem().get(0).getName());
				int yx1 = bean2.getYx();
				if (yx1 == 1) {
					holder.item_fra3_status2.setText("已开课");
					holder.item_fra3_status2.setTextColor(getResources().getColor(R.color.col_0_203_61));
				} else {
					holder.item_fra3_status2.setText("未开课");
					holder.item_fra3_status2.setTextColor(getResources().getColor(R.color.col_255_74_74));
				}
				double completion1 = bean2.getItem().get(0).getCompletion();
				int progress1 = (int) completion1;
				holder.item_fra3_seekbar2.setProgress(progress1);
				holder.item_fra3_complete2.setText(completion1 + "%");
				if (yx1 == 1) {
					holder.item_fra3_action2.setTextColor(getResources().getColor(R.color.col_61_147_251));
					if (completion1 > 0) {
						holder.item_fra3_action2.setText("继续做题");
					} else {
						holder.item_fra3_action2.setText("开始做题");
					}

					holder.item_fra3_action2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String id = bean2.getItem().get(0).getId();
							String name2 = bean2.getItem().get(0).getName();
							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.putExtra("name", name2);
							intent.setClass(activity, DoExerciseTypeActivity.class);
							startActivity(intent);
						}
					});

				} else {
					holder.item_fra3_action2.setText("开始做题");
					holder.item_fra3_action2.setTextColor(getResources().getColor(R.color.col_153));
					holder.item_fra3_action2.setOnClickListener(null);
				}
			} else {
				holder.frame_2.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_fra3_name1;
			TextView item_fra3_course1;
			TextView item_fra3_status1;
			NoDragSeekBar item_fra3_seekbar1;
			TextView item_fra3_complete1;
			TextView item_fra3_action1;
			FrameLayout frame_2;
			TextView item_fra3_name2;
			TextView item_fra3_course2;
			TextView item_fra3_status2;
			NoDragSeekBar item_fra3_seekbar2;
			TextView item_fra3_complete2;
			TextView item_fra3_action2;

		}
	}

	/**
	 * 通过 subList 将 list 切割成几个 list
	 */
	public static List<List<TiKuBean>> fenye(List<TiKuBean> list, int pageSize) {
		List<List<TiKuBean>> listArray = new ArrayList<List<TiKuBean>>();
		int listSize = list.size();
		int page;
		int yushu = listSize % pageSize;
		if (yushu > 0) {
			page = listSize / pageSize + 1;
		} else {
			page = listSize / pageSize;
		}
		for (int i = 1; i <= page; i++) {
			if (yushu == 0) {
				// With no remainder every chunk is full, including the last.
				List<TiKuBean> subList = list.subList(pageSize * (i - 1), pageSize * (i));
				System.out.println(subList);
				listArray.add(subList);
			} else {
				if (i == page) {
					List<TiKuBean> subList = list.subList(pageSize * (i - 1), listSize);
					System.out.println(subList);
					listArray.add(subList);
				} else {
					List<TiKuBean> subList = list.subList(pageSize * (i - 1), pageSize * (i));
					System.out.println(subList);
					listArray.add(subList);
				}
			}
		}
		return listArray;
	}
}
