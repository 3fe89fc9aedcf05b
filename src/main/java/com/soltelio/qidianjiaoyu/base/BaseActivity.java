/*
 * Common base for the app's activities. It registers each instance with CloseActivityClass in
 * onCreate and removes it in onDestroy. It also fixes one setup order through initview:
 * findviewWithId, then initListener, then initdata. Subclasses call initview after setContentView,
 * because the view lookups need the layout.
 */
package com.soltelio.qidianjiaoyu.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.soltelio.qidianjiaoyu.util.CloseActivityClass;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivityClass.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so a loading dialog still
        // showing is not left on a destroyed window.
        dismissProgressDialog();
        CloseActivityClass.removeActivity(this);
        super.onDestroy();
    }

    public void initview() {
        findviewWithId();
        initListener();
        initdata();
    }

    public abstract void findviewWithId();

    public abstract void initListener();

    public abstract void initdata();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * One dialog is created lazily and reused. A second call while it is showing only replaces its
     * message.
     */
    public void showLoading2(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call repeatedly or before any dialog exists, which is why every network callback can
     * call it on success, error and finish.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
