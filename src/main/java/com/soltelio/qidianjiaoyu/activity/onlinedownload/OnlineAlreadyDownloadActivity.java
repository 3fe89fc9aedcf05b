/*
 * Shows downloaded courses as two swipeable fragment pages under a two-tab header, opening on the
 * page index passed in the "position" extra. onCreate reads that index before calling the
 * inherited initview(), and initdata builds the pager, jumps to that index and styles the tabs for
 * it. Swipes reach changePosition through the page listener. Tab taps go through onClick to
 * setCurrentItem, which fires that same listener, so the tab styling has a single path whichever
 * way the page changes.
 */
package com.soltelio.qidianjiaoyu.activity.onlinedownload;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.adapter.FragmentAdapter;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.fragment.Fragment_AlreadyDownload1;
import com.soltelio.qidianjiaoyu.fragment.Fragment_AlreadyDownload2;

import java.util.ArrayList;
import java.util.List;

//已下载课程
public class OnlineAlreadyDownloadActivity extends BaseActivity {
    ImageView back;
    TextView tv_type1, tv_type2;
    View view_type1, view_type2;
    ViewPager viewpager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_online_download);
        // Read before initview() so that initdata sees the requested page. Without the extra it
        // stays 0, the first page.
        position = getIntent().getIntExtra("position",0);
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
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new Fragment_AlreadyDownload1());
        fragments.add(new Fragment_AlreadyDownload2());
        // The adapter gets the fragments in list order, so page 0 is Fragment_AlreadyDownload1 and
        // page 1 is Fragment_AlreadyDownload2, matching tv_type1 and tv_type2.
        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewpager.setCurrentItem(position);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changePosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // setCurrentItem ran before the listener was attached, so the starting tab styling has to
        // be applied here by hand. An index other than 0 or 1 leaves the tabs as the layout drew
        // them.
        changePosition(position);
    }

    /**
     * Page to open on. Only 0 and 1 correspond to a page and a tab.
     */
    int position=0;
    /**
     * Gives tab i the accent colour and a visible underline, and greys out the other tab and hides
     * its underline. Any i besides 0 and 1 falls through the switch and changes nothing.
     */
    private void changePosition(int i) {
        switch (i){
            case  0:
                tv_type1.setTextColor(getResources().getColor(R.color.col_69_136_241));
                tv_type2.setTextColor(getResources().getColor(R.color.col_153));
                view_type1.setVisibility(View.VISIBLE);
                view_type2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_type1.setTextColor(getResources().getColor(R.color.col_153));
                tv_type2.setTextColor(getResources().getColor(R.color.col_69_136_241));
                view_type1.setVisibility(View.INVISIBLE);
                view_type2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_type1:
                // Only moves the pager, and onPageSelected then does the styling. Tapping the tab
                // whose page is already showing fires no page change.
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_type2:
                viewpager.setCurrentItem(1);
                break;
        }
    }
}
