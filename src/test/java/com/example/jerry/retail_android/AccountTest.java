/*
 * Drives the account screens end to end under Robolectric against the local test server. Each test
 * signs in through the real login form, using the base class's signIn or myTab here, then clicks
 * views. It then checks both what the app shows and what the server now makes of the session. The
 * device's session lives in the UserPersistence singleton, which the tests read for tokens and
 * role and check for emptiness. The server's view is probed with refusedAsAuthError, which asks
 * user/info directly. Replies arrive on OkHttp threads, so every check after a request first runs
 * the main looper with waitFor, waitForToast or settle.
 */
package com.example.jerry.retail_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.UserInfoResponse;
import com.example.jerry.retail_android.ui.acitivity.AboutUsActivity;
import com.example.jerry.retail_android.ui.acitivity.ActivityManagerActivity;
import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.ChangePwdActivity;
import com.example.jerry.retail_android.ui.acitivity.MainActivity;
import com.example.jerry.retail_android.ui.acitivity.MessageActivity;
import com.example.jerry.retail_android.ui.acitivity.PersonalImformationActivity;
import com.example.jerry.retail_android.ui.acitivity.PrivacyAgreementActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopManagerActivity;
import com.example.jerry.retail_android.ui.acitivity.UserAgreementActivity;
import com.example.jerry.retail_android.ui.fragment.HomePage;
import com.example.jerry.retail_android.ui.fragment.MyFragment;
import com.example.jerry.retail_android.ui.fragment.SupervisionHomePage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, silent sign-in, re-login on an auth error, the "我的" tab, profile, password, sign out, About. */
public class AccountTest extends AppTestBase {

    /**
     * The singleton holding the device's session; tests read tokens and role from it and check
     * isEmpty after the session should have ended.
     */
    private static UserPersistence user() {
        return UserPersistence.getUserPersistence();
    }

    /** Signs in and opens the "我的" tab once its user info has loaded. */
    private static BottomActivity myTab(String username) {
        // Every account in these tests uses the password abc123; index 3 is the fourth child of
        // the bottom bar, the "我的" tab.
        BottomActivity bottom = signIn(username, "abc123");
        click(tab(bottom, 3));
        // The tab's user info comes from a request, so the test waits until the user-name view
        // shows the signed-in name instead of checking right after the click.
        waitFor(() -> username.equals(text(bottom, R.id.userNameTextView)));
        return bottom;
    }

    /** The intent {@code from} started last, checked for its class. */
    private static Intent started(Activity from, Class<?> type) {
        // Unlike next, this takes the intent off the queue and checks its class without building
        // the activity, so several links can be clicked in turn from the same screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Fills the three password fields and taps save. */
    private static void changePwd(ChangePwdActivity c, String old, String pwd, String again) {
        // The activity's own field checks run on the click, so callers read the latest toast right
        // after; only answers from the server have to be waited for.
        type(c, R.id.originalPwdEditText, old);
        type(c, R.id.theNewPwdEditText, pwd);
        type(c, R.id.againPwdEditText, again);
        click(c.findViewById(R.id.saveBtn));
    }

    /** The server's answer to user/info for a token: true when it refuses it as an auth error. */
    private static boolean refusedAsAuthError(String token) {
        // Index 0 marks that an answer arrived and index 1 that it was an auth error; an array
        // lets the anonymous callback write them. Only these two overrides set the done flag, so
        // waitFor keeps the main looper running until one of them is called or its 15 s run out.
        boolean[] answer = new boolean[2];
        AppApiClient.requestUserInfo(token, new AppApiClient.AppApiCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse result) {
                answer[0] = true;
            }

            @Override
            protected void handleAuthError() {
                answer[0] = true;
                answer[1] = true;
            }
        });
        waitFor(() -> answer[0]);
        return answer[1];
    }

    // Tokens and role stored, a session the server knows, the manager's tabs;
    // the sign-in goes over https, so it needs no plain-http way to the server.
    @Test
    public void signInStoresSessionAndOpensManagerTabs() {
        // Points the plain-http proxy at a port nothing listens on, so a sign-in that needed plain
        // http could not reach the main screen here.
        System.setProperty("http.proxyPort", "" + closedPort());
        BottomActivity bottom = signIn("manager", "abc123");
        assertEquals(1, user().getIs_store_manager());
        // The new access token must be one the server accepts, not just a value written on the
        // device.
        assertFalse(refusedAsAuthError(user().getAccessToken()));
        assertTrue(user().getRefreshToken().length() > 0);
        // Slot 0 of the main screen's fragments is HomePage for this account; the supervisor gets
        // SupervisionHomePage there instead.
        assertTrue(bottom.mFragements[0] instanceof HomePage);
        assertEquals("我的", ((TextView) tab(bottom, 3)).getText().toString());
    }

    /**
     * abc124 differs from the real password by one character; the server's message is shown as a
     * toast and nothing is stored.
     */
    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnForm() {
        MainActivity main = launch();
        type(main, R.id.userNameText, "manager");
        type(main, R.id.pwdText, "abc124");
        click(main.findViewById(R.id.login_btn));
        waitForToast("用户名或密码错误");
        // settle gives the app time to remove its progress dialog after the toast, before the
        // fragment is looked up.
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("progress"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(user().isEmpty());
    }

    // A stored session signs in again by refresh, with new tokens and the store manager's tabs.
    @Test
    public void silentSignInRefreshesTokensAndKeepsRole() {
        // Leaves a stored session behind, so launching MainActivity again signs in without the
        // form.
        signIn("manager", "abc123");
        String oldAccess = user().getAccessToken();
        MainActivity main = launch();
        // The next screen is started only after the refresh answer arrives, hence peeking until an
        // intent is queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BottomActivity bottom = next(main, BottomActivity.class);
        assertTrue(main.isFinishing());
        assertNotEquals(oldAccess, user().getAccessToken());
        // After a refresh the server must refuse the old access token and accept the new one.
        assertTrue(refusedAsAuthError(oldAccess));
        assertFalse(refusedAsAuthError(user().getAccessToken()));
        assertTrue(bottom.mFragements[0] instanceof HomePage);
        click(tab(bottom, 3));
        // The promotions row on the "我的" tab is visible here, as it is for the manager after a
        // form sign-in, so the refreshed session still carries the role.
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.activityManagerRelativeLayout).getVisibility());
    }

    @Test
    public void silentSignInWithExpiredSessionLeavesLoginForm() {
        signIn("manager", "abc123");
        // Resetting the server drops the sessions it knew, so the stored refresh token is refused;
        // the app must fall back to the login form and empty the device's session.
        server.reset();
        MainActivity main = launch();
        waitForToast("登录已过期，请重新登录");
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("progress"));
        assertTrue(main.findViewById(R.id.login_btn).isShown());
        assertTrue(user().isEmpty());
    }

    // A request with a token the server no longer knows → "认证失败", the login screen, signed-in screens close.
    @Test
    public void authErrorReturnsToLoginAndClosesSignedInScreens() {
        BottomActivity bottom = myTab("manager");
        // Same reset, but after sign-in: the next request made with the stored token is the one
        // refused.
        server.reset();
        click(bottom.findViewById(R.id.activityManagerRelativeLayout));
        // Opening the promotions screen sends a request with that token.
        ActivityManagerActivity promotions = next(bottom, ActivityManagerActivity.class);
        waitForToast("认证失败");
        // The login screen is started from the application context rather than from an activity,
        // so its intent is read from the application's shadow and must carry
        // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Both signed-in screens are finishing, not only the one whose request failed.
        assertTrue(promotions.isFinishing());
        assertTrue(bottom.isFinishing());
    }

    // User info, the store manager's rows, and every link with its extras.
    @Test
    public void myTabShowsUserAndOpensEveryLink() {
        BottomActivity bottom = myTab("manager");
        assertEquals("门店管理", text(bottom, R.id.shopListTextView));
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.activityManagerRelativeLayout).getVisibility());

        // Each click queues one intent and started takes it off before the next click, so each
        // check sees only its own link.
        click(bottom.findViewById(R.id.message));
        started(bottom, MessageActivity.class);
        click(bottom.findViewById(R.id.shopListRelativeLayout));
        started(bottom, ShopManagerActivity.class);
        click(bottom.findViewById(R.id.activityManagerRelativeLayout));
        started(bottom, ActivityManagerActivity.class);
        click(bottom.findViewById(R.id.aboutUsRelativeLayout));
        started(bottom, AboutUsActivity.class);
        click(bottom.findViewById(R.id.personalRelativeLayout));
        // The profile screen gets the user's fields as extras taken from the loaded user info;
        // these are the values the server holds for manager.
        Intent personal = started(bottom, PersonalImformationActivity.class);
        assertEquals("manager", personal.getStringExtra("username"));
        assertEquals("王丽", personal.getStringExtra("nickname"));
        assertTrue(personal.getStringExtra("avatar").endsWith("avatar-1.png"));
        assertEquals("女", personal.getStringExtra("gender"));
        assertEquals("上海市徐汇区", personal.getStringExtra("area"));
        click(bottom.findViewById(R.id.changePwdRelativeLayout));
        assertEquals("manager", started(bottom, ChangePwdActivity.class).getStringExtra("username"));
    }

    @Test
    public void supervisorGetsSupervisionTabsAndRole() {
        BottomActivity bottom = myTab("supervisor");
        assertTrue(bottom.mFragements[0] instanceof SupervisionHomePage);
        click(bottom.findViewById(R.id.personalRelativeLayout));
        PersonalImformationActivity p = next(bottom, PersonalImformationActivity.class);
        // The account type follows the role: 督导 here, 店长 for the store manager.
        assertEquals("督导", text(p, R.id.accountTypeTextView));
    }

    // Gender picker, nickname and area saved; the next user/info brings the saved values.
    @Test
    public void editProfileSavesAndNextUserInfoShowsIt() {
        BottomActivity bottom = myTab("manager");
        click(bottom.findViewById(R.id.personalRelativeLayout));
        PersonalImformationActivity p = next(bottom, PersonalImformationActivity.class);
        assertEquals("manager", text(p, R.id.accountNameTextView));
        assertEquals("店长", text(p, R.id.accountTypeTextView));
        assertEquals("女", text(p, R.id.genderTextView));
        // The save button stays hidden until something is edited.
        assertEquals(View.GONE, p.findViewById(R.id.saveBtn).getVisibility());

        click(p.findViewById(R.id.genderTextView));
        // Item 1 of the gender picker is 男; item 0 is picked in profileChecksRefuseBeforeSaving.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("男", text(p, R.id.genderTextView));
        type(p, R.id.nickNameEditText, "王小丽");
        type(p, R.id.areaEditText, "上海市长宁区");
        assertEquals(View.VISIBLE, p.findViewById(R.id.saveBtn).getVisibility());
        click(p.findViewById(R.id.saveBtn));
        // The button hides again once the server has answered the save.
        waitFor(() -> p.findViewById(R.id.saveBtn).getVisibility() == View.GONE);

        ((MyFragment) bottom.mFragements[3]).requestUserInfo();
        // The 我的 tab's fragment is asked to reload user info directly, as no return to it is
        // simulated; settle lets that answer arrive so the profile screen opened next gets the
        // saved values rather than those of the first load.
        settle();
        click(bottom.findViewById(R.id.personalRelativeLayout));
        PersonalImformationActivity again = next(bottom, PersonalImformationActivity.class);
        assertEquals("男", text(again, R.id.genderTextView));
        assertEquals("王小丽", text(again, R.id.nickNameEditText));
        assertEquals("上海市长宁区", text(again, R.id.areaEditText));
    }

    @Test
    public void profileChecksRefuseBeforeSaving() {
        // zhaomin has no gender set, so the gender view shows its prompt and the gender check is
        // the first to refuse.
        BottomActivity bottom = myTab("zhaomin");
        click(bottom.findViewById(R.id.personalRelativeLayout));
        PersonalImformationActivity p = next(bottom, PersonalImformationActivity.class);
        assertEquals("请选择性别", text(p, R.id.genderTextView));
        click(p.findViewById(R.id.saveBtn));
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        click(p.findViewById(R.id.genderTextView));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The checks run in order: gender, empty name, name length, area length; each step fixes
        // the earlier fields so only the next check fails.
        type(p, R.id.nickNameEditText, "");
        click(p.findViewById(R.id.saveBtn));
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one over the limit of 10.
        type(p, R.id.nickNameEditText, "赵敏赵敏赵敏赵敏赵敏赵");
        click(p.findViewById(R.id.saveBtn));
        assertEquals("姓名不能超过10个字符", ShadowToast.getTextOfLatestToast());
        type(p, R.id.nickNameEditText, "赵敏");
        // Twenty-two characters against a limit of 20.
        type(p, R.id.areaEditText, "浙江省杭州市西湖区文三路一百二十三号四楼五室");
        click(p.findViewById(R.id.saveBtn));
        assertEquals("地区不能超过20个字符", ShadowToast.getTextOfLatestToast());
        // No progress dialog and a still-visible save button show that no request was sent.
        assertNull(p.getSupportFragmentManager().findFragmentByTag("progress"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.saveBtn).getVisibility());
    }

    // A new password ends the session; back at the login form the old password fails and the new one signs in.
    @Test
    public void changePasswordSignsOutAndNewPasswordSignsIn() {
        BottomActivity bottom = myTab("manager");
        click(bottom.findViewById(R.id.changePwdRelativeLayout));
        ChangePwdActivity c = next(bottom, ChangePwdActivity.class);
        assertEquals("manager", text(c, R.id.accountNameTextView));
        String oldToken = user().getAccessToken();
        changePwd(c, "abc123", "abc456", "abc456");
        waitForToast("修改密码成功");
        // After a successful change the app opens the login form from the password screen and
        // closes both signed-in screens.
        MainActivity main = next(c, MainActivity.class);
        assertTrue(c.isFinishing());
        assertTrue(bottom.isFinishing());
        assertTrue(user().isEmpty());
        // The server refuses the old token, so the change ended the session there too.
        assertTrue(refusedAsAuthError(oldToken));

        type(main, R.id.userNameText, "manager");
        type(main, R.id.pwdText, "abc123");
        click(main.findViewById(R.id.login_btn));
        waitForToast("用户名或密码错误");
        type(main, R.id.pwdText, "abc456");
        click(main.findViewById(R.id.login_btn));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, BottomActivity.class);
        assertEquals(1, user().getIs_store_manager());
    }

    @Test
    public void changePasswordChecksAndWrongOldPassword() {
        BottomActivity bottom = myTab("manager");
        click(bottom.findViewById(R.id.changePwdRelativeLayout));
        ChangePwdActivity c = next(bottom, ChangePwdActivity.class);
        // An empty old password, a five-character new one, a mismatch and a letters-only one are
        // all refused on the device, so the toast is read right after the click; only the wrong
        // old password reaches the server and is waited for.
        changePwd(c, "", "abc456", "abc456");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        changePwd(c, "abc123", "abc45", "abc45");
        assertEquals("密码至少大于6位", ShadowToast.getTextOfLatestToast());
        changePwd(c, "abc123", "abc456", "abc457");
        assertEquals("密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        changePwd(c, "abc123", "abcdefg", "abcdefg");
        assertEquals("请输入英文和数字混合的密码", ShadowToast.getTextOfLatestToast());
        changePwd(c, "abc124", "abc456", "abc456");
        waitForToast("原密码错误");
        settle();
        assertNull(c.getSupportFragmentManager().findFragmentByTag("progress"));
        assertFalse(c.isFinishing());
        // A refused change leaves the session working.
        assertFalse(refusedAsAuthError(user().getAccessToken()));
    }

    // Sign-out ends the session on the server and on the device and returns to the login form.
    @Test
    public void signOutEndsSessionAndReturnsToLogin() {
        BottomActivity bottom = myTab("manager");
        String token = user().getAccessToken();
        click(bottom.findViewById(R.id.loginoutButton));
        waitFor(() -> shadowOf(bottom).peekNextStartedActivity() != null);
        MainActivity main = next(bottom, MainActivity.class);
        assertTrue(bottom.isFinishing());
        assertTrue(user().isEmpty());
        // The server refuses the token that was valid before sign-out.
        assertTrue(refusedAsAuthError(token));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("progress"));
        assertTrue(main.findViewById(R.id.login_btn).isShown());
    }

    // The manifest's version, the fixed "check version" dialog and the two agreement screens.
    @Test
    public void aboutShowsVersionDialogAndAgreements() {
        BottomActivity bottom = myTab("manager");
        click(bottom.findViewById(R.id.aboutUsRelativeLayout));
        AboutUsActivity about = next(bottom, AboutUsActivity.class);
        assertEquals("版本1.0", text(about, R.id.versiontext));
        click(about.findViewById(R.id.checkVersion));
        // The button builds a new alert dialog on each click, so the latest one is the
        // check-version dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为最新版本", shadowOf(dialog).getMessage().toString());
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(about.findViewById(R.id.userAgreement));
        assertEquals("用户协议", text(next(about, UserAgreementActivity.class), R.id.titleTextView));
        click(about.findViewById(R.id.privacyAgreement));
        assertEquals("隐私政策", text(next(about, PrivacyAgreementActivity.class), R.id.titleTextView));
    }
}
