/*
 * Order screen with four tabs shown in a CustomViewPager with setCanScroll(false) set. Three tabs
 * are WaitServiceFragment pages built with "", "kuan" and "evaluate", and the fourth is a
 * TimeTableFragment; tapping a header selects its page. Header lookup and pager setup run 100 ms
 * after onCreate, in that order, because the page listener shows and hides the header underline
 * views. On each page selection only the matching underline is made visible.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.MyOrderFragmentPagerAdapter;
import com.MELNENIX.example.sunxiuuser.fragment.TimeTableFragment;
import com.MELNENIX.example.sunxiuuser.fragment.WaitServiceFragment;
import com.MELNENIX.example.sunxiuuser.view.CustomViewPager;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {
	/**
	 * Tab页面列表
	 */
	private ArrayList<Fragment> fragmentList;

	private RelativeLayout view1, view2, view3, commentview;
	// 四个Tab，设置切换动画
	private View wait_service_line, wait_gathering_line,timetable_line,comment_gathering_line;

	/**
	 * ViewPager
	 */
	private CustomViewPager mPager;
	/**
	 * 动画图片宽度
	 */
	private int bmpW;
	/**
	 * 动画图片偏移量
	 */
	private int offset;
	/**
	 * 当前页卡索引
	 */
	private int currIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		// The Handler is created on the main thread, so the posted Runnable already runs on the UI
		// thread and runOnUiThread executes its body immediately. Until it runs, mPager and the
		// header fields are still null.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Header clicks call mPager, which InitViewPager assigns right after
						// InitTextView in the same Runnable. No tap can be handled between the two
						// calls, so a click never reaches a null pager.
						InitTextView();
						InitViewPager();
					}
				});
			}
		}, 100);

	}

	/**
	 * Binds one header to a fixed page index. When the tap changes the page, setCurrentItem fires
	 * onPageSelected on the pager listener.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 初始化标题
	 *
	 */
	public void InitTextView() {
		view1 = (RelativeLayout) findViewById(R.id.myorder_rl_wait_service);
		view2 = (RelativeLayout) findViewById(R.id.myorder_rl_wait_gathering);
		view3 = (RelativeLayout) findViewById(R.id.myorder_rl_timetable);
		commentview = (RelativeLayout) findViewById(R.id.myorder_rl_wait_comment);

		/*
		 * 导航线
		 */
		wait_service_line = findViewById(R.id.myorder_wait_service_line);
		wait_gathering_line = findViewById(R.id.myorder_wait_gathering_line);
		comment_gathering_line = findViewById(R.id.myorder_wait_comment_line);
		timetable_line = findViewById(R.id.myorder_timetable_line);

		// The mapping is wait-service 0, wait-gathering 1, comment 2 and timetable 3. It matches
		// the order fragments are added in InitViewPager and the cases in onPageSelected, which is
		// why view3, the timetable header, gets index 3 and not 2.
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		commentview.setOnClickListener(new txListener(2));
		view3.setOnClickListener(new txListener(3));
	}

	/**
	 * 导航栏改变监听
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		/**
		 * Computed once when the listener is constructed, from offset and bmpW as they are at that
		 * moment. For example, offset 10 and bmpW 60 give 80.
		 */
		private int itemWidth = offset * 2 + bmpW;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int index) {
			// The animation runs from the old index times itemWidth to the new one. With itemWidth
			// 80, moving from page 1 to page 3 goes from x=80 to x=240.
			TranslateAnimation animation = new TranslateAnimation(currIndex
					* itemWidth, index * itemWidth, 0, 0);

			// currIndex is updated only after the animation has read the old value; swapping the
			// two lines would make both ends of the animation equal.
			currIndex = index;

			int nextIndex = currIndex + 1;

		// 线移动
			switch (currIndex) {
			case 0:
				wait_service_line.setVisibility(View.VISIBLE);
				wait_gathering_line.setVisibility(View.INVISIBLE);
				comment_gathering_line.setVisibility(View.INVISIBLE);
				timetable_line.setVisibility(View.INVISIBLE);
				break;
			case 1:
				wait_service_line.setVisibility(View.INVISIBLE);
				wait_gathering_line.setVisibility(View.VISIBLE);
				comment_gathering_line.setVisibility(View.INVISIBLE);
				timetable_line.setVisibility(View.INVISIBLE);

				break;
			case 2:
				wait_service_line.setVisibility(View.INVISIBLE);
				wait_gathering_line.setVisibility(View.INVISIBLE);
				comment_gathering_line.setVisibility(View.VISIBLE);
				timetable_line.setVisibility(View.INVISIBLE);
				break;
			case 3:
				wait_service_line.setVisibility(View.INVISIBLE);
				wait_gathering_line.setVisibility(View.INVISIBLE);
				comment_gathering_line.setVisibility(View.INVISIBLE);
				timetable_line.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 开始ViewPager
	 *
	 */
	public void InitViewPager() {
		mPager = (CustomViewPager)findViewById(R.id.myorder_viewpager);
		mPager.setCanScroll(false);
		// The order of the add calls below fixes the page indices used by the headers and the
		// switch in onPageSelected.
		fragmentList = new ArrayList<Fragment>();
		Fragment secondFragment = WaitServiceFragment.newInstance("");
		Fragment thirdFragment = WaitServiceFragment.newInstance("kuan");
		Fragment commentFragment = WaitServiceFragment.newInstance("evaluate");
		Fragment fourthFragment = TimeTableFragment
				.newInstance("this is fourth fragment");

		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(commentFragment);
		fragmentList.add(fourthFragment);

		// Keeps up to two pages on each side of the current one alive. From page 0, pages 1 and 2
		// are retained, while page 3 may be destroyed and recreated.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new MyOrderFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The page is selected before the listener is attached, so onPageSelected is not called
		// for this initial page.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
