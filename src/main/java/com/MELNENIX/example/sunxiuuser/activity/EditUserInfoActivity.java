/*
 * Shows the avatar, name and address passed in extras, and lets the user pick a new avatar from
 * the gallery. The picked file is read fully into memory, encoded as Base64 without line breaks
 * and posted to the editPhoto method. On success it returns RESULT_OK with boolean extra msg1 true
 * and closes. Request code 4 links selectPhoto to onActivityResult.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.GetDataConfing;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.CircleImageView;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 编辑个人资料：显示头像、姓名、地址；点头像从相册选图，以 base64 上传。
 * UserInfoActivity passes msg1 = photo URL, msg2 = name, msg3 = address and reloads on RESULT_OK with msg1 true.
 */
public class EditUserInfoActivity extends AymActivity {

	@ViewInject(click = "selectPhoto", id = R.id.edit_userinfo_iv_photo)
	private CircleImageView civ_photo;
	@ViewInject(id = R.id.edit_userinfo_tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.edit_userinfo_tv_address)
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("个人资料", true);
		setContentView(R.layout.activity_edit_user_info);
		// Loaded through the app-wide avatar BitmapUtils.
		bitmapUtilsAvatar.display(civ_photo, getIntent().getStringExtra("msg1"));
		tv_name.setText(getIntent().getStringExtra("msg2"));
		tv_address.setText(getIntent().getStringExtra("msg3"));
	}

	/** 从相册选择头像 */
	public void selectPhoto(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Code 4 must match the check in onActivityResult.
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI is ignored silently.
		if (requestCode == 4 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Reads in 4096-byte chunks; e.g. a 10,000-byte image takes reads of 4096, 4096
				// and 1808.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				// NO_WRAP keeps the value on one line; Base64 is about 4/3 the file size, e.g.
				// 3,000,000 bytes become 4,000,000 characters.
				editPhoto(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				toast.showToast(R.string.user_updata_pic_error);
				Log.e("Exception", "" + e.getMessage(), e);
			}
		}
	}

	/** 上传头像 */
	private void editPhoto(String photo) {
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		baseMap.put("photo", photo);
		HttpSender sender = new HttpSender(GetDataConfing.method_editPhoto, "上传头像", baseMap, new MyOnHttpResListener(this) {

			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
				toast.showToast(info);
				Intent intent = new Intent();
				// Tells the caller the avatar changed.
				intent.putExtra("msg1", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Uses sendPost, whereas the other screens' requests use send.
		sender.sendPost();
		sender.setContext(this);
	}
}
