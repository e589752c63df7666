// Stand-in: the device cloud of www.cloud-service.example/as/ that com.pellarel.freeipfunction's
// RequestManager calls, worked on the "cloud" part of seed.json. A session is the PHPSESSID cookie signed in by
// account/login; passwords arrive as MD5 and are kept so. Answers are {code 0, msg, data} or {code 1, msg}.
package stubserver;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;

import static stubserver.RetailApi.no;
import static stubserver.RetailApi.num;
import static stubserver.RetailApi.o;
import static stubserver.RetailApi.str;

/**
 * Serves device-cloud paths from lists deep-copied out of a seed, and wraps each result as code 0
 * or a thrown RetailApi.Refusal as code 1 with its message. load must run first: it clears
 * sessions and reset mails and stores seed passwords as hex MD5, which login and setPassword
 * compare unchanged with what the client sends. Login maps the session id to a user name, and me
 * turns that id back into an account or refuses. The group and device lookups also check that the
 * caller owns what they find. Every account or device returned passes through view, which drops
 * password, local_pwd and owner.
 */
class DeviceCloud {
    private final Map<String, String> sessions = new HashMap<>(); // PHPSESSID -> user_name
    private final Set<String> mailed = new HashSet<>();           // users sent a password-reset mail
    private List<JsonObject> accounts, groups, devices, demos;
    private String version;
    private int seq;

    synchronized void load(JsonObject seed) {
        sessions.clear();
        mailed.clear();
        seq = 100;
        version = str(seed, "version");
        accounts = list(seed, "accounts");
        groups = list(seed, "groups");
        devices = list(seed, "devices");
        demos = list(seed, "demo");
        for (JsonObject a : accounts) a.addProperty("password", md5(str(a, "password")));
    }

    /** One request; param is the envelope's "param" (a bare value when a single one was sent). */
    synchronized JsonObject call(String path, String sid, JsonElement param) {
        try {
            return o("code", 0, "msg", "ok", "data", answer(path, sid, param));
        } catch (RetailApi.Refusal r) {
            return o("code", 1, "msg", r.getMessage());
        }
    }

    /** The signed-in user's new avatar (user/SetUserImg, already stored at url). */
    synchronized JsonObject avatar(String sid, String url) {
        try {
            me(sid).addProperty("avatar", url);
            return o("code", 0, "msg", "ok", "data", o("url", url));
        } catch (RetailApi.Refusal r) {
            return o("code", 1, "msg", r.getMessage());
        }
    }

    private JsonElement answer(String path, String sid, JsonElement p) {
        JsonObject a, d, g;
        switch (path) {
            case "account/getCookie":
                return o("session_id", "S" + (++seq) + Long.toHexString(System.nanoTime()));
            case "account/login":
            case "account/reAuthority":
                a = account(arg(p, "user_name"));
                if (a == null || !str(a, "password").equals(arg(p, "password"))) throw no("用户名或密码错误");
                sessions.put(sid, str(a, "user_name"));
                return view(a);
            case "account/checkUsername":
                if (account(arg(p, "user_name")) != null) throw no("用户名已被注册");
                return new JsonObject();
            case "account/signupAdd":
                if (arg(p, "user_name").isEmpty() || account(arg(p, "user_name")) != null) throw no("用户名已被注册");
                if (arg(p, "captcha").isEmpty()) throw no("请输入验证码");
                a = o("user_name", arg(p, "user_name"), "password", arg(p, "password"), "nickname", "", "real_name", "", "avatar", "");
                accounts.add(a);
                return view(a);
            case "account/sendForgetPwdMail":
                if (account(arg(p, "user_name")) == null) throw no("用户不存在");
                mailed.add(arg(p, "user_name"));
                return new JsonObject();
            case "account/resetPwd":
                if (!mailed.remove(arg(p, "user_name")) || arg(p, "code").isEmpty()) throw no("验证码错误");
                account(arg(p, "user_name")).addProperty("password", arg(p, "password"));
                return new JsonObject();
            case "user/getUserInfo":
                return view(me(sid));
            case "user/setNickName":
                me(sid).addProperty("nickname", arg(p, "nickname"));
                return view(me(sid));
            case "user/setRealName":
                me(sid).addProperty("real_name", arg(p, "real_name"));
                return view(me(sid));
            case "user/setPassword":
                a = me(sid);
                if (!str(a, "password").equals(arg(p, "old_pwd"))) throw no("原密码错误");
                a.addProperty("password", arg(p, "new_pwd"));
                return new JsonObject();
            case "deviceCate/getFenZuList":
                return o("list", mine(groups, sid, null));
            case "deviceCate/saveFenzu":
                if (arg(p, "cat_name").isEmpty()) throw no("分组名不能为空");
                g = o("cate_id", ++seq, "cate_name", arg(p, "cat_name"), "owner", str(me(sid), "user_name"));
                groups.add(g);
                return g;
            case "deviceCate/updateFenZu":
                g = group(sid, arg(p, "cate_id"));
                g.addProperty("cate_name", arg(p, "cate_name"));
                return g;
            case "deviceCate/deleteFenZu":
                g = group(sid, arg(p, "cate_id"));
                groups.remove(g);
                for (JsonObject x : devices) if (num(x, "cate_id").equals(num(g, "cate_id"))) x.addProperty("cate_id", 0);
                return new JsonObject();
            case "deviceCate/changDeviceCate":
                d = device(sid, arg(p, "device_id"));
                d.add("cate_id", group(sid, arg(p, "cate_id")).get("cate_id"));
                return view(d);
            case "device/getLocaleDevices":
                return o("list", mine(devices, sid, "local"));
            case "device/getVrDevices":
                return o("list", mine(devices, sid, "vr"));
            case "device/getAllDevices":
                return o("list", mine(devices, sid, null));
            case "device/setDeviceName":
                d = device(sid, arg(p, "device_id"));
                if (arg(p, "device_name").isEmpty()) throw no("设备名不能为空");
                d.addProperty("device_name", arg(p, "device_name"));
                return view(d);
            case "device/breakDevice":
                d = device(sid, arg(p, "device_id"));
                d.addProperty("owner", "");
                d.addProperty("cate_id", 0);
                return new JsonObject();
            case "device/bindDevice":
                d = known(arg(p, "device_id"));
                if (!str(d, "owner").isEmpty()) throw no("设备已被绑定");
                if (!str(d, "local_user").equals(arg(p, "local_user")) || !str(d, "local_pwd").equals(arg(p, "local_pwd"))) throw no("设备用户名或密码错误");
                d.addProperty("owner", str(me(sid), "user_name"));
                return view(d);
            case "device/setDeviceNameAndType":
                d = device(sid, arg(p, "device_id"));
                d.add("cate_id", group(sid, arg(p, "cate_id")).get("cate_id"));
                d.addProperty("device_name", arg(p, "device_name"));
                return view(d);
            case "device/checkDeviceLocalUserPwd":
                d = device(sid, arg(p, "device_id"));
                if (arg(p, "local_user").isEmpty()) throw no("设备用户名不能为空");
                d.addProperty("local_user", arg(p, "local_user"));
                d.addProperty("local_pwd", arg(p, "local_pwd"));
                return view(d);
            case "device/getDeviceInfoById":
                return view(known(arg(p, "device_id")));
            case "version/pro":
                return o("version", version);
            case "testDevice/getDeviceList":
                return o("list", demos);
            case "testDevice/getDeviceVideo":
                if (!arg(p, "time").matches("\\d|1\\d|2[0-3]")) throw no("时间错误");
                return o("url", "http://www.cloud-service.example/demo/" + str(demo(arg(p, "device_name")), "device_name") + "/" + arg(p, "type") + "-" + arg(p, "time") + ".m3u8");
            case "testDevice/ScanDeviceByName":
                g = demo(arg(p, "device_name"));
                g.addProperty("play_count", num(g, "play_count") + 1);
                return g;
            default:
                throw no("接口不存在: " + path);
        }
    }

    private static String arg(JsonElement p, String key) {
        if (p != null && p.isJsonObject()) p = p.getAsJsonObject().get(key);
        return p == null || !p.isJsonPrimitive() ? "" : p.getAsString();
    }

    private JsonObject account(String name) {
        for (JsonObject a : accounts) if (str(a, "user_name").equals(name)) return a;
        return null;
    }

    private JsonObject me(String sid) {
        JsonObject a = account(sessions.get(sid));
        if (a == null) throw no("请先登录");
        return a;
    }

    private JsonArray mine(List<JsonObject> l, String sid, String type) {
        String me = str(me(sid), "user_name");
        JsonArray r = new JsonArray();
        for (JsonObject x : l) if (me.equals(str(x, "owner")) && (type == null || type.equals(str(x, "type")))) r.add(view(x));
        return r;
    }

    private JsonObject group(String sid, String id) {
        String me = str(me(sid), "user_name");
        for (JsonObject g : groups) if (String.valueOf(num(g, "cate_id")).equals(id) && me.equals(str(g, "owner"))) return g;
        throw no("分组不存在");
    }

    private JsonObject known(String id) {
        for (JsonObject d : devices) if (str(d, "device_id").equals(id)) return d;
        throw no("设备不存在");
    }

    private JsonObject device(String sid, String id) {
        JsonObject d = known(id);
        if (!str(me(sid), "user_name").equals(str(d, "owner"))) throw no("设备不属于该账号");
        return d;
    }

    private JsonObject demo(String name) {
        for (JsonObject d : demos) if (str(d, "device_name").equals(name)) return d;
        throw no("体验设备不存在");
    }

    /** What the cloud shows of an account or device: no password, no owner. */
    private static JsonObject view(JsonObject x) {
        JsonObject v = x.deepCopy();
        v.remove("password");
        v.remove("local_pwd");
        v.remove("owner");
        return v;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key).deepCopy()) l.add(e.getAsJsonObject());
        return l;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
