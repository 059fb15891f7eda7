/*
 * Draws one month as a seven-row grid of equal cells, with the weekday row on top and up to six
 * week rows below it. The selected year, month and day are shared state. shiftMonth changes them,
 * onDraw lays the days out from them, and selectAt maps a tap back onto them. shiftMonth empties
 * the marked days, so the caller has to call setDaysHasThingList again after each month change. A
 * tap counts only if the finger lifts within the touch slop of where it went down.
 */
package com.jalvavio.platform.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month as a grid: a weekday row (Sunday first), then the days. Today's number is red, the
 * selected day sits on a red disc, and days with something on them get an orange dot. Tapping a
 * day selects it and calls DateClickListener.onDateClick. The month is 0-based like Calendar's.
 */
public class MonthView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One weekday row plus six week rows. A 31-day month whose 1st is a Saturday puts day 31 at
     * index 6 + 30 = 36, which is row 1 + 36 / 7 = 6, the last row.
     */
    private static final int ROWS = 7;
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_WEEK = 0xFF999999;
    private static final int COLOR_RED = 0xFFD11518;
    private static final int COLOR_DOT = 0xFFF57C00;

    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    private TextView monthText;
    private TextView yearText;
    private DateClickListener dateClickListener;
    /**
     * Holds day numbers of the shown month. It must never be null, because onDraw calls contains
     * on it for every day.
     */
    private List<Integer> daysHasThingList = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        mSelYear = today.get(Calendar.YEAR);
        mSelMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The labels above the grid that show the month ("6月") and the year ("2024年").
     */
    public void setTextView(TextView monthText, TextView yearText) {
        this.monthText = monthText;
        this.yearText = yearText;
        updateText();
    }

    public void setOnDateClick(DateClickListener listener) {
        this.dateClickListener = listener;
    }

    /**
     * Days of the shown month that have something on them.
     */
    public void setDaysHasThingList(List<Integer> days) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next draw.
        daysHasThingList = days;
        invalidate();
    }

    /** Shows the month before. */
    public void onLeftClick() {
        shiftMonth(-1);
    }

    /** Shows the month after. */
    public void onRightClick() {
        shiftMonth(1);
    }

    /**
     * Like the field, the month returned by getmSelMonth is 0-based, as Calendar's is.
     */
    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    private void shiftMonth(int delta) {
        Calendar c = Calendar.getInstance();
        // clear resets the time fields, so only the year, month and day set below shape the
        // result.
        c.clear();
        // Starting from the 1st keeps the month arithmetic from spilling over, so December plus
        // one month gives January of the next year and never skips a month.
        c.set(mSelYear, mSelMonth, 1);
        c.add(Calendar.MONTH, delta);
        mSelYear = c.get(Calendar.YEAR);
        mSelMonth = c.get(Calendar.MONTH);
        // The same day number stays selected, cut to the new month's length (31 -> 30).
        mSelDay = Math.min(mSelDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The marks belong to the old month; the new month's come with its data.
        daysHasThingList = new ArrayList<Integer>();
        updateText();
        invalidate();
    }

    private void updateText() {
        if (yearText != null) {
            yearText.setText(mSelYear + "年");
        }
        if (monthText != null) {
            // The month is stored 0-based, so 5 is shown as "6月".
            monthText.setText((mSelMonth + 1) + "月");
        }
    }

    // Weekday column of the 1st (0 = Sunday) and the number of days of the shown month.
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mSelYear, mSelMonth, 1);
        // Calendar.SUNDAY is 1, so Sunday maps to column 0 and Saturday to column 6, matching the
        // order of WEEK.
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mSelYear, mSelMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        // ascent is negative and larger than descent, so this value is negative. Subtracting it
        // moves the baseline down, which centres the text on the given y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < 7; i++) {
            paint.setColor(COLOR_WEEK);
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, cellH / 2 - textOffset, paint);
        }
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == mSelYear && today.get(Calendar.MONTH) == mSelMonth;
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            // Day 1 sits at the 1st's column. If the 1st is a Wednesday (first = 3), day 10 gets
            // index 12, so it lands in column 12 % 7 = 5 and row 1 + 12 / 7 = 2.
            int index = first + day - 1;
            float cx = cellW * (index % 7) + cellW / 2;
            float cy = cellH * (1 + index / 7) + cellH / 2;
            if (day == mSelDay) {
                paint.setColor(COLOR_RED);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2 - 2, paint);
                // The selected day's number is drawn white so it stands out on the red disc.
                paint.setColor(0xFFFFFFFF);
            } else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                paint.setColor(COLOR_RED);
            } else {
                paint.setColor(COLOR_TEXT);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
            if (daysHasThingList.contains(day)) {
                // On the selected day the dot is white, so it stays visible on the red disc.
                paint.setColor(day == mSelDay ? 0xFFFFFFFF : COLOR_DOT);
                canvas.drawCircle(cx, cy + cellH / 3, 4, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The view claims the press on ACTION_DOWN so that it also receives the matching
                // ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    selectAt(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void selectAt(float x, float y) {
        int row = (int) (y / (getHeight() / (float) ROWS));
        int column = (int) (x / (getWidth() / 7f));
        // Row 0 is the weekday labels. A touch at the right edge can give column 7, and it is
        // ignored here.
        if (row < 1 || column > 6) {
            return;
        }
        // This is the inverse of the index math in onDraw. With first = 3, row 2 and column 5 give
        // 7 + 5 - 3 + 1 = 10.
        int day = (row - 1) * 7 + column - firstColumn() + 1;
        // Blank cells before the 1st or after the last day give numbers outside 1..days, and they
        // select nothing.
        if (day < 1 || day > daysInMonth()) {
            return;
        }
        mSelDay = day;
        invalidate();
        if (dateClickListener != null) {
            dateClickListener.onDateClick();
        }
    }

    public interface DateClickListener {
        void onDateClick();
    }
}
