/*
 * Lists the eight fixed question types from TYPES. A tap opens DoExerciseTrainActivity with the
 * tapped row's index as the "type" extra and the question-bank id this screen was started with as
 * "id". No request is made: initdata binds TYPES straight to an ArrayAdapter, so the order of
 * TYPES is the type numbering.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;

/** 专项训练: choose a question type, then train on it in DoExerciseTrainActivity. */
public class DoExerciseQuestionTypeActivity extends BaseActivity {
    //position = the "type" DoExerciseTrainActivity takes
    static final String[] TYPES = {"单选题", "多选题", "名词解释题", "简答题", "判断题", "论述题", "完型补文", "作文"};
    ImageView back;
    ListView listview;

    String id = "";//题库id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise_question_type);
        // Null if the caller put no "id" extra. It is forwarded unchanged when a row is tapped.
        id = getIntent().getStringExtra("id");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        listview = findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent intent = new Intent();
                // The index is sent as a string. For example, tapping 判断题 (index 4) sends "4".
                // Reordering TYPES changes what each number means to the next screen.
                intent.putExtra("type", "" + position);
                intent.putExtra("id", id);
                intent.setClass(DoExerciseQuestionTypeActivity.this, DoExerciseTrainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initdata() {
        // The row layout's item_do_exercise_type_name TextView receives each string in TYPES, so
        // row i shows TYPES[i].
        listview.setAdapter(new ArrayAdapter<>(this, R.layout.item_do_exercise_type, R.id.item_do_exercise_type_name, TYPES));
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
