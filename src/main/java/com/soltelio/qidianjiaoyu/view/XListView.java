/*
 * Adds a pull-to-refresh header and a load-more footer, started by a tap or a pull-up, to a
 * ListView. onTouchEvent turns vertical drags into header height and an upward-pull tally. On
 * release it calls startRefresh or startLoadMore, which set mPullRefreshing or mPullLoading and
 * notify the listener. The caller ends each phase with stopRefresh or stopLoadMore, and until then
 * a new pull or load request is ignored.
 */
package com.soltelio.qidianjiaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer.
 * The header is list position 0 (not selectable); the footer is shown only while load-more is enabled,
 * and tapping it or pulling up at the end of the list starts onLoadMore().
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this to get header growth: a 90px drag opens the header by 50px.
     */
    static final float OFFSET_RADIO = 1.8f;

    IXListViewListener mListener;
    LinearLayout mHeaderContent;
    TextView mHeaderHint, mHeaderTime, mFooterHint;
    /**
     * mHeaderHeight (60dp) is both the pull needed to trigger a refresh and the height the header
     * keeps while refreshing; mPullUpLoadDistance (50dp) is the upward pull at the end of the list
     * that triggers load-more.
     */
    int mHeaderHeight, mPullUpLoadDistance;
    boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing, mPullLoading;
    /**
     * mLastY is -1 between gestures; mPullUp sums the upward travel made while the last position
     * is visible.
     */
    float mLastY = -1, mPullUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mPullUpLoadDistance = (int) (50 * density);

        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeaderTime.setText("上次更新时间：刚刚");
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        LinearLayout header = new LinearLayout(context);
        // The content starts at height 0 inside a wrapper, so the header takes no space until
        // setHeaderHeight grows it.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooterHint.setPadding(padding, padding, padding, padding);
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(View.GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterHint.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新时间：" + time);
    }

    /**
     * Negative heights clamp to 0; the hint shows the refreshing text while a refresh runs, and
     * otherwise the release text once the header passes mHeaderHeight.
     */
    void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
        params.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(params);
        if (mPullRefreshing)
            mHeaderHint.setText("正在刷新...");
        else
            mHeaderHint.setText(params.height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
    }

    void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        if (mListener != null)
            mListener.onRefresh();
    }

    void startLoadMore() {
        // Repeated taps or pulls give a single onLoadMore until stopLoadMore clears mPullLoading.
        if (!mEnablePullLoad || mPullLoading)
            return;
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null)
            mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY is -1 when no ACTION_DOWN was seen for this gesture, so the first move
                // gives a delta of 0.
                if (mLastY == -1)
                    mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int visible = mHeaderContent.getLayoutParams().height;
                // The header follows the finger while the list is at its top and either already
                // shows the header or the finger moves down, so pushing up shrinks an open header;
                // setSelection(0) keeps the top row pinned.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    mPullUp -= deltaY;
                }
                break;
            // Every other action, UP and CANCEL included, ends the gesture: a header pulled past
            // mHeaderHeight starts a refresh, a shorter one collapses, and an upward pull of more
            // than 50dp at the end starts load-more.
            default:
                mLastY = -1;
                if (!mPullRefreshing) {
                    if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mHeaderHeight)
                        startRefresh();
                    else if (mHeaderContent.getLayoutParams().height > 0)
                        setHeaderHeight(0);
                }
                if (mPullUp > mPullUpLoadDistance && getLastVisiblePosition() == getCount() - 1)
                    startLoadMore();
                mPullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
