// Stand-in for the android-wheel ArrayWheelAdapter, written for this app.
package com.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView, from an array.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }
}
