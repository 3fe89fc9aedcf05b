/*
 * Shows the details of one course, picked by the "id" Intent extra. After a network check, load
 * posts that id and parses the JSON reply. The reply fills the title, name, school, three prices
 * and a cover image, and its HTML "content" field is rendered in a WebView. A parse or request
 * failure ends in a "加载失败" toast.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends BaseActivity {

    String TAG = "CourseDetailActivity";
    ImageView back;
    ImageView img_course;
    TextView tv_title;
    TextView tv_name;
    TextView tv_school;
    TextView tv_price1;
    TextView tv_price2;
    TextView tv_butie;
    WebView webview;
    /**
     * onCreate replaces this with the "id" extra. getStringExtra returns null if that extra is
     * absent.
     */
    String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        id= getIntent().getStringExtra("id");
        initview();
    }
    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        img_course = findViewById(R.id.img_course);
        tv_name = findViewById(R.id.tv_name);
        tv_school = findViewById(R.id.tv_school);
        tv_price1 = findViewById(R.id.tv_price1);
        tv_price2 = findViewById(R.id.tv_price2);
        tv_butie = findViewById(R.id.tv_butie);
        webview = findViewById(R.id.webview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        load();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.back){
            finish();
        }
    }


    void load(){
        // Without a network connection it shows a toast and returns before any loading dialog
        // opens, so there is nothing to dismiss.
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> params = new HashMap<>();
        //创建参数对象
        params.put("id", id);

        Xutils3Utils.POST("http://app.example/online/user/save/productapp", params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String data) {
                // Dismiss is also called in the error and finished callbacks, so the dialog closes
                // on whichever path the request takes.
                dismissProgressDialog();
                Log.e(TAG, "productapp   " + data);
                try {

                    // Every field is read before any view is set. A reply missing any one key
                    // throws JSONException and leaves all views unchanged.
                    JSONObject jo=new JSONObject(data);
                    String name=jo.getString("name");
                    String school=jo.getString("school");
                    String price=jo.getString("price");
                    String price_b=jo.getString("price_b");
                    String price_cut=jo.getString("price_cut");
                    String content=jo.getString("content");
                    String photo=jo.getString("photo");

                    // Only the file name comes from the reply; the base address is fixed here.
                    ImageLoader.getInstance().displayImage("http://static.example/student/" + photo, img_course, ContextUtil.getoptions_shop());


                    tv_title.setText(name);
                    tv_name.setText(name);
                    tv_school.setText(school);
                    tv_price1.setText("￥"+price);
                    tv_price2.setText("￥"+price_b);
                    tv_butie.setText("￥"+price_cut);

                    // OR-ing in the flag keeps the existing paint flags and adds a strike-through
                    // to the second price.
                    tv_price2.getPaint().setFlags(tv_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    webview.getSettings().setJavaScriptEnabled(true);
                    // With a null base URL the HTML loads as a standalone document. JavaScript was
                    // enabled on the line before, so scripts in the content can run.
                    webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败");
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
                showToast("加载失败");
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }




}
