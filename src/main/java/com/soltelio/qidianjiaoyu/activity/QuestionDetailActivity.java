/*
 * Displays one question and its answer from a Question object passed whole as the serializable
 * "bean" extra. There is no network call, and the back button closes the screen.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.Question;

public class QuestionDetailActivity extends BaseActivity {
    ImageView back;
    TextView tv_question;
    TextView tv_answer;
    Question bean = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // The Question arrives complete, so initdata only copies its fields into the views.
        bean = (Question) getIntent().getSerializableExtra("bean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_question = findViewById(R.id.tv_question);
        tv_answer = findViewById(R.id.tv_answer);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        tv_question.setText("" + bean.getText());
        // The run of leading spaces indents the answer's first line, as in the notice detail body.
        tv_answer.setText("         " + bean.getAnswer());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
