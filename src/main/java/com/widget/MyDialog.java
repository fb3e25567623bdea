/*
 * Shows the cancel-order sheet and reports which of its two items was tapped to one listener. The
 * dialog never dismisses itself, so the listener must close it.
 */
package com.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.MELNENIX.example.sunxiuuser.R;

/**
 * 取消订单的选择dialog: item 0 asks the artisan to agree to cancel (协商取消), item 1 cancels
 * directly. The caller closes it.
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    private onDialogItemClickListener onItemClickListener;

    public MyDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        // The layout is set in the constructor, so both items exist and are wired before any
        // listener is attached.
        setContentView(R.layout.dialog_cancel_order);
        findViewById(R.id.dialog_cancel_order_tv_negotiate).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_order_tv_cancel).setOnClickListener(this);
    }

    public void setOnItemClickListener(onDialogItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The negotiate item gives 0 and every other clicked view gives 1. With no listener
            // set, a tap does nothing.
            onItemClickListener.onClick(v.getId() == R.id.dialog_cancel_order_tv_negotiate ? 0 : 1);
        }
    }

    public interface onDialogItemClickListener {
        void onClick(int position);
    }
}
