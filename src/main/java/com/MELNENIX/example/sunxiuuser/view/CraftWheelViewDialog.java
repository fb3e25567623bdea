/*
 * Shows a bottom-anchored dialog whose wheel lists work types read from the ACache entry
 * "work_type", and hands the selected entry's JsonMap to a SelectCraftListener on confirm. The
 * wheel labels and the selection come from the same parsed list, so a wheel index maps straight to
 * its map. builder() must be called first, since it creates the Dialog that the setters and show()
 * use.
 */
package com.MELNENIX.example.sunxiuuser.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.ACache;
import com.widget.OnWheelChangedListener;
import com.widget.adapters.ArrayWheelAdapter;

import java.util.List;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;
import striveen.util.used.log.Log;

/**
 * 选择工种的dialog
 */
public class CraftWheelViewDialog implements View.OnClickListener, OnWheelChangedListener {
	private Context context;
	private Display display;
	private Dialog dialog;

	private com.widget.WheelView mViewCraft;
	private ImageView mBtnConfirm;
	private ImageView mBtnCancle;
	/**
	 * Holds the currently highlighted map. It stays null when the cached list is empty, and
	 * confirm then passes that null to the listener.
	 */
	private JsonMap<String, Object> selectcraftMap;

	/**
	 * Parsed from the cache on each builder() call; its order sets the wheel order.
	 */
	private List<JsonMap<String, Object>> craftList;
	private String[] crafts;

	private SelectCraftListener selectCraftListener;

	public CraftWheelViewDialog(Context context, SelectCraftListener selectCraftListener) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		this.selectCraftListener = selectCraftListener;
	}

	/**
	 * 设置dialog的布局文件
	 * 
	 * @return
	 */
	@SuppressLint("InflateParams")
	public CraftWheelViewDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.toast_craft_wheelview, null);
		setUpViews(view);
		setUpListener();
		setUpData();
		// Stretches the inflated layout to the full screen width captured in the constructor.
		view.setMinimumWidth(display.getWidth());

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		return this;
	}

	public CraftWheelViewDialog setTitle(String title) {
		return this;
	}

	/**
	 * 设置是否能取消
	 * 
	 * @param cancel
	 * @return
	 */
	public CraftWheelViewDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置是否能取消
	 * 
	 * @param cancel
	 * @return
	 */
	public CraftWheelViewDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private void setUpViews(View view) {
		mViewCraft = (com.widget.WheelView) view.findViewById(R.id.id_craft);
		mBtnConfirm = (ImageView) view.findViewById(R.id.btn_confirm);
		mBtnCancle = (ImageView) view.findViewById(R.id.btn_cancle);
	}

	private void setUpListener() {
		mViewCraft.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
	}

	private void setUpData() {
		craftList = JsonParseHelper.getList_JsonMap(ACache.get(context).getAsString("work_type"));
		// An empty list skips the adapter entirely, so the wheel has no items and crafts stays
		// null.
		if (craftList.size() != 0) {
			crafts = new String[craftList.size()];
			for (int i = 0; i < craftList.size(); i++) {
				// Labels are taken by position, so crafts[i] is the name of craftList.get(i). For
				// example, a cached list of three maps gives three labels in the same order, and
				// wheel index 2 maps back to craftList.get(2).
				crafts[i] = craftList.get(i).getStringNoNull("name");
				Log.i("========", crafts.toString());
			}
			mViewCraft.setViewAdapter(new ArrayWheelAdapter<String>(context, crafts));

			mViewCraft.setVisibleItems(7);
			// Defaults to the first work type, so confirming without scrolling still returns a
			// map.
			selectcraftMap = craftList.get(0);
		}
	}

	public interface SelectCraftListener {
		void selectcraft(JsonMap<String, Object> map);
	}

	@Override
	public void onChanged(com.widget.WheelView wheel, int oldValue, int newValue) {
		Log.i("=======", "newValue" + newValue);
		// Looks the index up in craftList rather than crafts, so the listener gets the whole map
		// and not only its name.
		selectcraftMap = craftList.get(newValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle: {
			dialog.dismiss();
			break;
		}
		case R.id.btn_confirm: {
			selectCraftListener.selectcraft(selectcraftMap);
			dialog.dismiss();
			break;
		}
		default:
			break;
		}
	}
}
