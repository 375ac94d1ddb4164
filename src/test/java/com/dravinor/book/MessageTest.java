package com.dravinor.book;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.ui.HisPageActivity;
import com.dravinor.book.ui.SettingHomeActivity;
import com.dravinor.book.ui.home.HomeTabsActivitys;
import com.dravinor.book.ui.home.MainSceneMineEnActivity;
import com.dravinor.book.ui.messagecenter.activity.LetterShieldListActivity;
import com.dravinor.book.ui.messagecenter.activity.MessageCenterActivity;
import com.dravinor.book.ui.messagecenter.activity.MessageCentterChatActivity;
import com.dravinor.book.ui.messagecenter.activity.MessagePushCommentActivity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message center: replies to me, private letters, chat, shields. */
public class MessageTest extends AppTestBase {

    /** The mine tab, started from its tab's Intent as the home's tab host does. */
    private static MainSceneMineEnActivity mineTab() {
        HomeTabsActivitys home = start(HomeTabsActivitys.class, new Intent());
        TabHost tabs = home.getTabHost();
        tabs.setCurrentTab(3);
        return start(MainSceneMineEnActivity.class, Shadows.shadowOf(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
    }

    /** The message center, opened from the mine tab's message button. */
    private static MessageCenterActivity messageCenter() {
        MainSceneMineEnActivity mine = mineTab();
        click(mine.findViewById(R.id.img_message));
        return next(mine, MessageCenterActivity.class);
    }

    private static Fragment page(MessageCenterActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The texts of each row of a list, joined by "|". */
    private static List<String> rows(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.join("|", texts(adapter.getView(i, null, lv))));
        }
        return out;
    }

    private static boolean anyRow(ListView lv, String text) {
        for (String r : rows(lv)) {
            if (r.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Logs the current user out (as the mine tab's log-out does) and logs another in. */
    private static void switchTo(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        UserModelTable.getInstance(app).logoutUser(app);
        loginAs(uid);
    }

    /** The dialog the screen showed last. */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The chat of the logged-in user with another, opened with the Intent HisPageActivity builds. */
    private static MessageCentterChatActivity chatWith(String uid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCentterChatActivity.class);
        intent.putExtra("msg_what_from_id", UserModelTable.getInstance(RuntimeEnvironment.getApplication()).getActivityUser().getUid());
        intent.putExtra("msg_what_from_photo", "");
        intent.putExtra("msg_what_to_id", uid);
        intent.putExtra("msg_what_from_name", name);
        intent.putExtra("msg_what_un_number", 0);
        return start(MessageCentterChatActivity.class, intent);
    }

    private static ListView chatList(MessageCentterChatActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static void send(MessageCentterChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message_push)).setText(text);
        click(chat.findViewById(R.id.tv_message_push));
    }

    /** The private letter tab of the message center, with its list loaded. */
    private static ListView letters(MessageCenterActivity center) {
        click(center.findViewById(R.id.ll_tab_message_private_letter));
        ListView letters = list(page(center, "privateLetter"));
        waitFor("letters", () -> center.findViewById(R.id.action).getVisibility() == View.VISIBLE
                && (letters.getAdapter().getCount() > 0 || page(center, "privateLetter").getView().findViewById(R.id.ll_show_mark).getVisibility() == View.VISIBLE));
        return letters;
    }

    /** No letters or shields on the server; the app's unread counts as on a fresh start (they are static). */
    @Before
    public void noLetters() {
        AppUtils.UM_NUMBER = 0;
        AppUtils.UM_NUMBER_TO_ID = "";
        server.store.letters.clear();
        server.store.lettersDeleted.clear();
        server.store.shields.clear();
    }

    /** 阿青 reads 小林's answer to her comment (the replies are then marked read) and answers it; 小林 sees the answer. */
    @Test
    public void g1RepliesToMe() {
        switchTo("100001");
        MessageCenterActivity center = messageCenter();
        ListView replies = list(page(center, "replyMy"));
        waitFor("replies", () -> anyRow(replies, "同感，配色也好"));
        assertEquals("小林|2023-11-15 06:18|回复我： 同感，配色也好|阿青: 画风很舒服|星河旅店", rows(replies).get(0));
        waitFor("read mark", () -> server.store.repliesRead.containsKey("100001"));

        click(replies.getChildAt(replies.getHeaderViewsCount()).findViewById(R.id.txt_content));
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.tv_item_comment_like));
        MessagePushCommentActivity push = next(center, MessagePushCommentActivity.class);
        assertTrue(shows(push, "小林:同感，配色也好"));
        ((EditText) push.findViewById(R.id.et_push_comment)).setText("谢谢，配色是作者自己调的");
        click(push.findViewById(R.id.action));
        waitFor("reply posted", push::isFinishing);
        JsonObject posted = server.store.comments.get(server.store.comments.size() - 1);
        assertEquals("谢谢，配色是作者自己调的", posted.get("content").getAsString());
        assertEquals("4", posted.get("to_comment_id").getAsString());
        assertEquals("3", posted.get("origin_comment_id").getAsString());

        switchTo("100002");
        ListView theirs = list(page(messageCenter(), "replyMy"));
        waitFor("小林's replies", () -> anyRow(theirs, "回复我： 谢谢，配色是作者自己调的|小林: 同感，配色也好"));
    }

    /**
     * 小林 writes to 阿青 from her page; 阿青 finds the letter unread in her private letters, opens the chat
     * (the letter is then read), answers, shields 小林 and lifts the shield again from the settings' shield list.
     */
    @Test
    public void g2PrivateLetters() {
        switchTo("100002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActManager.startHisPageActivity(host, "100001");
        HisPageActivity his = next(host, HisPageActivity.class);
        click(his.findViewById(R.id.tv_message_letter));
        MessageCentterChatActivity chat1 = next(his, MessageCentterChatActivity.class);
        send(chat1, "你好，想借你的漫画");
        waitFor("sent", () -> anyRow(chatList(chat1), "你好，想借你的漫画"));

        switchTo("100001");
        MessageCenterActivity center = messageCenter();
        ListView letters = letters(center);
        waitFor("letter", () -> anyRow(letters, "小林|你好，想借你的漫画"));
        assertTrue(rows(letters).get(0).endsWith("|1"));
        click(letters.getChildAt(letters.getHeaderViewsCount()).findViewById(R.id.layout_main));
        ShadowLooper.idleMainLooper();
        MessageCentterChatActivity chat = next(center, MessageCentterChatActivity.class);
        waitFor("chat", () -> anyRow(chatList(chat), "你好，想借你的漫画"));
        waitFor("read", () -> server.store.letters.get(0).get("read").getAsBoolean());
        send(chat, "好呀");
        waitFor("answer", () -> anyRow(chatList(chat), "好呀"));

        click(chat.findViewById(R.id.action));
        click(dialog().findViewById(R.id.content));
        click(dialog().findViewById(R.id.btn_confirm));
        waitFor("shielded", () -> anyRow(chatList(chat), "您已经将对方屏蔽，取消屏蔽后才能私信。"));
        assertEquals("[100002]", server.store.shields.get("100001").toString());

        MainSceneMineEnActivity mine = mineTab();
        click(mine.findViewById(R.id.img_setting));
        SettingHomeActivity settings = next(mine, SettingHomeActivity.class);
        click(settings.findViewById(R.id.rl_shield));
        LetterShieldListActivity shielded = next(settings, LetterShieldListActivity.class);
        ListView rows = ((PullToRefreshListView) shielded.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor("shield list", () -> anyRow(rows, "小林"));
        click(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.txt_relieve));
        click(dialog().findViewById(R.id.btn_confirm));
        waitFor("unshielded", () -> rows.getAdapter().getCount() == 0);
        assertTrue(server.store.shields.get("100001").isEmpty());
    }

    /** A letter reaches the other user unread (red dot, count) and reads as read after "all read" in the arrange mode. */
    @Test
    public void letterIsUnreadUntilAllRead() {
        switchTo("100002");
        MessageCentterChatActivity chat = chatWith("100001", "阿青");
        send(chat, "周末一起去书店吗");
        waitFor("sent", () -> server.store.letters.size() == 1);

        switchTo("100001");
        MessageCenterActivity center = messageCenter();
        ListView letters = letters(center);
        // A list answer still on its way would replace the rows that "select all" marks: wait until none is.
        waitFor("unread", () -> netQuiet() && anyRow(letters, "周末一起去书店吗"));
        assertTrue(rows(letters).get(0).endsWith("|1"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.letter_unread_count).getVisibility());

        click(center.findViewById(R.id.action));
        click(center.findViewById(R.id.arrenge_select));
        click(center.findViewById(R.id.arrenge_all_read));
        waitFor("read", () -> server.store.letters.get(0).get("read").getAsBoolean());
        waitForDelayed("no count", () -> !rows(letters).get(0).endsWith("|1"));
        assertEquals(View.GONE, center.findViewById(R.id.letter_unread_count).getVisibility());
    }


    /**
     * A letter to a user who shielded the sender is refused: the open chat turns to "you can't write"; once the
     * shield is lifted, a letter goes through.
     */
    @Test
    public void shieldedUsersLetterIsRefused() {
        switchTo("100002");
        MessageCentterChatActivity chat = chatWith("100001", "阿青");
        send(chat, "在吗");
        waitFor("first letter", () -> anyRow(chatList(chat), "在吗"));
        server.store.shields.put("100001", new CopyOnWriteArrayList<>(Collections.singletonList("100002")));
        send(chat, "被屏蔽了还能发吗");
        waitFor("refused", () -> anyRow(chatList(chat), "由于对方的设置，您不能与对方私信。"));
        assertTrue(!chat.findViewById(R.id.et_message_push).isEnabled());

        server.store.shields.get("100001").clear();
        MessageCentterChatActivity again = chatWith("100001", "阿青");
        waitFor("chat loaded", () -> anyRow(chatList(again), "在吗"));
        assertTrue(again.findViewById(R.id.et_message_push).isEnabled());
        send(again, "解除屏蔽后再发");
        waitFor("sent", () -> anyRow(chatList(again), "解除屏蔽后再发"));
        assertEquals("解除屏蔽后再发", server.store.letters.get(server.store.letters.size() - 1).get("content").getAsString());
    }
}
