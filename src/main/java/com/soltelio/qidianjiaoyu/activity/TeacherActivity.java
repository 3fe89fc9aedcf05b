/*
 * Shows the signed-in student's head teacher details and lets the student rate that teacher.
 * initdata calls load, which picks a 0 or 1 path segment from the stored "class" and "zbt" values,
 * posts to the bzrapp endpoint and writes phone, nickname and wx into three TextViews. The rating
 * button opens a full-screen popup whose four star bars fill the solve, reply, professional and
 * accountability fields. Its submit button checks those fields and the text box before
 * submitcomment posts them with a teacher id read from stored preferences. An HTML reply to either
 * request calls CloseActivityClass.exitClient and starts LoginActivity instead of being parsed.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.hedgehog.ratingbar.RatingBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 班主任
 */
public class TeacherActivity extends BaseActivity {
    String TAG = "TeacherActivity";
    View rootview;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        // A second inflation of the same layout, separate from the view set by setContentView; its
        // only use is as the anchor view passed to showAtLocation in popcomment.
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_teacher, null);
        initview();
    }


    TextView tv_phone, tv_wx, tv_nickname;
    Button btn_pingfen;

    /**
     * The fields bound here are dereferenced later by initListener and by load's success callback.
     */
    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_phone = findViewById(R.id.tv_phone);
        tv_wx = findViewById(R.id.tv_wx);
        tv_nickname = findViewById(R.id.tv_nickname);
        btn_pingfen = findViewById(R.id.btn_pingfen);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_pingfen.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        load();
    }

    /**
     * Handles the two views registered in initListener: back finishes the activity, and the rating
     * button opens the rating popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_pingfen://去评价
                popcomment();
                break;
        }
    }

    /**
     * Fetches the teacher record once per call; with no network it only shows a toast and leaves
     * the TextViews as they are.
     */
    void load() {
        if (!BaseUtils.isNetWork(TeacherActivity.this)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        // Path segment rule: class "1" gives 1 only when zbt is non-empty and not "bk" (case
        // ignored), class "3" gives 1, and class "2", an empty class or any other value give 0.
        // For example, class "1" with zbt "bk" requests .../bzrapp/0/.
        String userclass = (String) SharedPreferencesUtil.getData("class", "");
        int bzr = 0;
        if (userclass.equalsIgnoreCase("1")) {   //正式生
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)) {   //补课生
                bzr = 0;
            } else {
                bzr = 1;
            }
        } else if (userclass.equalsIgnoreCase("2")) {   //试听生
            bzr = 0;
        } else if (userclass.equalsIgnoreCase("3")) {   //B班生
            bzr = 1;
        }
        String url = "http://learning-portal.example/bolearn_online/user/set/bzrapp/" + bzr + "/";
        // All three callbacks below call dismissProgressDialog, so the dialog closes on success,
        // on error and on finish alike.
        showLoading2("正在加载...");
        Xutils3Utils.POST(url, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                // A body containing "DOCTYPE" or "Doctype" is taken as an HTML page rather than
                // JSON, so it is routed to the login screen and never reaches Gson.
                if (s.contains("DOCTYPE") || s.contains("Doctype")) {
                    CloseActivityClass.exitClient(TeacherActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(TeacherActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Log.e(TAG, "usersetbzrapp   " + s);
                    Gson gson = new Gson();
                    // Gson fills ReturnData's phone, nickname and wx fields from JSON keys of the
                    // same names and ignores any other keys.
                    ReturnData returnData = gson.fromJson(s, new TypeToken<ReturnData>() {
                    }.getType());
                    String phone = returnData.getPhone();
                    String nickname = returnData.getNickname();
                    String wx = returnData.getWx();
                    // TextUtils.isEmpty is true for both null and "", so a key that is absent from
                    // the JSON is shown as blank text.
                    if (TextUtils.isEmpty(phone)) {
                        phone = "";
                    }
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = "";
                    }
                    if (TextUtils.isEmpty(wx)) {
                        wx = "";
                    }

                    tv_phone.setText(phone);
                    tv_nickname.setText(nickname);
                    tv_wx.setText(wx);
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                dismissProgressDialog();
                showToast("加载失败");
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 班主任评价弹窗
     */
    PopupWindow mPopupWindow;

    /**
     * Dismiss that tolerates a null field: mPopupWindow stays null until popcomment runs for the
     * first time.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    //老师解决问题的能力
    int solve = 0;
    //老师积极回复学生
    int reply = 0;
    //老师为人专业
    int professional = 0;
    //老师对待工作负责
    int accountability = 0;


    /**
     * Holds the trimmed comment, which the submit button reads and submitcomment sends as the
     * "text" parameter; popcomment clears it together with the four scores.
     */
    String text = "";

    /**
     * Resets all four scores and the text so each popup starts unrated, dismisses any popup still
     * showing, then builds a new one and wires its close button, star bars and submit button.
     */
    private void popcomment() {
        solve = 0;
        reply = 0;
        professional = 0;
        accountability = 0;
        text = "";
        dissmisspopwindow();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_teachercomment, null);
        // MATCH_PARENT in both directions makes the popup cover the screen; being focusable lets
        // the EditText receive keyboard input.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        ImageView close = view.findViewById(R.id.pop_lookvideocomment_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmisspopwindow();
            }
        });

        // Declared final because the anonymous listeners below capture these views.
        final RatingBar ratingbar1 = view.findViewById(R.id.ratingbar1);
        final TextView tv_score1 = view.findViewById(R.id.tv_score1);
        final TextView tv_scoretext1 = view.findViewById(R.id.tv_scoretext1);
        final RatingBar ratingbar2 = view.findViewById(R.id.ratingbar2);
        final TextView tv_score2 = view.findViewById(R.id.tv_score2);
        final TextView tv_scoretext2 = view.findViewById(R.id.tv_scoretext2);
        final RatingBar ratingbar3 = view.findViewById(R.id.ratingbar3);
        final TextView tv_score3 = view.findViewById(R.id.tv_score3);
        final TextView tv_scoretext3 = view.findViewById(R.id.tv_scoretext3);
        final RatingBar ratingbar4 = view.findViewById(R.id.ratingbar4);
        final TextView tv_score4 = view.findViewById(R.id.tv_score4);
        final TextView tv_scoretext4 = view.findViewById(R.id.tv_scoretext4);

        final EditText pop_lookvideocomment_et = view.findViewById(R.id.pop_lookvideocomment_et);
        TextView pop_lookvideocomment_submit = view.findViewById(R.id.pop_lookvideocomment_submit);

        //老师解决问题的能力
        ratingbar1.halfStar(false);
        // The float is cast to int; with halfStar(false) it is a whole number. For example, 3.0
        // sets solve to 3 and shows "3分" next to score2text(3). A count of 0 only hides the two
        // labels.
        ratingbar1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                Log.e(TAG, "RatingCount  " + RatingCount);
                int score = (int) RatingCount;
                if (score > 0) {
                    solve = score;
                    tv_score1.setVisibility(View.VISIBLE);
                    tv_scoretext1.setVisibility(View.VISIBLE);
                    tv_score1.setText(score + "分");
                    tv_scoretext1.setText(score2text(score));
                } else {
                    tv_score1.setVisibility(View.INVISIBLE);
                    tv_scoretext1.setVisibility(View.INVISIBLE);
                }
            }
        });
        //老师积极回复学生
        ratingbar2.halfStar(false);
        // Same handling as the first bar, storing the score in reply.
        ratingbar2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                Log.e(TAG, "RatingCount  " + RatingCount);
                int score = (int) RatingCount;
                if (score > 0) {
                    reply = score;
                    tv_score2.setVisibility(View.VISIBLE);
                    tv_scoretext2.setVisibility(View.VISIBLE);
                    tv_score2.setText(score + "分");
                    tv_scoretext2.setText(score2text(score));
                } else {
                    tv_score2.setVisibility(View.INVISIBLE);
                    tv_scoretext2.setVisibility(View.INVISIBLE);
                }
            }
        });
        //老师为人专业
        ratingbar3.halfStar(false);
        // Same handling as the first bar, storing the score in professional.
        ratingbar3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                Log.e(TAG, "RatingCount  " + RatingCount);
                int score = (int) RatingCount;
                if (score > 0) {
                    professional = score;
                    tv_score3.setVisibility(View.VISIBLE);
                    tv_scoretext3.setVisibility(View.VISIBLE);
                    tv_score3.setText(score + "分");
                    tv_scoretext3.setText(score2text(score));
                } else {
                    tv_score3.setVisibility(View.INVISIBLE);
                    tv_scoretext3.setVisibility(View.INVISIBLE);
                }
            }
        });
        //老师对待工作负责
        ratingbar4.halfStar(false);
        // Same handling as the first bar, storing the score in accountability.
        ratingbar4.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                Log.e(TAG, "RatingCount  " + RatingCount);
                int score = (int) RatingCount;
                if (score > 0) {
                    accountability = score;
                    tv_score4.setVisibility(View.VISIBLE);
                    tv_scoretext4.setVisibility(View.VISIBLE);
                    tv_score4.setText(score + "分");
                    tv_scoretext4.setText(score2text(score));
                } else {
                    tv_score4.setVisibility(View.INVISIBLE);
                    tv_scoretext4.setVisibility(View.INVISIBLE);
                }
            }
        });


        pop_lookvideocomment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scores are checked before the text, so an unrated bar is reported first even
                // when the text is also empty. Trimming means text that is only spaces counts as
                // empty.
                text = pop_lookvideocomment_et.getText().toString().trim();
                if (solve == 0 || reply == 0 || professional == 0 || accountability == 0) {
                    showToast("请对所有选项进行评分！");
                } else {
                    if (TextUtils.isEmpty(text)) {
                        showToast("请填写意见！");
                    } else {
                        submitcomment();
                    }
                }
            }
        });

        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        // Centred over rootview with no offset.
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * 点星转文字
     */
    String score2text(int ratingCount) {
        // Scores 1 to 5 map to labels from worst to best. A score of 0, or any value outside 1 to
        // 5, returns the initial empty string.
        String scoretext = "";
        switch (ratingCount) {
            case 0:
                scoretext = "";
                break;
            case 1:
                scoretext = "非常差";
                break;
            case 2:
                scoretext = "差";
                break;
            case 3:
                scoretext = "一般";
                break;
            case 4:
                scoretext = "好";
                break;
            case 5:
                scoretext = "非常好";
                break;
            default:
        }
        return scoretext;
    }

    /**
     * Posts the four scores and the comment. The popup stays open until the server answers "1", so
     * the student can retry after a failure.
     */
    void submitcomment() {
        if (!BaseUtils.isNetWork(TeacherActivity.this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> map = new HashMap<String, String>();
        String id = (String) SharedPreferencesUtil.getData("id", "");
        // Teacher id rule: class "1" sends the stored "bzrs" when zbt is non-empty and not "bk",
        // and otherwise "bzr". Classes "2" and "3" send "bzr", and any other class sends an empty
        // tid. The zbt test is the same one load uses.
        String userclass = (String) SharedPreferencesUtil.getData("class", "");
        String bzr = (String) SharedPreferencesUtil.getData("bzr", "");//班主任
        String bzrs = (String) SharedPreferencesUtil.getData("bzrs", "");//班主任s
        if (userclass.equalsIgnoreCase("1")) {   //正式生
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if (!zbt.equalsIgnoreCase("bk") && !TextUtils.isEmpty(zbt)) {
                bzr = bzrs;
            }
        } else if (!userclass.equalsIgnoreCase("2") && !userclass.equalsIgnoreCase("3")) {
            bzr = "";
        }

        // Scores are sent as decimal strings; for example, solve 4 becomes "4".
        map.put("tid", bzr);
        map.put("uid", id);
        map.put("reply", reply + "");
        map.put("professional", professional + "");
        map.put("accountability", accountability + "");
        map.put("solve", solve + "");
        map.put("text", text);
        Xutils3Utils.POST("http://learning-portal.example/bolearn_online/classroom/ajax/commentbzr", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "callback_onSuccess  " + s);
                try {
                    // The same HTML-page check as in load sends the user to LoginActivity.
                    if (s.contains("DOCTYPE") || s.contains("Doctype")) {
                        CloseActivityClass.exitClient(TeacherActivity.this);
                        Intent intent = new Intent();
                        intent.setClass(TeacherActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        if (s == null || s.equalsIgnoreCase("null")) {
                            showToast("提交失败");
                        } else {
                            // Reply codes: "1" closes the popup and reports success, "2" reports
                            // failure, and "3" means this month's rating already exists. Any other
                            // body shows no toast and leaves the popup open.
                            if (s.equalsIgnoreCase("1")) {
                                dissmisspopwindow();
                                showToast("提交成功");
                            } else if (s.equalsIgnoreCase("2")) {
                                showToast("提交失败");
                            } else if (s.equalsIgnoreCase("3")) {
                                showToast("当月已评价，请下月再评价");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised while handling the reply is only printed, so the user
                    // sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                // Network or server errors keep the popup open, so the filled-in scores and text
                // survive for another attempt.
                showToast("提交失败，请稍候再试");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Gson target for the bzrapp reply. load's callback reads it only through the three getters.
     */
    class ReturnData {
        String phone;
        String nickname;
        String wx;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }
    }
}
