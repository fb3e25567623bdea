package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import repairserver.RepairServer;
import repairserver.Store;

/**
 * What the job tests share: the server stand-in on a free port of 127.0.0.1 with the app pointed at it,
 * a logged-in session, screens opened as the app opens them, and waiting for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected static RepairServer server;
	private static int users;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new RepairServer();
			server.start(0);
		}
		System.setProperty("app.server", "http://127.0.0.1:" + server.port());
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new account on the server, logged in on the device as LoginActivity leaves it. */
	protected Store.User login() {
		String mobile = "139" + String.format("%08d", ++users + System.nanoTime() % 100000 * 100);
		Store.User user = server.store.addUser(mobile, "123456");
		user.token = "token" + mobile;
		SunXiuUtils.saveUid(context(), user.uid);
		SunXiuUtils.saveUserToken(context(), user.token);
		SunXiuUtils.saveMobile(context(), mobile);
		SunXiuUtils.saveUserName(context(), mobile);
		SunXiuUtils.saveUserPwd(context(), "123456");
		return user;
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(context(), screen));
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return launch(screen, intent).get();
	}

	/** Opens a screen as the system does (created, started, resumed); it is closed after the test. */
	protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		idle();
		return controller;
	}

	/**
	 * Lets the requests and picture loads still under way answer within this test, then closes its screens
	 * (their timers stop), so that nothing of this test runs in the next one's setup.
	 */
	@After
	public void closeScreens() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(AppHarness::working));
		idle();
		for (ActivityController<?> screen : screens) {
			screen.close();
		}
		idle();
	}

	private static boolean working(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getClassName().startsWith(HttpSender.class.getName())
					|| frame.getClassName().equals("com.nostra13.universalimageloader.core.LoadAndDisplayImageTask")
					|| frame.getClassName().equals("com.bumptech.glide.load.engine.EngineRunnable")) {
				return true;
			}
		}
		return false;
	}

	/** Opens the screen the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", started);
		if (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName())) {
			fail("started " + started + ", not " + screen.getName());
		}
		return open(screen, started);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as answers from the server arrive on it. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands the result a finished screen set to the screen that started it, as the system does. */
	protected void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** The view under root that shows exactly this text, or null. */
	protected static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
	}
}
