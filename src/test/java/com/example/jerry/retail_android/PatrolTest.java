/*
 * Robolectric tests that sign in as a store manager or a supervisor and drive the patrol flow.
 * They cover the patrol tab's camera list and preview, the per-store patrol screen with its store
 * spinner, appraisal tab and daily figures, and the plain and P2P players. Each test starts from
 * the BottomActivity that signIn gives and reaches the fragment at index 1 or a screen built from
 * the next started intent. Because answers arrive after the calls return, each test waits on shown
 * text before it asserts. server.holdBack and release set when matching answers come in, which the
 * late-answer test uses to reorder the replies.
 */
package com.example.jerry.retail_android;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.CruiseShopRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.EditDeviceActivity;
import com.example.jerry.retail_android.ui.acitivity.PellarelVideoActivity;
import com.example.jerry.retail_android.ui.acitivity.VideoPlayActivity;
import com.example.jerry.retail_android.ui.acitivity.WriteAppraisalActivity;
import com.example.jerry.retail_android.ui.fragment.AppraisalFragment;
import com.xc.hdscreen.view.GLPlayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store manager's patrol tab, the patrol screen, camera video and P2P video. */
public class PatrolTest extends AppTestBase {
    /**
     * Matches the appraisal-record and daily-report paths for store 1 only. The \b stops a longer
     * key such as xstore_id from matching, and (&|$) requires the value to end there, so
     * store_id=1 matches but store_id=12 does not.
     */
    private static final String STORE_1_APPRAISAL_AND_DATA = "^/api/v1/(store/inspect/record|report/daily)/\\?.*\\bstore_id=1(&|$)";

    /** The manager's tab previews the own store's cameras, a row tap previews one, a preview tap plays it. */
    @Test
    public void managerPatrolTabPreviewsAndPlaysOwnCamera() {
        BottomActivity bottom = signIn("manager", "abc123");
        View page = patrolTab(bottom);
        // Once the list loads, the first camera, 101, is previewed by default; the tab holds the
        // five cameras of the manager's store.
        waitFor(() -> "(101)".equals(text(page, R.id.cameraIDText)));
        assertEquals("收银台全景", text(page, R.id.cameraNameText));
        assertEquals("在线", text(page, R.id.statusText));
        RecyclerView row = (RecyclerView) page.findViewById(R.id.recycleview);
        assertEquals(5, row.getAdapter().getItemCount());

        // Position 3 is the fourth row, camera 104, and the preview's name, id and status switch
        // to that row's values.
        click(row(row, 3));
        assertEquals("试衣间走廊", text(page, R.id.cameraNameText));
        assertEquals("(104)", text(page, R.id.cameraIDText));
        assertEquals("已绑定", text(page, R.id.statusText));
        // Tapping the preview hands the selected id to VideoPlayActivity, which must be playing
        // the 104 live stream without finishing.
        click(page.findViewById(R.id.cameraImage));
        // peekNextStartedActivity does not consume the intent, so next() can still take and build
        // the player afterwards.
        waitFor(() -> shadowOf(bottom).peekNextStartedActivity() != null);
        VideoPlayActivity video = next(bottom, VideoPlayActivity.class);
        assertEquals(104, video.getIntent().getIntExtra("deviceId", 0));
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
        assertEquals("http://shop-api.example/live/104.m3u8", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertFalse(video.isFinishing());
    }

    /** An offline heatmap camera is not played; a gid-3 camera opens the P2P player with its serial. */
    @Test
    public void patrolTabRefusesOfflineHeatmapAndSendsP2pCameraToP2pPlayer() {
        BottomActivity bottom = signIn("manager", "abc123");
        View page = patrolTab(bottom);
        waitFor(() -> "(101)".equals(text(page, R.id.cameraIDText)));
        RecyclerView row = (RecyclerView) page.findViewById(R.id.recycleview);

        // Row 1 is the second camera: its name is cut to ten characters plus the dots, and its
        // status is offline.
        click(row(row, 1));
        assertEquals("入口客流热力图摄像机...", text(page, R.id.cameraNameText));
        assertEquals("离线", text(page, R.id.statusText));
        // For this camera the preview tap only toasts; after settle() no screen has been started.
        click(page.findViewById(R.id.cameraImage));
        waitForToast("该镜头不支持播放");
        settle();
        assertNull(shadowOf(bottom).getNextStartedActivity());

        // Row 2 is camera 103, of gid 3, so the tap goes to PellarelVideoActivity and passes the
        // serial, the id and the live address as extras.
        click(row(row, 2));
        click(page.findViewById(R.id.cameraImage));
        waitFor(() -> shadowOf(bottom).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent without building the activity, so the P2P
        // player itself is not set up in this test.
        Intent intent = shadowOf(bottom).getNextStartedActivity();
        assertEquals(PellarelVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN20180001", intent.getStringExtra("serial"));
        assertEquals(103, intent.getIntExtra("deviceId", 0));
        assertEquals("http://shop-api.example/live/103.m3u8", intent.getStringExtra("addr_url"));
    }

    /** A supervisor's patrol tab opens a store's patrol screen: its cameras, its latest appraisal, its data, writing an appraisal. */
    @Test
    public void supervisorOpensStorePatrolScreenWithAppraisal() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        // For a supervisor, tab 1 lists stores instead of cameras, and the list fills
        // asynchronously, hence the wait for five rows.
        click(tab(bottom, 1));
        RecyclerView stores = (RecyclerView) bottom.mFragements[1].getView().findViewById(R.id.recycleview);
        waitFor(() -> stores.getAdapter().getItemCount() == 5);
        // The row is found by its shortened name, the first four and last four characters joined
        // by dots; that store is the third, so store_id 3 is passed.
        click(rowWithText(stores, R.id.shopNameText, "浦东八佰...体验中心"));
        CruiseShopRecordActivity patrol = next(bottom, CruiseShopRecordActivity.class);
        assertEquals(3, patrol.getIntent().getIntExtra("store_id", 0));

        // Store 3's first camera is 301. The spinner shows the full store name and the list has
        // three cameras, so the screen's own notice stays hidden.
        waitFor(() -> "(301)".equals(text(patrol.getWindow().getDecorView(), R.id.cameraIDText)));
        assertEquals("浦东八佰伴店超大型体验中心", ((Spinner) patrol.findViewById(R.id.record_spinner)).getSelectedItem());
        assertEquals("主通道", text(patrol.getWindow().getDecorView(), R.id.cameraNameText));
        assertEquals(3, ((RecyclerView) patrol.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        assertEquals(View.GONE, screenNotice(patrol).getVisibility());

        // The appraisal tab shows store 3's latest appraisal: a score out of 20 dated two days
        // before today, its remark and eight item rows, with its own notice hidden.
        View appraisal = fragment(patrol, AppraisalFragment.class).getView();
        waitFor(() -> "14/20".equals(text(appraisal, R.id.scoreText)));
        assertTrue(text(appraisal, R.id.timeText).startsWith(day(-2, "yyyy-MM-dd")));
        assertEquals("货量不足，需补货", text(appraisal, R.id.remakText));
        assertEquals(8, ((RecyclerView) appraisal.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        assertEquals(View.GONE, appraisal.findViewById(R.id.nomessage).getVisibility());
        // The figures appear only once the daily request for store 3 is answered, so the first
        // value is waited for and the next one is asserted directly.
        waitFor(() -> "12600".equals(text(patrol.getWindow().getDecorView(), R.id.salesPercentage))); // yesterday's, store 3
        assertEquals("35%", text(patrol.getWindow().getDecorView(), R.id.closePercentage));

        // Writing an appraisal opens WriteAppraisalActivity with the same store_id and with the
        // full store name as its title.
        click(appraisal.findViewById(R.id.writeAppraisalBtn));
        WriteAppraisalActivity write = next(patrol, WriteAppraisalActivity.class);
        assertEquals(3, write.getIntent().getIntExtra("store_id", 0));
        assertEquals("浦东八佰伴店超大型体验中心", text(write.getWindow().getDecorView(), R.id.titleTextView));
    }

    /**
     * Without store_id the first store shows; picking a store with no appraisal shows the
     * notice; its offline camera has no address, so the player toasts and closes.
     */
    @Test
    public void patrolScreenWithoutStoreAndStoreWithoutAppraisalOrAddress() {
        signIn("supervisor", "abc123");
        // Built straight from an intent without store_id, so the screen falls back to the first
        // store: camera 101 and an 18/20 appraisal.
        CruiseShopRecordActivity patrol = Robolectric.buildActivity(CruiseShopRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CruiseShopRecordActivity.class)).setup().get();
        View root = patrol.getWindow().getDecorView();
        waitFor(() -> "(101)".equals(text(root, R.id.cameraIDText)));
        assertEquals(View.GONE, screenNotice(patrol).getVisibility());
        View appraisal = fragment(patrol, AppraisalFragment.class).getView();
        waitFor(() -> "18/20".equals(text(appraisal, R.id.scoreText)));

        ((Spinner) patrol.findViewById(R.id.record_spinner)).setSelection(4);
        waitFor(() -> "(501)".equals(text(root, R.id.cameraIDText)));
        assertEquals("离线", text(root, R.id.statusText));
        waitFor(() -> appraisal.findViewById(R.id.nomessage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, appraisal.findViewById(R.id.appraisalLayout).getVisibility());
        assertTrue(((ViewGroup) appraisal.findViewById(R.id.nomessage)).getChildAt(0) instanceof TextView);
        assertEquals("该门店暂无考评", ((TextView) ((ViewGroup) appraisal.findViewById(R.id.nomessage)).getChildAt(0)).getText().toString());

        // The tap still starts VideoPlayActivity but with an empty addr_url; that player toasts
        // the missing-address text and finishes itself.
        click(patrol.findViewById(R.id.cameraImage));
        waitFor(() -> shadowOf(patrol).peekNextStartedActivity() != null);
        VideoPlayActivity video = next(patrol, VideoPlayActivity.class);
        assertEquals("", video.getIntent().getStringExtra("addr_url"));
        assertEquals("暂无视频地址", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }

    /**
     * The screen first asks both tabs for the first store, then for the store picked; when the first
     * store's answers come last, the tabs keep the picked store's values (opened for store 3, then store 5 picked).
     */
    @Test
    public void lateAnswersForFirstStoreLeavePickedStoreShown() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        // Store 1's answers are held before the screen opens, so its initial requests for the
        // first store stay pending while store 3's are answered.
        server.holdBack(STORE_1_APPRAISAL_AND_DATA);
        Intent intent = new Intent(bottom, CruiseShopRecordActivity.class).putExtra("store_id", 3);
        CruiseShopRecordActivity patrol = Robolectric.buildActivity(CruiseShopRecordActivity.class, intent).setup().get();
        View root = patrol.getWindow().getDecorView();
        View appraisal = fragment(patrol, AppraisalFragment.class).getView();
        // Both the score and the sales figure must show store 3 before the held answers are let
        // through.
        waitFor(() -> "14/20".equals(text(appraisal, R.id.scoreText)) && "12600".equals(text(root, R.id.salesPercentage)));
        // Releasing now delivers store 1's appraisal and data last; the asserts after settle()
        // show that they did not overwrite store 3's values.
        server.release();
        settle();
        assertEquals("14/20", text(appraisal, R.id.scoreText));
        assertEquals("货量不足，需补货", text(appraisal, R.id.remakText));
        assertEquals("12600", text(root, R.id.salesPercentage));

        Spinner spinner = patrol.findViewById(R.id.record_spinner);
        // In the second round store 1 is held again and position 0 (store 1, camera 101) is picked
        // so its requests stay pending. Then position 4 is picked, and its store answers with no
        // appraisal and sales of 4200.
        server.holdBack(STORE_1_APPRAISAL_AND_DATA);
        spinner.setSelection(0);
        waitFor(() -> "(101)".equals(text(root, R.id.cameraIDText)));
        spinner.setSelection(4);
        waitFor(() -> appraisal.findViewById(R.id.nomessage).getVisibility() == View.VISIBLE
                && "4200".equals(text(root, R.id.salesPercentage)));
        // After release, the late store-1 answers must not replace the notice or the 4200 figure.
        server.release();
        settle();
        assertEquals(View.VISIBLE, appraisal.findViewById(R.id.nomessage).getVisibility());
        assertEquals(View.GONE, appraisal.findViewById(R.id.appraisalLayout).getVisibility());
        assertEquals("4200", text(root, R.id.salesPercentage));
    }

    /**
     * Long camera names keep their head and end in "..." (five characters in the tab's list, ten on
     * the patrol screen), whatever characters the rest holds.
     */
    @Test
    public void longCameraNamesKeepTheirHead() {
        BottomActivity bottom = signIn("manager", "abc123");
        // The six-character name shows in the tab's list as its first five characters plus the
        // dots.
        rename(bottom, 101, "收银台1号台");
        // A fresh BottomActivity is built so that its patrol tab loads the camera list after the
        // rename.
        View page = patrolTab(Robolectric.buildActivity(BottomActivity.class).setup().get());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("收银台1号...", text(row(list, 0), R.id.deviceName));

        // This 13-character name is shown on the patrol screen as its first ten characters, up to
        // the bracket and 主, followed by the dots.
        rename(bottom, 101, "收银台全景摄像机(主机位)");
        CruiseShopRecordActivity patrol = Robolectric.buildActivity(CruiseShopRecordActivity.class,
                new Intent(bottom, CruiseShopRecordActivity.class).putExtra("store_id", 1)).setup().get();
        View root = patrol.getWindow().getDecorView();
        waitFor(() -> "(101)".equals(text(root, R.id.cameraIDText)));
        assertEquals("收银台全景摄像机(主...", text(root, R.id.cameraNameText));
        // Tapping row 1 moves the preview to the heatmap camera, whose name is also cut to ten
        // characters.
        click(row((RecyclerView) patrol.findViewById(R.id.recycleview), 1));
        assertEquals("入口客流热力图摄像机...", text(root, R.id.cameraNameText));
    }

    /** Renames a camera through the edit screen, as the store screen's menu opens it. */
    private static void rename(BottomActivity from, int camera, String name) {
        // The current name is passed as empty and the save is keyed by the cid extra; the helper
        // returns only once the edit screen has finished after saving.
        Intent intent = new Intent(from, EditDeviceActivity.class).putExtra("cid", camera).putExtra("deviceName", "");
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, intent).setup().get();
        type(edit, R.id.deviceName, name);
        click(edit.findViewById(R.id.save));
        waitFor(edit::isFinishing);
    }

    /** The appraisal tab may be given its store before its view exists, and shows it once it has one. */
    @Test
    public void appraisalLoadedBeforeItsViewShowsOnceAttached() {
        signIn("manager", "abc123");
        AppraisalFragment appraisal = new AppraisalFragment();
        // loadData runs on a fragment with no view yet; the store-1 values must appear once
        // commitNow attaches it to a plain FragmentActivity.
        appraisal.loadData(1, "徐汇旗舰店");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, appraisal).commitNow();
        waitFor(() -> "18/20".equals(text(appraisal.getView(), R.id.scoreText)));
        assertEquals("整体良好，橱窗海报需更新", text(appraisal.getView(), R.id.remakText));
    }

    /** A gid-3 camera's serial is looked up in the device cloud, the P2P player logs in and plays; screenshot flags. */
    @Test
    public void p2pCameraPlaysThroughDeviceCloudAndSdk() {
        BottomActivity bottom = signIn("manager", "abc123");
        View page = patrolTab(bottom);
        waitFor(() -> "(101)".equals(text(page, R.id.cameraIDText)));
        // Row 2 is the gid-3 camera 103, so the preview tap opens the P2P player.
        click(row((RecyclerView) page.findViewById(R.id.recycleview), 2));
        click(page.findViewById(R.id.cameraImage));
        waitFor(() -> shadowOf(bottom).peekNextStartedActivity() != null);
        PellarelVideoActivity p2p = next(bottom, PellarelVideoActivity.class);

        LinearLayout videoParent = (LinearLayout) p2p.findViewById(R.id.videoParent);
        // Playing is judged by one GLPlayView in videoParent and by the latest dialog having been
        // dismissed. The player must neither finish nor start the fallback screen.
        waitFor(() -> videoParent.getChildCount() == 1 && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(videoParent.getChildAt(0) instanceof GLPlayView);
        assertFalse(p2p.isFinishing());
        assertNull(shadowOf(p2p).getNextStartedActivity());

        // The screenshot button toasts the storage folder and records cutPage as true and cutWin
        // as 1 on the application instance.
        click(p2p.findViewById(R.id.icon_screenshot));
        assertEquals("图片存储在/Extremevision/ScreenShots/", ShadowToast.getTextOfLatestToast());
        assertEquals(true, AppApplication.getInstance().getBusinessDate("cutPage"));
        assertEquals(1, AppApplication.getInstance().getBusinessDate("cutWin"));
    }

    /** A serial the device cloud does not know falls back to the plain player with the cloud's message. */
    @Test
    public void unknownSerialFallsBackToVideoPlayer() {
        signIn("manager2", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PellarelVideoActivity.class);
        intent.putExtra("addr_url", "http://shop-api.example/live/203.m3u8");
        // deviceId is put as an int so that the fallback player's getIntExtra reads 203.
        intent.putExtra("deviceId", Integer.valueOf(203));
        intent.putExtra("serial", "SN20189999");
        PellarelVideoActivity p2p = Robolectric.buildActivity(PellarelVideoActivity.class, intent).setup().get();
        // For an unknown serial, the P2P screen toasts the cloud's message, starts
        // VideoPlayActivity with the same id and address, and finishes.
        waitFor(p2p::isFinishing);
        assertEquals("设备未注册", ShadowToast.getTextOfLatestToast());
        VideoPlayActivity video = next(p2p, VideoPlayActivity.class);
        assertEquals(203, video.getIntent().getIntExtra("deviceId", 0));
        assertEquals("http://shop-api.example/live/203.m3u8",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }

    /** Opens the store manager's patrol tab and gives its view. */
    private static View patrolTab(BottomActivity bottom) {
        // Tab 1 is the patrol tab. Its fragment sits at the same index in mFragements and must
        // have a view once the click is handled.
        click(tab(bottom, 1));
        View page = bottom.mFragements[1].getView();
        assertNotNull(page);
        return page;
    }

    /** The patrol screen's own notice, after its ViewPager (the appraisal tab holds another of that id). */
    private static View screenNotice(CruiseShopRecordActivity patrol) {
        // The content frame's first child is the screen's layout, and its last child is taken. The
        // id assert makes a layout change fail here instead of passing on the wrong view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) patrol.findViewById(android.R.id.content)).getChildAt(0);
        View notice = screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(R.id.nomessage, notice.getId());
        return notice;
    }
}
