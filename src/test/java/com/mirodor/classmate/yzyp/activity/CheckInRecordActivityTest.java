/*
 * Drives the check-in record screen for parent1's class against the test server: the grid of
 * children for one day, the single and batch state popups, and the date popup. setUp signs in
 * again before each test, which also resets the server. Each test opens the screen with open and
 * then waits on the count texts, since the grid reloads from the server after every change.
 * tearDown takes the controller through pause, stop and destroy, so every test must call open.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.TimeUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.CheckRecord;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInRecordActivityTest {

    /**
     * Set by open and used by tearDown; a test that never opens the screen leaves it null.
     */
    private ActivityController<CheckInRecordActivity> controller;
    private CheckInRecordActivity activity;

    @Before
    public void setUp() {
        TestSupport.signedIn("parent1", "123456");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(CheckInRecordActivity.class).setup();
        activity = controller.get();
        // The class has two children, so a grid with two entries means the server's list has
        // arrived.
        TestSupport.await(() -> grid().getCount() == 2);
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.grv_students);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The badge of one child's cell, as the grid shows it. */
    private TextView badge(int position) {
        // getChildAt reads a cell that has been laid out, so this checks the view the grid
        // actually shows, including a recycled one.
        View cell = grid().getChildAt(position);
        return (TextView) cell.findViewById(R.id.txt_check_state);
    }

    private static View popup() {
        // The state menu, the batch list and the calendar are all popup windows, and the latest
        // one shown is the one just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Waits for the counts to read as given (the grid reloads after every change). */
    private void awaitCounts(String check, String leave) {
        TestSupport.await(() -> text(R.id.txt_check_number).equals(check) && text(R.id.txt_leave_number).equals(leave));
    }

    @Test
    public void setsOneChildFromTodaysGrid() {
        open();
        // The date label shows today's date with dots in place of dashes.
        assertEquals(TimeUtil.getCurrentDate().replace("-", "."), text(R.id.txt_date));
        assertEquals("小一班", text(R.id.txt_class_name));
        awaitCounts("已到/总数：0/2", "请假：0");
        assertEquals("张小明", ((TextView) grid().getChildAt(0).findViewById(R.id.txt_user_name)).getText());
        assertEquals(View.GONE, badge(0).getVisibility());

        // Tapping a cell opens a popup titled with that child's name.
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        View menu = popup();
        assertEquals("张小明", ((TextView) menu.findViewById(R.id.txt_header_title)).getText());
        ListView states = (ListView) menu.findViewById(R.id.lsv_content);
        states.performItemClick(states.getChildAt(2), 2, 2); // 请假

        awaitCounts("已到/总数：0/2", "请假：1");
        // the recycled cell shows its badge again
        assertEquals(View.VISIBLE, badge(0).getVisibility());
        assertEquals("请假", badge(0).getText());
        assertEquals(View.GONE, badge(1).getVisibility());
    }

    @Test
    public void setsSeveralChildrenAtOnce() {
        open();
        activity.findViewById(R.id.btn_modify_batch).performClick();
        View menu = popup();
        ListView students = (ListView) menu.findViewById(R.id.lsv_content);
        // The batch list fills after the popup opens, so the test waits for its two rows.
        TestSupport.await(() -> students.getChildCount() == 2);
        students.getChildAt(0).findViewById(R.id.rdn_select).performClick();
        students.getChildAt(1).findViewById(R.id.rdn_select).performClick();
        menu.findViewById(R.id.btn_buttom_left).performClick(); // 到园

        awaitCounts("已到/总数：2/2", "请假：0");
        assertEquals("到园", badge(0).getText());
        assertEquals("到园", badge(1).getText());

        // again, with the rows ticked last time: one child on leave
        activity.findViewById(R.id.btn_modify_batch).performClick();
        TestSupport.await(() -> !students.isLayoutRequested()); // the rows rebound to the reloaded children
        students.getChildAt(0).findViewById(R.id.rdn_select).performClick();
        menu.findViewById(R.id.btn_buttom_right).performClick(); // 请假
        awaitCounts("已到/总数：1/2", "请假：1");
    }

    /** Picks day 1 of the month `months` away from today in the date popup. */
    private void pickFirstDay(int months) {
        // Opens the calendar popup, steps it the given number of months forward or back, taps each
        // cell that reads 1, then confirms.
        activity.findViewById(R.id.img_date).performClick();
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = calendar.getContentView();
        int button = months > 0 ? R.id.popupwindow_calendar_next_month : R.id.popupwindow_calendar_last_month;
        for (int i = 0; i < Math.abs(months); i++) {
            view.findViewById(button).performClick();
        }
        ViewGroup days = (ViewGroup) view.findViewById(R.id.popupwindow_calendar);
        // Row 0 of the day grid is skipped, and in each later row every cell whose text is exactly
        // 1 is tapped.
        for (int r = 1; r < days.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) days.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (((TextView) row.getChildAt(c)).getText().toString().equals("1")) {
                    row.getChildAt(c).performClick();
                }
            }
        }
        view.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        // Confirming closes the popup whether or not the picked day was accepted.
        assertFalse(calendar.isShowing());
    }

    @Test
    public void picksAnotherDayButNotOneAfterToday() {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        last.set(Calendar.DAY_OF_MONTH, 1);
        String day = TimeUtil.formatTime(last.getTimeInMillis(), TimeUtil.FORMAT_DATE);
        AtomicBoolean done = new AtomicBoolean();
        // Before the screen opens, writes a record for user 1002 in class 101 with state 2 on the
        // first day of last month, so that past day has its own record.
        BriviVanAPI.getInstance().modifyCheckRecord(new int[] {1002}, day, 101, 2, new IRequestListener<JSON>() {
            @Override
            public void onReceive(JSON data) {
                done.set(true);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        TestSupport.await(done::get);
        open();
        String today = text(R.id.txt_date);

        pickFirstDay(0); // day 1 of this month, today at the latest
        // Day 1 of the current month is never after today, so no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        pickFirstDay(1);
        assertEquals("不能晚于当天的时间", ShadowToast.getTextOfLatestToast());
        // The label keeps this month's day 1: the first eight characters of a yyyy.MM.dd label are
        // the year, month and both dots, followed here by 01.
        assertEquals(today.substring(0, 8) + "01", text(R.id.txt_date));

        pickFirstDay(-1);
        // Going back one month from the shown month lands on the day that was written at the
        // start.
        assertEquals(day.replace("-", "."), text(R.id.txt_date));
        TestSupport.await(() -> grid().getChildCount() == 2 && badge(1).getVisibility() == View.VISIBLE);
        // On that day the second cell shows the badge 未到, from the record written at the start.
        assertEquals("未到", badge(1).getText());
        awaitCounts("已到/总数：0/2", "请假：0");

        // a change now applies to the day shown, not to today
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        ListView states = (ListView) popup().findViewById(R.id.lsv_content);
        states.performItemClick(states.getChildAt(0), 0, 0); // 到园
        awaitCounts("已到/总数：1/2", "请假：0");
        AtomicReference<CheckRecord> todays = new AtomicReference<>();
        BriviVanAPI.getInstance().requestCheckRecord(101, TimeUtil.getCurrentDate(), new IRequestListener<CheckRecord>() {
            @Override
            public void onReceive(CheckRecord data) {
                todays.set(data);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        TestSupport.await(() -> todays.get() != null);
        // Today's record for class 101 still has getInto 0, because the change went to the shown
        // day only.
        assertEquals(0, todays.get().getInto());
    }
}
