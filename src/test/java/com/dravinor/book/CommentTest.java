/*
 * Robolectric tests that drive the app's comment screens against a local server whose in-memory
 * store (`server.store`) holds comments, users and reports. Each test opens a screen through
 * `ActManager` from a bare host activity, captures the started Intent with `nextController`, and
 * builds the next screen from it. Row texts are read by building each adapter row and joining its
 * texts with "|"; then the test checks both what is shown and what the store recorded. Waits poll
 * until the asynchronous loads and posts finish. Some tests change store entries and undo the
 * change at the end, because later tests read the same comments.
 */
package com.dravinor.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.ui.NovelInstructionActivity;
import com.dravinor.book.ui.messagecenter.activity.MessageCenterActivity;
import com.dravinor.book.ui.messagecenter.activity.SpecialCommentShowAndMyListActivity;
import com.dravinor.book.ui.messagecenter.fragment.CommentShowAndMyListFragment;
import com.dravinor.book.ui.newcomment.fragment.NewCommentShowListFragment;
import com.dravinor.book.ui.SpecialCommentListActivity;
import com.dravinor.book.ui.mine.activity.MineCommentActivity;
import com.dravinor.book.ui.mine.activity.MinePushCommentActivity;
import com.dravinor.book.ui.mine.activity.SpecialCommentDetailActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.ui.mine.fragment.ElderCommentDetailFragment;
import com.dravinor.book.ui.newcomment.activity.PushCommentActivity;
import com.dravinor.book.ui.newcomment.fragment.CommentNewListFragment;
import com.dravinor.book.ui.newcomment.fragment.NewCommentNewListFragment;
import com.dravinor.book.utils.ActManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comment lists, posting, praise and report, details and replies, my comments. */
public class CommentTest extends AppTestBase {

    /** Each test starts logged out (the user table outlives a test). */
    @org.junit.Before
    public void logOut() {
        // `logoutUser` acts on the application's user table, so a login from an earlier test would
        // otherwise still hold when this test starts.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.dravinor.book.dbabst.db.UserModelTable.getInstance(app).logoutUser(app);
    }

    /** A screen of the app's own to start others from (the callers hand ActManager an Activity). */
    private static Activity host() {
        // `setup()` takes the activity through create, start and resume, so it can start other
        // activities at once.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity the given one started last, kept as a controller so that it can be paused and resumed. */
    private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        // `getNextStartedActivity` removes the Intent from the shadow's queue, so each started
        // screen can be taken only once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent + ", not " + cls.getName(),
                intent != null && intent.getComponent().getClassName().equals(cls.getName()));
        // `resolveActivity` returns null for an activity missing from the manifest, so a screen
        // that works in the test but would crash on a device fails here.
        assertTrue("not in the manifest: " + cls.getName(), from.getPackageManager().resolveActivity(intent, 0) != null);
        // The controller is built from the very Intent the app sent, so the new screen sees the
        // same extras it would receive on a device.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // The class must match exactly (`==`), so a subclass of `cls` is not returned. The first
        // match wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == cls) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + a);
    }

    private static ListView listOf(View root) {
        // `pull_refresh_list` is the wrapper view. The `ListView` inside it holds the adapter.
        return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The row views of a comment list, built by its adapter. */
    private static List<View> rowViews(View root) {
        ListView lv = listOf(root);
        ListAdapter adapter = lv.getAdapter();
        List<View> out = new ArrayList<>();
        // A null adapter, as before a list has loaded, gives an empty list rather than an
        // exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a new row, so these views are not
            // attached to the list. Clicks go through `shown`.
            out.add(adapter.getView(i, null, lv));
        }
        return out;
    }

    /** The texts of each row of a comment list, joined by "|". */
    private static List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        for (View v : rowViews(root)) {
            // `texts` is joined with "|", so a row reads like "content|回复|9". Callers match whole
            // fields by putting "|" on both sides of a text.
            out.add(String.join("|", texts(v)));
        }
        return out;
    }

    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        // A missing text gives -1, which fails every ordering check that expects an index above 1.
        return -1;
    }

    private static View row(View root, String text) {
        for (View v : rowViews(root)) {
            if (String.join("|", texts(v)).contains(text)) {
                return v;
            }
        }
        // Null here lets callers use this as a poll condition, unlike `shown`, which throws.
        return null;
    }

    /** The row of a comment list on the screen (laid out in the list) whose texts hold the given text. */
    private static View shown(View root, String text) {
        ListView lv = listOf(root);
        // `getChildCount` counts only the rows laid out on screen, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (String.join("|", texts(lv.getChildAt(i))).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row on screen with " + text);
    }

    private static JsonObject comment(String content) {
        // The first stored comment with exactly this content is returned, or null if none has it.
        // Tests therefore pick contents no other comment uses.
        for (JsonObject c : server.store.comments) {
            if (c.get("content").getAsString().equals(content)) {
                return c;
            }
        }
        return null;
    }

    /** The popup of a comment list fragment (field commentItemPopupWindow of its base class). */
    private static PopupWindow popup(Fragment f) throws Exception {
        // `getDeclaredField` does not see inherited fields, so the loop walks up the superclasses
        // until one declares the field.
        for (Class<?> c = f.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("commentItemPopupWindow");
                field.setAccessible(true);
                return (PopupWindow) field.get(f);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new AssertionError("no popup field");
    }

    /**
     * The returned controller lets a test pause and resume the list. Callers that need only the
     * activity call `get()`.
     */
    private static ActivityController<SpecialCommentListActivity> openList(String obj, ActManager.COMMENT_TYPE type) {
        Activity host = host();
        ActManager.startCommentListActivity(host, obj, type, false);
        return nextController(host, SpecialCommentListActivity.class);
    }

    /** A comic's comment list: announcement, top and latest comments with the ones they answer; the hot tab most praised first. */
    @Test
    public void commentListShowsLatestAndHotTabs() {
        SpecialCommentListActivity list = openList("10001", ActManager.COMMENT_TYPE.CARTOON).get();
        View latest = fragment(list, NewCommentNewListFragment.class).getView();
        View hot = fragment(list, CommentNewListFragment.class).getView();
        // Both tabs load asynchronously, so the test waits for a known comment before reading any
        // rows.
        waitFor("latest comments", () -> row(latest, "画风很舒服") != null);
        List<String> l = rows(latest);
        assertTrue(l.get(0).contains("公告：评论区请文明发言"));
        assertTrue(l.get(1).contains("置顶"));
        // The three indexes must all lie below the top row (index 1) and in this order. A missing
        // text gives -1 and fails `1 < update`.
        int update = indexOf(l, "|什么时候更新下一话|"), same = indexOf(l, "|同感，配色也好|"), first = indexOf(l, "|画风很舒服|");
        assertTrue(1 < update && update < same && same < first);
        // The reply's row carries the text of the comment it answers.
        assertTrue(l.get(same).contains("阿青：画风很舒服"));
        // The last row is the end-of-list marker, not a comment.
        assertTrue(l.get(l.size() - 1).contains("没有更多评论"));

        waitFor("hot comments", () -> row(hot, "画风很舒服") != null);
        List<String> h = rows(hot);
        // Row 2 is the first comment after the announcement and the top comment. Its praise count,
        // 9, is the last field.
        assertTrue(h.get(2).contains("什么时候更新下一话|回复|9"));
        // Row 3 must hold both the comment and its reply's text.
        assertTrue(h.get(3).contains("画风很舒服") && h.get(3).contains("同感，配色也好"));
        // Announcement, top, the 2 first comments and the end row: the closing total is no row of its own.
        assertEquals(5, h.size());
        assertTrue(h.get(4).contains("没有更多评论"));
    }

    /** A logged-in user posts from the list's input bar; the comment shows at the top of the latest list. */
    @Test
    public void postCommentShowsAtTopOfList() {
        loginAs("100001");
        ActivityController<SpecialCommentListActivity> c = openList("30001", ActManager.COMMENT_TYPE.NEWS);
        SpecialCommentListActivity list = c.get();
        View latest = fragment(list, NewCommentNewListFragment.class).getView();
        waitFor("news comments", () -> row(latest, "这条资讯很及时") != null);

        // Because the user is logged in, the input bar opens the post screen instead of the login
        // screen.
        click(latest.findViewById(R.id.comment_list_edit_inputer));
        PushCommentActivity push = nextController(list, PushCommentActivity.class).get();
        ((EditText) push.findViewById(R.id.et_push_comment)).setText("新闻写得好");
        click(push.findViewById(R.id.action));
        // The post screen finishes only after the post succeeds, so `isFinishing` marks that the
        // comment has reached the store.
        waitFor("posted", () -> push.isFinishing());
        JsonObject posted = comment("新闻写得好");
        assertEquals("100001", posted.get("sender_uid").getAsString());
        // A comment posted from a list opened with type NEWS is stored with type "6".
        assertEquals("6", posted.get("type").getAsString());

        // The new comment appears only after the list is paused and resumed.
        c.pause().resume();
        waitFor("new comment on top", () -> rows(latest).get(0).contains("新闻写得好"));
        assertTrue(rows(latest).get(0).startsWith("阿青"));
    }

    /** Praise from a row counts once (the second tap is remembered), copy, and a report reaches the server. */
    @Test
    public void praiseCopyAndReportAComment() throws Exception {
        loginAs("100002");
        SpecialCommentListActivity list = openList("20001", ActManager.COMMENT_TYPE.NOVEL).get();
        NewCommentNewListFragment f = fragment(list, NewCommentNewListFragment.class);
        waitFor("novel comments", () -> row(f.getView(), "|白塔的设定很有意思|") != null);
        JsonObject c7 = comment("白塔的设定很有意思");
        // The count is read before the tap, so the expected value is relative. For example, 4
        // likes must become "…|回复|5".
        int likes = c7.get("like_amount").getAsInt();

        // `shown` is used because a click needs a row that is attached to the list.
        click(shown(f.getView(), "|白塔的设定很有意思|").findViewById(R.id.txt_prise));
        waitFor("praise shown", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())
                && row(f.getView(), "白塔的设定很有意思|回复|" + (likes + 1)) != null);
        // The store's own counter must have risen by exactly one.
        assertEquals(likes + 1, c7.get("like_amount").getAsInt());
        click(shown(f.getView(), "|白塔的设定很有意思|").findViewById(R.id.txt_prise));
        // The second tap must only produce this toast. The row text and the store count must both
        // stay at likes + 1.
        waitFor("already praised", () -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(f.getView(), "白塔的设定很有意思|回复|" + (likes + 1)) != null);
        assertEquals(likes + 1, c7.get("like_amount").getAsInt());

        // Tapping the text opens the popup: copy, then report.
        click(shown(f.getView(), "|白塔的设定很有意思|").findViewById(R.id.txt_content));
        click(popup(f).getContentView().findViewById(R.id.tv_item_comment_copy));
        // The legacy `android.text.ClipboardManager` is read because `getText()` returns the
        // copied text directly.
        android.text.ClipboardManager clip = (android.text.ClipboardManager) list.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("白塔的设定很有意思", clip.getText().toString());

        // The row text is tapped again to open the popup for the report.
        click(shown(f.getView(), "|白塔的设定很有意思|").findViewById(R.id.txt_content));
        click(popup(f).getContentView().findViewById(R.id.tv_item_comment_inform));
        // The report dialog is the latest dialog shown, and it is found by id from there.
        Dialog report = ShadowDialog.getLatestDialog();
        click(report.findViewById(R.id.rb_report_3));
        ((EditText) report.findViewById(R.id.et_push_comment_report)).setText("暴力内容");
        click(report.findViewById(R.id.tv_push_report));
        waitFor("report sent", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject r = server.store.reports.get(0);
        // The report must name comment 7, the stored id of this comment, and report type 3, the
        // radio button that was checked.
        assertEquals("7", r.get("comment_id").getAsString());
        assertEquals("3", r.get("report_type").getAsString());
        assertEquals("100002", r.get("be_report_uid").getAsString());
    }

    /** My comments lists the user's comic comment; it opens the detail with its reply, where the user replies. */
    @Test
    public void myCommentsOpenDetailAndReply() {
        String token = loginAs("100001");
        Activity host = host();
        ActManager.startMineCommentActivity(host, "100001", ActManager.COMMENT_TYPE.CARTOON);
        MineCommentActivity mine = nextController(host, MineCommentActivity.class).get();
        // `MineCommentActivity` shows its list directly, not in a fragment, so the decor view is
        // used as the root.
        View root = mine.getWindow().getDecorView();
        waitFor("my comments", () -> row(root, "画风很舒服") != null);
        assertTrue(row(root, "画风很舒服").toString() != null && rows(root).get(0).contains("星河旅店"));

        click(shown(root, "画风很舒服").findViewById(R.id.layout_main));
        // The click posts its work to the main looper, so the looper is idled before the detail
        // screen is looked for.
        ShadowLooper.idleMainLooper();
        ActivityController<SpecialCommentDetailActivity> dc = nextController(mine, SpecialCommentDetailActivity.class);
        SpecialCommentDetailActivity detail = dc.get();
        ElderCommentDetailFragment f = fragment(detail, ElderCommentDetailFragment.class);
        // The detail lists the comment and its one reply, so exactly two rows mark a finished
        // load.
        waitFor("detail", () -> rows(f.getView()).size() == 2);
        assertTrue(rows(f.getView()).get(0).contains("画风很舒服"));
        assertTrue(rows(f.getView()).get(1).contains("同感，配色也好"));
        // The action view shows the reply count followed by the unit string, here "1" plus that
        // unit.
        assertEquals("1" + detail.getString(R.string.comment_comment_reply_unit),
                ((TextView) detail.findViewById(R.id.action)).getText().toString());

        // Reply to the reply from the popup.
        click(shown(f.getView(), "同感，配色也好").findViewById(R.id.layout_main));
        // `popup` declares `Exception` and this test declares none, so the exception is wrapped in
        // an `AssertionError`.
        try {
            click(popup(f).getContentView().findViewById(R.id.tv_item_comment_reply));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MinePushCommentActivity push = nextController(detail, MinePushCommentActivity.class).get();
        ((EditText) push.findViewById(R.id.et_push_comment)).setText("谢谢支持");
        click(push.findViewById(R.id.action));
        waitFor("reply posted", () -> push.isFinishing());
        JsonObject reply = comment("谢谢支持");
        // Replying to a reply stores `to_comment_id` 4, the reply being answered, and
        // `origin_comment_id` 3, the comment the thread starts from.
        assertEquals("4", reply.get("to_comment_id").getAsString());
        assertEquals("3", reply.get("origin_comment_id").getAsString());

        dc.pause().resume();
        // After the resume, the new reply must be the third row.
        waitFor("reply in detail", () -> rows(f.getView()).size() == 3);
        assertTrue(rows(f.getView()).get(2).contains("谢谢支持"));
    }

    /** Posting offline leads to the login screen; a muted user (the server says so) cannot post. */
    @Test
    public void postingNeedsLoginAndNoMute() {
        SpecialCommentListActivity list = openList("10001", ActManager.COMMENT_TYPE.CARTOON).get();
        View latest = fragment(list, NewCommentNewListFragment.class).getView();
        click(latest.findViewById(R.id.comment_list_edit_inputer));
        // The test starts logged out, so the input bar opens the login screen instead of the post
        // screen.
        Intent login = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        loginAs("100002");
        // Setting a `gag` property on the store's user makes the server report the user as muted.
        server.store.users.get("100002").addProperty("gag", 2);
        click(latest.findViewById(R.id.comment_list_edit_inputer));
        PushCommentActivity push = nextController(list, PushCommentActivity.class).get();
        waitFor("mute shown", () -> shows(push, "您已被禁言"));
        ((EditText) push.findViewById(R.id.et_push_comment)).setText("禁言中也想说话");
        click(push.findViewById(R.id.action));
        // The looper is idled so that any pending post or finish would have run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(push.isFinishing());
        assertTrue(comment("禁言中也想说话") == null);
        // Removes the mute from the store's user entry.
        server.store.users.get("100002").remove("gag");
    }

    /** The text of a TextView of a screen. */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The comic's detail page previews its ten newest comments with the total, "更多评论" opens the full list; the novel's page too. */
    @Test
    public void detailPagesPreviewTenCommentsAndTotal() {
        // Twelve comic comments are added so that the preview must cut the list off at ten.
        for (int i = 1; i <= 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(9000 + i));
            c.addProperty("type", "4");
            c.addProperty("obj_id", "10003");
            c.addProperty("sender_uid", "100002");
            c.addProperty("top_status", 0);
            c.addProperty("like_amount", 0);
            c.addProperty("content", "猫咖第" + i + "条");
            // Times rise with i, so comment 12 is the newest and leads the preview.
            c.addProperty("create_time", 1700001000L + i);
            c.addProperty("to_comment_id", "0");
            c.addProperty("origin_comment_id", "0");
            server.store.comments.add(c);
        }
        Activity host = host();
        ActManager.startCartoonDescriptionActivity(host, "10003", "雨季的猫咖");
        CartoonInstructionActivity comic = nextController(host, CartoonInstructionActivity.class).get();
        View preview = fragment(comic, NewCommentShowListFragment.class).getView();
        // The total must read "12", which means the store holds no other comments for 10003.
        waitFor("comic comments", () -> row(preview, "猫咖第12条") != null && text(comic, R.id.txt_more_messge_number).equals("12"));
        List<String> r = rows(preview);
        assertEquals(10, r.size());
        // Newest first, ten rows run from comment 12 at index 0 down to comment 3 at index 9 (12 −
        // 9 = 3).
        assertTrue(r.get(0).contains("小林") && r.get(0).contains("猫咖第12条") && r.get(9).contains("猫咖第3条"));
        assertEquals("更多评论", ((TextView) preview.findViewById(R.id.edit_inputer)).getText().toString());
        click(preview.findViewById(R.id.layout_inputer_show_list));
        Intent all = Shadows.shadowOf(comic).getNextStartedActivity();
        assertEquals(SpecialCommentListActivity.class.getName(), all.getComponent().getClassName());
        // The full list is opened for the same work id that the preview showed.
        assertEquals("10003", all.getStringExtra("intent_extra_obj_id"));

        ActManager.startNovelDescriptionActivity(host, "20001", "白塔魔法师");
        NovelInstructionActivity novel = nextController(host, NovelInstructionActivity.class).get();
        View novelPreview = fragment(novel, NewCommentShowListFragment.class).getView();
        // The expected total is computed from the store with type "1", the novel type, so the test
        // does not depend on how many novel comments exist.
        String total = String.valueOf(localserver.CommentEndpoints.count(server, "1", "20001"));
        waitFor("novel comments", () -> row(novelPreview, "白塔的设定很有意思") != null
                && text(novel, R.id.txt_more_messge_number).equals(total));
    }

    /** "查看评论" on a reply in the message center lists the work, the reply and the work's comments; a comment posted there is kept and listed. */
    @Test
    public void messageCommentListShowsWorkReplyAndPosts() {
        loginAs("100001");
        MessageCenterActivity center = start(MessageCenterActivity.class, new Intent());
        // The replies list sits in the fragment tagged "replyMy".
        View replies = center.getSupportFragmentManager().findFragmentByTag("replyMy").getView();
        waitFor("replies", () -> row(replies, "同感，配色也好") != null);
        click(shown(replies, "同感，配色也好").findViewById(R.id.txt_content));
        // This popup is not held in a field of a comment list fragment, so it is taken from the
        // application shadow as the latest shown popup.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.tv_item_comment_copy));
        SpecialCommentShowAndMyListActivity list = nextController(center, SpecialCommentShowAndMyListActivity.class).get();
        View root = fragment(list, CommentShowAndMyListFragment.class).getView();
        waitFor("comments", () -> row(root, "什么时候更新下一话") != null);
        List<String> r = rows(root);
        // Row 0 is the work and row 1 is the reply. The work's comments follow.
        assertTrue(r.get(0).contains("星河旅店"));
        assertTrue(r.get(1).contains("小林") && r.get(1).contains("同感，配色也好"));
        // The count label is the store's comment count for comic 10001 followed by "条".
        assertEquals(localserver.CommentEndpoints.count(server, "4", "10001") + "条", text(list, R.id.action));

        ((EditText) root.findViewById(R.id.comment_list_edit_inputer)).setText("第二话也很好看");
        // This list posts straight from its own input bar. No post screen is opened.
        click(root.findViewById(R.id.txt_send));
        waitFor("posted", () -> comment("第二话也很好看") != null);
        JsonObject posted = comment("第二话也很好看");
        assertEquals("100001", posted.get("sender_uid").getAsString());
        assertEquals("4", posted.get("type").getAsString());
        assertEquals("10001", posted.get("obj_id").getAsString());
        // The new comment must land at index 2, just below the work row and the reply row.
        waitFor("listed", () -> indexOf(rows(root), "第二话也很好看") == 2);
        assertEquals(localserver.CommentEndpoints.count(server, "4", "10001") + "条", text(list, R.id.action));
        // The comic's other lists are read by the tests above.
        server.store.comments.remove(posted);
    }

    /** The message's comment list, opened offline: sending leads to the login screen and posts nothing. */
    @Test
    public void messageCommentListSendNeedsLogin() {
        Activity host = host();
        // The string arguments are passed as the app expects for a comic message list. "4" matches
        // the comic comment type used elsewhere.
        ActManager.startCommentMessageListActivity(host, "10001", ActManager.COMMENT_TYPE.CARTOON, false, "", "4");
        SpecialCommentShowAndMyListActivity list = nextController(host, SpecialCommentShowAndMyListActivity.class).get();
        View root = fragment(list, CommentShowAndMyListFragment.class).getView();
        waitFor("comments", () -> row(root, "什么时候更新下一话") != null);
        ((EditText) root.findViewById(R.id.comment_list_edit_inputer)).setText("离线时写的评论");
        click(root.findViewById(R.id.txt_send));
        Intent login = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // Nothing may reach the store when sending while logged out.
        assertTrue(comment("离线时写的评论") == null);
    }


    /** The device's photo store (MediaStore's "media" provider): one row per file of the DCIM folder. */
    public static class Photos extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the columns that the caller asks for, so it fits any projection.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            // `listFiles` returns null when DCIM is missing. The loop condition then gives an
            // empty cursor.
            java.io.File[] files = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM").listFiles();
            // Only URIs containing "images" return rows. Other media queries get an empty cursor.
            for (int i = 0; uri.toString().contains("images") && files != null && i < files.length; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    // Every file is reported as a PNG in the DCIM bucket with its real path and
                    // size. Any other requested column gets 0.
                    row[k] = col.equals("_data") ? files[i].getPath() : col.equals("bucket_display_name") ? "DCIM"
                            : col.equals("mime_type") ? "image/png" : col.equals("_size") ? files[i].length() : 0;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** With the album's media provider set up, user 100001, allowed to read the album, opens the news comments and taps the input bar. */
    private static ActivityController<SpecialCommentListActivity> newsCommentsWithAlbum() {
        // Registering the provider under the "media" authority makes MediaStore queries reach
        // `Photos`.
        Robolectric.setupContentProvider(Photos.class, "media");
        // Storage permissions are granted so that the album's picker reads the media store instead
        // of asking for permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs("100001");
        ActivityController<SpecialCommentListActivity> c = openList("30001", ActManager.COMMENT_TYPE.NEWS);
        View latest = fragment(c.get(), NewCommentNewListFragment.class).getView();
        waitFor("news comments", () -> row(latest, "这条资讯很及时") != null);
        // The post screen has only been started here. Callers build it with `nextController`.
        click(latest.findViewById(R.id.comment_list_edit_inputer));
        return c;
    }

    /** The post grid's only cell adds pictures: the album's picker lists the photo; check it and finish. */
    private static com.dravinor.book.ui.adapter.PictureAdapter pickPhoto(PushCommentActivity push) {
        return pickPhoto(push, 1);
    }

    private static com.dravinor.book.ui.adapter.PictureAdapter pickPhoto(PushCommentActivity push, int compressed) {
        android.support.v7.widget.RecyclerView grid = push.findViewById(R.id.gridView1);
        // Cell 0 is the add-picture button, since the grid starts with no pictures.
        click(grid.getChildAt(0).findViewById(R.id.fiv));
        // The album picker is a library activity. It is built from the Intent the post screen
        // sent.
        com.yanzhenjie.album.app.album.AlbumActivity album = nextController(push, com.yanzhenjie.album.app.album.AlbumActivity.class).get();
        android.support.v7.widget.RecyclerView photos = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // The photo shows as the second of two children, so child 1 is checked.
        waitFor("photo listed", () -> photos.getChildCount() == 2);
        click(photos.getChildAt(1).findViewById(com.yanzhenjie.album.R.id.check_box));
        click(album.findViewById(com.yanzhenjie.album.R.id.album_menu_finish));
        com.dravinor.book.ui.adapter.PictureAdapter pictures = (com.dravinor.book.ui.adapter.PictureAdapter) grid.getAdapter();
        // `compressed` is the number of list entries expected once the picker has closed: 1 after
        // a successful compression, 0 when compression fails.
        waitFor("picked and compressed", () -> album.isFinishing() && pictures.getList().size() == compressed);
        return pictures;
    }

    /** A comment with a picture: picked in the album's picker, compressed, uploaded, and shown with the posted comment. */
    @Test
    public void postCommentWithPictureShowsIt() throws Exception {
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        // Random pixels from a fixed seed keep the PNG large and the same on every run, so the
        // compressed copy can be expected to be smaller.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                img.setRGB(x, y, random.nextInt());
            }
        }
        javax.imageio.ImageIO.write(img, "png", photo);
        ActivityController<SpecialCommentListActivity> c = newsCommentsWithAlbum();
        View latest = fragment(c.get(), NewCommentNewListFragment.class).getView();
        PushCommentActivity push = nextController(c.get(), PushCommentActivity.class).get();
        com.dravinor.book.ui.adapter.PictureAdapter pictures = pickPhoto(push);
        // The grid counts one item more than its list: the picked picture plus the add cell.
        assertEquals(2, pictures.getItemCount());
        // The list holds the path of the compressed file, not the original photo.
        assertTrue(new java.io.File(pictures.getList().get(0)).length() < photo.length());

        ((EditText) push.findViewById(R.id.et_push_comment)).setText("配图一张");
        click(push.findViewById(R.id.action));
        waitFor("posted", () -> push.isFinishing());
        // The stored comment keeps the uploaded file's name in `upload_images`.
        String name = comment("配图一张").get("upload_images").getAsString();
        assertTrue(name.endsWith(".png"));

        c.pause().resume();
        waitFor("new comment on top", () -> rows(latest).get(0).contains("配图一张"));
        View shown = rowViews(latest).get(0);
        // The `ll_img` area of the new top row must be visible, which shows the picture was
        // attached to the posted comment.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_img).getVisibility());
    }

    /** A picked file that cannot be compressed is reported to the user. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void uncompressiblePictureIsReported() throws Exception {
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        // 200 KiB of zero bytes under a .png name is not a decodable image. Native graphics mode
        // makes the decoding real, so compression fails.
        java.nio.file.Files.write(photo.toPath(), new byte[200 * 1024]);
        PushCommentActivity push = nextController(newsCommentsWithAlbum().get(), PushCommentActivity.class).get();
        // Zero entries are expected, because the failed picture is not added.
        pickPhoto(push, 0);
        waitFor("the message", () -> "图片压缩失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** A picture upload answered with a failing status posts nothing; the user can send again. */
    @Test
    public void failedPictureUploadPostsNothing() throws Exception {
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        // A small 8×8 image keeps the compression step quick.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        PushCommentActivity push = nextController(newsCommentsWithAlbum().get(), PushCommentActivity.class).get();
        pickPhoto(push);

        ((EditText) push.findViewById(R.id.et_push_comment)).setText("配图没传上");
        // The store answers uploads with status 500. The `finally` block resets it to null even if
        // the wait fails.
        server.store.uploadStatus = 500;
        try {
            click(push.findViewById(R.id.action));
            // The progress bar hides once the upload has been answered, which is the point at
            // which the failure has been handled.
            waitFor("upload answered", () -> push.findViewById(R.id.ll_push_comment_progressBar).getVisibility() == View.GONE);
        } finally {
            server.store.uploadStatus = null;
        }
        assertTrue(comment("配图没传上") == null);
        assertFalse(push.isFinishing());

        // The picture is still in the grid, so a second send uploads it again and posts the
        // comment.
        click(push.findViewById(R.id.action));
        waitFor("posted", () -> push.isFinishing());
        assertTrue(comment("配图没传上").get("upload_images").getAsString().endsWith(".png"));
    }
}
