/*
 * Shows a set of pictures full screen in a swipeable pager. The starting intent carries a JSON
 * string under "msg1" whose "pic" array lists the images, plus an int "position" for the page to
 * open first. The image loader is set up before the pager adapter is created.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.MyPagerAdapter;
import com.MELNENIX.example.sunxiuuser.util.JsonMaporListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BigPicActivity extends BaseActivity {
	private ViewPager viewpager;
	private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigpic);
		// With no "position" extra, the pager opens on the first picture.
		int position = getIntent().getIntExtra("position", 0);
		// 创建ImageLoader
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);
		JSONArray PicArray=JsonMaporListData.stringJsonArray(getIntent().getStringExtra("msg1"),"pic");
		list=new ArrayList<String>();
		try {
			for (int i=0;i<PicArray.length();i++){
				// Each element is added in array order as its string form, so "position" picks the
				// same picture in the pager.
				list.add(PicArray.get(i).toString());
			}
		} catch (JSONException e) {
			// A JSON error stops the loop, and the pictures read before it are still shown.
			e.printStackTrace();
		}
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		viewpager.setAdapter(new MyPagerAdapter(this,list));

		// This comes after setAdapter because the pager can only move to pages its adapter
		// provides.
		viewpager.setCurrentItem(position);
	}
}
