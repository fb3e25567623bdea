package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.MELNENIX.example.sunxiuuser.activity.LoginActivity;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import repairserver.Store;

/** Account jobs: log in, register, reset the password, change password and phone, log out. */
public class AccountJobsTest extends AppHarness {

	@Test
	public void logInOpensTheMainScreenAndABlankFieldIsRefused() {
		Store.User user = server.store.addUser("13700000001", "secret1");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_et_user, user.mobile);
		tap(login, R.id.login_bt);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.login_et_pw, "secret1");
		tap(login, R.id.login_bt);
		waitForToast("登录成功");
		assertEquals(user.uid, SunXiuUtils.getUid(login));
		follow(login, MainActivity.class);
	}
}
