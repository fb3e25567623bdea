/*
 * Adds a title bar above the content of every screen built on this class. Each initActivityTitle
 * overload funnels into setTitleArgs, which stores eight settings in fields. Each setContentView
 * override builds a vertical root holding the inflated bar plus the content, hands it to the base
 * class, then calls applyTitle to push the stored settings into the bar's views. Because the
 * settings live in fields, they survive until the bar exists, and once it does a new setTitleArgs
 * call repaints at once. The right-hand text and icon buttons share one listener.
 */
package com.MELNENIX.example.sunxiuuser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题栏的界面：返回键、标题、右边的文字或图标按钮。
 * 标题栏在 setContentView 时加在布局上方，initActivityTitle 在它之前或之后调用都可以。
 */
public abstract class AymActivity extends BaseActivity {

	/**
	 * Null until the first setContentView; setTitleArgs uses that to decide whether to repaint now
	 * or wait.
	 */
	private View titleBar;

	// 记下的标题参数
	private String title;
	private boolean showBack;
	private int leftIconRes;
	private View.OnClickListener leftListener;
	private int rightTextRes;
	private boolean showRightText;
	private int rightIconRes;
	private View.OnClickListener rightListener;

	/**
	 * 标题和返回键
	 */
	public void initActivityTitle(String title, boolean back) {
		setTitleArgs(title, back, 0, null, 0, false, 0, null);
	}

	/**
	 * 标题、返回键和右边的文字按钮
	 */
	public void initActivityTitle(String title, boolean back, int rightTextRes, View.OnClickListener listener, boolean showRight) {
		setTitleArgs(title, back, 0, null, rightTextRes, showRight, 0, listener);
	}

	/**
	 * 标题、返回键和右边的图标按钮
	 */
	public void initActivityTitle(String title, boolean back, int rightIconRes, View.OnClickListener listener) {
		setTitleArgs(title, back, 0, null, 0, false, rightIconRes, listener);
	}

	/**
	 * 标题和左边的图标按钮（代替返回键）
	 */
	public void initActivityTitle(String title, int leftIconRes, View.OnClickListener listener) {
		setTitleArgs(title, false, leftIconRes, listener, 0, false, 0, null);
	}

	/**
	 * Overwrites all eight settings on every call, so a later overload resets what an earlier one
	 * set; e.g. calling the left-icon overload after the right-text one hides the right text.
	 */
	private void setTitleArgs(String title, boolean back, int leftIconRes, View.OnClickListener leftListener,
			int rightTextRes, boolean showRightText, int rightIconRes, View.OnClickListener rightListener) {
		this.title = title;
		this.showBack = back;
		this.leftIconRes = leftIconRes;
		this.leftListener = leftListener;
		this.rightTextRes = rightTextRes;
		this.showRightText = showRightText;
		this.rightIconRes = rightIconRes;
		this.rightListener = rightListener;
		// 已经有标题栏时马上生效，否则等 setContentView
		if (titleBar != null)
			applyTitle();
	}

	/**
	 * Needs titleBar non-null. On the left, a custom icon wins over showBack, and with neither the
	 * button is GONE; the title image is hidden on every call.
	 */
	private void applyTitle() {
		ImageView btn_back = (ImageView) titleBar.findViewById(R.id.btn_back);
		ImageView iv_title = (ImageView) titleBar.findViewById(R.id.iv_title);
		TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
		ImageView iv_fun = (ImageView) titleBar.findViewById(R.id.iv_fun);
		TextView tv_fun = (TextView) titleBar.findViewById(R.id.tv_fun);

		tv_title.setText(title);
		iv_title.setVisibility(View.GONE);

		if (leftIconRes != 0) {
			btn_back.setImageResource(leftIconRes);
			btn_back.setOnClickListener(leftListener);
			btn_back.setVisibility(View.VISIBLE);
		} else if (showBack) {
			// Plain back behaviour: closing this screen.
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btn_back.setVisibility(View.VISIBLE);
		} else {
			btn_back.setVisibility(View.GONE);
		}

		// Needs both a non-zero resource id and showRightText true; a valid id with showRight
		// false still hides the text.
		if (rightTextRes != 0 && showRightText) {
			tv_fun.setText(rightTextRes);
			tv_fun.setOnClickListener(rightListener);
			tv_fun.setVisibility(View.VISIBLE);
		} else {
			tv_fun.setVisibility(View.GONE);
		}

		// Text and icon could both show if both were set, but none of the four overloads sets
		// both.
		if (rightIconRes != 0) {
			iv_fun.setImageResource(rightIconRes);
			iv_fun.setOnClickListener(rightListener);
			iv_fun.setVisibility(View.VISIBLE);
		} else {
			iv_fun.setVisibility(View.GONE);
		}
	}

	// 竖直的 LinearLayout：上面标题栏，下面界面内容
	private LinearLayout newRoot() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Inflating against root without attaching gives the bar LinearLayout params; it is added
		// first, so it sits on top.
		titleBar = LayoutInflater.from(this).inflate(R.layout.title_bar, root, false);
		root.addView(titleBar);
		return root;
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = newRoot();
		// Attaching here places the layout below the title bar inside the same root.
		LayoutInflater.from(this).inflate(layoutResID, root, true);
		// Goes through BaseActivity, which then runs view injection over the whole root, covering
		// title-bar and content views alike.
		super.setContentView(root);
		// titleBar was just set by newRoot, so settings stored before setContentView take effect
		// here.
		applyTitle();
	}

	@Override
	public void setContentView(View view) {
		// Defaults to matching the parent in both directions below the bar.
		setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		LinearLayout root = newRoot();
		root.addView(view, params);
		super.setContentView(root);
		applyTitle();
	}
}
