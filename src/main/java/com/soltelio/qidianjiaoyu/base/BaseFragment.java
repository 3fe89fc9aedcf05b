/*
 * Fragment counterpart of BaseActivity, with the same initview order of findviewWithId,
 * initListener and initdata, but with no CloseActivityClass registration. Toasts and the loading
 * dialog need the host activity, so each of those helpers returns without acting when
 * getActivity() is null.
 */
package com.soltelio.qidianjiaoyu.base;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    ProgressDialog progressDialog;

    public void initview() {
        findviewWithId();
        initListener();
        initdata();
    }

    public abstract void findviewWithId();

    public abstract void initListener();

    public abstract void initdata();

    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showLoading2(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            // Built with the host activity as context. It is created once and then reused for
            // later loads.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Tied to the view's lifetime, so a loading dialog still showing is closed when the
        // fragment's view is destroyed.
        dismissProgressDialog();
        super.onDestroyView();
    }
}
