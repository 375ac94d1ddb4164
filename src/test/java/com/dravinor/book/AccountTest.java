/*
 * Robolectric tests that drive the account screens the way a user would: they open each activity
 * through ActManager or a click, type into its fields, press its buttons, then wait until the
 * app's user table or the test server's store shows the outcome. Helpers build a host activity,
 * log in, create server users and hand a finished screen's result back to its caller, so that the
 * caller's result handling runs. Each test starts logged out. Several tests rely on users 100001
 * and 100002 already being in the server store, since they use them without creating them.
 */
package com.dravinor.book;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.UserModelTable;
import com.dravinor.book.ui.EditActivity;
import com.dravinor.book.ui.HisInstructionActivity;
import com.dravinor.book.ui.HisPageActivity;
import com.dravinor.book.ui.HisSubscribeActivity;
import com.dravinor.book.ui.UserNameRepeatActivity;
import com.dravinor.book.ui.UserRegistActivity;
import com.dravinor.book.ui.mine.activity.MainModifyNameActivity;
import com.dravinor.book.ui.mine.activity.SettingModifyInfoActivity;
import com.dravinor.book.ui.mine.activity.UserBindingListActivity;
import com.dravinor.book.ui.mine.activity.UserBindingMobileActivity;
import com.dravinor.book.ui.mine.activity.UserChangeEamilOrMobileActivity;
import com.dravinor.book.ui.mine.activity.UserChangeEamilOrMobileTwoActivity;
import com.dravinor.book.ui.mine.activity.UserForgetPassWordActivity;
import com.dravinor.book.ui.mine.activity.UserLoginActivity;
import com.dravinor.book.ui.mine.activity.UserModifyPassWordActivity;
import com.dravinor.book.ui.mine.activity.UserVerificationEamilActivity;
import com.dravinor.book.utils.ActManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Accounts: log in, register, passwords, bindings, profile, another user's page. */
public class AccountTest extends AppTestBase {

    /** The app's user table outlives a test: start each one logged out. */
    @Before
    public void logOutEveryone() {
        UserModelTable users = UserModelTable.getInstance(RuntimeEnvironment.getApplication());
        // This repeats logoutUser until getActivityUser returns null, rather than assuming that a
        // single call is enough.
        while (users.getActivityUser() != null) {
            users.logoutUser(RuntimeEnvironment.getApplication());
        }
    }

    private static UserModel activeUser() {
        return UserModelTable.getInstance(RuntimeEnvironment.getApplication()).getActivityUser();
    }

    private static Activity host() {
        // A bare Activity, brought through its full lifecycle, gives the screen under test a
        // caller to be started from and to return a result to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The login screen as ActManager opens it (for a result). */
    private static UserLoginActivity openLogin(Activity host) {
        ActManager.startUserLoginActivity(host, true, 0);
        return next(host, UserLoginActivity.class);
    }

    private static UserLoginActivity logIn(String account, String passwd) {
        // Each call opens its own login screen on a fresh host, so a test can try a wrong password
        // and then the right one without reusing a finished screen.
        UserLoginActivity login = openLogin(host());
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_passwd, passwd);
        // The click only sends the login; callers then wait on activeUser() or a toast, because
        // the answer arrives asynchronously.
        click(login.findViewById(R.id.txtbtn_login));
        return login;
    }

    /** A server user with no phone and no email, as a fresh sign-in leaves one. */
    private static String newServerUser(String nickname, String passwd) {
        // New uids count up from 200000 by the store's size, so that they stay clear of the 1000xx
        // users the tests use. For example, with 3 users already stored the next uid is "200003".
        String uid = String.valueOf(200000 + server.store.users.size());
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("nickname", nickname);
        u.addProperty("passwd", passwd);
        // Only these fields are set, with no tel and no email, so binding and verification tests
        // begin with nothing bound. Sex and blood are given as the string "0".
        u.addProperty("sex", "0");
        u.addProperty("blood", "0");
        u.addProperty("photo", server.url() + "/img/123456/u" + uid + ".png");
        server.store.users.put(uid, u);
        return uid;
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        // receiveResult hands the finished screen's result code and data to the caller, matched by
        // the intent the finished screen was started with, as if that screen had returned on its
        // own.
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /** The row of the binding list whose name is the given text. */
    private static View bindingRow(UserBindingListActivity list, String name) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_binding_list)).getRefreshableView();
        // Only rows that are currently laid out as child views are searched, not every adapter
        // item, so the wanted row must be on screen. A null row, or a row without txt_name, is
        // skipped.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            TextView title = row == null ? null : (TextView) row.findViewById(R.id.txt_name);
            // contentEquals compares the shown CharSequence by its characters, so a styled title
            // still matches the plain name.
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        // Throwing makes the test fail with the missing row's name, rather than failing later on a
        // null view.
        throw new AssertionError("no binding row " + name);
    }

    /** The profile page as the mine tab opens it (editable, for a result), once the server's info shows. */
    private static SettingModifyInfoActivity openProfile(String uid, String shown) {
        Activity host = host();
        ActManager.startHisInstructionActivity(host, true, uid);
        SettingModifyInfoActivity info = next(host, SettingModifyInfoActivity.class);
        // The wait is on a shown text such as the nickname, because the profile fills in from the
        // server after the screen opens; clicking before then would act on an empty page.
        waitFor("profile", () -> shows(info, shown));
        return info;
    }

    /** Log in with account and password; the caller gets result 1 and the user is active. */
    @Test
    public void logInWithAccountAndPassword() {
        UserLoginActivity login = logIn("13800000001", "123456");
        waitFor("login", () -> activeUser() != null);
        assertEquals("100001", activeUser().getUid());
        // The token saved locally must map back to the same uid in the server store, which shows
        // that the app kept a token the server actually issued.
        assertEquals("100001", server.store.byToken(activeUser().getDmzj_token()).get("uid").getAsString());
        assertTrue(login.isFinishing());
        // The result code is read through the shadow, because the host here has no result handling
        // of its own.
        assertEquals(UserLoginActivity.INTENT_RES_LOGIN_SUCCESS, Shadows.shadowOf(login).getResultCode());
    }

    /** Third-party sign-in through the QQ stand-in logs in a new user bound to that QQ account. */
    @Test
    public void signInWithQq() {
        UserLoginActivity login = openLogin(host());
        click(login.findViewById(R.id.iv_qqlogin));
        waitFor("qq login", () -> activeUser() != null);
        JsonObject user = server.store.users.get(activeUser().getUid());
        // This checks the type of the first entry in the new server user's bind array.
        assertEquals("qq", user.getAsJsonArray("bind").get(0).getAsJsonObject().get("type").getAsString());
        assertTrue(login.isFinishing());
    }

    /** Register by email from the login screen; the new user is logged in. */
    @Test
    public void registerByEmail() {
        UserLoginActivity login = openLogin(host());
        click(login.findViewById(R.id.txt_regist));
        // The registration screen is started from the login screen, so it is looked up from there
        // and not from the host.
        UserRegistActivity regist = next(login, UserRegistActivity.class);
        type(regist, R.id.edit_nickname, "新读者");
        type(regist, R.id.edit_email, "reader@example.com");
        type(regist, R.id.edit_passwd, "abc123");
        type(regist, R.id.edit_repasswd, "abc123");
        click(regist.findViewById(R.id.txtbtn_regist));
        waitFor("registered", () -> activeUser() != null);
        assertEquals("新读者", activeUser().getNickname());
        // The account is looked up by nickname in the server store, to confirm that the email
        // reached the server.
        assertEquals("reader@example.com", server.store.findAccount("新读者").get("email").getAsString());
        assertTrue(regist.isFinishing());
    }

    /** Rule: registering by phone with a wrong code is refused with the server's message and logs nobody in. */
    @Test
    public void phoneRegistrationChecksTheCode() {
        UserLoginActivity login = openLogin(host());
        click(login.findViewById(R.id.txt_regist));
        UserRegistActivity regist = next(login, UserRegistActivity.class);
        click(regist.findViewById(R.id.tab_phone));
        // After the tab click, the phone form's fields live in a fragment found by its tag, so
        // they are searched in that fragment's view rather than the activity's.
        View phone = regist.getSupportFragmentManager().findFragmentByTag(UserRegistActivity.TAB_PHONE).getView();
        ((EditText) phone.findViewById(R.id.edit_mobile)).setText("13700000007");
        click(phone.findViewById(R.id.edit_get_verification_code));
        waitFor("code sent", () -> server.store.codes.containsKey("13700000007"));
        String code = server.store.codes.get("13700000007");
        ((EditText) phone.findViewById(R.id.edit_set_verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) phone.findViewById(R.id.edit_passwd)).setText("abc123");
        click(phone.findViewById(R.id.txtbtn_regist));
        // The refusal must be the server's wrong-code toast, and nobody may be logged in
        // afterwards.
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activeUser());

        ((EditText) phone.findViewById(R.id.edit_set_verification_code)).setText(code);
        click(phone.findViewById(R.id.txtbtn_regist));
        waitFor("registered", () -> activeUser() != null);
        assertEquals("13700000007", server.store.users.get(activeUser().getUid()).get("tel").getAsString());
    }

    /** Forgotten password by phone: the code sent to the phone resets it; only the new one logs in. */
    @Test
    public void forgottenPasswordByPhone() {
        UserLoginActivity login = openLogin(host());
        click(login.findViewById(R.id.txt_forget_pwd));
        UserForgetPassWordActivity forget = next(login, UserForgetPassWordActivity.class);
        type(forget, R.id.edit_email_or_mobile, "13800000002");
        click(forget.findViewById(R.id.edit_get_verification_code));
        waitFor("code sent", () -> server.store.codes.containsKey("13800000002"));
        // The code is read from what the server recorded for the number, the way a user would read
        // it from a message.
        type(forget, R.id.edit_set_verification_code, server.store.codes.get("13800000002"));
        type(forget, R.id.edit_passwd, "new2pass");
        click(forget.findViewById(R.id.txtbtn_regist));
        // The reset screen finishing is the sign that the server accepted the code.
        waitFor("reset", forget::isFinishing);
        assertEquals("new2pass", server.store.users.get("100002").get("passwd").getAsString());

        // A password other than the new one must be refused with the wrong-password toast.
        logIn("13800000002", "654321");
        waitFor("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activeUser());
        logIn("13800000002", "new2pass");
        waitFor("login", () -> activeUser() != null);
    }

    /** Bind a phone from the profile's binding list; the list then shows it as bound. */
    @Test
    public void bindPhoneFromBindingList() {
        // A fresh server user has no phone, so the tel row offers binding.
        String uid = newServerUser("绑定者", "pass12");
        loginAs(uid);
        SettingModifyInfoActivity info = openProfile(uid, "绑定者");
        click(info.findViewById(R.id.rl_binding));
        UserBindingListActivity list = next(info, UserBindingListActivity.class);
        // The row is found by its displayed label string, not by its position, so reordering the
        // list does not break the test.
        click(bindingRow(list, list.getString(R.string.user_binding_tel)).findViewById(R.id.txt_binding));
        UserBindingMobileActivity bind = next(list, UserBindingMobileActivity.class);
        type(bind, R.id.edit_mobile, "13900000009");
        click(bind.findViewById(R.id.edit_get_verification_code));
        waitFor("code sent", () -> server.store.codes.containsKey("13900000009"));
        type(bind, R.id.edit_set_verification_code, server.store.codes.get("13900000009"));
        click(bind.findViewById(R.id.txtbtn_regist));
        waitFor("bound", bind::isFinishing);
        assertEquals("13900000009", server.store.users.get(uid).get("tel").getAsString());

        // A new profile and a new list are opened rather than reusing the first ones, so the tel
        // shown comes from a fresh load.
        SettingModifyInfoActivity again = openProfile(uid, "绑定者");
        click(again.findViewById(R.id.rl_binding));
        UserBindingListActivity list2 = next(again, UserBindingListActivity.class);
        View tel = bindingRow(list2, list2.getString(R.string.user_binding_tel));
        assertEquals("13900000009", ((TextView) tel.findViewById(R.id.txt_content)).getText().toString());
    }

    /** Rename through MainModifyNameActivity, edit the signature and save the profile. */
    @Test
    public void editProfile() {
        loginAs("100001");
        SettingModifyInfoActivity info = openProfile("100001", "爱看漫画");

        click(info.findViewById(R.id.rl_name));
        MainModifyNameActivity rename = next(info, MainModifyNameActivity.class);
        type(rename, R.id.et_input, "青青");
        click(rename.findViewById(R.id.btn_save));
        waitFor("renamed", rename::isFinishing);
        assertEquals("青青", server.store.users.get("100001").get("nickname").getAsString());
        // The rename screen's result is handed back by hand before the profile is expected to show
        // the new name.
        returnResult(info, rename);
        waitFor("new name shown", () -> shows(info, "青青"));

        click(info.findViewById(R.id.ll_signature));
        EditActivity edit = next(info, EditActivity.class);
        type(edit, R.id.et_input, "漫画和小说都看");
        click(edit.findViewById(R.id.btn_save));
        // The signature edit is handed back as well, but it reaches the server only when
        // btn_confirm saves the whole profile; this is checked through the description field.
        returnResult(info, edit);
        click(info.findViewById(R.id.btn_confirm));
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("漫画和小说都看", server.store.users.get("100001").get("description").getAsString());
    }

    /** The avatar on another user's page opens that user's info, read-only, with the server's answer. */
    @Test
    public void anotherUsersInfoFromTheirAvatar() {
        loginAs("100001");
        Activity host = host();
        ActManager.startHisPageActivity(host, "100002");
        HisPageActivity page = next(host, HisPageActivity.class);
        // Both texts must appear before the avatar is clicked, so the page has its user info to
        // pass on.
        waitFor("user info", () -> shows(page, "小林") && shows(page, "小说党"));
        click(page.findViewById(R.id.iv_head));
        SettingModifyInfoActivity info = next(page, SettingModifyInfoActivity.class);
        // The date shows only once the other user's info has reached the info screen.
        waitFor("the user's info", () -> shows(info, "小说党") && shows(info, "2000-10-02"));
    }

    /** A QQ sign-in whose nickname is taken goes to UserNameRepeatActivity; the picked name ends the login. */
    @Test
    public void signInWithTakenNicknamePicksAnother() {
        // Sets the QQ account in the named shared preferences, then creates a server user that
        // already holds the nickname qq_123456, so that the QQ sign-in meets a taken name.
        RuntimeEnvironment.getApplication().getSharedPreferences("openapi_standin_account", 0).edit()
                .putString("qq", "qqopenid123456").commit();
        newServerUser("qq_123456", "pass12");
        UserLoginActivity login = openLogin(host());
        click(login.findViewById(R.id.iv_qqlogin));
        // The wait is for any newly started activity, because the clash is reported by opening
        // another screen rather than by a toast.
        waitFor("name clash", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        UserNameRepeatActivity repeat = next(login, UserNameRepeatActivity.class);
        // Confirming without typing accepts the name the screen offers. The assertion expects
        // "qq_1234561", which is the taken name with 1 appended.
        click(repeat.findViewById(R.id.txtbtn_confirm));
        waitFor("login", () -> activeUser() != null);
        assertEquals("qq_1234561", activeUser().getNickname());
        // Handing the result back lets the login screen finish with its success code.
        returnResult(login, repeat);
        assertTrue(login.isFinishing());
        assertEquals(UserLoginActivity.INTENT_RES_LOGIN_SUCCESS, Shadows.shadowOf(login).getResultCode());
    }

    /** A name that is taken too is refused with the server's word, and nobody is logged in. */
    @Test
    public void takenNameIsRefused() {
        RuntimeEnvironment.getApplication().getSharedPreferences("openapi_standin_account", 0).edit()
                .putString("qq", "qqopenid654321").commit();
        newServerUser("qq_654321", "pass12");
        UserLoginActivity login = openLogin(host());
        login.findViewById(R.id.iv_qqlogin).performClick();
        waitFor("name clash", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        UserNameRepeatActivity repeat = next(login, UserNameRepeatActivity.class);
        // This types the same taken name again, so the server must refuse it.
        type(repeat, R.id.edit_inputname, "qq_654321");
        repeat.findViewById(R.id.txtbtn_confirm).performClick();
        waitFor("refusal", () -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activeUser());
    }

    /** Change the password from the profile with the old one; afterwards only the new one logs in. */
    @Test
    public void changePasswordWithOldOne() {
        String uid = newServerUser("改密者", "old123a");
        // An email is added so the account can later log in by email, since a new server user has
        // neither a phone nor an email.
        server.store.users.get(uid).addProperty("email", "changer@example.com");
        loginAs(uid);
        SettingModifyInfoActivity info = openProfile(uid, "改密者");
        click(info.findViewById(R.id.rl_password));
        UserModifyPassWordActivity modify = next(info, UserModifyPassWordActivity.class);
        type(modify, R.id.edit_old_pwd, "old123a");
        type(modify, R.id.edit_passwd, "new456b");
        click(modify.findViewById(R.id.txtbtn_regist));
        waitFor("changed", modify::isFinishing);
        // This logs out through the @Before method, so that the following logIn calls start from
        // no active user.
        logOutEveryone();

        // Only the new password may log in, and it must log in as the same uid.
        logIn("changer@example.com", "old123a");
        waitFor("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activeUser());
        logIn("changer@example.com", "new456b");
        waitFor("login", () -> activeUser() != null);
        assertEquals(uid, activeUser().getUid());
    }

    /** Verify a bound email from the binding list with the code sent to it. */
    @Test
    public void verifyEmailFromBindingList() {
        String uid = newServerUser("验证者", "pass12");
        server.store.users.get(uid).addProperty("email", "verify@example.com");
        // An is_verify of 0 starts the email as unverified; after the code is accepted, the test
        // expects the value 1.
        server.store.users.get(uid).addProperty("is_verify", 0);
        loginAs(uid);
        UserBindingListActivity list = openBindingList(uid, "验证者");
        click(bindingRow(list, list.getString(R.string.user_binding_email)).findViewById(R.id.txt_verification));
        UserVerificationEamilActivity verify = next(list, UserVerificationEamilActivity.class);
        click(verify.findViewById(R.id.edit_get_verification_code));
        waitFor("code sent", () -> server.store.codes.containsKey("verify@example.com"));
        type(verify, R.id.edit_set_verification_code, server.store.codes.get("verify@example.com"));
        click(verify.findViewById(R.id.txtbtn_verify));
        waitFor("verified", verify::isFinishing);
        assertEquals(1, server.store.users.get(uid).get("is_verify").getAsInt());
    }

    /** Change a bound phone: the old phone's code first, then the new phone's code binds it. */
    @Test
    public void changeBoundPhone() {
        String uid = newServerUser("换号者", "pass12");
        // The user starts with a bound phone, so the change flow first sends a code to this old
        // number before a new one can be bound.
        server.store.users.get(uid).addProperty("tel", "13600000006");
        loginAs(uid);
        UserBindingListActivity list = openBindingList(uid, "换号者");
        click(bindingRow(list, list.getString(R.string.user_binding_tel)).findViewById(R.id.txt_binding));
        UserChangeEamilOrMobileActivity first = next(list, UserChangeEamilOrMobileActivity.class);
        click(first.findViewById(R.id.edit_get_verification_code));
        waitFor("code to the old phone", () -> server.store.codes.containsKey("13600000006"));
        type(first, R.id.edit_set_verification_code, server.store.codes.get("13600000006"));
        click(first.findViewById(R.id.txtbtn_next));
        // The first step must finish before the second screen is taken from it, so next is called
        // on the first screen.
        waitFor("old phone checked", first::isFinishing);
        UserChangeEamilOrMobileTwoActivity two = next(first, UserChangeEamilOrMobileTwoActivity.class);
        type(two, R.id.edit_new_email, "13600000016");
        click(two.findViewById(R.id.edit_get_verification_code));
        waitFor("code to the new phone", () -> server.store.codes.containsKey("13600000016"));
        type(two, R.id.edit_set_verification_code, server.store.codes.get("13600000016"));
        click(two.findViewById(R.id.txtbtn_regist));
        waitFor("changed", two::isFinishing);
        assertEquals("13600000016", server.store.users.get(uid).get("tel").getAsString());
    }

    /** "修改" on a bound email opens the change screen, checked through the bound phone. */
    @Test
    public void changeBoundEmailGoesThroughThePhone() {
        String uid = newServerUser("改邮者", "pass12");
        // With both a phone and an email bound, the change screen's "type" extra is expected to
        // hold the phone number, not the email.
        server.store.users.get(uid).addProperty("tel", "13600000007");
        server.store.users.get(uid).addProperty("email", "mail7@example.com");
        loginAs(uid);
        UserBindingListActivity list = openBindingList(uid, "改邮者");
        bindingRow(list, list.getString(R.string.user_binding_email)).findViewById(R.id.txt_binding).performClick();
        UserChangeEamilOrMobileActivity change = next(list, UserChangeEamilOrMobileActivity.class);
        assertEquals("13600000007", change.getIntent().getStringExtra("type"));
    }

    /** Another user's page shows the user's info; from it, the full subscription list and the user's info page. */
    @Test
    public void anotherUsersSubscriptionsAndInfo() throws Exception {
        // Adds comic 10002 to user 100002's subscriptions before the page opens, so the
        // subscription block has an entry to show.
        server.store.subscriptions("100002", "0").add("10002");
        Activity host = host();
        ActManager.startHisPageActivity(host, "100002");
        HisPageActivity page = next(host, HisPageActivity.class);
        // The second child of layout_contents is taken as the subscription block; it becomes
        // visible once the subscriptions load, and its right image opens the full list.
        View subscribed = ((ViewGroup) page.findViewById(R.id.layout_contents)).getChildAt(1);
        waitFor("user info and subscriptions", () -> shows(page, "小林") && shows(page, "小说党") && subscribed.getVisibility() == View.VISIBLE);
        click(subscribed.findViewById(R.id.id_img_right));
        HisSubscribeActivity subs = next(page, HisSubscribeActivity.class);
        waitFor("subscribed comic", () -> shows(subs, "铁骨少年"));

        // This reads the page's private loaded user info by reflection and starts
        // HisInstructionActivity with it as the intent extra. It depends on the earlier wait,
        // because before the load the field holds no user.
        java.lang.reflect.Field loaded = HisPageActivity.class.getDeclaredField("userCenterUserInfo");
        loaded.setAccessible(true);
        Intent intent = new Intent(page, HisInstructionActivity.class);
        intent.putExtra(HisInstructionActivity.INTENT_EXTRA_USERINFO, (android.os.Parcelable) loaded.get(page));
        HisInstructionActivity his = start(HisInstructionActivity.class, intent);
        // Checked without waitFor, since the screen is expected to show the passed info as soon as
        // it starts.
        assertTrue(shows(his, "小林") && shows(his, "小说党") && shows(his, "2000-10-02"));
    }

    /** The binding list as the profile page opens it. */
    private static UserBindingListActivity openBindingList(String uid, String shown) {
        // The list opens only after openProfile's wait, so it is reached from a loaded profile.
        SettingModifyInfoActivity info = openProfile(uid, shown);
        click(info.findViewById(R.id.rl_binding));
        return next(info, UserBindingListActivity.class);
    }
}
