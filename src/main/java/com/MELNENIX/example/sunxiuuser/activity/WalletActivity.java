/*
 * Shows the wallet screen. The balance label is refreshed from the stored balance on each resume,
 * and two rows open the balance and bank card screens. A pager holds the fragments built in
 * InitViewPager, and the tab rows select pages by index. The page-change listener records the
 * current index and shows the underline view that belongs to the selected tab.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.MyOrderFragmentPagerAdapter;
import com.MELNENIX.example.sunxiuuser.fragment.WaitGatheringFragment;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.view.CustomViewPager;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人中心——我的钱包
 */
public class WalletActivity extends AymActivity {
    @ViewInject(click = "balance", id = R.id.waller_ll_balance)
    private LinearLayout ll_balance;
    @ViewInject(click = "bank_car", id = R.id.waller_ll_bank_car)
    private LinearLayout ll_bank_car;
    @ViewInject(click = "wait_gathering", id = R.id.wallet_ll_wait_gathering)
    private LinearLayout ll_wait_gathering;
    @ViewInject(click = "already_gathering", id = R.id.wallet_ll_already_gathering)
    private LinearLayout ll_already_gathering;
    @ViewInject(id = R.id.mywallet_wait_gathering_line)
    private View wait_gathering_line;
    @ViewInject(id = R.id.mywallet_already_gathering_line)
    private View already_gathering_line;

    @ViewInject(id = R.id.waller_tv_balance)
    private TextView tv_wallet_price;

    @ViewInject(id = R.id.mywallet_viewpager)
    private CustomViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    private WaitGatheringFragment secondFragment;
    /**
     * offset and bmpW feed the listener's per-page step. currIndex is the page most recently
     * reported as selected.
     */
    private int offset;
    private int currIndex;
    private int bmpW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTitle("我的钱包", true);
        setContentView(R.layout.activity_wallet);
        InitViewPager();
    }

    public void balance(View view) {
        Intent intent = new Intent(this, WalletBalanceActivity.class);
        startActivity(intent);
    }

    public void bank_car(View view) {
        Intent intent = new Intent(this, WalletBankCarActivity.class);
        startActivity(intent);
    }

    public void InitViewPager() {
        fragmentList = new ArrayList<Fragment>();
        // The single WaitGatheringFragment, created with a label string, becomes page 0 of the
        // pager.
        secondFragment = WaitGatheringFragment.newInstance("this is second fragment");
        fragmentList.add(secondFragment);

        // 给ViewPager设置适配器
        mPager.setAdapter(new MyOrderFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
    }

    public void wait_gathering(View view) {
        mPager.setCurrentItem(0);
    }

    public void already_gathering(View view) {
        mPager.setCurrentItem(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on each resume so a balance saved in WalletBalanceActivity shows when the user
        // comes back.
        tv_wallet_price.setText(SunXiuUtils.getWalltBalance(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        /**
         * Computed once, when the listener is constructed, from the offset and bmpW values at that
         * moment. With offset 10 and bmpW 50 it is 70.
         */
        private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            TranslateAnimation animation = new TranslateAnimation(currIndex * one, one * arg0, 0, 0);
            // currIndex must be updated after the animation start is read, because that start uses
            // the previous page.
            currIndex = arg0;
            int i = currIndex + 1;
            // Page 0 underlines the waiting tab and page 1 the other. Any other index leaves both
            // lines as they are.
            switch (currIndex) {
                case 0:
                    wait_gathering_line.setVisibility(View.VISIBLE);
                    already_gathering_line.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    wait_gathering_line.setVisibility(View.INVISIBLE);
                    already_gathering_line.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
