/*
 * Shows a lesson video page inside an X5 web view and periodically asks the server whether the
 * viewer has rated the class, prompting with a six-category rating popup if not. onCreate copies
 * the launch extras into fields and calls initview. initdata schedules web view creation through
 * mTestHandler, sends commentCode once if the invalidDate timestamp has passed, and starts a
 * half-hourly timer. Each tick runs checkiscomment on the UI thread, which opens popcomment on an
 * empty reply or cancels the timer on a non-empty one. The popup stores scores in shared fields
 * that submitcomment posts with the trimmed text, and onDestroy cancels the timer and destroys the
 * web view.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.x5webview.X5WebView;
import com.hedgehog.ratingbar.RatingBar;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LookVideoActivity extends BaseActivity {
	String TAG = "LookVideoActivity";
	/**
	 * Launch values are filled in onCreate from the starting intent; a missing string extra leaves
	 * its field null rather than the empty default, and missing uid or rand extras give 0.
	 */
	String url = "";
	int type = 0;
	String classroom = "";
	long uid = 0;
	String id = "";
	String nickname = "";
	String mobile = "";
	String token = "";
	String sec = "";
	String roomid = "";
	long rand = 0;
	String subject = "";
	String code = "";
	String invalidDate = "";
	String startDate = "";
	String uids = "";
	
	X5WebView mWebView;
	

	/**
	 * Index of the first numbered test page; mCurrentUrl advances from here each time a test page
	 * is opened.
	 */
	private final int mUrlStartNum = 0;
    private int mCurrentUrl = mUrlStartNum;
    /**
     * Gate for MSG_OPEN_TEST_URL; while false, that message returns without loading anything.
     */
    private boolean mNeedTestPage = false;

	
	public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
	
	ViewGroup mViewParent;
	/**
	 * Built without a looper argument, so it uses the looper of the thread creating the activity,
	 * the main thread; init therefore runs on the UI thread.
	 */
	private Handler mTestHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
		        case MSG_OPEN_TEST_URL:
		            if (!mNeedTestPage) {
		                return;
		            }
		            // Pages are taken in sequence: with mCurrentUrl at 0 the first message loads
		            // 0.html and the next one 1.html.
		            String testUrl = "file:///sdcard/outputHtml/html/" + Integer.toString(mCurrentUrl)
		                        + ".html";
		            if (mWebView != null) {
		                mWebView.loadUrl(testUrl);
		            }
		            mCurrentUrl++;
		            break;
		        case MSG_INIT_UI:
		        	// Web view creation happens here, about 10 ms after initdata posts the
		        	// message, not inside initdata itself.
		        	init();
		            break;
	        }
	        super.handleMessage(msg);
		}
	};
	View rootview;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_look_video);
		// A separate inflation of the same layout, distinct from the content view; it serves as
		// the anchor view for showAtLocation in popcomment.
		rootview = LayoutInflater.from(this).inflate(R.layout.activity_look_video, null);
		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", 0);
		classroom = getIntent().getStringExtra("classroom");
		uid = getIntent().getLongExtra("uid", 0);
		id = getIntent().getStringExtra("id");
		nickname = getIntent().getStringExtra("nickname");
		mobile = getIntent().getStringExtra("mobile");
		token = getIntent().getStringExtra("token");
		sec = getIntent().getStringExtra("sec");
		roomid = getIntent().getStringExtra("roomid");
		rand = getIntent().getLongExtra("rand", 0);
		subject = getIntent().getStringExtra("subject");
		code = getIntent().getStringExtra("code");
		invalidDate = getIntent().getStringExtra("invalidDate");
		startDate = getIntent().getStringExtra("startDate");
		uids = getIntent().getStringExtra("uids");
		
		initview();
	}

	ImageView back;
	TextView tv_title;
	@Override
	public void findviewWithId() {
		back = findViewById(R.id.back);
		tv_title = findViewById(R.id.tv_title);
		// webView1 is only a container; the web view itself is created and added to it in init.
		mViewParent = findViewById(R.id.webView1);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}
	
	@Override
	public void initdata() {
		// Concatenating with an empty string shows "null" instead of throwing when the subject
		// extra is missing.
		tv_title.setText(""+subject);
		
		try {
            // Build.VERSION.SDK is the API level as a string; any parse failure is swallowed and
            // hardware acceleration is simply not requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
	            getWindow().setFlags(
	                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
	                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	        }
	    } catch (Exception e) {
	    }
		
		// Posts MSG_INIT_UI so init runs about 10 ms later on the handler's thread, after initdata
		// has returned.
		mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
		
		Date now = new Date();
		// invalidDate holds seconds, so it is scaled to milliseconds before comparing with
		// Date.getTime; e.g. 1200 becomes 1200000 ms. A null or non-numeric value makes parseLong
		// throw NumberFormatException.
		if(Long.parseLong(invalidDate)*1000 < now.getTime()){
			commentCode();
		}
		// Timer runs its task on a background thread, so the check is handed to the UI thread with
		// runOnUiThread before it touches views or shows the popup.
		timer = new Timer();
        // Delay and period are both 1000*(3600/2) = 1,800,000 ms, so the first check comes 30
        // minutes after start and then repeats every 30 minutes until cancelled.
        timer.schedule(new TimerTask() { 
            @Override 
            public void run() {
                runOnUiThread(new Runnable() { 
                    @Override 
                    public void run() {
                        // 注意！！！！，这里处理的事情会自动到主线程中执行 
                    	checkiscomment();
                    } 
                }); 
            }
        },1000*(3600/2),1000*(3600/2));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Shared by initdata, checkiscomment and onDestroy; each place that cancels it also nulls it,
	 * so later null checks see no timer.
	 */
	Timer timer;
	@Override
	protected void onDestroy() {
		// Cancelling first stops further half-hourly checks once the screen is being torn down.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
		
	}

	void init() {
		// Built in code instead of from the layout, then sized to fill the webView1 container.
		mWebView = new X5WebView(this, null);
		Log.e(TAG, "mWebView.getX5WebViewExtension()  "+mWebView.getX5WebViewExtension());
		mViewParent.addView(mWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webview, String url) {
				super.onPageFinished(webview, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// Returning false lets the web view load every navigated link itself instead of
				// handing it to another app.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			// Kept between onShowCustomView and onHideCustomView so the full-screen swap can be
			// reversed.
			View myVideoView;
	        View myNormalView;
	        IX5WebChromeClient.CustomViewCallback callback;

	        @Override
	        public boolean onJsAlert(WebView arg0, String arg1, String arg2,
	                JsResult arg3) {
	            return super.onJsAlert(null, arg1, arg2, arg3);
	        }

	        @Override
	        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

	            // For full-screen video the page container is removed from its parent and the
	            // player view is put in its place, so the video fills the area the page used.
	            FrameLayout normalView = findViewById(R.id.webView1);
	            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
	            viewGroup.removeView(normalView);
	            viewGroup.addView(view);
	            myVideoView = view;
	            myNormalView = normalView;
	            callback = customViewCallback;
	        }

	        @Override
	        public void onHideCustomView() {
	            // Tells the player the custom view is gone, then clears the callback so it is
	            // reported only once.
	            if (callback != null) {
	                callback.onCustomViewHidden();
	                callback = null;
	            }
	            if (myVideoView != null) {
	                // Reverses the swap: the video view leaves its parent and the saved page
	                // container is added back there.
	                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
	                viewGroup.removeView(myVideoView);
	                viewGroup.addView(myNormalView);
	            }
	        }

	        @Override
	        public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
	                JsResult arg3) {
	            return super.onJsConfirm(arg0, arg1, arg2, arg3);
	        }

		});

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String arg1,
					String contentDisposition, String mimetype, long arg4) {
				TbsLog.d(TAG, "url: " + url);
				// Asks before downloading; each button, and cancelling the dialog, only shows a
				// toast, and nothing is fetched here.
				new AlertDialog.Builder(LookVideoActivity.this)
						.setTitle("allow to download？")
						.setPositiveButton("yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Toast.makeText(
												LookVideoActivity.this,
												"fake message: i'll download...",
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton("no",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Toast.makeText(
												LookVideoActivity.this,
												"fake message: refuse download...",
												Toast.LENGTH_SHORT).show();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										Toast.makeText(
												LookVideoActivity.this,
												"fake message: refuse download...",
												Toast.LENGTH_SHORT).show();

									}
								}).show();
			}
		});

		WebSettings webSetting = mWebView.getSettings();
		  // File access, JavaScript and DOM storage are enabled for the loaded page; cache,
		  // database and geolocation data go to app-private directories created by getDir.
		  webSetting.setAllowFileAccess(true);
		  webSetting.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		  webSetting.setSupportZoom(true);
		  webSetting.setBuiltInZoomControls(true);
		  webSetting.setUseWideViewPort(true);
		  webSetting.setSupportMultipleWindows(false);
		  webSetting.setAppCacheEnabled(true);
		  webSetting.setDomStorageEnabled(true);
		  webSetting.setJavaScriptEnabled(true);
		  webSetting.setGeolocationEnabled(true);
		  webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		  webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
		  webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
		  webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
		  webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		  // loadUrl returns before the page finishes, so the logged cost covers only starting the
		  // load.
		  long time = System.currentTimeMillis();
		  mWebView.loadUrl(url);
		  Log.e(TAG, "浏览器  url   "+url);
		  TbsLog.d("time-cost", "cost time: "+ (System.currentTimeMillis() - time));
		  // createInstance must come before getInstance; sync then pushes the current cookies to
		  // storage.
		  CookieSyncManager.createInstance(LookVideoActivity.this);
		  CookieSyncManager.getInstance().sync();
	}

	/**
	 * Asks the server whether this user has rated the class, sending id as classroom along with
	 * uid. An empty reply counts as not yet rated and opens the popup. Any non-empty reply cancels
	 * the timer, so no further checks run. With no network it toasts and returns, leaving the
	 * timer to try again next period.
	 */
	void checkiscomment() {
		if (!BaseUtils.isNetWork(this)) {
			showToast(R.string.text_qjcwl);
			return;
		}
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("classroom", id);
		params.put("uid", uid+"");
		Xutils3Utils.POST("http://learn-platform.example/bolearn_online/classroom/ajax/commentView", params, new Xutils3CallBack() {
			
			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				Log.e(TAG, "callback_onSuccess  "+result);
				try {
					if(TextUtils.isEmpty(result)){
						popcomment();
					}else{
						if(timer!=null){
							timer.cancel();
							timer = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				// On failure nothing changes, so the timer keeps running and the next tick asks
				// again.
				dismissProgressDialog();
			}

			@Override
			public void callback_onFinished() {
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Sent once from initdata when invalidDate has passed, posting the course values from the
	 * launch extras; the reply is only logged and does not change the screen.
	 */
	void commentCode() {
		if (!BaseUtils.isNetWork(this)) {
			showToast(R.string.text_qjcwl);
			return;
		}
    	// Shows a loading dialog that the success, error and finished callbacks each dismiss.
    	showLoading2("正在加载...");
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("code", code);
    	params.put("subject", subject);
    	params.put("invalidDate", invalidDate);
    	params.put("startDate", startDate);
    	params.put("roomid", roomid);
    	params.put("uids", uids);
    	params.put("nickname", nickname);
		Xutils3Utils.POST("http://learn-platform.example/bolearn_online/classroom/ajax/commentCode", params, new Xutils3CallBack() {
			
			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				Log.e(TAG, "callback_onSuccess  "+result);
				try {
					if(TextUtils.isEmpty(result)){
					}else{
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
			}

			@Override
			public void callback_onFinished() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Scores for the six rating categories, each 0 until its bar gets a positive value; text holds
	 * the trimmed comment. popcomment resets them and submitcomment sends them.
	 */
	int attitude = 0;
	int format = 0;
	int work = 0;
	int explain = 0;
	int thinking = 0;
	int interaction = 0;
	String text = "";
	/**
	 * Does nothing when no popup has been created yet.
	 */
	private void dissmisspopwindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	PopupWindow mPopupWindow;
	/**
	 * Builds a fresh full-screen popup on each call, dismissing any earlier one first so only one
	 * is shown. Scores are cleared beforehand so a reopened popup starts unrated.
	 */
	private void popcomment() {
		attitude = 0;
		format = 0;
		work = 0;
		explain = 0;
		thinking = 0;
		interaction = 0;
		text = "";
		dissmisspopwindow();
		View view = LayoutInflater.from(this).inflate(R.layout.pop_lookvideocomment, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Focusable so the comment EditText can take keyboard input.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		ImageView close = view.findViewById(R.id.pop_lookvideocomment_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmisspopwindow();
			}
		});
		
		RatingBar ratingbar1 = view.findViewById(R.id.ratingbar1);
		TextView tv_score1 = view.findViewById(R.id.tv_score1);
		TextView tv_scoretext1 = view.findViewById(R.id.tv_scoretext1);
		RatingBar ratingbar2 = view.findViewById(R.id.ratingbar2);
		TextView tv_score2 = view.findViewById(R.id.tv_score2);
		TextView tv_scoretext2 = view.findViewById(R.id.tv_scoretext2);
		RatingBar ratingbar3 = view.findViewById(R.id.ratingbar3);
		TextView tv_score3 = view.findViewById(R.id.tv_score3);
		TextView tv_scoretext3 = view.findViewById(R.id.tv_scoretext3);
		RatingBar ratingbar4 = view.findViewById(R.id.ratingbar4);
		TextView tv_score4 = view.findViewById(R.id.tv_score4);
		TextView tv_scoretext4 = view.findViewById(R.id.tv_scoretext4);
		RatingBar ratingbar5 = view.findViewById(R.id.ratingbar5);
		TextView tv_score5 = view.findViewById(R.id.tv_score5);
		TextView tv_scoretext5 = view.findViewById(R.id.tv_scoretext5);
		RatingBar ratingbar6 = view.findViewById(R.id.ratingbar6);
		TextView tv_score6 = view.findViewById(R.id.tv_score6);
		TextView tv_scoretext6 = view.findViewById(R.id.tv_scoretext6);
		
		final EditText pop_lookvideocomment_et = view.findViewById(R.id.pop_lookvideocomment_et);
		TextView pop_lookvideocomment_submit = view.findViewById(R.id.pop_lookvideocomment_submit);
		
		// Whole stars only; the float rating is cast to int, so 4.0 gives score 4, the label "4分"
		// and score2text(4). A zero rating hides both labels and leaves attitude at its previous
		// value.
		ratingbar1.halfStar(false);
		ratingbar1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float RatingCount) {
				Log.e(TAG, "RatingCount  "+RatingCount);
				int score = (int) RatingCount;
				if(score>0){
					attitude = score;
					tv_score1.setVisibility(View.VISIBLE);
					tv_scoretext1.setVisibility(View.VISIBLE);
					tv_score1.setText(score+"分");
					tv_scoretext1.setText(score2text(score));
				}else{
					tv_score1.setVisibility(View.INVISIBLE);
					tv_scoretext1.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Same pattern as the first bar, storing the score in format.
		ratingbar2.halfStar(false);
		ratingbar2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float RatingCount) {
				Log.e(TAG, "RatingCount  "+RatingCount);
				int score = (int) RatingCount;
				if(score>0){
					format = score;
					tv_score2.setVisibility(View.VISIBLE);
					tv_scoretext2.setVisibility(View.VISIBLE);
					tv_score2.setText(score+"分");
					tv_scoretext2.setText(score2text(score));
				}else{
					tv_score2.setVisibility(View.INVISIBLE);
					tv_scoretext2.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Same pattern, storing the score in work.
		ratingbar3.halfStar(false);
		ratingbar3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float RatingCount) {
				Log.e(TAG, "RatingCount  "+RatingCount);
				int score = (int) RatingCount;
				if(score>0){
					work = score;
					tv_score3.setVisibility(View.VISIBLE);
					tv_scoretext3.setVisibility(View.VISIBLE);
					tv_score3.setText(score+"分");
					tv_scoretext3.setText(score2text(score));
				}else{
					tv_score3.setVisibility(View.INVISIBLE);
					tv_scoretext3.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Same pattern, storing the score in explain.
		ratingbar4.halfStar(false);
		ratingbar4.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float RatingCount) {
				Log.e(TAG, "RatingCount  "+RatingCount);
				int score = (int) RatingCount;
				if(score>0){
					explain = score;
					tv_score4.setVisibility(View.VISIBLE);
					tv_scoretext4.setVisibility(View.VISIBLE);
					tv_score4.setText(score+"分");
					tv_scoretext4.setText(score2text(score));
				}else{
					tv_score4.setVisibility(View.INVISIBLE);
					tv_scoretext4.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Same pattern, storing the score in thinking.
		ratingbar5.halfStar(false);
		ratingbar5.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float RatingCount) {
				Log.e(TAG, "RatingCount  "+RatingCount);
				int score = (int) RatingCount;
				if(score>0){
					thinking = score;
					tv_score5.setVisibility(View.VISIBLE);
					tv_scoretext5.setVisibility(View.VISIBLE);
					tv_score5.setText(score+"分");
					tv_scoretext5.setText(score2text(score));
				}else{
					tv_score5.setVisibility(View.INVISIBLE);
					tv_scoretext5.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Same pattern, storing the score in interaction.
		ratingbar6.halfStar(false);
		ratingbar6.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float RatingCount) {
				Log.e(TAG, "RatingCount  "+RatingCount);
				int score = (int) RatingCount;
				if(score>0){
					interaction = score;
					tv_score6.setVisibility(View.VISIBLE);
					tv_scoretext6.setVisibility(View.VISIBLE);
					tv_score6.setText(score+"分");
					tv_scoretext6.setText(score2text(score));
				}else{
					tv_score6.setVisibility(View.INVISIBLE);
					tv_scoretext6.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		pop_lookvideocomment_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text = pop_lookvideocomment_et.getText().toString().trim();
				
				// Submission needs all six categories scored from 1 up and a non-blank comment;
				// e.g. with all six rated but text "  ", trimming leaves it empty and the fill-in
				// prompt is shown.
				if(attitude==0 || format==0 || work==0 || explain==0 || thinking==0 || interaction==0){
					showToast("请对所有选项进行评分！");
				}else{
					if(TextUtils.isEmpty(text)){
						showToast("请填写意见！");
					}else{
						submitcomment();
					}
				}
			}
		});
		// Semi-transparent black background dims the page behind the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		// Anchored on rootview, the separately inflated layout, and centred on screen.
		mPopupWindow.showAtLocation(rootview, android.view.Gravity.CENTER , 0, 0);
	}
	
	/**
	 * Maps a score of 1 to 5 to a rating word; any other value returns an empty string.
	 */
	String score2text(int score){
		String scoretext = "";
		switch (score) {
		case 1:
			scoretext = "非常差";
			break;
		case 2:
			scoretext = "差";
			break;
		case 3:
			scoretext = "一般";
			break;
		case 4:
			scoretext = "好";
			break;
		case 5:
			scoretext = "非常好";
			break;
		}
		return scoretext;
	}
	
	/**
	 * Posts classroom (the launch extra, not id), uid, the six scores and the text. A non-empty
	 * reply closes the popup and reports success. An empty reply or an error keeps the popup open
	 * with a failure toast so the user can send again. The timer is left running, so the next
	 * checkiscomment decides whether to prompt again.
	 */
	void submitcomment() {
		if (!BaseUtils.isNetWork(this)) {
			showToast(R.string.text_qjcwl);
			return;
		}
		showLoading2("正在加载...");
		Map<String,String> params = new HashMap<String,String>();
		params.put("classroom", classroom);
		params.put("uid", uid+"");
		params.put("attitude", attitude+"");
		params.put("format", format+"");
		params.put("work", work+"");
		params.put("explain", explain+"");
		params.put("thinking", thinking+"");
		params.put("interaction", interaction+"");
		params.put("text", text);
		Xutils3Utils.POST("http://learn-platform.example/bolearn_online/classroom/ajax/comment", params, new Xutils3CallBack() {
			
			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				Log.e(TAG, "callback_onSuccess  "+result);
				try {
					if(TextUtils.isEmpty(result)){
						showToast("提交失败，请稍候再试");
					}else{
						dissmisspopwindow();
						showToast("提交成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				showToast("提交失败，请稍候再试");
				dismissProgressDialog();
			}

			@Override
			public void callback_onFinished() {
				dismissProgressDialog();
			}
		});
	}
	
}
