// Stand-in for striveen.util.used.toast.Toast, written for this app.
package striveen.util.used.toast;

import android.content.Context;

/**
 * Shows a text with android.widget.Toast; duration 0 = short, 1 = long.
 */
public class Toast {
    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast makeText(Context context, String text, int duration) {
        return new Toast(android.widget.Toast.makeText(context, text,
                duration == 1 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
