/*
 * Shows a header with the selected date above a CustomViewPager of day pages that starts at item
 * 99999 for today. The before and after buttons, horizontal swipes on ll_rili, and the calendar
 * dialog all navigate only by setting the pager's current item. onPageSelected then shifts the
 * stored date by the index difference and refreshes the header. As a rule, data always holds the
 * date of page currIndex, and the two must change together. onCreateView needs this order: Init
 * finds the views that initLitener and setViewTime use, and getcurrenttime sets the date before
 * setViewTime displays it.
 */
package com.MELNENIX.example.sunxiuuser.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.TimeTablePagerAdapter;
import com.MELNENIX.example.sunxiuuser.view.CustomViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeTableFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "TimeTableFragment";

	private String hello;
	private String defaultHello = "default value";

	private TextView tv_day;
	private TextView tv_week;
	private TextView tv_yearormonth;
	private LinearLayout ll_rili;
	private LinearLayout ll_before;
	private LinearLayout ll_after;
	private ImageView iv_calendar;
	private Date data;
	private int currIndex;// 当前页卡编号
	private int bmpW;// 横线图片宽度
	private int offset;// 图片移动的偏移量
	private int day;
	private int week;
	private int year;
	private int month;
	private ArrayList<Fragment> fragmentList;
	private String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private CustomViewPager mPager;
	View view;
	TimeTablePagerAdapter adapter;

	/**
	 * X positions recorded at ACTION_DOWN and ACTION_UP on ll_rili to detect a horizontal swipe.
	 */
	float x1 = 0, x2 = 0;

	public static TimeTableFragment newInstance(String hello) {
		TimeTableFragment newFragment = new TimeTableFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	// 在Activity的onCreate()执行之后执行onCreateView()
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "TestFragment-----onCreateView");

		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;

		view = inflater.inflate(R.layout.fragment_timetable, container, false);
		Init(view);
		initLitener(view);
		InitViewPager(view);
		getcurrenttime(view);
		setViewTime();
		return view;

	}

	public void Init(View view) {
		ll_rili = (LinearLayout) view.findViewById(R.id.fg_timetable_ll_rili);
		tv_day = (TextView) view.findViewById(R.id.fg_timetable_tv_day);
		tv_week = (TextView) view.findViewById(R.id.fg_timetable_tv_week);
		tv_yearormonth = (TextView) view.findViewById(R.id.fg_timetable_tv_yearormonth);
		ll_before = (LinearLayout) view.findViewById(R.id.fg_timetable_ll_before);
		ll_after = (LinearLayout) view.findViewById(R.id.fg_timetable_ll_after);
		iv_calendar = (ImageView) view.findViewById(R.id.iv_calendar_timetable);
	}

	public void initLitener(View view) {
		ll_before.setOnClickListener(this);
		ll_after.setOnClickListener(this);
		iv_calendar.setOnClickListener(this);
		ll_rili.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					// A move of more than 50 pixels counts as a swipe. Right-to-left goes to the
					// next (later) day and left-to-right to the previous day; smaller moves do
					// nothing.
					if (x1 - x2 > 50) {
						mPager.setCurrentItem(currIndex + 1);
					} else if (x2 - x1 > 50) {
						mPager.setCurrentItem(currIndex - 1);
					}
				}
				// Returning true consumes ACTION_DOWN, which is needed for this listener to
				// receive the later ACTION_UP.
				return true;
			}
		});
	}

	// 获取当前时间
	// 获取当前日期
	public void getcurrenttime(View view) {
		Calendar current = Calendar.getInstance();
		year = current.get(Calendar.YEAR);
		month = current.get(Calendar.MONTH) + 1;
		day = current.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6 into
		// weekDays, which starts with Sunday.
		week = current.get(Calendar.DAY_OF_WEEK) - 1;
		data = current.getTime();
	}

	public void getDateBefore(int day) {// 向前推移日期
		Calendar now = Calendar.getInstance();
		now.setTime(data);
		// Uses lenient rollover from the displayed date. From the 2nd of a month, going back 3
		// days sets DATE to -1, which lands on the second-to-last day of the previous month.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		getChangerTime(now);
	}

	public void getDateAfter(int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(data);
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		getChangerTime(now);
	}

	/**
	 * Single point that updates all date fields and the header together, so data stays in step
	 * with the displayed day.
	 */
	public void getChangerTime(Calendar current) {
		year = current.get(Calendar.YEAR);
		month = current.get(Calendar.MONTH) + 1;
		day = current.get(Calendar.DAY_OF_MONTH);
		week = current.get(Calendar.DAY_OF_WEEK) - 1;
		data = current.getTime();
		setViewTime();
	}

	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and re-parsing as yyyy-MM-dd drops the time of day, so both dates are local
		// midnights.
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		// Rounding absorbs 23- or 25-hour days around clock changes. For example, 47 hours gives
		// 1.96 days, which rounds to 2. The result is negative when bdate is earlier.
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		return (int) between_days;
	}

	public void setViewTime() {
		tv_day.setText(day + "");
		tv_week.setText(weekDays[week]);
		// Pads single-digit months, so 3 shows as "03" and 12 stays "12".
		tv_yearormonth.setText(year + "年" + (month <= 9 ? "0" + month : month) + "月");
	}

	public void InitViewPager(View view) {
		mPager = (CustomViewPager) view.findViewById(R.id.vg_fragment_timetable);
		adapter = new TimeTablePagerAdapter(getChildFragmentManager());
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(adapter);

		mPager.setCurrentItem(99999);// 从中间页开始，可前后翻页
		// The listener is not installed yet, so this initial jump triggers no onPageSelected and
		// currIndex is just recorded.
		currIndex = mPager.getCurrentItem();
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg_timetable_ll_before:
			mPager.setCurrentItem(currIndex - 1);// 页卡编号减1
			break;
		case R.id.fg_timetable_ll_after:
			mPager.setCurrentItem(currIndex + 1);
			break;
		case R.id.iv_calendar_timetable:
			final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle).create();
			dialog.show();
			final DatePicker picker = new DatePicker(getActivity());
			Calendar current = Calendar.getInstance();
			int year = current.get(Calendar.YEAR);
			int month = current.get(Calendar.MONTH) + 1;
			// The picker opens on today's month, not the month currently shown in the header.
			picker.setDate(year, month);
			picker.setMode(DPMode.SINGLE);
			picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {

				@Override
				public void onDatePicked(String date) {
					Date d1;
					try {
						d1 = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						d1 = sdf.parse(date);
						// The signed day offset from the displayed date becomes a page offset. If
						// the 10th is shown and the 7th is picked, the offset is -3, and the page
						// change then shifts data back 3 days.
						int daybetween = daysBetween(data, d1);
						mPager.setCurrentItem(currIndex + daybetween);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					dialog.dismiss();
				}
			});

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setContentView(picker, params);
			dialog.getWindow().setGravity(Gravity.CENTER);
			break;
		}
	}

	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// Compares against the previous index, so currIndex must be updated only after the
			// shift. From 99999, selecting 100001 calls getDateAfter(2). An unchanged index goes
			// through getDateBefore(0), which just redraws the same date.
			if (arg0 - currIndex > 0) {
				getDateAfter(arg0 - currIndex);
			} else {
				getDateBefore(currIndex - arg0);
			}
			currIndex = arg0;
		}
	}
}
