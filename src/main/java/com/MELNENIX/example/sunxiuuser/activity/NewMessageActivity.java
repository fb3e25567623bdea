/*
 * Notification settings with a sound switch and a vibration switch. Both are loaded from the
 * "test" SharedPreferences file, applied to AudioManager's notification volume and ringer mode
 * when tapped, and saved back after every tap. Changing the sound switch also sets the vibration
 * switch to the opposite state.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.app.Service;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.view.SwitchButton;
import com.MELNENIX.example.sunxiuuser.view.SwitchButton.STATUS;

public class NewMessageActivity extends AymActivity {

	public static final String TAG="我们的爱";
	private AudioManager am = null;
	private Vibrator vibrator = null;
	private SwitchButton sb_md;
	private SwitchButton sb_shock;
	private STATUS sdSTATUS;
	private STATUS shockSTATUS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("新消息提醒", true);
		setContentView(R.layout.activity_new_message);
		am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		sb_md = (SwitchButton) findViewById(R.id.sb_md);
		sb_shock = (SwitchButton) findViewById(R.id.sb_shock);
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				MODE_PRIVATE);
		// A stored volume of 0, which is also the default when the key is missing, shows sound as
		// off; any other value shows it as on.
		int yinliang = sharedPreferences.getInt("yinliang", 0);
		boolean zhengdong = sharedPreferences.getBoolean("zhendong", false);

		if (yinliang == 0) {
			sb_md.setStatus(STATUS.OFF);
		} else {
			sb_md.setStatus(STATUS.ON);
		}
		if (zhengdong) {
			sb_shock.setStatus(STATUS.ON);
		} else {
			sb_shock.setStatus(STATUS.OFF);
		}

		sb_md.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning sound on raises the notification stream to its maximum, sets the ringer
				// to normal and turns vibration off. Turning it off sets the volume to 0, switches
				// vibration on and sets the ringer to vibrate.
				sdSTATUS = sb_md.getmStatus();

				if (sdSTATUS == STATUS.ON) {
					am.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
							am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION),
							AudioManager.FLAG_PLAY_SOUND);
					sb_shock.setStatus(STATUS.OFF);
					am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				} else if (sdSTATUS == STATUS.OFF) {
					am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0,
							AudioManager.FLAG_PLAY_SOUND);
					sb_shock.setStatus(STATUS.ON);
					am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}
				save();
			}

		});
		sb_shock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shockSTATUS = sb_shock.getmStatus();
				if (shockSTATUS == STATUS.ON) {
					// A 780 ms vibration runs whenever the switch reads ON after the tap.
					vibrator.vibrate(780);
					am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}
				if (shockSTATUS == STATUS.OFF) {
					// With vibration off, the ringer follows the sound switch: normal if sound is
					// on, otherwise silent.
					am.setRingerMode(sb_md.getmStatus() == STATUS.ON ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
				}
				save();
			}
		});
	}

	/**
	 * Stores the switch states, not the stream's actual volume. "yinliang" gets the notification
	 * stream's maximum when sound is ON and 0 otherwise, so onCreate only tells zero from
	 * non-zero. commit writes synchronously.
	 */
	private void save() {
		getSharedPreferences("test", MODE_PRIVATE).edit()
				.putInt("yinliang", sb_md.getmStatus() == STATUS.ON ? am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) : 0)
				.putBoolean("zhendong", sb_shock.getmStatus() == STATUS.ON).commit();
	}
}
