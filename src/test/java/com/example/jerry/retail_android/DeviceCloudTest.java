/*
 * Runs each RequestManager call on a new worker thread and checks the one Message it posts to a
 * handler on the main looper. ask returns that message. answer also checks its what and parses its
 * "response" string as JSON with the expected code. data returns that JSON's "data" object. The
 * manager is a single shared instance, so the handler is installed again before every test. The
 * proxy ports set through system properties decide which traffic fails until server.useAsProxy()
 * is called.
 */
package com.example.jerry.retail_android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.manager.RequestManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every RequestManager call of the device cloud answers its handler with its own code. */
public class DeviceCloudTest extends AppTestBase {
    private static final String DEMO = "demo.user@mail.example";

    /**
     * Filled by the handler on the main looper and read on the test thread once waitFor sees it
     * non-empty.
     */
    private final List<Message> got = new ArrayList<>();
    private final RequestManager manager = RequestManager.getInstance();

    @Before
    public void answersToMainLooper() {
        manager.initHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the delivered
                // message after handleMessage returns.
                got.add(Message.obtain(msg));
            }
        });
    }

    /** Runs one call on a worker thread, as the app does, and returns the single message it posts. */
    private Message ask(Runnable call) {
        // Clearing first keeps an earlier call's message from being returned; only the first
        // message is read, so any later post is ignored.
        got.clear();
        new Thread(call).start();
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    /** The answer of one call, checked to come as message {@code what} with code 0 (or the given code). */
    private JSONObject answer(int what, int code, Runnable call) throws Exception {
        Message m = ask(call);
        assertEquals(what, m.what);
        JSONObject r = new JSONObject(m.getData().getString("response"));
        // The whole response is the failure text, so a wrong code also shows the server's message.
        assertEquals(r.toString(), code, r.getInt("code"));
        return r;
    }

    private JSONObject data(int what, Runnable call) throws Exception {
        return answer(what, 0, call).getJSONObject("data");
    }

    /** The account calls go over https: they need no plain-http way to the cloud. */
    @Test
    public void accountCallsAnswerWithTheirCodes() throws Exception {
        // With a closed port as the http proxy, any plain-http request fails, so these calls pass
        // only over https until useAsProxy is called before the avatar download.
        System.setProperty("http.proxyPort", "" + closedPort());
        assertTrue(data(10002, manager::getCookieFromServer).getString("session_id").length() > 0);
        answer(10004, 0, () -> manager.checkUsername("new.user@mail.example"));
        // The captcha arrives as a Bitmap parcelable under "bitmap" with no JSON, so it goes
        // through ask rather than answer.
        Message captcha = ask(manager::getCaptcha);
        assertEquals(10001, captcha.what);
        assertEquals(64, ((Bitmap) captcha.getData().getParcelable("bitmap")).getWidth());
        assertEquals("new.user@mail.example",
                data(10006, () -> manager.submitResgisterInfo("new.user@mail.example", "pw1234", "a7k2")).getString("user_name"));

        // The stand-in keeps the seed password abc123 as its MD5: sign-in only matches if the app sends the MD5.
        assertEquals(DEMO, data(10003, () -> manager.loginAction(DEMO, "abc123")).getString("user_name"));
        data(10008, () -> manager.getRefresSession(DEMO, "abc123"));
        assertEquals("小演", data(10010, () -> manager.SetNickName("小演")).getString("nickname"));
        assertEquals("张三", data(10011, () -> manager.SetRealName("张三")).getString("real_name"));
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        byte[] bytes = "avatar-bytes".getBytes("UTF-8");
        Files.write(icon.toPath(), bytes);
        // The upload reads the file just written to the cache dir; fetching the returned url must
        // give back the same bytes, so the check covers the whole round trip.
        String url = data(10030, () -> manager.setIconPic(icon.getPath())).getString("url");
        server.useAsProxy(); // the avatar's address, as the cloud gives it, is plain http
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertEquals(DEMO, data(10009, manager::loadInfoFromServer).getString("user_name"));
        // The password calls come last; no call after them signs in with the old password.
        data(10012, () -> manager.postChangePwd("abc123", "abc456"));
        data(10007, () -> manager.sendEmail(DEMO));
        data(10005, () -> manager.changePwdAction(DEMO, "abc789", "5821", "S1"));
    }

    @Test
    public void deviceManagementCallsAnswerWithTheirCodes() throws Exception {
        data(10003, () -> manager.loginAction(DEMO, "abc123"));
        // The cate_id of the group made here is reused by the rename, the move into it and the
        // final delete.
        JSONObject group = data(10016, () -> manager.putNewGroup("仓库"));
        assertEquals("仓库", group.getString("cate_name"));
        String cate = group.getString("cate_id");
        assertEquals("仓储", data(10014, () -> manager.editGroupNamePost("仓储", cate)).getString("cate_name"));
        data(10013, manager::getGroupFromServer).getJSONArray("list");
        assertEquals(cate, data(10017, () -> manager.sendDevice2Group("PX7F3A2C01", cate)).getString("cate_id"));
        data(10019, manager::GetLocalDevice).getJSONArray("list");
        data(10018, manager::GetVrDevice).getJSONArray("list");
        data(10015, () -> manager.deleteGroupPostAction(cate));

        assertEquals("仓库通道二", data(10021, () -> manager.reSetDeviceName("PX7F3A2C01", "仓库通道二")).getString("device_name"));
        data(10022, () -> manager.UnbindDevice("PX7F3A2C02"));
        data(10020, manager::GetAllDevice).getJSONArray("list");
        // A refusal and a success of bindDevice share what 10023; only the code (1 against 0) and
        // msg tell them apart, so answer gets the code explicitly.
        assertEquals("设备用户名或密码错误", answer(10023, 1, () -> manager.bindDevice("PX7F3A2C02", "admin", "x")).getString("msg"));
        assertEquals("PX7F3A2C02", data(10023, () -> manager.bindDevice("PX7F3A2C02", "admin", "admin")).getString("device_id"));
        JSONObject moved = data(10024, () -> manager.sendDeviceGroup("PX7F3A2C02", "1", "后仓北"));
        // Joining name and group id with "|" lets one assert check both fields.
        assertEquals("后仓北|1", moved.getString("device_name") + "|" + moved.getString("cate_id"));
        assertEquals("guard", data(10029, () -> manager.ChangedAccount("PX7F3A2C02", "guard", "g123")).getString("local_user"));
    }

    @Test
    public void demoDevicesAndVersionAnswerWithTheirCodes() throws Exception {
        assertEquals("2.3.1", data(10025, manager::checkVersionFromServer).getString("version"));
        JSONObject demo = data(10026, manager::GetDemoDeviceParams).getJSONArray("list").getJSONObject(0);
        assertEquals("demo-001", demo.getString("device_name"));
        // The expected url is built from the current hour. At 14:05 it ends in "/1-14.m3u8": the
        // channel "1", then "-", then the hour of day.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals("http://www.cloud-service.example/demo/demo-001/1-" + hour + ".m3u8",
                data(10027, () -> manager.getVideoPath("demo-001", "1")).getString("url"));
        assertEquals("demo-001", data(10028, () -> manager.scanDeviceVideo("demo-001")).getString("device_name"));
    }

    @Test
    public void deviceLookupAnswersWithItsCodes() throws Exception {
        assertEquals("仓库通道", data(10031, () -> manager.DeviceInfoByDid("PX7F3A2C01")).getString("device_name"));
        assertEquals("PX7F3A2C02", data(10032, () -> manager.SNDeviceInfoByDid("SN20180002")).getString("device_id"));
        // An unknown serial keeps what 10032 but answers with code 1 and a msg.
        assertEquals("设备未注册", answer(10032, 1, () -> manager.SNDeviceInfoByDid("SN20189999")).getString("msg"));
    }

    @Test
    public void switchedBaseAddressTakesTheCalls() throws Exception {
        String base = AppApplication.getInstance().getBaseUrl();
        // Only the host of the base address changes, so the call goes to another host and the
        // manager posts Constant.FAILURE. The finally block restores the base so later tests reach
        // the right host.
        Constant.setTotalURL(base.replace("www.cloud-service.example", "old-cloud.example"));
        try {
            assertEquals(Constant.FAILURE, ask(manager::getCookieFromServer).what);
        } finally {
            Constant.setTotalURL(base);
        }
        // After the restore the same call answers 10002 again, so the base address is read at each
        // call.
        assertEquals(10002, ask(manager::getCookieFromServer).what);
    }

    @Test
    public void unreachableCloudGives10000() throws Exception {
        // With the https proxy on a closed port, no call can connect. A JSON lookup and a file
        // upload must each still post Constant.FAILURE, and the finally block points the proxy
        // back at the server.
        System.setProperty("https.proxyPort", "" + closedPort());
        try {
            assertEquals(Constant.FAILURE, ask(() -> manager.SNDeviceInfoByDid("SN20180001")).what);
            File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
            Files.write(icon.toPath(), new byte[]{1, 2, 3});
            assertEquals(Constant.FAILURE, ask(() -> manager.setIconPic(icon.getPath())).what);
        } finally {
            server.useAsProxy();
        }
    }
}
