/*
 * Lets the user choose between the "zbt" values "zk" and "bk", stored through
 * SharedPreferencesUtil, and shows an image mark beside the chosen one. initdata reads the stored
 * value to place the mark, and each choice writes the new value and sets four needload flags.
 * WrongQuestionListActivity.load reads the same key and sends type 1 only for a stored value that
 * is neither empty nor "bk".
 */
package com.soltelio.qidianjiaoyu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

public class ZBTSettingActivity extends BaseActivity {
    ImageView back;
    LinearLayout layout_zk;
    ImageView img_zk;
    LinearLayout layout_bk;
    ImageView img_bk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbtsetting);

        initview();
    }

    @Override
    public void findviewWithId() {
        back=findViewById(R.id.back);
        layout_zk=findViewById(R.id.layout_zk);
        img_zk=findViewById(R.id.img_zk);
        layout_bk=findViewById(R.id.layout_bk);
        img_bk=findViewById(R.id.img_bk);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        layout_zk.setOnClickListener(this);
        layout_bk.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        String zbt= (String) SharedPreferencesUtil.getData("zbt","");
        // An empty value counts as "bk", matching load in WrongQuestionListActivity, so with
        // nothing stored the bk option is marked.
        if(zbt.equalsIgnoreCase("bk")||TextUtils.isEmpty(zbt)){
            img_zk.setVisibility(View.GONE);
            img_bk.setVisibility(View.VISIBLE);
        }else{
            img_zk.setVisibility(View.VISIBLE);
            img_bk.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.layout_zk:
                // Choosing an option sets all four needload flags to true, even when the same
                // option is chosen again. The mark images are switched directly rather than by
                // rereading the stored value.
                SharedPreferencesUtil.putData("zbt","zk");
                img_zk.setVisibility(View.VISIBLE);
                img_bk.setVisibility(View.GONE);
                SharedPreferencesUtil.putData("needloadnotice",true);
                SharedPreferencesUtil.putData("needloadzhibo",true);
                SharedPreferencesUtil.putData("needloadchongbo",true);
                SharedPreferencesUtil.putData("needloadtiku",true);
                break;
            case R.id.layout_bk:

                SharedPreferencesUtil.putData("zbt","bk");
                img_zk.setVisibility(View.GONE);
                img_bk.setVisibility(View.VISIBLE);
                SharedPreferencesUtil.putData("needloadnotice",true);
                SharedPreferencesUtil.putData("needloadzhibo",true);
                SharedPreferencesUtil.putData("needloadchongbo",true);
                SharedPreferencesUtil.putData("needloadtiku",true);
                break;
        }
    }
}
