/*
 * Drives the pick-up card screens end to end against the stub server. The list screen loads a
 * parent's cards, and its bottom bar opens the bind screen. A row opens the update screen, which
 * serves both rebind and unbind. Each change is checked by resuming the list, and at the end by
 * querying the server directly. Helpers read rows through the adapter, pick a role in the role
 * dialog and type a card number, and every test signs in first because the screens read the
 * current user.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.model.SignCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other version's pick-up card screens: the list, bind, rebind and unbind, as a parent uses them. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    /**
     * Builds each row through the adapter rather than reading laid-out children, so rows off
     * screen are read too; the card and role labels come from the adapter already prefixed.
     */
    private static List<String> rows(ManageJSkActivity a) {
        ListView list = a.findViewById(R.id.lv_user_card_list);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView number = adapter.getView(i, null, list).findViewById(R.id.tv_card_num);
            TextView role = adapter.getView(i, null, list).findViewById(R.id.tv_card_role);
            out.add(number.getText() + " " + role.getText());
        }
        return out;
    }

    /**
     * Asks the API directly for the user's cards, bypassing every screen, and renders each as card
     * id and stored role code, for example 0008812001:3.
     */
    private static String cardsOnServer(int userId) {
        List<String> out = new ArrayList<>();
        for (SignCard c : TestSupport.<List<SignCard>>ask(l -> BriviVanAPI.getInstance().requestSignCardList(userId, l))) {
            out.add(c.getCardid() + ":" + c.getRole());
        }
        return out.toString();
    }

    /** Taps a row of the card list and opens the screen it starts. */
    private static UserUpdateCardActivity openCard(ManageJSkActivity list, int row) {
        ListView view = list.findViewById(R.id.lv_user_card_list);
        // A click on the row view itself, not an item click on the list, is what starts the update
        // screen; the intent it starts is handed unchanged to the new activity so the card travels
        // with it.
        view.getAdapter().getView(row, null, view).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(UserUpdateCardActivity.class, started).setup().get();
    }

    /** Opens the role dialog and taps a role (0-based, in SignCard.roleNames order). */
    private static void pickRole(Activity a, int position) {
        a.findViewById(R.id.ll_choose_juese).performClick();
        // The role list is found in the latest dialog shown, so this must run right after the
        // click above opens it.
        ListView roles = ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdrc_role);
        shadowOf(roles).performItemClick(position);
    }

    private static void type(Activity a, String number) {
        ((EditText) a.findViewById(R.id.et_kahao)).setText(number);
    }

    private static String role(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_now_choosed_juese)).getText().toString();
    }

    @Test
    public void cardsAreListedBoundReboundAndUnbound() {
        TestSupport.signedIn("parent1", "123456");
        // The controller is kept so the list can later be paused and resumed, which reloads it.
        ActivityController<ManageJSkActivity> controller = Robolectric.buildActivity(ManageJSkActivity.class).setup();
        ManageJSkActivity list = controller.get();
        TestSupport.await(() -> rows(list).size() == 2);
        assertEquals("[卡号：0008812001 角色：妈妈, 卡号：0008812002 角色：爸爸]", rows(list).toString());
        assertEquals("张小明", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());

        // bind a ten-digit card with a leading zero as 外公
        list.findViewById(R.id.ll_bottomBar).performClick();
        UserBindCardActivity bind = Robolectric.buildActivity(UserBindCardActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Position 5 shows as 外公; the final server check holds it as role 6, and position 2 as
        // role 3, one above the list position in both cases.
        pickRole(bind, 5);
        assertEquals("外公", role(bind));
        type(bind, "0008812003");
        bind.findViewById(R.id.btn_ok).performClick();
        // Binding completes asynchronously, and the bind screen closes itself once the server
        // accepts.
        TestSupport.await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The list reloads on resume, so pausing and resuming stands in for coming back from the
        // bind screen; the new card is listed last.
        controller.pause().resume();
        TestSupport.await(() -> rows(list).size() == 3);
        assertEquals("卡号：0008812003 角色：外公", rows(list).get(2));

        // rebind the first card as 奶奶
        UserUpdateCardActivity rebind = openCard(list, 0);
        // The update screen opens filled with the card's current role and number.
        assertEquals("妈妈", role(rebind));
        assertEquals("0008812001", ((EditText) rebind.findViewById(R.id.et_kahao)).getText().toString());
        pickRole(rebind, 2);
        rebind.findViewById(R.id.btn_ok).performClick();
        TestSupport.await(rebind::isFinishing);
        controller.pause().resume();
        TestSupport.await(() -> rows(list).get(0).equals("卡号：0008812001 角色：奶奶"));

        // unbind the second card after confirming
        UserUpdateCardActivity unbind = openCard(list, 1);
        // Unbinding asks for confirmation first, and only the positive button sends the request.
        unbind.findViewById(R.id.btn_unbind).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(unbind::isFinishing);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        TestSupport.await(() -> rows(list).size() == 2);
        assertEquals("[卡号：0008812001 角色：奶奶, 卡号：0008812003 角色：外公]", rows(list).toString());
        // User 1001 is parent1: the server now holds the rebound first card as role 3 and the new
        // card as role 6, and the unbound card is gone.
        assertEquals("[0008812001:3, 0008812003:6]", cardsOnServer(1001));
    }

    @Test
    public void bindingChecksTheInputAndShowsTheServersRefusal() {
        TestSupport.signedIn("parent2", "123456");
        UserBindCardActivity bind = Robolectric.buildActivity(UserBindCardActivity.class).setup().get();
        type(bind, "0008812009");
        bind.findViewById(R.id.btn_ok).performClick();
        // The role is checked before the number, so even a well-formed number is refused while no
        // role is picked.
        assertEquals("请先选择角色", ShadowToast.getTextOfLatestToast());
        pickRole(bind, 0);
        // A number with a dash and too few digits is refused locally, before any request.
        type(bind, "88-12");
        bind.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的卡号", ShadowToast.getTextOfLatestToast());

        type(bind, "0008812001"); // parent1's card
        bind.findViewById(R.id.btn_ok).performClick();
        // The server refuses a card already bound to another user, and its reason is shown after a
        // prefix. The screen stays open with its progress dialog dismissed, so the parent can try
        // again.
        TestSupport.await(() -> "绑定失败：该卡已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertFalse(bind.progressDialog.isShowing());
        // User 1002 is parent2, who still has no cards.
        assertEquals("[]", cardsOnServer(1002));
    }

    @Test
    public void theCardScreenClosesWithoutACard() {
        TestSupport.signedIn("parent1", "123456");
        // An intent with a role but no card leaves the update screen nothing to edit, so it
        // finishes during setup.
        UserUpdateCardActivity a = Robolectric.buildActivity(UserUpdateCardActivity.class,
                new Intent().putExtra("role", "1")).setup().get();
        assertTrue(a.isFinishing());
    }
}
