/*
 * Lists downloadable course files fetched page by page from a remote index, lets the user filter
 * them by search text, and saves a chosen file to external storage. load() builds the index
 * request from type, start, limit and the search text, parses the JSON array into DownloadBean
 * objects, and either replaces or extends allbean, which the inner Adapter reads for every row.
 * Refresh and search reset start to 0, load-more advances it by limit, and a failed load moves it
 * back one page. A row's button asks for confirmation, then downloadfile saves the file, records
 * it through DBUtil and shows a popup with the saved path.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_Download1 extends BaseFragment{

	protected static final String TAG = Fragment_Download1.class.getSimpleName();
	View rootview;
	XListView xlistview;
	Adapter adapter=new Adapter();
	LinearLayout layout_nodata;
	PopupWindow mPopupWindow;
	Activity activity;
	EditText et_search;
	ImageView img_search;
	int type=0;
	int start=0;
	int limit=10;
	List<DownloadBean> allbean=new ArrayList<DownloadBean>();
	String search="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity is kept here because the loader, the adapter, the dialogs and the
		// popup all use it as their context.
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is cached, so initview runs only on the first inflation and later view
		// recreations reuse the same widgets.
		if(rootview==null){
			rootview=inflater.inflate(R.layout.fra_download1, container, false);
			initview();
		}
		// A cached root can still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {  
        	parent.removeView(rootview);  
        }  
		return rootview;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Searching always restarts from the first page, so results from an earlier query are
		// replaced rather than appended.
		case R.id.img_search:
			start=0;
			load();
			break;
		}
	}
	
	@Override
	public void findviewWithId() {
		xlistview=rootview.findViewById(R.id.xlistview);
		layout_nodata=rootview.findViewById(R.id.layout_nodata);
		et_search=rootview.findViewById(R.id.et_search);
		img_search=rootview.findViewById(R.id.img_search);
	}
	
	public void hideKeyboard(View view) {  
	    InputMethodManager imm = (InputMethodManager) view.getContext()  
	            .getSystemService(Context.INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);   
	}  
	
	@Override
	public void initListener() {
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false so the default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
        			hideKeyboard(et_search);//隐藏软键盘
        			start=0;
        			load();
                    flag = true;
                }
                return flag;
            }
		});
		
		img_search.setOnClickListener(this);
		xlistview.setPullRefreshEnable(true);
		// Load-more starts disabled and is switched on by the success callback only after a full
		// page arrives.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				start=0;
				load();
			}
			@Override
			public void onLoadMore() {
				// Advances the offset by one page, e.g. start 10 with limit 10 requests items 20
				// to 29.
				start+=limit;
				load();
			}
		});
		xlistview.setAdapter(adapter);
	}
	
	@Override
	public void initdata() {
		load();
	}
		
	void load(){
		if(!BaseUtils.isNetWork(activity)){
			showToast(R.string.text_qjcwl);
			XListViewUtil.endload(xlistview);
			// Math.max keeps the offset at 0 when the first page fails: 0 - 10 becomes 0, not -10.
			start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
			return;
		}
		search=et_search.getText().toString().trim();
		// Only plain spaces are removed, including inner ones, so "a b " is sent as "ab".
		search=search.replaceAll(" ", "");
		// The path segments are type, offset and page size in that order; type 0, start 20, limit
		// 10 gives .../indexapp/0/20/10.
		String url="http://courses.example/bolearn_online/download/index/indexapp/"+type+"/"+start+"/"+limit;
		if(!TextUtils.isEmpty(search)){
			// Uri.encode percent-encodes the query, so slashes or non-ASCII characters stay inside
			// one path segment.
			url+="/"+Uri.encode(search);
		}
		Xutils3Utils.GET(url, new HashMap<>(), new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				XListViewUtil.endload(xlistview);
				Log.e(TAG, result);
		        Gson gson = new Gson();
				List<DownloadBean> list = gson.fromJson(result, new TypeToken<List<DownloadBean>>() {}.getType());
				// An offset of 0 means refresh or a new search, so the old pages are discarded;
				// any other offset appends the new page.
				if(start==0){
					allbean=list;
				}else{
					allbean.addAll(list);
				}
				// A short page marks the end of the data, e.g. 7 items with limit 10 disables
				// load-more, while exactly 10 keeps it on.
				if(list.size()<limit){
					xlistview.setPullLoadEnable(false);
				}else{
					xlistview.setPullLoadEnable(true);
				}
				// The adapter reads the allbean field on every call, so it also sees the list when
				// the field has been reassigned above.
				adapter.notifyDataSetChanged();
				if(allbean.size()>0){
					xlistview.setVisibility(View.VISIBLE);
					layout_nodata.setVisibility(View.GONE);
				}else{
					xlistview.setVisibility(View.GONE);
					layout_nodata.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				// Rolling the offset back makes the next load-more request the same page that just
				// failed.
				start = Math.max(start - limit, 0);
				XListViewUtil.endload(xlistview);
			}
			@Override
			public void callback_onFinished() {
				// The refresh and load indicators are stopped here as well, whatever the outcome
				// of the request.
				XListViewUtil.endload(xlistview);
			}
		});
	}
	
	// 下载进度条  
    ProgressDialog mProgressDialog = null;  
	/**
	 * The saved file's extension comes from the last dot in the URL, so file "x/a.pdf" with name
	 * "Lesson" becomes Lesson.pdf in the storage root. When external storage is not mounted,
	 * nothing is downloaded and no message is shown.
	 */
	void downloadfile(final DownloadBean bean){
        String url="http://courses.example/bolearn_online/"+bean.getFile();  
        String name=bean.getName();
        String end=url.substring(url.lastIndexOf("."),url.length());
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {     
        	mProgressDialog=new ProgressDialog(activity);
        	 String path=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+name+end;
             Log.e(TAG, "url  "+url);  
             Log.e(TAG, "path  "+path);  
             File file=new File(path);         
             // The name comes from the server, so a value such as "../x" could point outside
             // external storage; such paths are logged and the download is skipped.
             if (!isInsideFolder(Environment.getExternalStorageDirectory(), file)) {
            	 Log.e(TAG, "invalid path  "+path);
            	 return;
             }
             // Any existing file at the target path is removed before the request, so it can be
             // saved again under the same name.
             if (file.exists()){
            	 file.delete();
             }
             RequestParams params = new RequestParams(url);  
             params.setSaveFilePath(path);  
             params.setAutoRename(true);
            x.http().get(params, new Callback.ProgressCallback<File>(){
				@Override
				public void onSuccess(File result) {
					Log.i(TAG, "下载成功");
					mProgressDialog.dismiss();
					Log.e(TAG, "result  "+result.length());
					Log.e(TAG, "result  "+result.getAbsolutePath());
					// The bean gets its local path before it is stored, and any record with the
					// same id is deleted first and then inserted again.
					bean.setLocalpath(result.getAbsolutePath());
					DBUtil.deleteOnlineDownloadByID(activity,bean.getId());
					DBUtil.insertOnlineDownload(activity, bean);
					// The popup shows the actual saved path, which can differ from the requested
					// path because auto-rename is enabled.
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
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
                    mProgressDialog.setMessage("正在下载中......");  
                    mProgressDialog.show();  
                    mProgressDialog.setMax((int)total);
                    mProgressDialog.setProgress((int)current);
				}
			});
        }   
	}
	
	 /**
	  * Canonical paths resolve ".." and symbolic links before comparing. Adding a trailing
	  * separator stops a sibling such as "/sdcard0abc" from matching base "/sdcard0", and the base
	  * folder itself is not counted as inside. If either path cannot be resolved, the method
	  * returns false.
	  */
	 static boolean isInsideFolder(File base, File file) {
		 try {
			 String basePath = base.getCanonicalPath();
			 String filePath = file.getCanonicalPath();
			 return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		 } catch (IOException e) {
			 return false;
		 }
	 }

	 private void dissmisspopwindow() {
		 if (mPopupWindow != null) {
			 mPopupWindow.dismiss();
		 }
	 }
	 /**
	  * Any earlier popup is dismissed first, so at most one path popup is showing. The full-screen
	  * popup has a translucent dark background, and tapping its action text opens the
	  * downloaded-files screen with position 0.
	  */
	 private void popFilePath(String path) {
		 dissmisspopwindow();
		 View popview = LayoutInflater.from(activity).inflate(R.layout.pop_filepath, null);
		 mPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT,
				 ViewGroup.LayoutParams.FILL_PARENT);
		 mPopupWindow.setFocusable(true);
		 mPopupWindow.setOutsideTouchable(true);
		 mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			 public void onDismiss() {
			 }
		 });
		 TextView contenttext = popview.findViewById(R.id.pop_newversion_content);
		 contenttext.setText("文件地址为:"+path);
		 TextView textView = popview.findViewById(R.id.pop_newversion_content_update);
		 textView.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 dissmisspopwindow();
				 Intent intent=new Intent();
				 intent.putExtra("position", 0);
				 intent.setClass(activity, OnlineAlreadyDownloadActivity.class);
				 startActivity(intent);
			 }
		 });
		 // The popup gets a background drawable, which the platform PopupWindow relies on to
		 // dismiss it when the user touches outside.
		 mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		 mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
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
			ViewHolder holder = null;
			// New rows are inflated once and their child views are cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=LayoutInflater.from(activity).inflate(R.layout.item_download1, null);
				holder.item_download1_name = convertView.findViewById(R.id.item_download1_name);
				holder.item_download1_btn = convertView.findViewById(R.id.item_download1_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DownloadBean bean=allbean.get(position);
			holder.item_download1_name.setText(bean.getName()+" ("+bean.getSize()+")");
			// The click listener is set again on every bind, so a recycled row always acts on the
			// bean now at its position, not the one it showed before.
			holder.item_download1_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(activity);
					builder.setTitle("下载课件");
					builder.setMessage("该课件大小为"+bean.getSize()+",是否继续下载?");
					builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//下载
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

}
