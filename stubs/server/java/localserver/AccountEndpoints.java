package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The account server: log in (account and password, or a sign-in platform's openid), register by phone or
 * email, verification codes (printed on the console in place of the SMS and mail gateway), forgotten and
 * changed passwords, phone / email / platform bindings, email verification, nickname and profile updates,
 * another user's page (info, subscriptions) and the mute check. Users and tokens live in {@link Store}.
 */
public class AccountEndpoints {
    /** The account host: user.animebook.example in URLPathMaker, user.dmzj.com in MyNetClient. */
    static final String USER = "user\\.[^/]+";
    static final String V3 = StartEndpoints.V3;
    /** Subscriptions a page on another user's page. */
    static final int SUB_PAGE = 20;

    private final LocalServer s;
    private final Random random = new Random();

    private AccountEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) {
        AccountEndpoints e = new AccountEndpoints(s);
        s.on(USER + "/loginV2/m_confirm", e::login);
        s.on(USER + "/loginV2/three_confirm", e::threePartyLogin);
        s.on(USER + "/login/again_register", e::againRegister);
        s.on(USER + "/register/verify", e::registerVerify);
        s.on(USER + "/register/send_tel_code", e::registerCode);
        s.on(USER + "/register/m_submit_v2", e::register);
        s.on("api\\.weixin\\.qq\\.com/sns/oauth2/access_token", e::wechatToken);
        s.on(V3 + "/account/sendtelcode", req -> e.sendCode(req, "tel"));
        s.on(V3 + "/account/sendemailcode", req -> e.sendCode(req, "email"));
        s.on(V3 + "/account/regainedpwdbytel", req -> e.regainPwd(req, "tel"));
        s.on(V3 + "/account/regainedpwdbyemail", req -> e.regainPwd(req, "email"));
        s.on(V3 + "/account/setpwdbytel", req -> e.setPwdByCode(req, "tel"));
        s.on(V3 + "/account/setpwdbyemail", req -> e.setPwdByCode(req, "email"));
        s.on(V3 + "/account/setpwdbyoldpwd", e::setPwdByOld);
        s.on(V3 + "/account/bindtel", req -> e.bind(req, "tel"));
        s.on(V3 + "/account/bindemail", req -> e.bind(req, "email"));
        s.on(V3 + "/account/bindemailbypwd", e::bindEmailByPwd);
        s.on(V3 + "/account/verifyemail", e::verifyEmail);
        s.on(V3 + "/account/verifybindtel", req -> e.verifyBound(req, "tel"));
        s.on(V3 + "/account/verifybindemail", req -> e.verifyBound(req, "email"));
        s.on(V3 + "/account/bindthirdparty", e::bindThirdParty);
        s.on(V3 + "/account/modifyname", e::modifyName);
        s.on(V3 + "/account/update", e::update);
        s.on(V3 + "/UCenter/comics/(\\d+)\\.json", e::otherUser);
        s.on(V3 + "/v3/subscribe/([01])/(\\d+)/(\\d+)\\.json", e::subscriptions);
        s.on(V3 + "/comment2/gagcheckv2/(\\d+)\\.json", e::gagCheck);
    }

    private static JsonObject ok(String msg) {
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", msg);
        return o;
    }

    /** A refusal whose "data" is null, so that RegistBean / UserModel readers see no user. */
    private static JsonObject refuse(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return StartEndpoints.text(o, key);
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    /** A logged-in user as UserModel reads it, with a new token. */
    private JsonObject session(JsonObject user) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", user.get("uid").getAsString());
        d.addProperty("nickname", text(user, "nickname"));
        d.addProperty("photo", text(user, "photo"));
        d.addProperty("dmzj_token", s.store.login(user));
        d.addProperty("email", text(user, "email"));
        d.addProperty("bind_phone", text(user, "tel"));
        JsonObject o = ok("登录成功");
        o.add("data", d);
        return o;
    }

    /** The user holding this value under the key (nickname, tel, email), or null. */
    private JsonObject holder(String key, String value) {
        for (JsonObject u : s.store.users.values()) {
            if (!empty(value) && value.equals(text(u, key))) {
                return u;
            }
        }
        return null;
    }

    private synchronized JsonObject newUser(String nickname) {
        int uid = 100001;
        while (s.store.users.containsKey(String.valueOf(uid))) {
            uid++;
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(uid));
        u.addProperty("nickname", nickname == null ? "用户" + uid : nickname);
        u.addProperty("passwd", "");
        u.addProperty("photo", s.url() + "/img/999999/u" + uid + ".png");
        u.addProperty("sex", "0");
        u.addProperty("blood", "0");
        u.addProperty("is_modify_name", 1);
        u.addProperty("description", "");
        s.store.users.put(String.valueOf(uid), u);
        return u;
    }

    /** Sends a new code to a phone or an email: the console stands in for the SMS and mail gateway. */
    private JsonObject issueCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.store.codes.put(target, code);
        System.out.println("[验证码] " + target + " : " + code);
        return ok("验证码已发送");
    }

    /** True (and the code is used up) if the code is the last one sent to the target. */
    private boolean checkCode(String target, String code) {
        if (!empty(target) && !empty(code) && code.equals(s.store.codes.get(target))) {
            s.store.codes.remove(target);
            return true;
        }
        return false;
    }

    /** loginV2/m_confirm: nickname (nickname, phone or email) and passwd. */
    private Object login(LocalServer.Req req) {
        JsonObject user = empty(req.p("nickname")) ? null : s.store.findAccount(req.p("nickname"));
        if (user == null) {
            return refuse("用户不存在");
        }
        if (empty(text(user, "passwd")) || !text(user, "passwd").equals(req.p("passwd"))) {
            return refuse("密码错误");
        }
        return session(user);
    }

    /**
     * loginV2/three_confirm: channel (qq, weibo, wechat) and openid. A bound openid logs its user in; a new one
     * makes a user named after the channel, or, when that name is taken, answers the user's uid with free
     * names to choose from (login/again_register).
     */
    private Object threePartyLogin(LocalServer.Req req) {
        String channel = req.p("channel");
        String openid = req.p("openid");
        if (empty(channel) || empty(openid)) {
            return refuse("授权失败");
        }
        JsonObject user = byOpenid(channel, openid);
        if (user != null && !text(user, "nickname").isEmpty()) {
            return session(user);
        }
        String name = channel + "_" + openid.substring(Math.max(0, openid.length() - 6));
        if (user == null) {
            user = newUser(null);
            user.add("bind", new JsonArray());
            user.getAsJsonArray("bind").add(bindItem(channel, openid, name));
        }
        if (holder("nickname", name) == null) {
            user.addProperty("nickname", name);
            return session(user);
        }
        user.addProperty("nickname", "");
        JsonArray names = new JsonArray();
        for (int i = 1; names.size() < 3; i++) {
            if (holder("nickname", name + i) == null) {
                names.add(name + i);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("uid", user.get("uid").getAsString());
        d.add("names", names);
        JsonObject o = ok("昵称已存在，请选择昵称");
        o.add("data", d);
        return o;
    }

    private JsonObject byOpenid(String channel, String openid) {
        for (JsonObject u : s.store.users.values()) {
            if (u.has("bind")) {
                for (JsonElement b : u.getAsJsonArray("bind")) {
                    JsonObject o = b.getAsJsonObject();
                    if (channel.equals(text(o, "type")) && openid.equals(text(o, "openid"))) {
                        return u;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject bindItem(String channel, String openid, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("type", channel);
        b.addProperty("name", name);
        b.addProperty("openid", openid);
        return b;
    }

    /** login/again_register: the chosen nickname for a platform user whose name was taken. */
    private Object againRegister(LocalServer.Req req) {
        JsonObject user = s.store.users.get(String.valueOf(req.p("uid")));
        String nickname = req.p("nickname");
        if (user == null || empty(nickname)) {
            return refuse("参数错误");
        }
        if (holder("nickname", nickname) != null) {
            // Under 30 characters: URLPathMaker.doData shows such an answer's msg itself.
            return "{\"code\":1,\"msg\":\"昵称已存在\"}";
        }
        user.addProperty("nickname", nickname);
        return session(user);
    }

    /** register/verify: type nickname or email, content; refused when taken. */
    private Object registerVerify(LocalServer.Req req) {
        boolean email = "email".equals(req.p("type"));
        String content = req.p("content");
        if (email && holder("email", content) != null) {
            return refuse("邮箱已被注册");
        }
        if (!email && holder("nickname", content) != null) {
            return refuse("昵称已被使用");
        }
        return ok("OK");
    }

    /** register/send_tel_code?tel=: a code for a number not yet registered. */
    private Object registerCode(LocalServer.Req req) {
        String tel = req.p("tel");
        if (empty(tel)) {
            return refuse("请输入手机号");
        }
        if (holder("tel", tel) != null) {
            return refuse("该手机号已注册");
        }
        return issueCode(tel);
    }

    /** register/m_submit_v2: tel + valid_code + passwd, or nickname + email + passwd; an avatar in "file". */
    private Object register(LocalServer.Req req) {
        String passwd = req.p("passwd");
        if (empty(passwd)) {
            return refuse("请输入密码");
        }
        JsonObject user;
        if (!empty(req.p("tel"))) {
            String tel = req.p("tel");
            if (holder("tel", tel) != null) {
                return refuse("该手机号已注册");
            }
            if (!checkCode(tel, req.p("valid_code"))) {
                return refuse("验证码错误");
            }
            user = newUser(null);
            user.addProperty("tel", tel);
        } else {
            String nickname = req.p("nickname");
            String email = req.p("email");
            if (empty(nickname) || empty(email)) {
                return refuse("请填写完整信息");
            }
            if (holder("nickname", nickname) != null) {
                return refuse("昵称已被使用");
            }
            if (holder("email", email) != null) {
                return refuse("邮箱已被注册");
            }
            user = newUser(nickname);
            user.addProperty("email", email);
            user.addProperty("is_verify", 0);
        }
        user.addProperty("passwd", passwd);
        if (!empty(req.p("file"))) {
            user.addProperty("photo", s.url() + "/img/33aa66/u" + user.get("uid").getAsString() + ".png");
        }
        JsonObject o = session(user);
        o.addProperty("msg", "注册成功");
        return o;
    }

    /** The sign-in platform stand-in of WeChat: the code its stand-in handed out becomes the openid. */
    private Object wechatToken(LocalServer.Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", "wx-token-" + req.p("code"));
        o.addProperty("openid", String.valueOf(req.p("code")));
        o.addProperty("unionid", "union-" + req.p("code"));
        return o;
    }

    /**
     * account/sendtelcode and sendemailcode (?tel= or ?email=, type): for a new binding (tel type 2, email
     * types 2 and 5) the target must be free; for the others it must belong to a user.
     */
    private Object sendCode(LocalServer.Req req, String key) {
        String target = req.p(key);
        String type = String.valueOf(req.p("type"));
        if (empty(target)) {
            return refuse("参数错误");
        }
        boolean forNewBinding = "2".equals(type) || ("email".equals(key) && "5".equals(type));
        JsonObject holder = holder(key, target);
        if (forNewBinding && holder != null) {
            return refuse("tel".equals(key) ? "该手机号已被绑定" : "该邮箱已被绑定");
        }
        if (!forNewBinding && holder == null) {
            return refuse("tel".equals(key) ? "该手机号未绑定帐号" : "该邮箱未绑定帐号");
        }
        return issueCode(target);
    }

    /** account/regainedpwdbytel / byemail: tel or email, valid_code, pwd. */
    private Object regainPwd(LocalServer.Req req, String key) {
        JsonObject user = holder(key, req.p(key));
        if (user == null) {
            return refuse("tel".equals(key) ? "该手机号未绑定帐号" : "该邮箱未绑定帐号");
        }
        if (!checkCode(req.p(key), req.p("valid_code"))) {
            return refuse("验证码错误");
        }
        if (empty(req.p("pwd"))) {
            return refuse("请输入新密码");
        }
        user.addProperty("passwd", req.p("pwd"));
        return ok("密码已重置，请重新登录");
    }

    /** account/setpwdbytel / byemail: the logged-in user's own tel or email with its code, and pwd. */
    private Object setPwdByCode(LocalServer.Req req, String key) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        if (empty(req.p(key)) || !req.p(key).equals(text(user, key))) {
            return refuse("tel".equals(key) ? "手机号与帐号不符" : "邮箱与帐号不符");
        }
        if (!checkCode(req.p(key), req.p("valid_code"))) {
            return refuse("验证码错误");
        }
        if (empty(req.p("pwd"))) {
            return refuse("请输入新密码");
        }
        user.addProperty("passwd", req.p("pwd"));
        return ok("密码修改成功");
    }

    /** account/setpwdbyoldpwd: old_pwd and pwd. */
    private Object setPwdByOld(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        if (!text(user, "passwd").equals(req.p("old_pwd"))) {
            return refuse("原密码错误");
        }
        if (empty(req.p("pwd"))) {
            return refuse("请输入新密码");
        }
        user.addProperty("passwd", req.p("pwd"));
        return ok("密码修改成功");
    }

    /**
     * account/bindtel / bindemail: tel or email with its code; type "2" also sets the password pwd (the
     * user had none). A code sent to an email proves it, so a bound email is verified.
     */
    private Object bind(LocalServer.Req req, String key) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        String target = req.p(key);
        JsonObject holder = holder(key, target);
        if (holder != null && holder != user) {
            return refuse("tel".equals(key) ? "该手机号已被绑定" : "该邮箱已被绑定");
        }
        if (!checkCode(target, req.p("valid_code"))) {
            return refuse("验证码错误");
        }
        if ("2".equals(req.p("type"))) {
            if (empty(req.p("pwd"))) {
                return refuse("请设置密码");
            }
            user.addProperty("passwd", req.p("pwd"));
        }
        user.addProperty(key, target);
        if ("email".equals(key)) {
            user.addProperty("is_verify", 1);
        }
        return ok("绑定成功");
    }

    /** account/bindemailbypwd: email with its code, checked by the password pwd. */
    private Object bindEmailByPwd(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        if (!text(user, "passwd").equals(req.p("pwd"))) {
            return refuse("密码错误");
        }
        JsonObject holder = holder("email", req.p("email"));
        if (holder != null && holder != user) {
            return refuse("该邮箱已被绑定");
        }
        if (!checkCode(req.p("email"), req.p("valid_code"))) {
            return refuse("验证码错误");
        }
        user.addProperty("email", req.p("email"));
        user.addProperty("is_verify", 1);
        return ok("绑定成功");
    }

    /** account/verifyemail: the user's own email with its code. */
    private Object verifyEmail(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        if (empty(req.p("email")) || !req.p("email").equals(text(user, "email"))) {
            return refuse("邮箱与帐号不符");
        }
        if (!checkCode(req.p("email"), req.p("valid_code"))) {
            return refuse("验证码错误");
        }
        user.addProperty("is_verify", 1);
        return ok("邮箱验证成功");
    }

    /** account/verifybindtel / verifybindemail (GET): the code sent to the bound tel or email, before a change. */
    private Object verifyBound(LocalServer.Req req, String key) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        if (empty(req.p(key)) || !req.p(key).equals(text(user, key))) {
            return refuse("tel".equals(key) ? "手机号与帐号不符" : "邮箱与帐号不符");
        }
        if (!checkCode(req.p(key), req.p("valid_code"))) {
            return refuse("验证码错误");
        }
        return ok("验证成功");
    }

    /** account/bindthirdparty: channel and openid join the user's bindings; answers the bound name. */
    private Object bindThirdParty(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        String channel = req.p("channel");
        String openid = req.p("openid");
        if (empty(channel) || empty(openid)) {
            return refuse("授权失败");
        }
        JsonObject other = byOpenid(channel, openid);
        if (other != null && other != user) {
            return refuse("该帐号已绑定其他用户");
        }
        String name = channel + "_" + openid.substring(Math.max(0, openid.length() - 6));
        if (other == null) {
            if (!user.has("bind")) {
                user.add("bind", new JsonArray());
            }
            user.getAsJsonArray("bind").add(bindItem(channel, openid, name));
        }
        JsonObject o = ok("绑定成功");
        o.addProperty("name", name);
        return o;
    }

    /** account/modifyname: a free nickname for the token's user, once (is_modify_name 1: may rename, then 0). */
    private Object modifyName(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return refuse("请先登录");
        }
        if (!user.has("is_modify_name") || user.get("is_modify_name").getAsInt() != 1) {
            JsonObject o = refuse("半年之内只能修改一次昵称");
            o.addProperty("code", 2);
            return o;
        }
        String nickname = req.p("nickname") == null ? "" : req.p("nickname").trim();
        if (nickname.isEmpty()) {
            return refuse("请输入昵称");
        }
        JsonObject holder = holder("nickname", nickname);
        if (holder != null && holder != user) {
            JsonObject o = refuse("昵称已存在");
            o.addProperty("code", 2);
            return o;
        }
        user.addProperty("nickname", nickname);
        user.addProperty("is_modify_name", 0);
        return ok("修改成功");
    }

    /**
     * account/update (multipart): info = {uid, nickname, sex, blood, birthday, signature, dmzj_token}, signed
     * with sign = MD5(timestamp + info + salt); an avatar part gives the user a new picture.
     */
    private Object update(LocalServer.Req req) throws Exception {
        String info = req.p("info");
        if (info == null || !StartEndpoints.md5(req.p("timestamp") + info + "SIGN_SALT_PLACEHOLDER").equalsIgnoreCase(String.valueOf(req.p("sign")))) {
            return refuse("签名错误");
        }
        JsonObject in = LocalServer.json(info).getAsJsonObject();
        JsonObject user = s.store.byToken(text(in, "dmzj_token"));
        if (user == null || !user.get("uid").getAsString().equals(text(in, "uid"))) {
            return refuse("请先登录");
        }
        String nickname = text(in, "nickname");
        JsonObject holder = holder("nickname", nickname);
        if (!nickname.isEmpty() && holder != null && holder != user) {
            return refuse("昵称已存在");
        }
        if (!nickname.isEmpty()) {
            user.addProperty("nickname", nickname);
        }
        user.addProperty("sex", text(in, "sex"));
        user.addProperty("blood", text(in, "blood"));
        user.addProperty("birthday", text(in, "birthday"));
        user.addProperty("description", text(in, "signature"));
        if (!empty(req.p("avatar"))) {
            user.addProperty("photo", s.url() + "/img/" + String.format("%06x", random.nextInt(0x1000000)) + "/u" + text(user, "uid") + ".png");
        }
        return ok("保存成功");
    }

    /** UCenter/comics/{uid}.json: another user's public info (no bindings). */
    private Object otherUser(LocalServer.Req req) throws Exception {
        return publicInfo(s, req.g(1));
    }

    /** A user's public info (no bindings), also the user-center answer for a uid that is not the token's. */
    static JsonObject publicInfo(LocalServer s, String uid) throws IOException {
        JsonObject user = s.store.users.get(uid);
        if (user == null) {
            return refuse("用户不存在");
        }
        JsonObject o = StartEndpoints.userInfo(s, user);
        for (String key : new String[]{"bind", "bind_phone", "email", "is_set_pwd", "is_verify"}) {
            o.remove(key);
        }
        return o;
    }

    /** v3/subscribe/{type}/{uid}/{page}.json: a user's subscribed comics (0) or novels (1), latest first. */
    private Object subscriptions(LocalServer.Req req) throws Exception {
        boolean comic = "0".equals(req.g(1));
        JsonArray works = s.data.array(comic ? "comics.json" : "novels.json");
        JsonArray all = new JsonArray();
        List<String> ids = new ArrayList<>(s.store.subscriptions(req.g(2), req.g(1)));
        for (String id : ids) {
            JsonObject w = Data.find(works, "id", id);
            if (w != null) {
                JsonObject b = new JsonObject();
                b.addProperty("id", id);
                b.addProperty("obj_id", id);
                b.addProperty("name", text(w, comic ? "title" : "name"));
                b.addProperty("cover", text(w, "cover"));
                b.addProperty("sub_update", text(w, "last_update_chapter_name"));
                b.addProperty("sub_readed", 1);
                all.add(b);
            }
        }
        return Data.page(all, req.gi(3), SUB_PAGE);
    }

    /** comment2/gagcheckv2/{uid}.json: data is the user's mute state (4: banned), 0 when none. */
    private Object gagCheck(LocalServer.Req req) {
        JsonObject user = s.store.users.get(req.g(1));
        JsonObject o = StartEndpoints.ok();
        // PushCommentActivity reads 1 as allowed, 4 as banned, anything else as muted.
        o.addProperty("data", user != null && user.has("gag") ? user.get("gag").getAsInt() : 1);
        return o;
    }
}
