/*
 * Lists downloadable question banks fetched page by page from a remote server, filtered by an
 * optional search term, and downloads a chosen file to external storage. load builds a paged
 * request from type, start and limit plus the search text, and its callback either replaces or
 * extends allbean, which the inner Adapter renders. Tapping a row's button asks for confirmation
 * and hands the bean to downloadfile, which saves the file, records it through DBUtil and then
 * calls popFilePath to show where it went. start is shared paging state: search, refresh and the
 * first load reset it to 0, load-more advances it by limit, and failed loads step it back.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.onlinedownload.OnlineAlreadyDownloadActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.DownloadBean;
import com.soltelio.qidianjiaoyu.db.DBUtil;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//在线下载的题库
public class Fragment_Download2 extends BaseFragment {
	protected static final String TAG = "Fragment_Download2";
	View rootview;
	Activity activity;

	/**
	 * Adapter reads allbean directly, so each replacement or append in load has to be followed by
	 * notifyDataSetChanged before the list reflects it.
	 */
	Adapter adapter = new Adapter();
	XListView xlistview;
	LinearLayout layout_nodata;
	EditText et_search;
	ImageView img_search;

	/**
	 * type is a fixed path segment, start is the offset of the next page and limit the page size;
	 * after two load-mores start is 20, asking for items 20 to 29.
	 */
	int type = 1;
	int start = 0;
	int limit = 10;

	List<DownloadBean> allbean = new ArrayList<DownloadBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is kept as the Context for the network check, inflation, dialogs and DBUtil
		// calls made later.
		activity = this.getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept across view recreation, so initview, and with it the listeners
		// and adapter binding, runs only on first inflation.
		if (null == rootview) {
			rootview = inflater.inflate(R.layout.fra_download1, container, false);
			initview();
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_search) {
			// A new search restarts at offset 0 so the result replaces the current list instead of
			// being appended.
			start = 0;
			load();
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void findviewWithId() {
		xlistview = rootview.findViewById(R.id.xlistview);
		layout_nodata = rootview.findViewById(R.id.layout_nodata);
		et_search = rootview.findViewById(R.id.et_search);
		img_search = rootview.findViewById(R.id.img_search);
	}

	@Override
	public void initListener() {
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled; returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard(et_search);
					start = 0;
					load();
					flag = true;
				}
				return flag;
			}
		});
		img_search.setOnClickListener(this);

		xlistview.setPullRefreshEnable(true);
		// Load-more stays off until a full page arrives; the success callback in load switches it
		// on or off.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				start = 0;
				load();
			}

			@Override
			public void onLoadMore() {
				// The offset is advanced before the request so it asks for the next page; the
				// error callback steps it back.
				start += limit;
				load();
			}
		});
		xlistview.setAdapter(adapter);
	}

	@Override
	public void initdata() {
		load();
	}

	String search = "";

	void load() {
		if (!BaseUtils.isNetWork(activity)) {
			showToast(R.string.text_qjcwl);
			XListViewUtil.endload(xlistview);
			start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
			return;
		}

		// With type 1, start 20 and limit 10 the path ends in "/1/20/10"; a non-empty search adds
		// one more segment.
		String url = "http://edu-portal.example/bolearn_online/" + "download/index/indexapp/" + type + "/" + start + "/" + limit;
		search = et_search.getText().toString().trim();
		// After trimming, inner spaces are also removed, so "math  test" is sent as "mathtest";
		// Uri.encode then escapes the rest for use as a path segment.
		search = search.replaceAll(" ", "");
		if (!TextUtils.isEmpty(search)) {
			url = url + "/" + Uri.encode(search);
		}
		Xutils3Utils.GET(url, new HashMap<>(), new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				XListViewUtil.endload(xlistview);
				// 在这里解析出来
				Gson gson = new Gson();
				List<DownloadBean> list = gson.fromJson(result, new TypeToken<List<DownloadBean>>() {
				}.getType());

				// Offset 0 means a fresh query, so the parsed page replaces the list; any other
				// offset appends to it.
				if (start == 0) {
					allbean = list;
				} else {
					allbean.addAll(list);
				}

				// A short page marks the end: 7 items with limit 10 turns load-more off, while
				// exactly 10 turns it on even if the next page comes back empty.
				if (list.size() < limit) {
					xlistview.setPullLoadEnable(false);
				} else {
					xlistview.setPullLoadEnable(true);
				}

				adapter.notifyDataSetChanged();

				// The empty view depends on the whole accumulated list, not on the last page, so
				// an empty later page keeps earlier rows visible.
				if (allbean.size() > 0) {
					xlistview.setVisibility(View.VISIBLE);
					layout_nodata.setVisibility(View.GONE);
				} else {
					xlistview.setVisibility(View.GONE);
					layout_nodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void callback_onFinished() {
				XListViewUtil.endload(xlistview);
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				// Rolling back the offset makes a retry request the same page; Math.max keeps a
				// failed first page at 0.
				start = Math.max(start - limit, 0);
				XListViewUtil.endload(xlistview);
			}
		});
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allbean.size();
		}

		@Override
		public Object getItem(int position) {
			return allbean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates its layout and caches its child views in the tag; a recycled row
			// reuses them, and the click listener is set again on every bind so it captures the
			// current bean.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_download1, null);
				holder.item_download1_name = convertView.findViewById(R.id.item_download1_name);
				holder.item_download1_btn = convertView.findViewById(R.id.item_download1_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DownloadBean bean = allbean.get(position);

			holder.item_download1_name.setText(bean.getName() + " (" + bean.getSize() + ")");
			// The confirmation quotes the file size, and only the positive button starts the
			// download.
			holder.item_download1_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("下载习题");
					builder.setMessage("该习题大小为" + bean.getSize() + ",是否继续下载?");
					builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadfile(bean);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView item_download1_name;
			ImageView item_download1_btn;
		}

	}

	ProgressDialog mProgressDialog = null;

	void downloadfile(final DownloadBean bean) {
		String url = "http://edu-portal.example/bolearn_online/" + bean.getFile();
		String name = bean.getName();
		// The extension, dot included, is taken from the last dot in the URL, so a file path
		// ending "a.pdf" gives ".pdf" and the file is saved at the storage root as name plus that
		// extension.
		String hou = url.substring(url.lastIndexOf("."), url.length());
		String path = "";
		// 判断是否有SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The whole download runs only when external storage is mounted; otherwise the method
			// returns without any message.
			mProgressDialog = new ProgressDialog(activity);
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name + hou;
			Log.e(TAG, "url  " + url);
			Log.e(TAG, "path  " + path);

			/** 删除之前的文件 **/
			File fileexist = new File(path);
			// When Fragment_Download1.isInsideFolder rejects the path against the storage root,
			// the download is abandoned with only a log entry.
			if (!Fragment_Download1.isInsideFolder(Environment.getExternalStorageDirectory(), fileexist)) {
				Log.e(TAG, "invalid path  " + path);
				return;
			}
			// Any earlier file at the same path is removed before the request starts.
			if (fileexist.exists()) {
				fileexist.delete();
			}

			RequestParams params = new RequestParams(url);
			params.setSaveFilePath(path);
			params.setAutoRename(true);
			x.http().get(params, new Callback.ProgressCallback<File>() {
				@Override
				public void onSuccess(File result) {
					Log.i(TAG, "下载成功");
					mProgressDialog.dismiss();
					Log.e(TAG, "result  " + result.length());
					Log.e(TAG, "result  " + result.getAbsolutePath());
					// The local path comes from the File the library returns, and the bean is
					// stored with it before the popup shows that same path.
					bean.setLocalpath(result.getAbsolutePath());

					/** db存入新信息 **/
					DBUtil.deleteOnlineDownloadByID(activity, bean.getId());
					DBUtil.insertOnlineDownload(activity, bean);

					popFilePath(result.getAbsolutePath());
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Log.i(TAG, "下载失败");
					mProgressDialog.dismiss();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					Log.i(TAG, "取消下载");
					mProgressDialog.dismiss();
				}

				@Override
				public void onFinished() {
					Log.i(TAG, "结束下载");
					// onFinished follows the other terminal callbacks, so dismiss can run twice
					// for one download.
					mProgressDialog.dismiss();
				}

				@Override
				public void onWaiting() {
					Log.i(TAG, "等待下载");
				}

				@Override
				public void onStarted() {
					Log.i(TAG, "开始下载");
				}

				@Override
				public void onLoading(long total, long current, boolean isDownloading) {
					Log.i(TAG, "正在下载中......");
					// The dialog is configured and shown on every progress callback; casting total
					// and current to int keeps them exact only up to Integer.MAX_VALUE bytes.
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setMessage("正在下载中......");
					mProgressDialog.show();
					mProgressDialog.setMax((int) total);
					mProgressDialog.setProgress((int) current);
				}
			});
		}
	}

	PopupWindow mPopupWindow;

	/**
	 * No popup exists until the first successful download, hence the null check.
	 */
	private void dissmisspopwindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/** 第一次已经下载成功 **/
	private void popFilePath(final String file) {
		// Any popup still open from an earlier download is closed so only one is shown at a time.
		dissmisspopwindow();
		final View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_filepath, null);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable and touchable outside lets a tap outside or the back key dismiss the
		// full-screen popup.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		final TextView pop_newversion_content = contentView.findViewById(R.id.pop_newversion_content);
		pop_newversion_content.setText("文件地址为:" + file);

		final TextView pop_newversion_content_update = (TextView) contentView
				.findViewById(R.id.pop_newversion_content_update);
		pop_newversion_content_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmisspopwindow();
				Intent intent = new Intent();
				// The button closes the popup and opens OnlineAlreadyDownloadActivity with a
				// "position" extra of 1.
				intent.putExtra("position", 1);
				intent.setClass(activity, OnlineAlreadyDownloadActivity.class);
				startActivity(intent);
			}
		});

		// A semi-transparent dark background is set before the popup is shown, centred over the
		// root view.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

}
