/*
 * Builds a full-width dialog pinned to the bottom of the screen, with one text row per choice.
 * Call the constructor, then builder(), which creates the dialog and its vertical container.
 * setCancelable, setCanceledOnTouchOutside and show all use that dialog, so they need builder()
 * first. addSheetItem only records a choice; the rows are rebuilt in show, so items added later
 * appear on the next show.
 */
package com.MELNENIX.example.sunxiuuser.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项dialog. Choices are numbered from 1 in the order they were added; a tap closes
 * the dialog and calls the choice's listener with its number.
 */
public class ActionSheetDialog {
	private Context context;
	private Display display;
	private Dialog dialog;
	private LinearLayout ll_content;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display is read once; builder() uses its width.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * 设置dialog的布局
	 * 
	 * @return
	 */
	public ActionSheetDialog builder() {
		ll_content = new LinearLayout(context);
		ll_content.setOrientation(LinearLayout.VERTICAL);
		ll_content.setBackgroundColor(Color.WHITE);
		// The minimum width is the full display width, so the sheet spans the screen.
		ll_content.setMinimumWidth(display.getWidth());

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		// The style comes from app resources.
		dialog.setContentView(ll_content);
		Window dialogWindow = dialog.getWindow();
		// Left and bottom gravity with x and y of 0 pins the window to the bottom-left corner.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	private void setSheetItems() {
		// Clears old rows so a second show does not duplicate them.
		ll_content.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// Numbering starts at 1, so the third item added reports 3. index is a final copy for the
		// click listener.
		for (int i = 1; i <= sheetItemList.size(); i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			// Lines go only between rows: n items get n - 1 lines, each 1 px tall.
			if (i > 1) {
				// 分割线
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#E5E5E5"));
				ll_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs. The listener is not
					// null-checked.
					dialog.dismiss();
					sheetItem.itemClickListener.onClick(index);
				}
			});
			// Rows are 50 dp tall; at density 2 that is 100 px.
			ll_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener itemClickListener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * The only colour; its text is handed to Color.parseColor.
		 */
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
