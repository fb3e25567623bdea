/*
 * Home screen with a banner and service buttons. The banner cycles three drawable images, and
 * tapping a slide opens HomeWebviewActivity with the slide index as the "position" extra. Each
 * service button writes a "skilltype" value into ACache and then opens ReleaseOrderActivity.
 * Auto-play starts in onStart and stops in onStop, so the banner only advances while the screen is
 * visible.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.ACache;
import com.widget.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

	private Banner banner;

	/**
	 * The order of this list sets slide positions 0, 1 and 2. HomeWebviewActivity maps those
	 * positions to pages, so reordering the images changes which page each slide opens.
	 */
	private List<Integer> images = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);

		banner = (Banner) findViewById(R.id.home_banner);
		banner.setImageLoader(new GlideImageLoader());
		banner.setBannerAnimation(Transformer.Accordion);
		banner.isAutoPlay(true);
		// The delay is in milliseconds, so each slide stays for 5.5 seconds.
		banner.setDelayTime(5500);
		images.add(R.drawable.home_banner1);
		images.add(R.drawable.home_banner2);
		images.add(R.drawable.home_banner3);
		banner.setImages(images);
		banner.setIndicatorGravity(7);
		banner.start();
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				// The banner's position is forwarded unchanged. HomeWebviewActivity only handles
				// 0, 1 and 2, which matches the three images added above.
				Intent intent = new Intent(HomeActivity.this,HomeWebviewActivity.class);
				intent.putExtra("position",position);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		banner.startAutoPlay();
	}

	@Override
	protected void onStop() {
		super.onStop();
		banner.stopAutoPlay();
	}

	/**
	 * Each of the four category handlers writes "1" for "skilltype" and opens the same screen;
	 * they differ only in which view calls them. The View parameter matches the signature used for
	 * layout onClick handlers.
	 */
	public void zhuangxiu(View view){
		ACache.get(this).put("skilltype", "1");
		Intent intent = new Intent(HomeActivity.this, ReleaseOrderActivity.class);
		startActivity(intent);
	}

	public void jiajuweixiu(View view){
		ACache.get(this).put("skilltype", "1");
		Intent intent = new Intent(HomeActivity.this, ReleaseOrderActivity.class);
		startActivity(intent);
	}

	public void anzhuangdakong(View view){
		ACache.get(this).put("skilltype", "1");
		Intent intent = new Intent(HomeActivity.this, ReleaseOrderActivity.class);
		startActivity(intent);
	}

	public void guandaoshutong(View view){
		ACache.get(this).put("skilltype", "1");
		Intent intent = new Intent(HomeActivity.this, ReleaseOrderActivity.class);
		startActivity(intent);
	}

	/**
	 * releaseNow writes an empty string instead of "1", so the cached value is the only difference
	 * between this path and the category buttons.
	 */
	public void releaseNow(View view){
		ACache.get(this).put("skilltype", "");
		Intent intent = new Intent(HomeActivity.this, ReleaseOrderActivity.class);
		startActivity(intent);
	}

}
