/*
 * Shows one notice fetched by the id from the launching intent's "id" extra. loadnotice checks
 * connectivity, shows a loading dialog and issues a GET for that id. The success callback either
 * sends the user to login when the reply is an HTML page, or parses a JSON object with title, text
 * and date into the three text views. Each callback dismisses the dialog.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity {
    ImageView back;
    TextView notice_detail_title;
    TextView notice_detail_date;
    TextView notice_detail_text;

    /**
     * Overwritten in onCreate from the intent extra, then appended as-is to the request path.
     */
    String id = ""; //当前公告id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        id = getIntent().getStringExtra("id");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        notice_detail_title = findViewById(R.id.notice_detail_title);
        notice_detail_date = findViewById(R.id.notice_detail_date);
        notice_detail_text = findViewById(R.id.notice_detail_text);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        loadnotice();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //加载公告详情
    void loadnotice() {
        // Without a network the user only gets a toast, and no dialog or request is started.
        if (BaseUtils.isNetWork(this) == false) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Xutils3Utils.GET("http://api.example/bolearn_online/notice/index/idapp/" + id, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String results) {
                dismissProgressDialog();

                // A reply containing either DOCTYPE spelling is an HTML page rather than JSON, and
                // is taken as an expired token. exitClient is given this activity and the login
                // screen is started, and the parsing below is skipped.
                if (results.contains("DOCTYPE") || results.contains("Doctype")) {   //token失效
                    CloseActivityClass.exitClient(NoticeDetailActivity.this);
                    Intent intent1 = new Intent();
                    intent1.setClass(NoticeDetailActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    return;
                }

                try {
                    JSONObject object = new JSONObject(results);
                    String title = object.getString("title");
                    String text = object.getString("text");
                    String date = object.getString("date");
                    notice_detail_title.setText(Html.fromHtml(title));
                    // The body is rendered from HTML with leading spaces as a first-line indent.
                    // TextUtils.concat keeps the result as styled text.
                    notice_detail_text.setText(TextUtils.concat("         ", Html.fromHtml(text)));
                    // date holds seconds, and multiplying by 1000 gives the milliseconds that
                    // SimpleDateFormat expects, so "10" becomes 10000. A non-numeric date throws
                    // into the catch after the title and body are already set.
                    long times = Long.parseLong(date) * 1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    notice_detail_date.setText(sdf.format(times));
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
}
