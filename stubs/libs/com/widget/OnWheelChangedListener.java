// Stand-in for the android-wheel OnWheelChangedListener, written for this app.
package com.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
