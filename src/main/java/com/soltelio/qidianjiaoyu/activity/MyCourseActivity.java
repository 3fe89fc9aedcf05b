/*
 * Shows a two-page pager of schedule fragments under two tab labels, each with an underline view.
 * Tapping a label moves the pager to its page. Every page change, by swipe or by tap, comes back
 * through the page listener to changePosition, which recolors the labels and swaps the underlines.
 * The back button closes the screen.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.adapter.FragmentAdapter;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.fragment.Fragment_MyClassSchedule1;
import com.soltelio.qidianjiaoyu.fragment.Fragment_MyClassSchedule2_2;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends BaseActivity {
    ImageView back;
    TextView tv_type1;
    View view_type1;
    TextView tv_type2;
    View view_type2;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_type1 = findViewById(R.id.tv_type1);
        view_type1 = findViewById(R.id.view_type1);
        tv_type2 = findViewById(R.id.tv_type2);
        view_type2 = findViewById(R.id.view_type2);
        viewpager = findViewById(R.id.viewpager);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The order of the adds sets the page indices: fgs1 is page 0 and fgs2 is page 1. This
        // matches the cases in changePosition and onClick.
        List<Fragment> fragmentlist = new ArrayList<>();

        Fragment_MyClassSchedule1 fgs1 = new Fragment_MyClassSchedule1();
        Fragment_MyClassSchedule2_2 fgs2 = new Fragment_MyClassSchedule2_2();
        fragmentlist.add(fgs1);
        fragmentlist.add(fgs2);

        //设置适配器
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentlist);
        viewpager.setAdapter(fragmentAdapter);
        viewpager.setCurrentItem(0);

        // Only onPageSelected acts. It fires once a swipe settles, or when setCurrentItem from a
        // tab tap changes the page, so the tab highlight follows the pager rather than the click.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                changePosition(arg0);
            }
        });
    }

    /**
     * Highlights the tab for the given page. The selected label gets col_69_136_241 and a VISIBLE
     * underline, and the other gets col_153 and an INVISIBLE underline, so both underlines keep
     * their space. Positions other than 0 and 1 change nothing.
     */
    private void changePosition(int position) {
        switch (position) {
            case 0:
                //设置按钮的选中状态
                tv_type1.setTextColor(getResources().getColor(R.color.col_69_136_241));
                tv_type2.setTextColor(getResources().getColor(R.color.col_153));
                view_type1.setVisibility(View.VISIBLE);
                view_type2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                //设置按钮的选中状态
                tv_type1.setTextColor(getResources().getColor(R.color.col_153));
                tv_type2.setTextColor(getResources().getColor(R.color.col_69_136_241));
                view_type1.setVisibility(View.INVISIBLE);
                view_type2.setVisibility(View.VISIBLE);
                break;


        }
    }

    @Override
    public void onClick(View view) {
        // Tab clicks only move the pager, and the label styling follows through the page listener.
        // For example, tapping tv_type2 on page 0 calls setCurrentItem(1), which then triggers
        // onPageSelected(1).
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_type1:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_type2:
                viewpager.setCurrentItem(1);
                break;
        }
    }


}
