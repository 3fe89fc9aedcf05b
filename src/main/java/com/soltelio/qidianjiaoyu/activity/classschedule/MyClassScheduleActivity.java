/*
 * Shows one month as a calendar grid above a list of scheduled classes, and fills both from a
 * single network request for that month. initdata seeds the shared mYear, mMonth and mDay fields
 * from the current date and calls loaddata. loaddata rebuilds the day cells, splits them into
 * seven-day rows and attaches both adapters, then calls load to fetch that month's classes. On
 * success the list shows the classes, and any day cell whose date matches a class start date gets
 * a course marker. The previous, next and today controls change the shared date fields and rerun
 * loaddata; tapping a class fetches its recording details and opens LookVideoActivity with them.
 */
package com.soltelio.qidianjiaoyu.activity.classschedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.LookVideoActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.ClassScheduleBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

///// 我的课程-课程表

public class MyClassScheduleActivity extends BaseActivity {

	protected static final String TAG = "MyClassScheduleActivity";
	ImageView back;

	ListView listview;
	/**
	 * Backs the class list below the calendar; it reads allbean on every call, so replacing
	 * allbean and calling notifyDataSetChanged is enough to refresh it.
	 */
	Adapter adapter = new Adapter();
	/**
	 * Classes returned by the last successful load; it starts empty so the list adapter can count
	 * it before any response arrives.
	 */
	List<ClassScheduleBean> allbean = new ArrayList<>();


	NoScrollListView listviewcalendar;
	TextView tv_month;
	ImageView img_last;
	ImageView img_next;
	TextView tv_today;
	AdapterCalendar adapterCalendar = new AdapterCalendar();
	/**
	 * One cell per grid slot of the shown month, including the leading padding cells whose number
	 * is 0.
	 */
	List<DateBean> alldaybean = new ArrayList<>();
	/**
	 * Rows of at most seven cells built from alldaybean by fenye; each row is a subList view of
	 * alldaybean, so flags set on alldaybean cells later also show through these rows.
	 */
	List<List<DateBean>> allcalendar = new ArrayList<>();

	int mYear = 0;
	/**
	 * Zero-based month in the Calendar convention (0 to 11); add 1 for display or for the request.
	 */
	int mMonth = 0;
	/**
	 * Day of the month whose cell is flagged as today in loaddata, whichever month is being shown.
	 */
	int mDay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class_schedule);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = findViewById(R.id.back);

		listview = findViewById(R.id.listview);
		listviewcalendar = findViewById(R.id.listviewcalendar);
		tv_month = findViewById(R.id.tv_month);
		img_last = findViewById(R.id.img_last);
		img_next = findViewById(R.id.img_next);
		tv_today = findViewById(R.id.tv_today);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		img_last.setOnClickListener(this);
		img_next.setOnClickListener(this);
		tv_today.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// The date is formatted and split back into numbers, so the pattern must keep year, month
		// and day in this order, separated by dashes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());

		String nowdate = formatter.format(curDate);
		Log.e(TAG, "nowdate  " + nowdate);

		String year = nowdate.split("-")[0];
		String month = nowdate.split("-")[1];
		String day = nowdate.split("-")[2];

		mYear = Integer.parseInt(year);
		mMonth = Integer.parseInt(month);
		mDay = Integer.parseInt(day);
		// Converts the one-based month from the formatted string to the zero-based form that
		// Calendar.set and the rest of this class expect.
		mMonth -= 1;

		loaddata();
	}


	/**
	 * Rebuilds the grid for mYear and mMonth and then starts the request; it must run again after
	 * any change to those fields, because the cells and rows are built only here.
	 */
	void loaddata() {
		//// 设置当前日历
		Log.e(TAG, "mYear  " + mYear);
		Log.e(TAG, "mMonth  " + mMonth);
		Log.e(TAG, "mDay  " + mDay);

		tv_month.setText(mYear + "年" + (mMonth + 1) + "月");

		// 所显示月份的天数
		Calendar monthCalendar = Calendar.getInstance();
		// Setting day 1 makes getActualMaximum return the length of the shown month, for example
		// 29 for a leap February, rather than the length of today's month.
		monthCalendar.set(mYear, mMonth, 1);
		int currentmonthdays = monthCalendar.getActualMaximum(Calendar.DATE);
		int firstweekday = getWeekdayOfMonth(mYear, mMonth);


		Log.e(TAG, "currentmonthdays  " + currentmonthdays);
		Log.e(TAG, "firstweekday  " + firstweekday);

		Log.e(TAG, "mDay  " + mDay);


		// Clearing and refilling the same list object makes the rows from the previous fenye call
		// stale, which is why allcalendar is rebuilt right after.
		alldaybean.clear();
		// One padding cell for each weekday before the 1st; for example, a month starting on
		// Wednesday gives firstweekday 3 and so three blank cells.
		for (int i = 1; i <= firstweekday; i++) {
			DateBean bean = new DateBean();
			bean.today = false;
			bean.number = 0;
			alldaybean.add(bean);
		}

		for (int i = 1; i <= currentmonthdays; i++) {
			DateBean bean = new DateBean();

			if (i == mDay) {
				bean.today = true;
			} else {
				bean.today = false;
			}

			bean.number = i;

			alldaybean.add(bean);
		}

		// Example: 3 padding cells plus 31 days give 34 cells, which become four full weeks and a
		// last row of 6.
		allcalendar = fenye(alldaybean, 7);

		// Setting the adapter again each time, rather than only notifying it, makes the views read
		// the new allcalendar list.
		listviewcalendar.setAdapter(adapterCalendar);


		listview.setAdapter(adapter);

		// The request runs after the grid exists so that its callback can mark course days on
		// alldaybean.
		load();
	}

	/**
	 * 得到当前月的天数
	 *
	 * @return
	 */
	public static int getCurrentMonthLastDay() {
		// Uses today's month, not mYear and mMonth.
		Calendar a = Calendar.getInstance();
		a.set(Calendar.DATE, 1);//把日期设置为当月第一天
		// roll changes only the day field and wraps inside the month, so stepping back from day 1
		// lands on the last day without moving to the previous month.
		a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
		int maxDate = a.get(Calendar.DATE);
		return maxDate;
	}

	/**
	 * 获取月份1号对应的周几
	 *
	 * @return
	 */
	public int getWeekdayOfMonth(int year, int mmonth) {
		Calendar a = Calendar.getInstance();
		a.set(year, mmonth, 1);
		return a.get(Calendar.DAY_OF_WEEK) - 1;
	}


	/**
	 * 将多条数据分页
	 *
	 * @param source   源数据
	 * @param pageSize 每页条数
	 * @return 指定分页规则，返回分完页的数据
	 */
	public static List<List<DateBean>> fenye(List<DateBean> source, int pageSize) {
		int fromIndex = 0;// 开始索引
		int toIndex = 0;// 结束索引
		int size = source.size();

		// Rounds up, so a partly filled final page still counts as a page.
		int pages = size % pageSize > 0 ? size / pageSize + 1 : size
				/ pageSize;// 页数

		List<List<DateBean>> result = new ArrayList<List<DateBean>>();
		for (int i = 1; i <= pages; i++) {
			List<DateBean> subList = null;
			if (size % pageSize == 0) {// 如果等于0说明数据是每页条数的倍数（可以均分）
				fromIndex = (i - 1) * pageSize;
				toIndex = pageSize * i;
				subList = source.subList(fromIndex, toIndex);
				System.out.println(subList);
				result.add(subList);
			} else {// 不能均分
				// Only the last page of an uneven split stops at size instead of at pageSize times
				// i.
				if (i == pages) {
					fromIndex = (i - 1) * pageSize;
					toIndex = size;
					subList = source.subList(fromIndex, toIndex);
					System.out.println(subList);
					result.add(subList);
				} else {
					fromIndex = (i - 1) * pageSize;
					toIndex = pageSize * i;
					subList = source.subList(fromIndex, toIndex);
					System.out.println(subList);
					result.add(subList);
				}
			}
		}
		return result;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// Moves one month back and wraps from January (0) to December (11) of the previous
			// year.
			case R.id.img_last:
				mMonth -= 1;
				if (mMonth < 0) {
					mMonth = 12 - 1;
					mYear -= 1;
				}
				loaddata();
				break;
			// Moves one month forward and wraps from December to January of the next year.
			case R.id.img_next:
				mMonth += 1;
				if (mMonth == 12) {
					mMonth = 0;
					mYear += 1;
				}
				loaddata();
				break;
			case R.id.tv_today:
				//// 重新定位
				Calendar mCalendar = Calendar.getInstance();
				mYear = mCalendar.get(Calendar.YEAR);
				mMonth = mCalendar.get(Calendar.MONTH);
				mDay = mCalendar.get(Calendar.DATE);

				loaddata();
				break;

			default:
				break;
		}
	}

	void load() {
		// Without a network the request is skipped, so the grid stays without course markers and
		// the list keeps its previous contents.
		if (!BaseUtils.isNetWork(MyClassScheduleActivity.this)) {
			showToast(R.string.text_qjcwl);
			return;
		}

		showLoading2("正在加载...");

		// The first path segment is 1 only when the stored "class" value is "1" and the stored
		// "zbt" value is neither empty nor "bk"; in every other case it is 0.
		boolean studymode = ((String) SharedPreferencesUtil.getData("class", "")).equalsIgnoreCase("1");
		int type = 0;
		if (studymode) {
			String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
			if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt))
				type = 0;
			else
				type = 1;
		} else
			type = 0;


		// The request wants a one-based, zero-padded month: for example mMonth 2 gives showmonth 3
		// and the segment year-03.
		int showmonth = mMonth + 1;
		String month = "";
		if (showmonth < 10) {
			month = mYear + "-" + "0" + showmonth;
		} else {
			month = mYear + "-" + showmonth;
		}

		Xutils3Utils.GET("https://edu-platform.example/bolearn_online/classroom/index/calendarapp/" + type + "/" + month, new HashMap<>(), new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				Log.e(TAG, "callback_onSuccess  " + result);
				dismissProgressDialog();

				Gson gson = new Gson();
				// A null parse result, such as for an empty response body, is replaced with an
				// empty list so the adapter and the loop below do not hit null.
				allbean = gson.fromJson(result, new TypeToken<List<ClassScheduleBean>>() {
				}.getType());
				if (allbean == null) {
					allbean = new ArrayList<>();
				}
				adapter.notifyDataSetChanged();


				for (int i = 0; i < allbean.size(); i++) {
					ClassScheduleBean bean = allbean.get(i);

					// Each startDate is split on dashes and read as year, month and day, so the
					// server must send it in that order; a value without two dashes makes the
					// split index fail.
					String startDate = bean.getStartDate();
					String oyear = startDate.split("-")[0];
					String omonth = startDate.split("-")[1];
					String oday = startDate.split("-")[2];

					int innermonth = Integer.parseInt(omonth);
					int innerday = Integer.parseInt(oday);
					int year = Integer.parseInt(oyear);

					// Only classes in the shown month and year mark cells; showmonth is one-based,
					// the same as the parsed month.
					if (year == mYear && innermonth == showmonth) {

						for (int j = 0; j < alldaybean.size(); j++) {
							// Padding cells have number 0 and never match a real day.
							if ( alldaybean.get(j).number==0)
								continue;

							if (innerday == alldaybean.get(j).number) {
								alldaybean.get(j).kecheng = true;
							}
						}

					}

				}


				adapterCalendar.notifyDataSetChanged();

			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
			}

			@Override
			public void callback_onFinished() {
				dismissProgressDialog();
			}
		});

	}

	/**
	 * Lists the classes of allbean, one row each, with a date, weekday, title and time, and a tap
	 * target that opens the recording.
	 */
	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allbean.size();
		}

		@Override
		public Object getItem(int position) {
			return allbean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			final ClassScheduleBean bean = allbean.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(MyClassScheduleActivity.this).inflate(R.layout.item_classschedule, null);

				holder.layout_tochongbo = view.findViewById(R.id.layout_tochongbo);
				holder.item_classschedule_line = view.findViewById(R.id.item_classschedule_line);
				holder.item_classschedule_flag = view.findViewById(R.id.item_classschedule_flag);
				holder.item_classschedule_startDate = view.findViewById(R.id.item_classschedule_startDate);
				holder.item_classschedule_week = view.findViewById(R.id.item_classschedule_week);
				holder.item_classschedule_title = view.findViewById(R.id.item_classschedule_title);
				holder.item_classschedule_Datetime = view.findViewById(R.id.item_classschedule_Datetime);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// The connecting line is hidden on the first row only; the view is recycled, so the
			// else branch must restore it on other rows.
			if (position == 0) {
				holder.item_classschedule_line.setVisibility(View.INVISIBLE);
			} else {
				holder.item_classschedule_line.setVisibility(View.VISIBLE);
			}


			///// 当前时间与课程日期比较
			long date_now = new Date().getTime();

			String str = bean.getStartDate();

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");// 小写的mm表示的是分钟
			long date_temp = 0;

			try {
				date_temp = simpleDateFormat.parse(str).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A class whose start date is today or earlier gets the check icon. Since the date
			// parses to midnight, today already counts as past, and a date that fails to parse
			// leaves date_temp at 0, which also counts as past.
			if (date_now >= date_temp) {
				holder.item_classschedule_flag.setImageResource(R.drawable.icon_classgou);
			} else {
				holder.item_classschedule_flag.setImageResource(R.drawable.corners_col200_bg_round8);
			}


			holder.item_classschedule_startDate.setText("" + bean.getStartDate());
			holder.item_classschedule_week.setText("" + bean.getWeek());
			holder.item_classschedule_title.setText("" + bean.getTitle());
			holder.item_classschedule_Datetime.setText("" + bean.getDatetime());

			holder.layout_tochongbo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's view is recycled, so the listener is set again on each bind to
					// point at the current bean's id.
					loadrebroadcastdetail(bean.getId());
				}
			});

			return view;
		}

		class ViewHolder {
			LinearLayout layout_tochongbo;
			View item_classschedule_line;
			ImageView item_classschedule_flag;
			TextView item_classschedule_startDate;
			TextView item_classschedule_week;
			TextView item_classschedule_title;
			TextView item_classschedule_Datetime;


		}

	}

	/**
	 * Draws one calendar week per row, with seven day cells and a course marker under each cell.
	 */
	class AdapterCalendar extends BaseAdapter {
		@Override
		public int getCount() {
			return allcalendar.size();
		}

		@Override
		public Object getItem(int position) {
			return allcalendar.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(MyClassScheduleActivity.this).inflate(R.layout.item_calendar, null);

				holder.item_calendar_1 = view.findViewById(R.id.item_calendar_1);
				holder.item_calendar_2 = view.findViewById(R.id.item_calendar_2);
				holder.item_calendar_3 = view.findViewById(R.id.item_calendar_3);
				holder.item_calendar_4 = view.findViewById(R.id.item_calendar_4);
				holder.item_calendar_5 = view.findViewById(R.id.item_calendar_5);
				holder.item_calendar_6 = view.findViewById(R.id.item_calendar_6);
				holder.item_calendar_7 = view.findViewById(R.id.item_calendar_7);

				holder.item_calendar_1_ke = view.findViewById(R.id.item_calendar_1_ke);
				holder.item_calendar_2_ke = view.findViewById(R.id.item_calendar_2_ke);
				holder.item_calendar_3_ke = view.findViewById(R.id.item_calendar_3_ke);
				holder.item_calendar_4_ke = view.findViewById(R.id.item_calendar_4_ke);
				holder.item_calendar_5_ke = view.findViewById(R.id.item_calendar_5_ke);
				holder.item_calendar_6_ke = view.findViewById(R.id.item_calendar_6_ke);
				holder.item_calendar_7_ke = view.findViewById(R.id.item_calendar_7_ke);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			List<DateBean> daybean = allcalendar.get(position);

			// The first cell is read without a size check, because fenye never produces an empty
			// row.
			DateBean bean1 = daybean.get(0);
			if (bean1.number == 0) {
				holder.item_calendar_1.setText("");
				holder.item_calendar_1_ke.setVisibility(View.INVISIBLE);
			} else {
				holder.item_calendar_1.setText("" + bean1.number);
				if (bean1.kecheng) {
					holder.item_calendar_1_ke.setVisibility(View.VISIBLE);
				} else {
					holder.item_calendar_1_ke.setVisibility(View.INVISIBLE);
				}
			}


			// Only the last row can hold fewer than seven cells; cells past its size are hidden,
			// and because views are recycled every cell must be shown again when it has data.
			if (daybean.size() > 1) {
				holder.item_calendar_2.setVisibility(View.VISIBLE);
				DateBean bean2 = daybean.get(1);
				if (bean2.number == 0) {
					holder.item_calendar_2.setText("");
					holder.item_calendar_2_ke.setVisibility(View.INVISIBLE);
				} else {
					holder.item_calendar_2.setText("" + bean2.number);
					if (bean2.kecheng) {
						holder.item_calendar_2_ke.setVisibility(View.VISIBLE);
					} else {
						holder.item_calendar_2_ke.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.item_calendar_2.setVisibility(View.INVISIBLE);
				holder.item_calendar_2_ke.setVisibility(View.INVISIBLE);
			}


			if (daybean.size() > 2) {
				holder.item_calendar_3.setVisibility(View.VISIBLE);
				DateBean bean2 = daybean.get(2);
				if (bean2.number == 0) {
					holder.item_calendar_3.setText("");
					holder.item_calendar_3_ke.setVisibility(View.INVISIBLE);
				} else {
					holder.item_calendar_3.setText("" + bean2.number);
					if (bean2.kecheng) {
						holder.item_calendar_3_ke.setVisibility(View.VISIBLE);
					} else {
						holder.item_calendar_3_ke.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.item_calendar_3.setVisibility(View.INVISIBLE);
				holder.item_calendar_3_ke.setVisibility(View.INVISIBLE);
			}


			if (daybean.size() > 3) {
				holder.item_calendar_4.setVisibility(View.VISIBLE);
				DateBean bean2 = daybean.get(3);
				if (bean2.number == 0) {
					holder.item_calendar_4.setText("");
					holder.item_calendar_4_ke.setVisibility(View.INVISIBLE);
				} else {
					holder.item_calendar_4.setText("" + bean2.number);
					if (bean2.kecheng) {
						holder.item_calendar_4_ke.setVisibility(View.VISIBLE);
					} else {
						holder.item_calendar_4_ke.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.item_calendar_4.setVisibility(View.INVISIBLE);
				holder.item_calendar_4_ke.setVisibility(View.INVISIBLE);
			}


			if (daybean.size() > 4) {
				holder.item_calendar_5.setVisibility(View.VISIBLE);
				DateBean bean2 = daybean.get(4);
				if (bean2.number == 0) {
					holder.item_calendar_5.setText("");
					holder.item_calendar_5_ke.setVisibility(View.INVISIBLE);
				} else {
					holder.item_calendar_5.setText("" + bean2.number);
					if (bean2.kecheng) {
						holder.item_calendar_5_ke.setVisibility(View.VISIBLE);
					} else {
						holder.item_calendar_5_ke.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.item_calendar_5.setVisibility(View.INVISIBLE);
				holder.item_calendar_5_ke.setVisibility(View.INVISIBLE);
			}


			if (daybean.size() > 5) {
				holder.item_calendar_6.setVisibility(View.VISIBLE);
				DateBean bean2 = daybean.get(5);
				if (bean2.number == 0) {
					holder.item_calendar_6.setText("");
					holder.item_calendar_6_ke.setVisibility(View.INVISIBLE);
				} else {
					holder.item_calendar_6.setText("" + bean2.number);
					if (bean2.kecheng) {
						holder.item_calendar_6_ke.setVisibility(View.VISIBLE);
					} else {
						holder.item_calendar_6_ke.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.item_calendar_6.setVisibility(View.INVISIBLE);
				holder.item_calendar_6_ke.setVisibility(View.INVISIBLE);
			}


			if (daybean.size() > 6) {
				holder.item_calendar_7.setVisibility(View.VISIBLE);
				DateBean bean2 = daybean.get(6);
				if (bean2.number == 0) {
					holder.item_calendar_7.setText("");
					holder.item_calendar_7_ke.setVisibility(View.INVISIBLE);
				} else {
					holder.item_calendar_7.setText("" + bean2.number);
					if (bean2.kecheng) {
						holder.item_calendar_7_ke.setVisibility(View.VISIBLE);
					} else {
						holder.item_calendar_7_ke.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.item_calendar_7.setVisibility(View.INVISIBLE);
				holder.item_calendar_7_ke.setVisibility(View.INVISIBLE);
			}


			return view;
		}

		class ViewHolder {
			TextView item_calendar_1;
			TextView item_calendar_2;
			TextView item_calendar_3;
			TextView item_calendar_4;
			TextView item_calendar_5;
			TextView item_calendar_6;
			TextView item_calendar_7;

			ImageView item_calendar_1_ke;
			ImageView item_calendar_2_ke;
			ImageView item_calendar_3_ke;
			ImageView item_calendar_4_ke;
			ImageView item_calendar_5_ke;
			ImageView item_calendar_6_ke;
			ImageView item_calendar_7_ke;
		}

	}


	/**
	 * One grid cell: number is the day of the month, or 0 for a padding cell before the 1st;
	 * kecheng is set by the load callback when a class starts that day.
	 */
	class DateBean {
		boolean today;
		int number;
		boolean kecheng;
	}


	/**
	 * Fetches the recording details for one class id and opens LookVideoActivity with them; the
	 * extras are the values read from the response.
	 */
	void loadrebroadcastdetail(final String id) {
		if (!BaseUtils.isNetWork(MyClassScheduleActivity.this)) {
			showToast(R.string.text_qjcwl);
			return;
		}

		showLoading2("正在加载...");
		Xutils3Utils.GET("https://edu-platform.example/bolearn_online/classroom/index/recording_showapp/" + id + "/", new HashMap<>(), new Xutils3CallBack() {
			@Override
			public void callback_onSuccess(String result) {
				dismissProgressDialog();
				// 返回内容含有token，不写入日志
				Log.e(TAG, "callback_onSuccess");
				try {
					if (TextUtils.isEmpty(result)) {
						showToast("无数据");
						return;
					}

					JSONObject jsonObject = new JSONObject(result);

					// getString and getLong throw when a key is missing, and that lands in the
					// catch below, which shows a failure message instead of opening the player.
					String classroom = jsonObject.getString("id");
					String subject = jsonObject.getString("subject");

					String code = jsonObject.getString("code");

					String invalidDate = jsonObject.getString("invalidDate");
					String startDate = jsonObject.getString("startDate");

					String uid = jsonObject.getString("uid");


					JSONObject object = jsonObject.getJSONObject("url");
					String webviewurl = object.getString("url");
					String nickname = object.getString("nickname");
					String mobile = object.getString("mobile");
					String token = object.getString("token");
					String sec = object.getString("sec");
					String roomid = object.getString("roomid");
					long uid1 = object.getLong("uid");
					long rand = object.getLong("rand");


					// The player address is the returned url with the user and session values
					// appended as query parameters, in the order written here.
					String finalurl = webviewurl + "?moblie=" + mobile + "&nickname=" + nickname + "&token=" + token + "&sec=" + sec + "&uid=" + uid1 + "&rand=" + rand;
					Log.e(TAG, "webviewurl  " + webviewurl);


					Intent intent = new Intent();

					intent.putExtra("url", finalurl);
					intent.putExtra("type", 1);
					intent.putExtra("uid", uid1);
					intent.putExtra("id", id);
					intent.putExtra("nickname", nickname);
					intent.putExtra("mobile", mobile);
					intent.putExtra("token", token);
					intent.putExtra("sec", sec);
					intent.putExtra("roomid", roomid);
					intent.putExtra("rand", rand);
					intent.putExtra("subject", subject);
					intent.putExtra("code", code);
					intent.putExtra("invalidDate", invalidDate);
					intent.putExtra("startDate", startDate);
					intent.putExtra("uids", uid);
					intent.putExtra("classroom", classroom);

					intent.setClass(MyClassScheduleActivity.this, LookVideoActivity.class);
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					showToast("加载失败");
				}
			}

			@Override
			public void callback_onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
			}

			@Override
			public void callback_onFinished() {
				dismissProgressDialog();
			}
		});
	}
}
