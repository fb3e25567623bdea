// Stand-in for AigeStudio DatePicker's DatePicker view, written for this app.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.aigestudio.datepicker.cons.DPMode;

/**
 * A month of day cells (with buttons to the month before / after); tapping a day
 * calls onDatePicked with the date as "yyyy-MM-dd".
 */
public class DatePicker extends LinearLayout {
    private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

    private final TextView tvTitle;
    private final LinearLayout grid;
    private int year;
    private int month; // 1-12
    private OnDatePickedListener listener;

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    /**
     * Only a Context constructor exists here, so unlike the library's view, which also has an
     * AttributeSet constructor, this one cannot be inflated from a layout file and must be built
     * in code.
     */
    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button btPrev = new Button(context);
        btPrev.setText("<");
        btPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        Button btNext = new Button(context);
        btNext.setText(">");
        btNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });
        header.addView(btPrev);
        header.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(btNext);
        addView(header);

        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            week.addView(cell(w, Color.GRAY));
        }
        addView(week);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);

        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** Shows the given month (1-12). */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        tvTitle.setText(year + "年" + month + "月");
        grid.removeAllViews();

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int blank = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        LinearLayout row = null;
        for (int i = 0; i < blank + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            if (i < blank) {
                row.addView(cell("", Color.BLACK));
                continue;
            }
            final int day = i - blank + 1;
            boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month - 1
                    && today.get(Calendar.DAY_OF_MONTH) == day;
            TextView tv = cell(String.valueOf(day), isToday ? Color.parseColor("#1E6FD9") : Color.BLACK);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDatePicked(String.format(Locale.US, "%04d-%02d-%02d",
                                DatePicker.this.year, DatePicker.this.month, day));
                    }
                }
            });
            row.addView(tv);
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(cell("", Color.BLACK));
        }
    }

    /** Only SINGLE exists: one day is picked per tap. */
    public void setMode(DPMode mode) {
    }

    /**
     * The listener is kept whatever setMode was given, since setMode ignores its argument here;
     * the library throws when this is set while its mode is not SINGLE.
     */
    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private void showMonth(int step) {
        int index = year * 12 + (month - 1) + step;
        setDate(index / 12, index % 12 + 1);
    }

    private TextView cell(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }
}
