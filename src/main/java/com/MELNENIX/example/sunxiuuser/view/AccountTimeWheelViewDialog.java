/*
 * Shows a bottom-anchored dialog with a wheel of two payout timing choices, and reports the chosen
 * text to a SelectTimeListener when confirm is tapped. The wheel's change events keep selecttime
 * in step with the wheel index, and cancel only dismisses. builder() must run before
 * setCancelable, setCanceledOnTouchOutside or show, because it is the only place the Dialog is
 * created.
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
import com.widget.OnWheelChangedListener;
import com.widget.adapters.ArrayWheelAdapter;

import striveen.util.used.log.Log;

public class AccountTimeWheelViewDialog implements View.OnClickListener, OnWheelChangedListener {
	private Context context;
	private Display display;
	private Dialog dialog;

	private com.widget.WheelView mViewCraft;
	private ImageView mBtnConfirm;
	private ImageView mBtnCancle;
	private String selecttime;

	private String[] times;

	private SelectTimeListener selectTimeListener;

	public AccountTimeWheelViewDialog(Context context, SelectTimeListener selectTimeListener) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display is captured once here so builder() can stretch the layout to the screen
		// width.
		display = windowManager.getDefaultDisplay();
		this.selectTimeListener = selectTimeListener;
	}

	/**
	 * 设置dialog的布局文件
	 * 
	 * @return
	 */
	@SuppressLint("InflateParams")
	public AccountTimeWheelViewDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.toast_craft_wheelview, null);
		// Order matters: views must be found before listeners are attached, and both must exist
		// before data fills the wheel.
		setUpViews(view);
		setUpListener();
		setUpData();
		view.setMinimumWidth(display.getWidth());

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Left-bottom gravity with x and y at 0 pins the sheet to the bottom-left corner; with the
		// minimum width set to the screen width, it spans the whole bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * Takes a title only to keep the builder chain; the value is ignored.
	 */
	public AccountTimeWheelViewDialog setTitle(String title) {
		return this;
	}

	/**
	 * 设置是否能取消
	 * 
	 * @param cancel
	 * @return
	 */
	public AccountTimeWheelViewDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置是否能取消
	 * 
	 * @param cancel
	 * @return
	 */
	public AccountTimeWheelViewDialog setCanceledOnTouchOutside(boolean cancel) {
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
		times = new String[] { "两小时内到帐","次日24点前到帐" };
		mViewCraft.setViewAdapter(new ArrayWheelAdapter<String>(context, times));

		mViewCraft.setVisibleItems(7);
		// Seeds the selection with the first option, so confirming without moving the wheel still
		// reports "两小时内到帐".
		selecttime = times[0];
	}

	public interface SelectTimeListener {
		void selecttime(String selectedTime);
	}

	@Override
	public void onChanged(com.widget.WheelView wheel, int oldValue, int newValue) {
		Log.i("=======", "newValue" + newValue);
		// newValue is an index into times. With two options it is 0 or 1, so scrolling to 1
		// selects "次日24点前到帐".
		selecttime = times[newValue];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle: {
			dialog.dismiss();
			break;
		}
		case R.id.btn_confirm: {
			// The listener is called before dismissal and gets the option text, not its index.
			selectTimeListener.selecttime(selecttime);
			dialog.dismiss();
			break;
		}
		default:
			break;
		}
	}
}
