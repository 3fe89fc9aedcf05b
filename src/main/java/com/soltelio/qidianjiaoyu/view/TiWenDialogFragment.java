/*
 * Shows a dialog without a title where the user writes a question and posts it as the text
 * parameter through Xutils3Utils. Sending checks first for empty input and then for a network. The
 * server's reply picks one of three outcomes: an HTML page sends the user back to login, a body
 * containing "true" closes the dialog with a success toast, and anything else shows a failure
 * toast.
 */
package com.soltelio.qidianjiaoyu.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

/** 提问: the user types a question and sends it to the Q&A service. */
public class TiWenDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; send reads it only after a tap on a view created there.
     */
    EditText tiwen_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.tiwen_dialog, container, false);
        tiwen_content = rootview.findViewById(R.id.tiwen_content);
        rootview.findViewById(R.id.tiwen_send).setOnClickListener(this);
        rootview.findViewById(R.id.tiwen_close).setOnClickListener(this);
        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tiwen_close:
                dismiss();
                break;
            case R.id.tiwen_send:
                send();
                break;
        }
    }

    void send() {
        // The activity is taken before the request so the callbacks, which run later, show toasts
        // and start screens on it.
        final Activity activity = getActivity();
        // Trimmed, so input made only of spaces counts as empty and is not sent.
        String text = tiwen_content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(activity, "请输入您的问题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!BaseUtils.isNetWork(activity)) {
            Toast.makeText(activity, R.string.text_qjcwl, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("text", text);
        Xutils3Utils.POST("http://app-server.example/bolearn_online/know/save/askapp", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                // An HTML page in place of the expected reply is taken as a lost session: the
                // dialog closes, exitClient runs on the activity, the stored id is cleared and
                // LoginActivity opens. This test comes before the "true" check, so a page that
                // contains "true" still leads to login.
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    dismiss();
                    CloseActivityClass.exitClient(activity);
                    SharedPreferencesUtil.putData("id", "");
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (result.contains("true")) {
                    Toast.makeText(activity, "提问成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Toast.makeText(activity, "提问失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(activity, "提问失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void callback_onFinished() {
            }
        });
    }
}
