package com.MELNENIX.example.sunxiuuser.view;

import android.app.Dialog;
import android.content.Context;

import com.MELNENIX.example.sunxiuuser.R;
import com.cascade.model.CityModel;
import com.cascade.model.DistrictModel;
import com.cascade.model.ProvinceModel;

/**
 * 省市区选择dialog. The screens keep only a field of this type, its listener and dimss();
 * nothing in the app opens it.
 */
public class WheelViewDialog extends Dialog {

	public WheelViewDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
	}

	/**
	 * 关闭dialog
	 */
	public void dimss() {
		dismiss();
	}

	public interface SelectaddressListener {
		void selectaddress(ProvinceModel province, CityModel city, DistrictModel district);
	}
}
