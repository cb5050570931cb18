/*
 * Tests the parent–teacher message board: the board lists conversations, tapping one opens the
 * chat screen, and replies or new messages are checked against what the server's leave-message API
 * returns. setUp clears the static board list, opens the board and waits for its two
 * conversations. next waits for the application's next started activity, consumes it and checks
 * its class, so each call must follow the click that starts that screen. thread polls the server
 * until a conversation holds a given number of messages. Tests wait on it between sends so the
 * server keeps the messages in the order they were sent.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.model.BoardUser;
import com.mirodor.classmate.yzyp.model.LeaveMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest {

    private TPInteractiveActivity board;
    private ListView conversations;

    @Before
    public void setUp() {
        TestSupport.signedIn("parent1", "123456");
        TPInteractiveActivity.boardUsers.clear(); // the board of an earlier test stays in the process
        board = Robolectric.buildActivity(TPInteractiveActivity.class).setup().get();
        conversations = (ListView) board.findViewById(R.id.lsv_content);
        TestSupport.await(() -> conversations.getAdapter().getCount() == 2);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view, so rows can be read without waiting for layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private Intent next(Class<?> screen) {
        TestSupport.await(() -> shadowOf(board.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(board.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private FangweixinChatActivity openConversation(int position) {
        conversations.performItemClick(row(conversations, position), position, position);
        return Robolectric.buildActivity(FangweixinChatActivity.class, next(FangweixinChatActivity.class)).setup().get();
    }

    private static void send(FangweixinChatActivity chat, String words) {
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText(words);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The messages of a conversation as the server keeps them, once it has that many. */
    private static List<LeaveMessage> thread(int id, int count) {
        // Polls until the server holds count messages, then fetches once more and returns that
        // list.
        TestSupport.await(() -> TestSupport.<List<LeaveMessage>>ask(
                l -> BriviVanAPI.getInstance().requestLeaveMessageDetial(id, 2001, l)).size() == count);
        return TestSupport.ask(l -> BriviVanAPI.getInstance().requestLeaveMessageDetial(id, 2001, l));
    }

    private static List<BoardUser> board() {
        return TestSupport.ask(l -> BriviVanAPI.getInstance().requestLeaveMessageList(1001, 1, l));
    }

    @Test
    public void boardListsConversationsWithUnreadMarks() {
        View unread = row(conversations, 0);
        assertEquals("刘老师", text(unread, R.id.tv_name));
        assertEquals("明天请给孩子带水杯。", text(unread, R.id.tv_content));
        // The unread conversation shows its mark; a read one hides it as INVISIBLE, keeping its
        // space.
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_leave_point).getVisibility());
        assertEquals(View.INVISIBLE, row(conversations, 1).findViewById(R.id.iv_leave_point).getVisibility());
    }

    @Test
    public void openAConversationAndReply() {
        FangweixinChatActivity chat = openConversation(0);
        assertEquals("刘老师", text(chat, R.id.txt_head_title));
        ListView messages = (ListView) chat.findViewById(R.id.listview);
        TestSupport.await(() -> messages.getAdapter().getCount() == 1);
        assertEquals("明天请给孩子带水杯。", text(row(messages, 0), R.id.tv_chatcontent));

        send(chat, "好的，谢谢老师");
        // Checked without waiting: the sent message is added to the chat list at once, and the
        // server copy is checked separately.
        assertEquals(2, messages.getAdapter().getCount());
        List<LeaveMessage> onServer = thread(401, 2);
        assertEquals(1001, onServer.get(1).getCreateId());
        assertEquals("好的，谢谢老师", onServer.get(1).getComment());

        // back on the board: read now
        Robolectric.buildActivity(TPInteractiveActivity.class).setup();
        TestSupport.await(() -> TPInteractiveActivity.boardUsers.get(0).getIsReaded() == 1);
    }

    /** Replies in a group go to the creator and the others, or to the one person named with @. */
    @Test
    public void repliesInAGroupGoToTheCreatorAndTheOthers() throws Exception {
        conversations.performItemClick(row(conversations, 1), 1, 1);
        // The recipients are replaced with the sender's id plus an id containing it. Replies are
        // expected to go to "2002,21001", so 1001 is dropped as a whole entry and 21001 survives.
        Intent open = next(FangweixinChatActivity.class).putExtra("reciver", "1001,21001"); // an id containing 1001
        FangweixinChatActivity chat = Robolectric.buildActivity(FangweixinChatActivity.class, open).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.listview);
        TestSupport.await(() -> messages.getAdapter().getCount() == 1);
        send(chat, "收到");
        thread(402, 2); // each reply is posted on its own thread: one at a time keeps their order
        // A long press on the first message targets its author with @, so the next reply goes to
        // "2002" only.
        messages.getOnItemLongClickListener().onItemLongClick(messages, row(messages, 0), 0, 0);
        send(chat, "@陈老师 好的");
        thread(402, 3);
        // Typing over the @name returns to replying to the whole group.
        send(chat, "谢谢大家"); // written over the @name
        thread(402, 4);
        JsonArray sent = PhotoAlbumTest.ask("http://brivivan.example:8086/brivivan/leaveMessage/detail", "id", 402,
                "userId", 1001).getAsJsonArray();
        assertEquals("2002,21001", sent.get(1).getAsJsonObject().get("reciver").getAsString());
        assertEquals("2002", sent.get(2).getAsJsonObject().get("reciver").getAsString());
        assertEquals("2002,21001", sent.get(3).getAsJsonObject().get("reciver").getAsString());
    }

    @Test
    public void chooseTeachersAndSendANewMessage() {
        board.findViewById(R.id.tv_head_right).performClick();
        LeaveActvity leave = Robolectric.buildActivity(LeaveActvity.class, next(LeaveActvity.class)).setup().get();
        ListView teachers = (ListView) leave.findViewById(R.id.lsv_content);
        // Choosing two of the three teachers and confirming must finish the picker and open a chat
        // titled with count 2.
        TestSupport.await(() -> teachers.getAdapter().getCount() == 3);
        assertEquals("刘老师", text(row(teachers, 1), R.id.txt_name));
        teachers.performItemClick(row(teachers, 1), 1, 1);
        teachers.performItemClick(row(teachers, 2), 2, 2);
        leave.findViewById(R.id.tv_head_right).performClick();

        FangweixinChatActivity chat = Robolectric.buildActivity(FangweixinChatActivity.class,
                next(FangweixinChatActivity.class)).setup().get();
        assertTrue(leave.isFinishing());
        assertEquals("留言详情(2)", text(chat, R.id.txt_head_title));
        send(chat, "老师好，孩子这周咳嗽");
        // The first send creates a new conversation, which becomes the board's third and is listed
        // first with recipients "2001,2002". The second send goes into it as its second message.
        TestSupport.await(() -> board().size() == 3);
        BoardUser created = board().get(0);
        assertEquals("2001,2002", created.getReciver());
        assertEquals(1001, created.getCreateId());
        send(chat, "请多给他喝水");
        List<LeaveMessage> onServer = thread(created.getId(), 2);
        assertEquals("请多给他喝水", onServer.get(1).getComment());
    }

    @Test
    public void choosingTheTeacherOfAConversationOpensIt() {
        board.findViewById(R.id.tv_head_right).performClick();
        LeaveActvity leave = Robolectric.buildActivity(LeaveActvity.class, next(LeaveActvity.class)).setup().get();
        ListView teachers = (ListView) leave.findViewById(R.id.lsv_content);
        TestSupport.await(() -> teachers.getAdapter().getCount() == 3);
        // The only teacher chosen already has conversation 401, so confirming opens it with tag
        // "hasRecord" instead of starting a new one.
        teachers.performItemClick(row(teachers, 1), 1, 1);
        leave.findViewById(R.id.tv_head_right).performClick();
        Intent open = next(FangweixinChatActivity.class);
        assertEquals(401, open.getIntExtra("id", 0));
        assertEquals("hasRecord", open.getStringExtra("tag"));
    }

    @Test
    public void groupMessageShowsItsRecipients() {
        FangweixinChatActivity chat = openConversation(1);
        assertEquals("留言详情(2)", text(chat, R.id.txt_head_title));
        // The header's right icon of the group chat opens the member list, which must show three
        // members and a matching count in its title.
        chat.findViewById(R.id.img_head_right).performClick();
        ChatPeoples peoples = Robolectric.buildActivity(ChatPeoples.class, next(ChatPeoples.class)).setup().get();
        ListView list = (ListView) peoples.findViewById(R.id.lsv_content);
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("留言成员(3)", text(peoples, R.id.txt_head_title));
        assertEquals("陈老师", text(row(list, 2), R.id.txt_name));
    }
}
