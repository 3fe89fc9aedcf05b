/*
 * Shows one question from the wrong-question book, received whole as the serializable "detail"
 * extra, so no request is made. initdata builds a title of the type name in blue brackets followed
 * by the question name. It hides the stem and option views when they would be empty, and renders
 * the right answer and the analysis as HTML. orEmpty turns null or "null" fields into empty text
 * before any HTML parsing.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.WrongQuestionDetail;

/** One question of the wrong-question book: stem, options, right answer and analysis. */
public class WrongQuestionDetailActivity extends BaseActivity {
    ImageView back;
    TextView tv_questiontitle;
    TextView tv_questiontext;
    TextView tv_option;
    TextView tv_result;
    TextView tv_jiexi_text;

    WrongQuestionDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_detail);
        // The caller must supply this extra, because initdata reads its fields directly.
        detail = (WrongQuestionDetail) getIntent().getSerializableExtra("detail");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_questiontitle = findViewById(R.id.tv_questiontitle);
        tv_questiontext = findViewById(R.id.tv_questiontext);
        tv_option = findViewById(R.id.tv_option);
        tv_result = findViewById(R.id.tv_result);
        tv_jiexi_text = findViewById(R.id.tv_jiexi_text);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // For example, type 单选题 and name "X" render as "[单选题] X", with the bracketed part in blue.
        tv_questiontitle.setText(Html.fromHtml("<font color='#4588F1'>[" + orEmpty(detail.getType_name()) + "]</font> " + orEmpty(detail.getName())));

        String text = orEmpty(detail.getText());
        if (TextUtils.isEmpty(text)) {
            tv_questiontext.setVisibility(View.GONE);
        } else {
            tv_questiontext.setText(Html.fromHtml(text));
        }

        //选项  A. xxx
        StringBuilder options = new StringBuilder();
        // Each option becomes one line of "label. text", with a newline before every line but the
        // first. Appending the parsed HTML to a StringBuilder keeps only its characters, not its
        // styling.
        for (WrongQuestionDetail.optionBean bean : detail.getAlloption()) {
            if (options.length() > 0) {
                options.append("\n");
            }
            options.append(bean.getSelect()).append(". ").append(Html.fromHtml(orEmpty(bean.getText())));
        }
        // An empty option list leaves the builder empty, and the view is hidden instead of showing
        // a blank area.
        if (options.length() == 0) {
            tv_option.setVisibility(View.GONE);
        } else {
            tv_option.setText(options);
        }

        tv_result.setText(Html.fromHtml(orEmpty(detail.getResult())));
        tv_jiexi_text.setText(Html.fromHtml(orEmpty(detail.getAnswer())));
    }

    //a field the server left out (or sent as "null") shows as empty
    String orEmpty(String value) {
        // The comparison ignores case, so "NULL" is blanked as well.
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
