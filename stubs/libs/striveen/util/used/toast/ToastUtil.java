// Stand-in for striveen.util.used.toast.ToastUtil, written for this app.
package striveen.util.used.toast;

import android.content.Context;

/**
 * Shows short texts with android.widget.Toast for one context.
 */
public class ToastUtil {
    private final Context context;

    private ToastUtil(Context context) {
        this.context = context;
    }

    public static ToastUtil initToast(Context context) {
        return new ToastUtil(context);
    }

    public void showToast(String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(context.getString(resId));
    }
}
