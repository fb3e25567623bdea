// Stand-in for striveen.util.used.log.Log, written for this app.
package striveen.util.used.log;

/**
 * Writes to android.util.Log.
 */
public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
