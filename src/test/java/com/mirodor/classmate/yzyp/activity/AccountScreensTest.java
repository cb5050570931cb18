/*
 * Drives the account screens that the settings screen opens, against the test server, as seeded
 * parents who have just signed in, and checks both what each screen shows or toasts and what the
 * server then stores. Each test signs in through TestSupport.signedIn, which also resets the
 * server, so every test starts from the seeded data. It then builds a screen with Robolectric,
 * types into its fields and clicks its buttons, and reads the server back through the app's own
 * API with ask. A screen opened for a result is built from the intent the first screen started,
 * and its result is handed back with receiveResult.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.SignCard;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens that the settings screen opens, run as a signed-in parent uses them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** One answer (or error text) of the app's own API. */
    private static <T> Object ask(Consumer<IRequestListener<T>> call) {
        // The listener stores its one answer here, and await runs the main looper until the answer
        // is non-null.
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new IRequestListener<T>() {
            @Override
            public void onReceive(T data) {
                answer.set(data);
            }

            // Unlike TestSupport.ask, an error does not fail the test here: its message becomes
            // the answer, so a test can assert on a refusal. A null message would leave the answer
            // unset, and await would then fail after thirty seconds.
            @Override
            public void onError(int code, String msg) {
                answer.set(msg);
            }
        });
        TestSupport.await(() -> answer.get() != null);
        return answer.get();
    }

    private static UserInfo student(int id) {
        // Reads the record as the server now holds it, so tests check stored state and not the
        // screen. If the server answers with an error, the message string reaches the cast and the
        // test fails with a ClassCastException.
        return (UserInfo) ask((IRequestListener<UserInfo> l) -> BriviVanAPI.getInstance().requestStudentInfoById(id, l));
    }

    @SuppressWarnings("unchecked")
    private static List<String> cardsOnServer(int userId) {
        List<String> out = new ArrayList<>();
        // Reduces each card to cardid:role, so a whole server-side list compares as one string
        // such as [0008812001:3, 0008812003:6].
        for (SignCard c : (List<SignCard>) ask((IRequestListener<List<SignCard>> l)
                -> BriviVanAPI.getInstance().requestSignCardList(userId, l))) {
            out.add(c.getCardid() + ":" + c.getRole());
        }
        return out;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // performClick runs the click listener at once, so a toast raised by an input check in
        // that listener can be asserted straight after.
        a.findViewById(id).performClick();
        TestSupport.await(() -> true);
    }

    /** Role names of the rows the card list shows. */
    private static List<String> rows(SignCardManagerActivity a) {
        ListView list = a.findViewById(R.id.lsv_card);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row through the adapter instead of reading the ListView's children, so
            // the rows are there to read before any layout pass. The row texts carry their own
            // labels, which gives strings such as 卡号：0008812001 角色：妈妈.
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_card_num)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_card_role)).getText());
        }
        return out;
    }

    /** Picks a role (0-based position in SignCard.roleNames) in the role popup of the card screens. */
    private static void pickRole(Activity a, int position) {
        click(a, R.id.view_role);
        // The role list is read from the latest popup window the application has shown, so this
        // relies on the view_role click having just opened it.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lsv_content);
        // Passing the position as both position and id fires the list's item listener the way a
        // tap would.
        list.performItemClick(list, position, position);
    }

    @Test
    public void changePhoneNumberNeedsTheCodeSentToIt() {
        TestSupport.signedIn("parent1", "123456");
        ModifyPhoneNumberActivity a = Robolectric.buildActivity(ModifyPhoneNumberActivity.class).setup().get();
        View codeButton = a.findViewById(R.id.btn_verification_code);

        // Seven digits fails the phone check, so no code is requested and the button stays
        // enabled.
        type(a, R.id.edt_phone_number, "1390000");
        click(a, R.id.btn_verification_code);
        assertEquals("手机号不正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(codeButton.isEnabled());

        type(a, R.id.edt_phone_number, "13912345678");
        click(a, R.id.btn_verification_code);
        assertFalse(codeButton.isEnabled()); // counting down
        // verificationCode is filled in on the main looper once the server answers the code
        // request.
        TestSupport.await(() -> a.verificationCode != null);

        // Always types a code that differs from the one sent: 111111, or 222222 when 111111 was
        // the code sent.
        type(a, R.id.edt_verification_code, a.verificationCode.equals("111111") ? "222222" : "111111");
        click(a, R.id.btn_submit);
        assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
        // A wrong code changes nothing on the server, so user 1001 still has its seeded number.
        assertEquals("13800000001", student(1001).getCellphone());

        type(a, R.id.edt_verification_code, a.verificationCode);
        click(a, R.id.btn_submit);
        // With the right code the screen finishes once the server has accepted the number, and
        // both the stored record and the saved user then carry it.
        TestSupport.await(a::isFinishing);
        assertEquals("13912345678", student(1001).getCellphone());
        assertEquals("13912345678", UserManager.getInstance().get().getCellphone());
    }

    @Test
    public void signCardsAreListedAddedChangedAndUnbound() {
        TestSupport.signedIn("parent1", "123456");
        SignCardManagerActivity list = Robolectric.buildActivity(SignCardManagerActivity.class).setup().get();
        // The list fills from the server after the screen is set up, and parent1 starts with two
        // cards.
        TestSupport.await(() -> rows(list).size() == 2);
        assertEquals("[卡号：0008812001 角色：妈妈, 卡号：0008812002 角色：爸爸]", rows(list).toString());
        assertEquals("姓名：张小明", text(list, R.id.tv_user_name));
        assertEquals("班级：小一班", text(list, R.id.tv_class));

        // add: 外公, seven digits or more
        click(list, R.id.btn_add_card);
        // The list screen opens the add screen for a result, and the test builds that screen from
        // the same intent, as the system would.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        AddSignCardActivity add = Robolectric.buildActivity(AddSignCardActivity.class, started).setup().get();
        // Position 5 is 外公. The server later stores it as role 6, one more than the position;
        // position 2 below becomes role 3 in the same way.
        pickRole(add, 5);
        assertEquals("外公", text(add, R.id.txt_role_name));
        type(add, R.id.edt_input, "0008812003");
        click(add, R.id.btn_add_card);
        TestSupport.await(add::isFinishing);
        assertEquals(100, shadowOf(add).getResultCode());
        // The add screen finishes with result code 100. Handing that code back through
        // receiveResult makes the list reload, and it then shows three rows.
        shadowOf(list).receiveResult(started, 100, null);
        TestSupport.await(() -> rows(list).size() == 3);
        assertEquals("卡号：0008812003 角色：外公", rows(list).get(2));

        // change the first card's role to 奶奶
        ListView cards = list.findViewById(R.id.lsv_card);
        // Tapping a row opens the modify screen with that card's details, so it starts on the
        // card's current role, 妈妈.
        cards.performItemClick(cards, 0, 0);
        started = shadowOf(list).getNextStartedActivityForResult().intent;
        ModifySignCardActivity modify = Robolectric.buildActivity(ModifySignCardActivity.class, started).setup().get();
        assertEquals("妈妈", text(modify, R.id.txt_role_name));
        pickRole(modify, 2);
        click(modify, R.id.btn_add_card);
        TestSupport.await(modify::isFinishing);
        // Whatever result code the modify screen finished with is passed back unchanged.
        shadowOf(list).receiveResult(started, shadowOf(modify).getResultCode(), null);
        TestSupport.await(() -> rows(list).get(0).equals("卡号：0008812001 角色：奶奶"));

        // unbind the second card: "确定" is the dialog's negative button
        cards.performItemClick(cards, 1, 1);
        started = shadowOf(list).getNextStartedActivityForResult().intent;
        ModifySignCardActivity unbind = Robolectric.buildActivity(ModifySignCardActivity.class, started).setup().get();
        click(unbind, R.id.btn_clean_card);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Clicking the negative button confirms the unbind. Nothing is handed back through
        // receiveResult here, so the list reloads only through the broadcast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.await(unbind::isFinishing);
        TestSupport.await(() -> rows(list).size() == 2); // by the "refreshCardlist" broadcast
        assertEquals("[卡号：0008812001 角色：奶奶, 卡号：0008812003 角色：外公]", rows(list).toString());
        // The server agrees with the screen: card 0008812002 is gone, and the other two cards keep
        // roles 3 and 6.
        assertEquals("[0008812001:3, 0008812003:6]", cardsOnServer(1001).toString());
    }

    @Test
    public void signCardRulesAndAnUnchangedRole() {
        TestSupport.signedIn("parent2", "123456");
        // Built without extras, the add screen starts with no role chosen.
        AddSignCardActivity add = Robolectric.buildActivity(AddSignCardActivity.class).setup().get();
        type(add, R.id.edt_input, "0009990001");
        click(add, R.id.btn_add_card);
        // The role is checked before the number, so a number of valid length still gets 未选择角色.
        assertEquals("未选择角色", ShadowToast.getTextOfLatestToast());
        pickRole(add, 0);
        // Six digits is one short of the seven-digit minimum.
        type(add, R.id.edt_input, "123456");
        click(add, R.id.btn_add_card);
        assertEquals("输入的卡号不能少于7位", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_input, "0008812001"); // parent1's card
        click(add, R.id.btn_add_card);
        // This refusal comes from the server, so the toast is awaited, and the screen stays open
        // afterwards.
        TestSupport.await(() -> "卡号错误，添加接送卡失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // saving a card with the role it came with keeps that role (the role extra is taken)
        TestSupport.signedIn("parent1", "123456");
        // Signing in as parent1 again reset the server. The extras hand the modify screen card
        // 0008812002 with role 2, and no role is picked before saving.
        Intent intent = new Intent().putExtra("card_num", "0008812002").putExtra("role", 2);
        ModifySignCardActivity modify = Robolectric.buildActivity(ModifySignCardActivity.class, intent).setup().get();
        click(modify, R.id.btn_add_card);
        TestSupport.await(modify::isFinishing);
        assertEquals("添加接送卡成功", ShadowToast.getTextOfLatestToast());
        // Card 0008812002 keeps role 2 on the server, and parent1's other card keeps its seeded
        // role 1.
        assertEquals("[0008812001:1, 0008812002:2]", cardsOnServer(1001).toString());
    }

    @Test
    public void profileShowsTheStoredChildAndSavesEditedPhones() {
        TestSupport.signedIn("parent1", "123456");
        StudentDetailActivity detail = Robolectric.buildActivity(StudentDetailActivity.class).setup().get();
        // The detail screen fills its fields once the server answers, so the test waits for a
        // non-empty name.
        TestSupport.await(() -> text(detail, R.id.tv_user_name).length() > 0);
        assertEquals("姓名：张小明", text(detail, R.id.tv_user_name));
        assertEquals("生日：2013-05-12", text(detail, R.id.tv_birthday));
        assertEquals("13800000002", text(detail, R.id.tv_father));
        assertEquals("13800000003", text(detail, R.id.tv_nai_nai));

        click(detail, R.id.btn_head_right);
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditStudentActivity edit = Robolectric.buildActivity(EditStudentActivity.class, started).setup().get();
        // The edit screen fills its fields after it is set up, so the father's number is awaited
        // before the form is used.
        TestSupport.await(() -> text(edit, R.id.edt_father).equals("13800000002"));
        assertEquals("2013-05-12", text(edit, R.id.txt_birthday));
        edit.findViewById(R.id.txt_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(12, picker.getDatePicker().getDayOfMonth()); // opened on the shown day
        // updateDate takes a 0-based month, so 5 is June, and after OK the field reads 2013-06-01.
        picker.updateDate(2013, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the positive button has run before the
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2013-06-01", text(edit, R.id.txt_birthday));
        type(edit, R.id.edt_ye_ye, "13900000005");
        // Clearing the mother's phone is accepted while another number is still filled in, and the
        // server then stores an empty string for it.
        type(edit, R.id.edt_mother, "");
        click(edit, R.id.btn_head_right);
        TestSupport.await(edit::isFinishing);
        assertEquals("修改个人信息成功", ShadowToast.getTextOfLatestToast());
        // 101 is the result code that is later handed to the detail screen so it reloads.
        assertEquals(101, shadowOf(edit).getResultCode());

        UserInfo stored = student(1001);
        // The number typed into edt_ye_ye is stored as ffatherphone, while the father's number and
        // the name keep their earlier values.
        assertEquals("13900000005", stored.getStuInfo().getFfatherphone());
        assertEquals("", stored.getStuInfo().getMotherphone());
        assertEquals("13800000002", stored.getStuInfo().getFatherphone());
        assertEquals("2013-06-01", stored.getStuInfo().getBirthday());
        assertEquals("张小明", stored.getUsername());

        shadowOf(detail).receiveResult(started, 101, null);
        TestSupport.await(() -> text(detail, R.id.tv_ye_ye).equals("13900000005"));
        assertEquals("生日：2013-06-01", text(detail, R.id.tv_birthday));
    }

    @Test
    public void profileFormRefusesBadOrNoPhones() {
        TestSupport.signedIn("parent3", "654321");
        // The child is passed as a Parcelable extra under AddStudentActivity.EXTRA_USER, so the
        // edit screen opens directly on student 1003 without going through the detail screen.
        Intent intent = new Intent().putExtra(AddStudentActivity.EXTRA_USER, (android.os.Parcelable) student(1003));
        EditStudentActivity edit = Robolectric.buildActivity(EditStudentActivity.class, intent).setup().get();
        TestSupport.await(() -> text(edit, R.id.edt_mother).equals("13800000021"));
        // 5551234 fails the phone check on the 外婆 field, so the form is not sent.
        type(edit, R.id.edt_wai_po, "5551234");
        click(edit, R.id.btn_head_right);
        assertEquals("外婆电话不正确", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edt_wai_po, "");
        // With 外婆 and mother cleared, the form has no phone left and refuses to send, so student
        // 1003's mother phone on the server stays 13800000021.
        type(edit, R.id.edt_mother, "");
        click(edit, R.id.btn_head_right);
        assertEquals("请至少填写一个联系电话", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("13800000021", student(1003).getStuInfo().getMotherphone());
    }

    @Test
    public void changedPasswordIsTheOneSignInNeeds() {
        TestSupport.signedIn("parent2", "123456");
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(a, R.id.edt_old_password, "123456");
        type(a, R.id.edt_new_password, "abc789");
        type(a, R.id.edt_confirm_password, "abc789");
        click(a, R.id.btn_submit);
        // The screen finishes only after the server has accepted the new password.
        TestSupport.await(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        UserInfo login = new UserInfo();
        login.setLoginname("parent2");
        login.setPassword("123456");
        // The old password is now refused, and ask returns the server's error message as its
        // answer.
        assertEquals("用户名或密码错误", ask((IRequestListener<UserInfo> l) -> BriviVanAPI.getInstance().signIn(login, l)));
        login.setPassword("abc789");
        Object user = ask((IRequestListener<UserInfo> l) -> BriviVanAPI.getInstance().signIn(login, l));
        // Signing in with the new password gives parent2's user id, 1002.
        assertEquals(1002, ((UserInfo) user).getUserid());
    }

    @Test
    public void passwordRulesAreCheckedBeforeSending() {
        TestSupport.signedIn("parent2", "123456");
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(a, R.id.edt_old_password, "654321");
        type(a, R.id.edt_new_password, "abc789");
        type(a, R.id.edt_confirm_password, "abc789");
        click(a, R.id.btn_submit);
        // No await is needed: the wrong old password is caught before anything is sent, so the
        // toast appears at once.
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_old_password, "123456");
        // abc12 is five characters, one short of six.
        type(a, R.id.edt_new_password, "abc12");
        type(a, R.id.edt_confirm_password, "abc12");
        click(a, R.id.btn_submit);
        assertEquals("新密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // Confirm is set before the new password, so the two differ (abc123 and abc13) while the
        // new one is long enough.
        type(a, R.id.edt_confirm_password, "abc13");
        type(a, R.id.edt_new_password, "abc123");
        click(a, R.id.btn_submit);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The saved user still holds the old password, so none of the refused attempts changed it.
        assertEquals("123456", UserManager.getInstance().get().getPassword());
    }
}
