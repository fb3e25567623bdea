/*
 * Drives the account screens against the test server. Each test opens a screen, types into its
 * fields, taps its buttons and follows the screens it starts. It then checks the toast, the
 * session saved on the device and the user record the server holds. Server answers arrive on the
 * main looper, so steps after a tap that reaches the server wait for a toast or a started screen.
 * Refusals made by the screen itself are checked at once. Numbers from newMobile() start with 138
 * and those from the harness's login() with 139, so the two kinds of account never share a number.
 */
package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.CheckBox;

import com.MELNENIX.example.sunxiuuser.activity.AboutShunXiuActivity;
import com.MELNENIX.example.sunxiuuser.activity.ForgetPassWorldActivity;
import com.MELNENIX.example.sunxiuuser.activity.ForgetPassWorldActivity2;
import com.MELNENIX.example.sunxiuuser.activity.LoginActivity;
import com.MELNENIX.example.sunxiuuser.activity.NewMessageActivity;
import com.MELNENIX.example.sunxiuuser.activity.RegisterActivity;
import com.MELNENIX.example.sunxiuuser.activity.SettingActivity;
import com.MELNENIX.example.sunxiuuser.activity.UpdatePassWdActivity;
import com.MELNENIX.example.sunxiuuser.activity.UpdatePhoneActivity;
import com.MELNENIX.example.sunxiuuser.activity.UserInfoActivity;
import com.MELNENIX.example.sunxiuuser.util.ACache;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.view.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import repairserver.Store;

/** Account jobs: log in, register, reset the password, change password and phone, log out, settings. */
public class AccountJobsTest extends AppHarness {

	/**
	 * Counter shared by every test in the run; newMobile() adds it to a time-based part so that
	 * two calls in the same run do not give the same number.
	 */
	private static int mobiles;

	@Test
	public void logInOpensTheMainScreenAndABlankFieldIsRefused() {
		Store.User user = server.store.addUser("13700000001", "secret1");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_et_user, user.mobile);
		tap(login, R.id.login_bt);
		// The toast is read straight after the tap, so this refusal comes from the screen without
		// waiting for a server answer.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		// No screen is started for the blank password.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.login_et_pw, "secret1");
		tap(login, R.id.login_bt);
		waitForToast("登录成功");
		// The uid the screen saved on the device must be the one the server gave this account.
		assertEquals(user.uid, SunXiuUtils.getUid(login));
		follow(login, MainActivity.class);
	}

	@Test
	public void registerWithAnSmsCodeLogsInToTheMainScreen() {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.login_tv_register);
		RegisterActivity register = follow(login, RegisterActivity.class);
		String mobile = newMobile();
		// Java evaluates smsCode() first, so the number is typed and the code is fetched before
		// fillRegister fills the whole form.
		fillRegister(register, mobile, "secret1", "secret1", smsCode(register, R.id.register_et_phone, R.id.register_bt_yanzhengma, mobile, "creguser"));
		tap(register, R.id.register_cm_bt);
		// MyApplication.login() signs in again with what the form saved and starts the main screen
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		follow(register, MainActivity.class);
		// The toast is checked only after the main screen was followed, because the toast comes
		// with the login that starts it.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Store.User user = server.store.user(mobile);
		assertEquals("小王", user.name);
		assertEquals(user.uid, SunXiuUtils.getUid(register));
		// Registering closes the login screen it was opened from.
		assertTrue(login.isFinishing());
	}

	@Test
	public void resetAForgottenPasswordThenItLogsIn() {
		String mobile = newMobile();
		Store.User user = server.store.addUser(mobile, "oldpwd1");
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.login_tv_forgetpw);
		ForgetPassWorldActivity forget = follow(login, ForgetPassWorldActivity.class);
		// The code is typed only after smsCode() has waited for the server to send it.
		type(forget, R.id.forgetpw_et_yanzhengma, smsCode(forget, R.id.forgetpw_et_phone, R.id.forgetpw_bt_yanzhengma, mobile, "cfindpwd"));
		tap(forget, R.id.forgetpw_bt_exit);
		ForgetPassWorldActivity2 reset = follow(forget, ForgetPassWorldActivity2.class);
		type(reset, R.id.forgetpw2_et_pw, "newpwd1");
		type(reset, R.id.forgetpw2_et_cmpw, "newpwd1");
		tap(reset, R.id.forgetpw2_bt_finish);
		// The reset request answers on the looper, so this waits until a screen has been started
		// before following it.
		waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		follow(reset, MainActivity.class);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		// The server's own record now holds the new password.
		assertEquals("newpwd1", user.pwd);
		assertEquals(user.uid, SunXiuUtils.getUid(reset));
	}

	@Test
	public void changeThePasswordFromSettings() {
		// login() gives the account the password 123456, which is the old password typed below.
		Store.User user = login();
		SettingActivity setting = openSetting(user);
		tap(setting, R.id.setting_tv_updatepw);
		UpdatePassWdActivity update = follow(setting, UpdatePassWdActivity.class);
		fillPasswords(update, "123456", "newpwd2", "newpwd2");
		tap(update, R.id.tv_fun);
		waitForToast("密码修改成功");
		assertEquals("newpwd2", user.pwd);
		// The screen closes itself after a successful change.
		assertTrue(update.isFinishing());
	}

	@Test
	public void changeThePhoneNumberFromSettings() {
		Store.User user = login();
		SettingActivity setting = openSetting(user);
		tap(setting, R.id.setting_ll_updatephone);
		UpdatePhoneActivity update = follow(setting, UpdatePhoneActivity.class);
		String mobile = newMobile();
		type(update, R.id.update_phone_et_phone, mobile);
		type(update, R.id.update_phone_et_code, smsCode(update, R.id.update_phone_et_phone, R.id.update_phone_et_yanzhengma, mobile, "bindmobile"));
		tap(update, R.id.tv_fun);
		waitForToast("手机号绑定成功");
		assertEquals(mobile, user.mobile);
		// Hands UpdatePhoneActivity's result to the settings screen, which then shows the new
		// number.
		back(update, setting);
		assertEquals(mobile, text(setting, R.id.setting_tv_phone));
	}

	@Test
	public void logOutClearsTheSessionAndClosesTheMainScreen() {
		Store.User user = login();
		MainActivity main = open(MainActivity.class);
		tap(main, R.id.main_tab_me);
		UserInfoActivity me = follow(main, UserInfoActivity.class);
		// The user info screen loads the name from the server, so this waits until the name is
		// shown before going on.
		waitFor(() -> user.name.equals(text(me, R.id.userinfo_tv_username)));
		tap(me, R.id.userinfo_ll_setting);
		SettingActivity setting = follow(me, SettingActivity.class);
		assertEquals(user.mobile, text(setting, R.id.setting_tv_phone));
		tap(setting, R.id.setting_bt_exit);
		// Logging out leaves an empty uid on the device.
		assertEquals("", SunXiuUtils.getUid(setting));
		assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		// All three screens, including the main one opened first, are closing.
		assertTrue(setting.isFinishing() && main.isFinishing() && me.isFinishing());
	}

	@Test
	public void settingsShowAndClearTheCacheSwitchMessagesAndShowAbout() throws Exception {
		// A 2048-byte file in the cache folder: 2048 / 1024 gives the 2.00K the settings screen
		// shows.
		File cached = new File(context().getCacheDir(), "pic.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		ACache.get(context()).put("skill_type", "{}");
		SettingActivity setting = openSetting(login());
		// The screen reads the cache size when it opens, so the file must exist before
		// openSetting().
		assertEquals("2.00K", text(setting, R.id.setting_tv_cache));
		tap(setting, R.id.setting_ll_clear_cache);
		assertEquals("0K", text(setting, R.id.setting_tv_cache));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		// Clearing the cache deletes the file but leaves this cache entry readable.
		assertEquals("{}", ACache.get(context()).getAsString("skill_type"));

		tap(setting, R.id.setting_tv_newmessage);
		NewMessageActivity message = follow(setting, NewMessageActivity.class);
		AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		tap(message, R.id.sb_md);
		// Tapping the sound switch sets the notification stream to its maximum volume.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		// The vibration switch starts off on a fresh screen.
		assertEquals(SwitchButton.STATUS.OFF, ((SwitchButton) message.findViewById(R.id.sb_shock)).getmStatus());
		tap(message, R.id.sb_shock);
		// Turning vibration on puts the ringer in vibrate mode.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		tap(message, R.id.sb_shock);     // vibration off with the sound on: sounds stay
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		tap(message, R.id.sb_md);        // sound off turns vibration on
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		// The next two taps turn sound and then vibration on again, so both switches end up on.
		tap(message, R.id.sb_md);
		tap(message, R.id.sb_shock);
		NewMessageActivity again = open(NewMessageActivity.class);
		// A new screen shows the switches as they were left, so their state outlives the screen
		// that set it.
		assertEquals(SwitchButton.STATUS.ON, ((SwitchButton) again.findViewById(R.id.sb_md)).getmStatus());
		assertEquals(SwitchButton.STATUS.ON, ((SwitchButton) again.findViewById(R.id.sb_shock)).getmStatus());

		tap(setting, R.id.setting_tv_aboutshunxiu);
		AboutShunXiuActivity about = follow(setting, AboutShunXiuActivity.class);
		assertEquals("家庭维修用户端", text(about, R.id.about_tv_name));
		// The about screen shows the app name and version text.
		assertEquals("版本号：1.0", text(about, R.id.about_tv_version));
	}

	@Test
	public void registerRefusesAnIncompleteFormShortOrDifferentPasswordsNoAgreementAndAWrongCode() {
		RegisterActivity register = open(RegisterActivity.class);
		String mobile = newMobile();
		// An empty code alone is enough for the screen to call the form incomplete.
		fillRegister(register, mobile, "secret1", "secret1", "");
		tap(register, R.id.register_cm_bt);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		// A five-character password is refused as too short.
		fillRegister(register, mobile, "12345", "12345", "000000");
		tap(register, R.id.register_cm_bt);
		assertEquals("密码过短", ShadowToast.getTextOfLatestToast());
		// Passwords that differ are refused before the agreement or the code is looked at.
		fillRegister(register, mobile, "secret1", "secret2", "000000");
		tap(register, R.id.register_cm_bt);
		assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
		fillRegister(register, mobile, "secret1", "secret1", "000000");
		((CheckBox) register.findViewById(R.id.register_cb_sunxiuxieyi)).setChecked(false);
		tap(register, R.id.register_cm_bt);
		assertEquals("请先阅读安途用户协议", ShadowToast.getTextOfLatestToast());
		// no code was sent to this number, so the server refuses any
		fillRegister(register, mobile, "secret1", "secret1", "000000");
		tap(register, R.id.register_cm_bt);
		// This refusal comes from the server, so the test waits for its toast.
		waitForToast("验证码错误");
		// No account was made for the number.
		assertNull(server.store.user(mobile));
	}

	@Test
	public void forgottenPasswordRefusesABlankOrMalformedNumberAWrongCodeAndBadNewPasswords() {
		String mobile = newMobile();
		server.store.addUser(mobile, "oldpwd1");
		ForgetPassWorldActivity forget = open(ForgetPassWorldActivity.class);
		// Asking for a code with no number is refused at once.
		tap(forget, R.id.forgetpw_bt_yanzhengma);
		assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
		// Ten digits are not accepted as a phone number when moving on.
		type(forget, R.id.forgetpw_et_phone, "1234567890");
		tap(forget, R.id.forgetpw_bt_exit);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		String code = smsCode(forget, R.id.forgetpw_et_phone, R.id.forgetpw_bt_yanzhengma, mobile, "cfindpwd");
		// The typed code is sure to differ from the one sent: 111111 when the real code is 000000,
		// else 000000.
		type(forget, R.id.forgetpw_et_yanzhengma, code.equals("000000") ? "111111" : "000000");
		tap(forget, R.id.forgetpw_bt_exit);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// The wrong code keeps the user on this screen.
		assertNull(shadowOf(forget).getNextStartedActivity());

		type(forget, R.id.forgetpw_et_yanzhengma, code);
		tap(forget, R.id.forgetpw_bt_exit);
		ForgetPassWorldActivity2 reset = follow(forget, ForgetPassWorldActivity2.class);
		type(reset, R.id.forgetpw2_et_pw, "newpwd1");
		tap(reset, R.id.forgetpw2_bt_finish);
		// Only the first password field is filled, so the form is incomplete.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.forgetpw2_et_cmpw, "newpwd2");
		tap(reset, R.id.forgetpw2_bt_finish);
		// Differing new passwords are refused by the screen.
		assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
		// The server's password is unchanged after both refusals.
		assertEquals("oldpwd1", server.store.user(mobile).pwd);
	}

	@Test
	public void changingThePasswordRefusesBadInputAndAWrongOldPasswordKeepingTheScreen() {
		Store.User user = login();
		UpdatePassWdActivity update = open(UpdatePassWdActivity.class);
		// A blank old password makes the form incomplete.
		fillPasswords(update, "", "newpwd2", "newpwd2");
		tap(update, R.id.tv_fun);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		// The old password is right, but a five-character new one is refused as too short.
		fillPasswords(update, "123456", "12345", "12345");
		tap(update, R.id.tv_fun);
		assertEquals("密码过短", ShadowToast.getTextOfLatestToast());
		fillPasswords(update, "123456", "newpwd2", "newpwd3");
		tap(update, R.id.tv_fun);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// The form passes the screen's checks, so only the server can tell that the old password
		// is wrong, hence the wait.
		fillPasswords(update, "wrong12", "newpwd2", "newpwd2");
		tap(update, R.id.tv_fun);
		waitForToast("原密码错误");
		assertEquals("123456", user.pwd);
		// After the refusal the screen stays open for another try.
		assertFalse(update.isFinishing());
	}

	@Test
	public void changingThePhoneRefusesAMalformedNumberAndAWrongCode() {
		Store.User user = login();
		UpdatePhoneActivity update = open(UpdatePhoneActivity.class);
		type(update, R.id.update_phone_et_phone, "12345");
		// On this screen, update_phone_et_yanzhengma is the view tapped to ask for a code. It
		// refuses the five-digit number.
		tap(update, R.id.update_phone_et_yanzhengma);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(update, R.id.update_phone_et_code, "000000");
		tap(update, R.id.tv_fun);
		// The malformed number is still typed here; the submit is refused at once with the
		// incomplete-form message.
		assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
		type(update, R.id.update_phone_et_phone, newMobile());
		tap(update, R.id.tv_fun);
		// With a well-formed number but no code ever sent to it, the server refuses the code.
		waitForToast("验证码错误");
		assertFalse(update.isFinishing());
		// The number saved on the device still matches the server's, which was not changed.
		assertEquals(SunXiuUtils.getMobile(update), user.mobile);
	}

	private String newMobile() {
		// 8 digits after 138. The counter plus the time part times 100 fill them. Example: the
		// counter at 1 and nanoTime % 100000 at 12345 give 1 + 1234500 = 1234501, formatted
		// 01234501, so the number is 13801234501.
		return "138" + String.format("%08d", ++mobiles + System.nanoTime() % 100000 * 100);
	}

	/** Types the number, taps the get-code button and returns the code the server sent by SMS. */
	private String smsCode(Activity screen, int phone, int button, String mobile, String action) {
		// The number must be typed before the tap, as the screen sends what the field holds.
		type(screen, phone, mobile);
		tap(screen, button);
		// Waiting for this toast means the server has answered, so the code is stored by then.
		waitForToast("验证码已发送");
		// The server keeps each sent code under the number joined by | to the action, which tells
		// the register, forgotten-password and phone-change flows apart.
		return server.store.codes.get(mobile + "|" + action);
	}

	private void fillRegister(RegisterActivity register, String mobile, String pw, String cmpw, String code) {
		// Every field is typed anew on each call, so a refusal test can refill the form with one
		// value changed.
		type(register, R.id.register_et_username, "小王");
		type(register, R.id.register_et_phone, mobile);
		type(register, R.id.register_et_pw, pw);
		type(register, R.id.register_et_cmfpw, cmpw);
		type(register, R.id.register_et_yanzhengma, code);
		((CheckBox) register.findViewById(R.id.register_cb_sunxiuxieyi)).setChecked(true);
	}

	private void fillPasswords(UpdatePassWdActivity update, String old, String pw, String cmpw) {
		type(update, R.id.update_pw_et_oldpw, old);
		type(update, R.id.update_pw_et_newpw, pw);
		type(update, R.id.update_pw_et_cmnewpw, cmpw);
	}

	private SettingActivity openSetting(Store.User user) {
		// The settings screen is given the phone number in the extra msg1, as its caller passes
		// it.
		return open(SettingActivity.class, new Intent(context(), SettingActivity.class).putExtra("msg1", user.mobile));
	}
}
