/*
 * Shows a two-tab screen of order fragments. Each header TextView selects its page in a
 * CustomViewPager, and a page-change listener keeps the header underline and text colours in step
 * with the selected page. Both pages are ReleaseOrderFragment instances told apart only by the
 * argument "1" or "2".
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.MyOrderFragmentPagerAdapter;
import com.MELNENIX.example.sunxiuuser.fragment.ReleaseOrderFragment;
import com.MELNENIX.example.sunxiuuser.view.CustomViewPager;

import java.util.ArrayList;

public class ReleaseOrderActivity extends BaseActivity {

    private TextView view1,view2;//顶部菜单
    private View order_receiving_line,wait_audit_line;//顶部菜单下划线
    private CustomViewPager mPager;//页卡内容
    private ArrayList<Fragment> fragmentList;//Fragment集合
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_order);
        InitTextView();
        InitViewPager();
    }


    /*
     * 单击事件监听器
     */
    public class txListener implements View.OnClickListener {
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // Selecting a page through setCurrentItem triggers onPageSelected, which updates the
            // header visuals.
            mPager.setCurrentItem(index);

        }

    }

    /**
     * 初始化头标
     */
    public void InitTextView() {
        // 初始化按钮
        view1 = (TextView) findViewById(R.id.release_order_tv_subscribe);
        view2 = (TextView) findViewById(R.id.release_order_tv_urgency);
        order_receiving_line = findViewById(R.id.release_order_line_subscribe);
        wait_audit_line = findViewById(R.id.release_order_line_urgency);

        // 设置点击事件
        view1.setOnClickListener(new txListener(0));
        // Index 0 is the first header and index 1 the second, matching the order in which the
        // fragments are added to fragmentList.
        view2.setOnClickListener(new txListener(1));

    }

    /**
     * 初始化ViewPager
     */
    public void InitViewPager() {
        mPager = (CustomViewPager) findViewById(R.id.relesaeorder_viewpager);
        // setCanScroll(false) is set on the custom pager; the header listeners change pages
        // through setCurrentItem.
        mPager.setCanScroll(false);
        fragmentList = new ArrayList<Fragment>();
        Fragment oneFragment = ReleaseOrderFragment.newInstance("1");
        Fragment secondFragment = ReleaseOrderFragment.newInstance("2");
        fragmentList.add(oneFragment);
        fragmentList.add(secondFragment);

        // 给ViewPager设置适配器（自定义的FragmentPagerAdapter）
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new MyOrderFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Page 0 is selected before the listener is attached, so the first header's starting look
        // comes from the layout, not from onPageSelected.
        mPager.setCurrentItem(0);// 设置当前显示哪一个页卡（标签）
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置页卡（标签）切换监听
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 定义一个ViewPager页面变化的监听器
     */

    public  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed once, when the listener is built, from offset and bmpW as they are then.
         * Neither is assigned in this class, so one is 0 * 2 + 0 = 0.
         */
        private int one = offset * 2 + bmpW;// 两个标签之间的距离

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int arg0) {
            new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);// 平移动画
            currIndex = arg0;// 更改当前标签的ID
            // 修改文字的颜色
            int i = currIndex + 1;

            // Case 0 shows the first underline, blackens the first label and greys the second;
            // case 1 is the mirror image. Any other index leaves the headers unchanged.
            switch (currIndex) {
                case 0:
                   order_receiving_line.setVisibility(View.VISIBLE);
                   wait_audit_line.setVisibility(View.INVISIBLE);
                    view1.setTextColor(getResources().getColor(R.color.TextColorBlack));
                    view2.setTextColor(getResources().getColor(R.color.textcolorgray));
                    break;
                case 1:
                    order_receiving_line.setVisibility(View.INVISIBLE);
                    wait_audit_line.setVisibility(View.VISIBLE);
                    view1.setTextColor(getResources().getColor(R.color.textcolorgray));
                    view2.setTextColor(getResources().getColor(R.color.TextColorBlack));
                    break;
            }


        }
    }
}
