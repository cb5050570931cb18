/*
 * Full-screen popup that shows one month as a grid and reports a chosen day as a yyyy-MM-dd
 * string. month always holds the 1st of the month on screen. drawMonth rebuilds every row from
 * month, selectedDate and today, and the arrows and day taps change that state and then redraw.
 * Only the confirm button calls the callback, after dismissing the popup. The constructor shows
 * the popup itself, so parent must already be attached to a window.
 */
package com.lorbeza.calendarweight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历选择弹窗：显示一个月，可前后翻月，点选某天后按确定，以 yyyy-MM-dd 回调所选日期。
 * 构造后即在 parent 所在窗口底部弹出。
 */
public class KCalendarPopupwindow extends PopupWindow {

    /**
     * Receives the confirmed date as a yyyy-MM-dd string.
     */
    public interface onSelectedCallback {
        void onSelectedDate(String date);
    }

    /**
     * Header labels starting on Sunday; columns 0 and 6 are drawn in the weekend color.
     */
    private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
    /**
     * Opaque ARGB colors for ordinary text and weekend headers.
     */
    private static final int TEXT = 0xFF333333;
    private static final int TEXT_WEEKEND = 0xFFE57373;

    private final Context context;
    private final onSelectedCallback callback;
    /**
     * One pattern is used for parsing, for today and for each cell, so selected and today are
     * found by comparing strings.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final LinearLayout calendar;
    private final TextView txt_month;
    /** 当前显示月份的 1 日 */
    private final Calendar month = Calendar.getInstance();
    /**
     * Computed once at construction.
     */
    private final String today;
    private String selectedDate;

    /**
     * @param date 初始选中的日期（yyyy-MM-dd），null 时为今天
     */
    @SuppressLint("InflateParams")
    public KCalendarPopupwindow(Context context, View parent, onSelectedCallback callback, String date) {
        super(context);
        this.context = context;
        this.callback = callback;
        // Formatted before month is moved, so it holds the current date.
        today = format.format(month.getTime());
        // A null date selects today; a string that fails to parse also falls back to today, and
        // month then stays on the current date.
        selectedDate = date == null ? today : date;
        try {
            month.setTime(format.parse(selectedDate));
        } catch (ParseException e) {
            selectedDate = today;
        }
        // Pinning the day to the 1st keeps month arithmetic from clamping and makes DAY_OF_WEEK
        // the weekday of the first cell.
        month.set(Calendar.DAY_OF_MONTH, 1);

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_calendar, null);
        calendar = (LinearLayout) view.findViewById(R.id.popupwindow_calendar);
        txt_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
        view.findViewById(R.id.popupwindow_calendar_last_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back a month, redraws, then animates the grid in from the side.
                month.add(Calendar.MONTH, -1);
                drawMonth();
                calendar.startAnimation(AnimationUtils.loadAnimation(KCalendarPopupwindow.this.context, R.anim.push_right_in));
            }
        });
        view.findViewById(R.id.popupwindow_calendar_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                drawMonth();
                calendar.startAnimation(AnimationUtils.loadAnimation(KCalendarPopupwindow.this.context, R.anim.push_left_in));
            }
        });
        // Dismisses first, then reports selectedDate, which may belong to a month that is not
        // currently shown.
        view.findViewById(R.id.popupwindow_calendar_bt_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onSelectedDate(selectedDate);
            }
        });
        // 点面板外的阴影处关闭
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        drawMonth();

        // A full-screen, transparent, focusable window so that taps around the panel reach the
        // root view's dismiss listener.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        view.findViewById(R.id.ll_popup).startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_1));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** 星期表头和本月的日期格，周日开头，每行 7 格 */
    private void drawMonth() {
        // The title shows year and month in the default locale's digits.
        txt_month.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(month.getTime()));
        // Clears every row, then adds the header row before the day cells.
        calendar.removeAllViews();
        LinearLayout row = newRow();
        for (int i = 0; i < 7; i++) {
            row.addView(newCell(WEEK[i], i == 0 || i == 6 ? TEXT_WEEKEND : TEXT));
        }
        // SUNDAY is 1, so a month starting on a Wednesday (4) gets 3 leading blank cells.
        int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) month.clone();
        // A new row starts every 7 cells. With 3 blanks and 31 days there are 34 cells: four full
        // rows, then a fifth row of 6 days padded with 1 blank.
        for (int cell = 0; cell < blank + days; cell++) {
            if (cell % 7 == 0) {
                row = newRow();
            }
            if (cell < blank) {
                row.addView(newCell("", TEXT));
                continue;
            }
            // Works on a clone so that month keeps its 1st-of-month value.
            day.set(Calendar.DAY_OF_MONTH, cell - blank + 1);
            final String date = format.format(day.getTime());
            TextView txt = newCell(String.valueOf(cell - blank + 1), TEXT);
            // The selected style wins over today's style when both fall on the same day.
            if (date.equals(selectedDate)) {
                txt.setBackgroundResource(R.drawable.calendar_date_focused);
                txt.setTextColor(Color.WHITE);
            } else if (date.equals(today)) {
                txt.setBackgroundResource(R.drawable.calendar_bg_tag);
            } else {
                txt.setBackgroundResource(R.drawable.calendar_day_bg);
            }
            // A tap only moves the selection and redraws the month; the callback waits for
            // confirm.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDate = date;
                    drawMonth();
                }
            });
            row.addView(txt);
        }
        // 补齐最后一行
        while (row.getChildCount() < 7) {
            // Pads the last row to 7 cells so the weighted columns stay aligned.
            row.addView(newCell("", TEXT));
        }
    }

    /**
     * The row is added to the grid straight away, so callers only fill it.
     */
    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        calendar.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(String text, int color) {
        TextView txt = new TextView(context);
        txt.setText(text);
        txt.setTextColor(color);
        txt.setGravity(Gravity.CENTER);
        // Each cell is 40 dp tall, for example 80 px at density 2.0, and weight 1 with width 0
        // gives all 7 cells equal widths.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        txt.setLayoutParams(new LinearLayout.LayoutParams(0, size, 1));
        return txt;
    }
}
