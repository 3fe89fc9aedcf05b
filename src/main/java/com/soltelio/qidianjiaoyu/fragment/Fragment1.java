/*
 * Builds a home screen that shows up to four courses, up to three questions with their answers and
 * a line of notice titles, and routes taps to other screens. The view is inflated once and reused,
 * and initview runs only on that first inflation. findviewWithId, initListener and initdata
 * override base-class hooks that fill the widget fields, wire clicks and start the three network
 * loads. loadkecheng and loadquestion share the search field, so a keyboard search refreshes
 * courses and questions while the notices stay as they were. Each load checks connectivity first,
 * sends its request through Xutils3Utils, and in its success callback fills fixed widget slots
 * from the parsed list.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.CourseDetailActivity;
import com.soltelio.qidianjiaoyu.activity.CourseListActivity;
import com.soltelio.qidianjiaoyu.activity.MyCourseActivity;
import com.soltelio.qidianjiaoyu.activity.NoticeListActivity;
import com.soltelio.qidianjiaoyu.activity.QuestionDetailActivity;
import com.soltelio.qidianjiaoyu.activity.QuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.StudyRecordActivity;
import com.soltelio.qidianjiaoyu.activity.classschedule.MyClassScheduleActivity;
import com.soltelio.qidianjiaoyu.activity.onlinedownload.OnlineDownloadActivity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.KeCheng;
import com.soltelio.qidianjiaoyu.bean.KeChengLevel;
import com.soltelio.qidianjiaoyu.bean.Notice;
import com.soltelio.qidianjiaoyu.bean.Question;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the shared click listener for the static entry rows, and activities opened from
 * here use the host activity as their context.
 */
public class Fragment1 extends BaseFragment {
    protected static final String TAG = "Fragment1";
    /**
     * Set in onCreate and used as the Context for every Intent, connectivity check and logout call
     * in this class.
     */
    Activity activity;
    View rootview;
    /**
     * Four fixed course slots. The course at list index n fills the widgets ending in n+1; for
     * example, the third course (index 2) fills layout_kecheng3, img_kecheng3 and its three text
     * views.
     */
    LinearLayout layout_kecheng1, layout_kecheng2, layout_kecheng3, layout_kecheng4;
    ImageView img_kecheng1, img_kecheng2, img_kecheng3, img_kecheng4;
    TextView tv_kecheng_name1, tv_kecheng_school1, tv_kecheng_price1;
    TextView tv_kecheng_name2, tv_kecheng_school2, tv_kecheng_price2;
    TextView tv_kecheng_name3, tv_kecheng_school3, tv_kecheng_price3;
    TextView tv_kecheng_name4, tv_kecheng_school4, tv_kecheng_price4;

    /**
     * Three question slots, filled the same way: list index 0 goes to slot 1.
     */
    LinearLayout layout_question1, layout_question2, layout_question3;
    TextView tv_question1, tv_answer1;
    TextView tv_question2, tv_answer2;
    TextView tv_question3, tv_answer3;
    LinearLayout layout_toallkecheng, layout_toallwenda;
    /**
     * Entry rows whose taps open fixed screens through onClick. tv_notice shows the joined notice
     * titles.
     */
    LinearLayout layout_myclassschedule, layout_mycourse, layout_download, layout_studyrecord, layout_notice;
    TextView tv_notice;
    EditText et_fra1_search;


    /**
     * Search term shared by loadkecheng and loadquestion, where empty means no filter. It is set
     * only by the keyboard search action and stays until the next search, so both lists keep using
     * it on later loads.
     */
    String search = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The fragment is already attached at this point, so
        // getActivity returns the host activity.
        activity = this.getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootview, so inflation and initview happen only on the
        // first call. Later calls, such as after the fragment's view is destroyed and rebuilt,
        // return the same widgets with the data they already show.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_1, container, false);
            initview();
        }
        //缓存的rootview需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        // Only the seven entry rows have cases here. The course slots also point their clicks at
        // this method until loadkecheng gives them their own listeners, and until then a tap on a
        // slot matches no case and does nothing.
        switch (v.getId()) {
            case R.id.layout_toallkecheng:
            case R.id.layout_toallwenda:
                Intent intent = new Intent();
                // The inner switch picks the target screen and each outer group has one
                // startActivity. Adding a new row means adding its id to both the outer and the
                // inner case lists.
                switch (v.getId()) {
                    case R.id.layout_toallkecheng:
                        intent.setClass(activity, CourseListActivity.class);
                        break;
                    case R.id.layout_toallwenda:
                        intent.setClass(activity, QuestionListActivity.class);
                        break;
                }
                startActivity(intent);
                break;
            case R.id.layout_myclassschedule:
            case R.id.layout_mycourse:
            case R.id.layout_download:
            case R.id.layout_studyrecord:
            case R.id.layout_notice:
                Intent intent1 = new Intent();
                switch (v.getId()) {
                    case R.id.layout_myclassschedule:
                        intent1.setClass(activity, MyClassScheduleActivity.class);
                        break;
                    case R.id.layout_mycourse:
                        intent1.setClass(activity, MyCourseActivity.class);
                        break;
                    case R.id.layout_download:
                        intent1.setClass(activity, OnlineDownloadActivity.class);
                        break;
                    case R.id.layout_studyrecord:
                        intent1.setClass(activity, StudyRecordActivity.class);
                        break;
                    case R.id.layout_notice:
                        intent1.setClass(activity, NoticeListActivity.class);
                        break;
                }
                startActivity(intent1);

                break;
        }

    }

    @Override
    public void findviewWithId() {
        // Each id must exist in R.layout.fra_1. A missing id leaves the field null, and its first
        // use in initListener or in a load callback would throw a NullPointerException.
        layout_kecheng1 = rootview.findViewById(R.id.layout_kecheng1);
        layout_kecheng2 = rootview.findViewById(R.id.layout_kecheng2);
        layout_kecheng3 = rootview.findViewById(R.id.layout_kecheng3);
        layout_kecheng4 = rootview.findViewById(R.id.layout_kecheng4);
        img_kecheng1 = rootview.findViewById(R.id.img_kecheng1);
        tv_kecheng_name1 = rootview.findViewById(R.id.tv_kecheng_name1);
        tv_kecheng_school1 = rootview.findViewById(R.id.tv_kecheng_school1);
        tv_kecheng_price1 = rootview.findViewById(R.id.tv_kecheng_price1);
        img_kecheng2 = rootview.findViewById(R.id.img_kecheng2);
        tv_kecheng_name2 = rootview.findViewById(R.id.tv_kecheng_name2);
        tv_kecheng_school2 = rootview.findViewById(R.id.tv_kecheng_school2);
        tv_kecheng_price2 = rootview.findViewById(R.id.tv_kecheng_price2);
        img_kecheng3 = rootview.findViewById(R.id.img_kecheng3);
        tv_kecheng_name3 = rootview.findViewById(R.id.tv_kecheng_name3);
        tv_kecheng_school3 = rootview.findViewById(R.id.tv_kecheng_school3);
        tv_kecheng_price3 = rootview.findViewById(R.id.tv_kecheng_price3);
        img_kecheng4 = rootview.findViewById(R.id.img_kecheng4);
        tv_kecheng_name4 = rootview.findViewById(R.id.tv_kecheng_name4);
        tv_kecheng_school4 = rootview.findViewById(R.id.tv_kecheng_school4);
        tv_kecheng_price4 = rootview.findViewById(R.id.tv_kecheng_price4);

        layout_question1 = rootview.findViewById(R.id.layout_question1);
        tv_question1 = rootview.findViewById(R.id.tv_question1);
        tv_answer1 = rootview.findViewById(R.id.tv_answer1);
        layout_question2 = rootview.findViewById(R.id.layout_question2);
        tv_question2 = rootview.findViewById(R.id.tv_question2);
        tv_answer2 = rootview.findViewById(R.id.tv_answer2);
        layout_question3 = rootview.findViewById(R.id.layout_question3);
        tv_question3 = rootview.findViewById(R.id.tv_question3);
        tv_answer3 = rootview.findViewById(R.id.tv_answer3);

        layout_toallkecheng = rootview.findViewById(R.id.layout_toallkecheng);
        layout_toallwenda = rootview.findViewById(R.id.layout_toallwenda);
        layout_myclassschedule = rootview.findViewById(R.id.layout_myclassschedule);
        layout_mycourse = rootview.findViewById(R.id.layout_mycourse);
        layout_download = rootview.findViewById(R.id.layout_download);
        layout_studyrecord = rootview.findViewById(R.id.layout_studyrecord);
        layout_notice = rootview.findViewById(R.id.layout_notice);
        tv_notice = rootview.findViewById(R.id.tv_notice);

        et_fra1_search = rootview.findViewById(R.id.et_fra1_search);
    }


    @Override
    public void initListener() {
        // Relies on findviewWithId having run first, since every field used here is assigned
        // there.
        layout_kecheng1.setOnClickListener(this);
        layout_kecheng2.setOnClickListener(this);
        layout_kecheng3.setOnClickListener(this);
        layout_kecheng4.setOnClickListener(this);
        layout_toallkecheng.setOnClickListener(this);
        layout_toallwenda.setOnClickListener(this);
        layout_myclassschedule.setOnClickListener(this);
        layout_mycourse.setOnClickListener(this);
        layout_download.setOnClickListener(this);
        layout_studyrecord.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        // Only the keyboard's search action is handled. Other actions return false, so their
        // default handling still happens.
        et_fra1_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        hideKeyboard(et_fra1_search);
                        // The term is trimmed and then every plain space is removed, so " java
                        // basic " becomes "javabasic". Tabs or other whitespace inside the term
                        // stay.
                        search = et_fra1_search.getText().toString().trim();
                        search = search.replaceAll(" ", "");
                        // Courses and questions reload with the new term. Notices do not depend on
                        // it, so they are not requested again.
                        loadkecheng();
                        loadquestion();
                        // Returning true marks the action as consumed.
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Closes the soft keyboard attached to v's window. The flag value 0 adds no extra conditions.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void initdata() {
        // Runs on first setup. The three requests are independent, so their callbacks can arrive
        // in any order.
        loadkecheng();
        loadquestion();
        loadnotice();
    }


    @Override
    public void onResume() {
        // needloadnotice is a flag in shared preferences. It is cleared before the reload, so
        // setting it once causes one reload, and when it was never stored the default false skips
        // the reload.
        if ((Boolean) SharedPreferencesUtil.getData("needloadnotice", false)) {
            SharedPreferencesUtil.putData("needloadnotice", false);
            loadnotice();
        }
        super.onResume();

    }

    void loadkecheng() {
        // Without a network a toast is shown and the slots keep whatever they showed before.
        if (!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        // Asks for four items from page 0 with the term under "like". The term is sent even when
        // it is an empty string.
        Map map = new HashMap();
        map.put("num", "4");
        map.put("like", search);
        map.put("page", "0");
        if (!TextUtils.isEmpty(search)) {
            map.put("like", search);
        }


        // The response must be a JSON object holding a "type" object and a "data" array of
        // courses. If either key is missing, a JSONException is thrown, caught below, and every
        // slot is left unchanged.
        Xutils3Utils.POST("http://app-server.example/learn_online/user/save/shoplistapp", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                Log.e(TAG, "shoplistapp   " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObjectType = jsonObject.getJSONObject("type");

                    JSONArray jsonArrayType = jsonObjectType.getJSONArray("data");
                    List<KeChengLevel> allbeantype = new Gson().fromJson(jsonArrayType.toString(), new TypeToken<List<KeChengLevel>>() {
                    }.getType());

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<KeCheng> allbean = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<KeCheng>>() {
                    }.getType());

                    // A slot is filled only if the list reaches its index. For example, three
                    // courses fill slots 1 to 3, and slot 4 keeps whatever it showed before,
                    // hidden by the visibility block below.
                    if (allbean.size() > 0) {
                        final KeCheng bean = allbean.get(0);
                        // The bean's photo path is appended to the media base URL and loaded
                        // asynchronously with the shop image options. Concatenating with "" turns
                        // the name, school and price into display text, and the price gets a
                        // currency sign in front.
                        ImageLoader.getInstance().displayImage("http://media.example/student/" + bean.getPhoto(), img_kecheng1, ContextUtil.getoptions_shop());
                        tv_kecheng_name1.setText("" + bean.getName());
                        tv_kecheng_school1.setText("" + bean.getSchool());
                        tv_kecheng_price1.setText("￥" + bean.getPrice());
                        // A new listener replaces the fragment-wide one and captures this bean, so
                        // a tap opens the detail screen with its id. Each reload replaces the
                        // listener again with the newer bean.
                        layout_kecheng1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("id", bean.getId());
                                intent.setClass(activity, CourseDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (allbean.size() > 1) {
                        final KeCheng bean = allbean.get(1);
                        ImageLoader.getInstance().displayImage("http://media.example/student/" + bean.getPhoto(), img_kecheng2, ContextUtil.getoptions_shop());
                        tv_kecheng_name2.setText("" + bean.getName());
                        tv_kecheng_school2.setText("" + bean.getSchool());
                        tv_kecheng_price2.setText("￥" + bean.getPrice());
                        layout_kecheng2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("id", bean.getId());
                                intent.setClass(activity, CourseDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (allbean.size() > 2) {
                        final KeCheng bean = allbean.get(2);
                        ImageLoader.getInstance().displayImage("http://media.example/student/" + bean.getPhoto(), img_kecheng3, ContextUtil.getoptions_shop());
                        tv_kecheng_name3.setText("" + bean.getName());
                        tv_kecheng_school3.setText("" + bean.getSchool());
                        tv_kecheng_price3.setText("￥" + bean.getPrice());
                        layout_kecheng3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("id", bean.getId());
                                intent.setClass(activity, CourseDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    if (allbean.size() > 3) {
                        final KeCheng bean = allbean.get(3);
                        ImageLoader.getInstance().displayImage("http://media.example/student/" + bean.getPhoto(), img_kecheng4, ContextUtil.getoptions_shop());
                        tv_kecheng_name4.setText("" + bean.getName());
                        tv_kecheng_school4.setText("" + bean.getSchool());
                        tv_kecheng_price4.setText("￥" + bean.getPrice());
                        layout_kecheng4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("id", bean.getId());
                                intent.setClass(activity, CourseDetailActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    // Visibility depends on the exact count; INVISIBLE keeps a slot's space and
                    // GONE removes it. With 3 courses, slot 4 is INVISIBLE. With 1, slot 2 is
                    // INVISIBLE and slots 3 and 4 are GONE. With 2 or 0, every unused slot is
                    // GONE. A count above 4 matches no branch and leaves visibility as it was.
                    if (allbean.size() == 4) {//0 1 2 3
                        layout_kecheng1.setVisibility(View.VISIBLE);
                        layout_kecheng2.setVisibility(View.VISIBLE);
                        layout_kecheng3.setVisibility(View.VISIBLE);
                        layout_kecheng4.setVisibility(View.VISIBLE);
                    } else if (allbean.size() == 3) {
                        layout_kecheng1.setVisibility(View.VISIBLE);
                        layout_kecheng2.setVisibility(View.VISIBLE);
                        layout_kecheng3.setVisibility(View.VISIBLE);
                        layout_kecheng4.setVisibility(View.INVISIBLE);
                    } else if (allbean.size() == 2) {
                        layout_kecheng1.setVisibility(View.VISIBLE);
                        layout_kecheng2.setVisibility(View.VISIBLE);
                        layout_kecheng3.setVisibility(View.GONE);
                        layout_kecheng4.setVisibility(View.GONE);
                    } else if (allbean.size() == 1) {
                        layout_kecheng1.setVisibility(View.VISIBLE);
                        layout_kecheng2.setVisibility(View.INVISIBLE);
                        layout_kecheng3.setVisibility(View.GONE);
                        layout_kecheng4.setVisibility(View.GONE);
                    } else if (allbean.size() == 0) {
                        layout_kecheng1.setVisibility(View.GONE);
                        layout_kecheng2.setVisibility(View.GONE);
                        layout_kecheng3.setVisibility(View.GONE);
                        layout_kecheng4.setVisibility(View.GONE);
                    }
                    Log.e(TAG, "shoplistapp  data " + jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // dismissProgressDialog is called on success, on error and on finish, so the dialog is
            // dismissed whichever callbacks arrive.
            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    void loadquestion() {

        // Same connectivity check as for courses: no request is sent and the question slots keep
        // their old content.
        if (!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        Map map = new HashMap();
        String url;
        // A non-empty term is URL-encoded and appended as one more path segment. For example,
        // "c++" is sent as "c%2B%2B", so characters that have meaning in a URL cannot break the
        // path.
        if (!TextUtils.isEmpty(search)) {
            url = "http://app-server.example/learn_online/know/index/indexapp/0/3/" + Uri.encode(search);
        } else {
            url = "http://app-server.example/learn_online/know/index/indexapp/0/3";
        }
        // The map is empty because every parameter is in the URL.
        Xutils3Utils.GET(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                // an HTML page instead of JSON means the session is gone
                if (s.contains("DOCTYPE") || s.contains("Doctype")) {
                    CloseActivityClass.exitClient(activity);
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Here the body itself is parsed as a JSON array of Question beans. The list is
                // final so the click listeners below can read it when a tap happens.
                final List<Question> allbean = new Gson().fromJson(s, new TypeToken<List<Question>>() {
                }.getType());


                // Each slot shows the question text and the answer with a label in #FF6917 in
                // front. Html.fromHtml renders that font tag and any markup inside the answer.
                // Present slots are set VISIBLE and absent ones GONE, so unlike the course slots
                // every count is handled.
                if (allbean.size() > 0) {
                    tv_question1.setText("" + allbean.get(0).getText());
                    String answer = "<font color='#FF6917'>回复:</font>" + allbean.get(0).getAnswer();
                    tv_answer1.setText(Html.fromHtml(answer));
                    layout_question1.setVisibility(View.VISIBLE);
                    layout_question1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The whole Question is put into the Intent, which compiles only
                            // because Question is Serializable or Parcelable. The listener reads
                            // the list from this response, not from any later one.
                            intent.putExtra("bean", allbean.get(0));
                            intent.setClass(activity, QuestionDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    layout_question1.setVisibility(View.GONE);
                }
                if (allbean.size() > 1) {
                    tv_question2.setText("" + allbean.get(1).getText());
                    String answer = "<font color='#FF6917'>回复:</font>" + allbean.get(1).getAnswer();
                    tv_answer2.setText(Html.fromHtml(answer));
                    layout_question2.setVisibility(View.VISIBLE);
                    layout_question2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("bean", allbean.get(1));
                            intent.setClass(activity, QuestionDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    layout_question2.setVisibility(View.GONE);
                }
                if (allbean.size() > 2) {
                    tv_question3.setText("" + allbean.get(2).getText());
                    tv_answer3.setText("" + allbean.get(2).getAnswer());
                    String answer = "<font color='#FF6917'>回复:</font>" + allbean.get(2).getAnswer();
                    tv_answer3.setText(Html.fromHtml(answer));
                    layout_question3.setVisibility(View.VISIBLE);
                    layout_question3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("bean", allbean.get(2));
                            intent.setClass(activity, QuestionDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    layout_question3.setVisibility(View.GONE);
                }


            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }


    void loadnotice() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        // zhuangtai is chosen from stored preferences. Class "1" gives 0 when zbt is "bk" or
        // empty, and 1 otherwise. Class "2" gives 0 and class "3" gives 1. Any other class,
        // including none stored, keeps 0. Comparisons ignore case, so "BK" counts the same as
        // "bk".
        int zhuangtai = 0;//状态
        String cl = (String) SharedPreferencesUtil.getData("class", "");
        if (cl.equalsIgnoreCase("1")) {
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)) {
                zhuangtai = 0;
            } else {
                zhuangtai = 1;
            }
        } else if (cl.equalsIgnoreCase("2")) {
            zhuangtai = 0;
        } else if (cl.equalsIgnoreCase("3")) {
            zhuangtai = 1;
        }
        Map map = new HashMap();
        // The value becomes a path segment; for example, class "3" builds
        // .../notice/index/indexapp/1/0/10.
        String url = "http://app-server.example/learn_online/notice/index/indexapp/" + zhuangtai + "/0/10";
        Xutils3Utils.GET(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                dismissProgressDialog();
                // Same HTML check as in loadquestion: a page instead of JSON sends the user to the
                // login screen without parsing.
                if (s.contains("DOCTYPE") || s.contains("Doctype")) {
                    CloseActivityClass.exitClient(activity);
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // The body is parsed directly as a JSON array of Notice beans, and only their
                // titles are used.
                List<Notice> allbean = new Gson().fromJson(s, new TypeToken<List<Notice>>() {
                }.getType());
                // Each title is preceded by twelve newlines, so the text itself starts with them.
                // Two titles give twelve newlines, the first title, twelve more newlines, then the
                // second title. An empty list sets empty text.
                String notice = "";
                for (int i = 0; i < allbean.size(); i++) {

                    notice = notice + "\n\n\n\n\n\n\n\n\n\n\n\n" + allbean.get(i).getTitle();

                }
                tv_notice.setText(notice);
                // In Android, setSelected(true) is what lets a marquee ellipsize scroll without
                // focus, which applies if the layout gives tv_notice one.
                tv_notice.setSelected(true);
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                dismissProgressDialog();
            }

            // As with the other loads, the dialog is dismissed on every callback path, including
            // when the request fails.
            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }
}
