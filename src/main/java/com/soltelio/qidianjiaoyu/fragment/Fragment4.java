/*
 * Shows a screen whose notice row opens NoticeListActivity. The inflated root view is cached and
 * removed from any earlier parent before it is returned, so it can be attached again.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.NoticeListActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;

public class Fragment4 extends BaseFragment{
    protected static final String TAG = Fragment4.class.getSimpleName();
    View rootview;
    Activity activity;
    LinearLayout layout_notice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only the first time; later calls reuse the same
        // root view.
        if (rootview==null){
            rootview = inflater.inflate(R.layout.fra_4, container, false);
            initview();
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent!=null){
            parent.removeView(rootview);//这里就是移除作用
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        layout_notice = rootview.findViewById(R.id.layout_notice);
    }

    @Override
    public void initListener() {
        layout_notice.setOnClickListener(this);
    }

    /**
     * There is nothing to load here; the screen only reacts to taps on the notice row.
     */
    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_notice:
                // Opens the notice list over the hosting activity; no result is expected back.
                Intent intent = new Intent();
                intent.setClass(activity, NoticeListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
