/*
 * Starts the local repair server on the port from the "port" system property (8090 when unset),
 * sets "app.server" to its address, and only then builds LoginActivity under Robolectric with
 * native graphics. The window is measured and laid out at 720×1280, its visible texts are printed
 * depth-first, and it is drawn into a bitmap saved as a PNG before the server is stopped.
 */
package com.MELNENIX.example.sunxiuuser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import repairserver.RepairServer;

/**
 * Starts the app: the server stand-in on 127.0.0.1, the app pointed at it, the launcher screen opened in
 * Robolectric; prints the texts the screen shows and saves its picture as target/start.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		RepairServer server = new RepairServer();
		server.start(Integer.getInteger("port", 8090));
		// Uses the port the server reports, not the one requested.
		System.setProperty("app.server", "http://127.0.0.1:" + server.port());
		System.out.println("server stand-in: http://127.0.0.1:" + server.port());
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// A decor view that was never measured and laid out has zero size and draws nothing, so
		// both steps come before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		printTexts(root);
		// The bitmap has the same 720×1280 size the view was laid out at, so the whole window fits
		// in it.
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start.png");
		server.stop();
	}

	private static void printTexts(View view) {
		// A view that is INVISIBLE or GONE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint; a null hint concatenates to the string "null",
			// which the next check drops along with empty strings.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			if (!shown.isEmpty() && !"null".equals(shown)) {
				System.out.println(view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
