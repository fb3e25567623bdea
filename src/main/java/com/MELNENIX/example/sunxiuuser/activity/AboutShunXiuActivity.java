/*
 * Shows the app's label and version name, read from the package manager, under a title bar with a
 * back button. The title is set before setContentView, which AymActivity stores until the bar
 * exists.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们：应用名称与版本号（读自安装包信息）。
 */
public class AboutShunXiuActivity extends AymActivity {

	@ViewInject(id = R.id.about_tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.about_tv_version)
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("关于我们", true);
		setContentView(R.layout.activity_about_shunxiu);
		tv_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			// Looks up this app's own package; if that fails, the version view keeps its layout
			// text.
			tv_version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
