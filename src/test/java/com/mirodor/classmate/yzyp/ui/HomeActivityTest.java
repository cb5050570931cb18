/*
 * Checks the home screen's task list for a signed-in parent. setUp opens the screen and waits for
 * the asynchronous load. The first test reads rows built by the adapter and opens one task. The
 * second asks the API directly for the count of new tasks. The third deletes a task through the
 * long-press dialog and checks the list shrinks.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.net.json.JSON;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.activity.ParentalTaskDetial;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.model.ParentalTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Both fields are set fresh by setUp before each test, and the list already holds rows by
     * then.
     */
    private HomeActivity home;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.signedIn("parent1", "123456");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = (ListView) home.findViewById(R.id.lsv_content);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
    }

    /**
     * Builds a row through the adapter, so positions off screen can be read as well.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheClassTasksNewestFirstAndOpensOne() {
        assertEquals(3, list.getAdapter().getCount());
        View reading = row(0);
        assertEquals("阅读：落叶", text(reading, R.id.txt_task_name));
        assertEquals("发布者：陈老师", text(reading, R.id.txt_task_person));
        // The type icon is checked by the drawable resource it was created from, not by comparing
        // images.
        assertEquals(R.drawable.icon_task_yue_du,
                shadowOf(((android.widget.ImageView) reading.findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());
        View drawing = row(1);
        assertEquals("截至：01-01", text(drawing, R.id.txt_task_statistics));
        // The new-task dot shows on a task whose deadline is still ahead.
        assertEquals(View.VISIBLE, drawing.findViewById(R.id.img_point).getVisibility());
        // past its deadline: not marked new
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.img_point).getVisibility());

        // An item click passes the whole task, attachments included, to the detail screen as a
        // parcelable under "task".
        list.performItemClick(drawing, 1, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ParentalTaskDetial.class.getName(), started.getComponent().getClassName());
        ParentalTask task = started.getParcelableExtra("task");
        assertEquals(302, task.getTaskId());
        assertEquals(3, task.getAttachments().size());
    }

    @Test
    public void newTaskCountLeavesOutClosedTasks() {
        // Counts new tasks for user 1001 in class 101. Three tasks are listed, but the count,
        // carried as a string in the data, is "2" because the closed task is left out.
        JSON count = TestSupport.ask(l -> BriviVanAPI.getInstance().requestNewParentalTaskNumber(1001, 101, l));
        assertEquals("2", count.getData());
    }

    @Test
    public void deletingATaskRemovesItFromTheList() {
        // The long-press listener is called directly for row 2 and only opens a confirm dialog;
        // nothing is deleted until its positive button is pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, row(2), 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        // Neither remaining row may carry the deleted task's title.
        for (int i = 0; i < 2; i++) {
            assertFalse("和爸爸妈妈一起读绘本".equals(text(row(i), R.id.txt_task_name)));
        }
    }
}
