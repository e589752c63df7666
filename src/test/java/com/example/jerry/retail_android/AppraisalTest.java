/*
 * Exercises writing store appraisals and the record screens under Robolectric against the local
 * test server. Picture picking is simulated end to end: picture writes small PNGs into a temporary
 * folder and the static gallery list. MediaStoreProvider answers the gallery's content URIs from
 * that list, and pickNothing feeds the chosen URI back as the gallery activity's result. Screens
 * are reached as a user would reach them, through the patrol tab and the records link, with
 * helpers for list rows, calendar taps and looper runs that advance frames. Tests check what each
 * screen shows and what a later screen loads back from the server.
 */
package com.example.jerry.retail_android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.WriteAppraisalBody;
import com.example.jerry.retail_android.ui.acitivity.AppraisalRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.CruiseShopRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.DataReportActivity;
import com.example.jerry.retail_android.ui.acitivity.DetailRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.ManagerRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.ReleaseBacklogActivity;
import com.example.jerry.retail_android.ui.acitivity.WriteAppraisalActivity;
import com.example.jerry.retail_android.ui.fragment.AppraisalFragment;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Writing a store appraisal, the records by period and store, one appraisal in detail. */
public class AppraisalTest extends AppTestBase {
    /**
     * A fresh folder for each test's picture files; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The pictures the gallery holds: content://media/external/images/media/<index>. */
    static final List<File> gallery = new ArrayList<>();

    /** The media store as the gallery's answer is read: only the _data column (the file path). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The last path segment is read as an index into gallery; an index past the list or a null
         * gap gives an empty cursor, which the app reports as a failed read (picture 9 in
         * picturesUpToThreeWithPreviewAndDeleteAndRemarkLimit).
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            int n = Integer.parseInt(uri.getLastPathSegment());
            // The list is static because Robolectric creates this provider itself, and it cannot
            // reach the test instance; setUpGallery clears it before each test.
            if (n < gallery.size() && gallery.get(n) != null) {
                cursor.addRow(new Object[]{gallery.get(n).getPath()});
            }
            return cursor;
        }

        /**
         * Every URI is reported as PNG, the format picture writes.
         */
        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * insert returns null, and delete and update report zero rows: the gallery is only read.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpGallery() {
        gallery.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void writeAppraisalFromPatrolScreenIsKept() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        ActivityController<CruiseShopRecordActivity> patrol = patrolScreen(bottom, "静安寺店");
        AppraisalFragment tab = fragment(patrol.get(), AppraisalFragment.class);
        // The patrol screen's appraisal tab opens the write screen for the store shown.
        click(tab.getView().findViewById(R.id.writeAppraisalBtn));
        WriteAppraisalActivity write = next(patrol.get(), WriteAppraisalActivity.class);
        assertEquals("静安寺店", text(write, R.id.titleTextView));

        RecyclerView items = write.findViewById(R.id.recycleview);
        assertEquals("宣传展示", rowText(items, 0, R.id.titleNameText));
        // Item 0 starts at its maximum of 3, so add leaves it unchanged.
        assertEquals("3", press(items, 0, R.id.addBtn));     // already at its maximum 3
        assertEquals("2", press(items, 0, R.id.reduceBtn));
        assertEquals("积极性", rowText(items, 7, R.id.titleNameText));
        // Four steps down and a fifth that stays at 0 show the floor; item 7 ends at 0 for any
        // start of 5 or less.
        for (int i = 0; i < 4; i++) {
            press(items, 7, R.id.reduceBtn);
        }
        assertEquals("0", press(items, 7, R.id.reduceBtn)); // no lower than 0
        // Row 0 is scrolled back into view and rebound here, so its value must be kept in the data
        // and not only in the view.
        assertEquals("3", press(items, 0, R.id.addBtn));     // back up to 3 after the list scrolled
        assertEquals("3", press(items, 0, R.id.addBtn));

        pick(write, 1);
        // Six characters plus 194 make exactly 200, the longest remark accepted; 201 is refused in
        // the picture test.
        String remark = "门头灯箱不亮" + "。".repeat(194); // 200 characters are allowed
        type(write, R.id.remakText, remark);
        click(write.findViewById(R.id.saveBtn));
        // The write screen finishes once the save is answered.
        waitFor(write::isFinishing);

        // back on the patrol screen, its appraisal tab shows the new appraisal: 3+2+3+2+2+2+2+0
        patrol.pause().resume();
        // The pause and resume just above take the patrol screen through a return to the
        // foreground, after which its tab is expected to show the newest appraisal.
        waitFor(() -> "16/20".equals(text(tab.getView(), R.id.scoreText)));
        assertEquals(remark, text(tab.getView(), R.id.remakText));
        // timeText starts with the date as yyyy-MM-dd, the format today(0) uses.
        assertEquals(today(0), text(tab.getView(), R.id.timeText).substring(0, 10));
        waitFor(() -> ((ImageView) tab.getView().findViewById(R.id.firstImageView)).getDrawable() != null);
        // One picture was picked, so only the first thumbnail is filled.
        assertNull(((ImageView) tab.getView().findViewById(R.id.secondImageView)).getDrawable());
    }

    @Test
    public void saveAndPushOpensBacklogFilledIn() throws Exception {
        signIn("supervisor", "abc123");
        // Store 3 with a long name, opened directly without the patrol screen.
        WriteAppraisalActivity write = writeScreen(3, "浦东八佰伴店超大型体验中心");
        pick(write, 1);
        type(write, R.id.remakText, "货量不足");
        click(write.findViewById(R.id.saveAndpushBtn));
        waitFor(() -> shadowOf(write).peekNextStartedActivity() != null);
        // The extras are peeked, not taken, so next can still build the backlog screen below.
        ArrayList<String> images = shadowOf(write).peekNextStartedActivity().getStringArrayListExtra("image");
        assertEquals(1, images.size());
        // The picture's URL must serve the same bytes as the file picked, so the upload kept it
        // unchanged.
        assertArrayEquals(Files.readAllBytes(gallery.get(1).toPath()), download(images.get(0)));

        ReleaseBacklogActivity release = next(write, ReleaseBacklogActivity.class);
        assertEquals("巡店考评", text(release, R.id.titleEditText));
        assertEquals("货量不足", text(release, R.id.remakText));
        waitFor(() -> ((ImageView) release.findViewById(R.id.firstImageView)).getDrawable() != null);
    }

    @Test
    public void picturesUpToThreeWithPreviewAndDeleteAndRemarkLimit() throws Exception {
        signIn("supervisor", "abc123");
        WriteAppraisalActivity write = writeScreen(2, "静安寺店");
        // Picture 9 was never put in the gallery, so the provider returns no row.
        click(write.findViewById(R.id.addImageBtn));
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, filledSlots(write));
        pick(write, 1);
        pick(write, 2);
        pick(write, 3);
        // All three slots are full, so pick would wait for a fourth slot and time out; pickNothing
        // only sends the result, and the test waits for the refusal.
        pickNothing(write, 4);
        waitForToast("最多添加3张图片");

        View big = write.findViewById(R.id.bigImageView), delete = write.findViewById(R.id.deleteImageView);
        // Tapping a filled slot opens it large with a delete button; tapping the large view closes
        // both.
        click(write.findViewById(R.id.secondImageBtn));
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(big);
        assertEquals(View.GONE, big.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        click(write.findViewById(R.id.secondImageBtn));
        click(delete);
        assertEquals(View.GONE, big.getVisibility());
        assertNull(slot(write, R.id.thirdImageBtn).getDrawable());
        // Deleting the second picture moves the third into its slot and leaves the third empty.
        waitFor(() -> slot(write, R.id.secondImageBtn).getDrawable() != null); // the third moved up

        type(write, R.id.remakText, "好".repeat(201));
        click(write.findViewById(R.id.saveBtn));
        assertEquals("描述字符不得超过200", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next check see the save-and-push button's own refusal, not
        // the toast left by the save button.
        ShadowToast.reset();
        click(write.findViewById(R.id.saveAndpushBtn));
        assertEquals("描述字符不得超过200", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither button finished the screen or opened another.
        assertFalse(write.isFinishing());
        assertNull(shadowOf(write).peekNextStartedActivity());
    }

    @Test
    public void recordsByPeriodAndStore() {
        AppraisalRecordActivity records = records(signIn("supervisor", "abc123"));
        // The default period runs from seven days ago to today.
        assertEquals(today(7) + "~" + today(0), text(records, R.id.showTimerText));
        RecyclerView list = records.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 4); // store 4's appraisal is 20 days old
        // The long store name is shown as its first four and last four characters joined by an
        // ellipsis.
        assertEquals(Arrays.asList("徐汇旗舰店", "静安寺店", "浦东八佰...体验中心", "徐汇旗舰店"), rowTexts(list, R.id.titleText));
        assertEquals(Arrays.asList("18/20", "20/20", "14/20", "16/20"), rowTexts(list, R.id.scoreText));
        Spinner spinner = records.findViewById(R.id.showStoreSpinner);
        // 全部门店 and three stores.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("全部门店", spinner.getSelectedItem());
        // Entry 1 keeps only 徐汇旗舰店's rows; frames lets the selection change be delivered before
        // the rows are read.
        spinner.setSelection(1);
        frames();
        assertEquals(Arrays.asList("18/20", "16/20"), rowTexts(list, R.id.scoreText));

        click(records.findViewById(R.id.showTimerText));
        Dialog dialog = ShadowDialog.getLatestDialog();
        CompactCalendarView calendar = dialog.findViewById(R.id.dateperiod_calendarview);
        // A day 45 days ago becomes the start, and the calendar pages to its month, whose yyyy-MM
        // title is checked next.
        tapDay(calendar, day(45));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(day(45).getTime()), text(dialog.findViewById(R.id.dateperiod_date)));
        tapDay(calendar, day(0));
        // Today is 45 days after the start, over the 30-day limit, so that end is refused.
        assertEquals("日期区间不能超过30天", ShadowToast.getTextOfLatestToast());
        // Twenty days ago makes a 25-day period, which is accepted.
        tapDay(calendar, day(20));
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(today(45) + "~" + today(20), text(records, R.id.showTimerText));
        // Only store 4's appraisal, 20 days old, lies in the new period.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("杭州湖滨店"), rowTexts(list, R.id.titleText));

        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(DetailRecordActivity.class.getName(), detail.getComponent().getClassName());
        // The row's intent carries the store and the date of that appraisal.
        assertEquals(4, detail.getIntExtra("store_id", 0));
        assertEquals(today(20), detail.getStringExtra("date"));
    }

    /** The period dialog keeps its limit and still sets the period after the screen is recreated. */
    @Test
    public void periodDialogWorksAfterScreenIsRecreated() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        click(tab(bottom, 1));
        click(bottom.mFragements[1].getView().findViewById(R.id.appraisalRecord));
        // Kept as a controller so the activity can be recreated while the dialog is open.
        ActivityController<AppraisalRecordActivity> records =
                Robolectric.buildActivity(AppraisalRecordActivity.class, shadowOf(bottom).getNextStartedActivity()).setup();
        click(records.get().findViewById(R.id.showTimerText));
        // The checks below use the latest dialog after recreation, so tapping and confirming must
        // still set the period on the recreated screen.
        records.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CompactCalendarView calendar = dialog.findViewById(R.id.dateperiod_calendarview);
        tapDay(calendar, day(45));
        tapDay(calendar, day(0));
        assertEquals("日期区间不能超过30天", ShadowToast.getTextOfLatestToast());
        tapDay(calendar, day(20));
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(today(45) + "~" + today(20), text(records.get(), R.id.showTimerText));
    }

    @Test
    public void storeManagerSeesOwnRecords() {
        BottomActivity bottom = signIn("manager", "abc123");
        click(bottom.mFragements[0].getView().findViewById(R.id.dataReport));
        DataReportActivity report = next(bottom, DataReportActivity.class);
        RecyclerView tiles = report.findViewById(R.id.recycleview);
        // The store manager's report has six tiles and the supervisor's five (checked at the end);
        // tile 5 opens the store's own records.
        assertEquals(6, tiles.getAdapter().getItemCount());
        click(row(tiles, 5));
        ManagerRecordActivity own = next(report, ManagerRecordActivity.class);
        assertEquals("徐汇旗舰店", text(own, R.id.shopNameTextView));
        // This screen joins the dates with "-", where the records screen uses "~".
        assertEquals(today(7) + "-" + today(0), text(own, R.id.timeTextView));
        RecyclerView list = own.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("18", "16"), rowTexts(list, R.id.scoreTextView));

        click(own.findViewById(R.id.timeTextView));
        Dialog dialog = ShadowDialog.getLatestDialog();
        CompactCalendarView calendar = dialog.findViewById(R.id.dateperiod_calendarview);
        // From five days ago to one day ago only the appraisal scored 16 remains.
        tapDay(calendar, day(5));
        tapDay(calendar, day(1));
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(today(5) + "-" + today(1), text(own, R.id.timeTextView));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("16"), rowTexts(list, R.id.scoreTextView));

        // the tile is the store manager's only
        UserPersistence.getUserPersistence().setEmpty();
        // The session was emptied first, so launching shows the login form instead of signing the
        // manager in again silently.
        BottomActivity supervisor = signIn("supervisor", "abc123");
        click(supervisor.mFragements[0].getView().findViewById(R.id.dataReport));
        assertEquals(5, ((RecyclerView) next(supervisor, DataReportActivity.class).findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void oneAppraisalInDetail() {
        AppraisalRecordActivity records = records(signIn("supervisor", "abc123"));
        RecyclerView list = records.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Row 2 is the store with the long name; the detail screen shows it in full.
        click(row(list, 2));
        DetailRecordActivity detail = next(records, DetailRecordActivity.class);
        // The detail comes from a request, so the remark is waited for before the other views are
        // read.
        waitFor(() -> "货量不足，需补货".equals(text(detail, R.id.remakText)));
        assertEquals("浦东八佰伴店超大型体验中心", text(detail, R.id.shopNameText));
        RecyclerView items = detail.findViewById(R.id.recycleview);
        assertEquals(Arrays.asList("宣传展示", "货品", "陈列", "环境", "形象", "纪律", "礼貌", "积极性"), rowTexts(items, R.id.titleNameText));
        assertEquals(Arrays.asList("2", "1", "2", "2", "1", "2", "2", "2"), rowTexts(items, R.id.valueText));
        for (int id : new int[]{R.id.firstImageView, R.id.secondImageView, R.id.thirdImageView}) {
            // Each picture loads separately, so each is waited for.
            waitFor(() -> ((ImageView) detail.findViewById(id)).getDrawable() != null);
        }
        ImageView big = detail.findViewById(R.id.bigImageView);
        click(detail.findViewById(R.id.thirdImageView));
        assertEquals(View.VISIBLE, big.getVisibility());
        waitFor(() -> big.getDrawable() != null);
        click(big);
        assertEquals(View.GONE, big.getVisibility());

        // a date with no appraisal of the store (the intent a records row builds)
        Intent none = new Intent(records, DetailRecordActivity.class)
                .putExtra("store_id", 4).putExtra("shop_name", "杭州湖滨店").putExtra("date", today(0));
        // Store 4 has no appraisal today, so the screen shows a toast and an empty remark.
        DetailRecordActivity empty = Robolectric.buildActivity(DetailRecordActivity.class, none).setup().get();
        waitForToast("该门店暂无考评");
        assertEquals("杭州湖滨店", text(empty, R.id.shopNameText));
        assertEquals("", text(empty, R.id.remakText));

        // an appraisal of fewer than eight items lists those
        WriteAppraisalBody body = new WriteAppraisalBody();
        // Posts an appraisal for store 4 straight through the API with the session's token, so the
        // same intent now finds one for today.
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.store_id = 4;
        body.remark = "抽查";
        // evaluation is a JSON string with the items under content and the picture list under
        // image; here two items and no pictures.
        body.evaluation = "{\"content\":[{\"title\":\"货品\",\"detail\":\"货量充足\",\"inspect_score\":\"2\"},"
                + "{\"title\":\"礼貌\",\"detail\":\"微笑服务\",\"inspect_score\":\"1\"}],\"image\":[]}";
        AtomicBoolean saved = new AtomicBoolean();
        AppApiClient.uploadAppraisal(body, new AppApiClient.AppApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                saved.set(true);
            }
        });
        waitFor(saved::get);
        // The same intent now loads the posted appraisal and lists only its two items.
        DetailRecordActivity two = Robolectric.buildActivity(DetailRecordActivity.class, none).setup().get();
        waitFor(() -> "抽查".equals(text(two, R.id.remakText)));
        assertEquals(Arrays.asList("货品", "礼貌"), rowTexts(two.findViewById(R.id.recycleview), R.id.titleNameText));
    }

    // ---------- the user's ways there ----------

    /** The supervisor's patrol tab, then the store's row: the patrol screen, kept to come back to. */
    private static ActivityController<CruiseShopRecordActivity> patrolScreen(BottomActivity bottom, String store) {
        click(tab(bottom, 1));
        RecyclerView stores = bottom.mFragements[1].getView().findViewById(R.id.recycleview);
        waitFor(() -> stores.getAdapter().getItemCount() > 0);
        // The store's row is found by its name; an unknown name gives index -1, and row fails on
        // it.
        click(row(stores, rowTexts(stores, R.id.shopNameText).indexOf(store)));
        Intent intent = shadowOf(bottom).getNextStartedActivity();
        assertEquals(CruiseShopRecordActivity.class.getName(), intent.getComponent().getClassName());
        // Built as a controller so a test can pause and resume the screen after the write screen
        // closes.
        ActivityController<CruiseShopRecordActivity> patrol = Robolectric.buildActivity(CruiseShopRecordActivity.class, intent).setup();
        Spinner spinner = patrol.get().findViewById(R.id.record_spinner);
        // frames runs inside the wait because the spinner's selection is delivered on a later
        // frame.
        waitFor(() -> {
            frames();
            return store.equals(spinner.getSelectedItem());
        });
        settle();
        return patrol;
    }

    /** The write screen as the patrol screen's appraisal tab opens it. */
    private static WriteAppraisalActivity writeScreen(int storeId, String storeName) {
        // The store id goes as an Integer extra and the name under StoreName; AppData.getContext
        // supplies the package for the component.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("store_id", Integer.valueOf(storeId)).putExtra("StoreName", storeName);
        intent.setClassName(AppData.getContext(), WriteAppraisalActivity.class.getName());
        return Robolectric.buildActivity(WriteAppraisalActivity.class, intent).setup().get();
    }

    private static AppraisalRecordActivity records(BottomActivity bottom) {
        click(tab(bottom, 1));
        click(bottom.mFragements[1].getView().findViewById(R.id.appraisalRecord));
        return next(bottom, AppraisalRecordActivity.class);
    }

    // ---------- gallery ----------

    /** A small PNG of its own colour, put in the gallery as picture n. */
    private File picture(int n) throws Exception {
        // An 8×6 image in one colour, 0x301010 times n, so each picture differs: n = 2 gives
        // 0x602020.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 6; y++) {
                image.setRGB(x, y, 0x301010 * n);
            }
        }
        File file = tmp.newFile("photo" + n + ".png");
        ImageIO.write(image, "png", file);
        // Pads the list with nulls so the file sits at index n, the number that ends its URI.
        while (gallery.size() <= n) {
            gallery.add(null);
        }
        gallery.set(n, file);
        return file;
    }

    /** Picks picture n in the gallery the add button opens, without waiting for the upload. */
    private void pickNothing(WriteAppraisalActivity write, int n) {
        // Checked exceptions from picture are rethrown unchecked, so this helper declares none.
        try {
            picture(n);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        click(write.findViewById(R.id.addImageBtn));
        Intent gallery = shadowOf(write).getNextStartedActivity();
        // The add button must ask for a pick from the external images; the result then answers as
        // the gallery would, with picture n's URI.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
    }

    /** Picks picture n and waits until its thumbnail fills the next slot. */
    private void pick(WriteAppraisalActivity write, int n) {
        int filled = filledSlots(write);
        pickNothing(write, n);
        // The count before the pick tells when a new thumbnail has appeared; waiting for the
        // progress dialog to go keeps the next pick from starting during the upload.
        waitFor(() -> filledSlots(write) == filled + 1 && write.getSupportFragmentManager().findFragmentByTag("progress") == null);
    }

    private static int filledSlots(WriteAppraisalActivity write) {
        int n = 0;
        // A slot counts as filled when its ImageView has a drawable.
        for (int id : new int[]{R.id.firstImageBtn, R.id.secondImageBtn, R.id.thirdImageBtn}) {
            n += slot(write, id).getDrawable() == null ? 0 : 1;
        }
        return n;
    }

    private static ImageView slot(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---------- lists, calendar, text ----------

    private static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position).findViewById(id));
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each row is scrolled to and laid out in turn, so rows beyond the screen are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(rowText(list, i, id));
        }
        return texts;
    }

    /** Clicks a step button of an item row; gives the row's score after it. */
    private static String press(RecyclerView items, int position, int button) {
        View row = row(items, position);
        click(row.findViewById(button));
        return text(row.findViewById(R.id.valueText));
    }

    /** Pages the calendar to the day's month by swipes, then taps the day in the grid. */
    private static void tapDay(CompactCalendarView calendar, Calendar day) {
        // w is the calendar's width in pixels, dp the pixels per density-independent pixel.
        float w = calendar.getWidth(), dp = calendar.getResources().getDisplayMetrics().density;
        while (true) {
            Calendar shown = calendar.getCurrentCalendar();
            // Months between the wanted day and the shown month: a day in January of next year
            // against a shown November gives 1 × 12 + 0 − 10 = 2.
            int months = (day.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
            if (months == 0) {
                break;
            }
            // A swipe from 90% to 10% of the width pages forward and the reverse pages back, 100
            // dp down; the loop repeats until the months match.
            touch(calendar, w * (months > 0 ? 0.9f : 0.1f), w * (months > 0 ? 0.1f : 0.9f), 100 * dp);
        }
        // The grid cell counts the shown calendar's weekday from Sunday as 0 and adds the day of
        // the month minus one: weekday 4 and day 10 give 3 + 9 = 12.
        int cell = calendar.getCurrentCalendar().get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Cell 12 is column 5, centred at 5.5/7 of the width; rows are 40 dp tall below 40 dp, so
        // row 1's centre is 40 + 1.5 × 40 = 100 dp.
        float x = (cell % 7 + 0.5f) * w / 7;
        touch(calendar, x, x, (40 + (cell / 7 + 0.5f) * 40) * dp);
    }

    private static void touch(View view, float fromX, float toX, float y) {
        // Down and up 100 ms apart at the same y: equal x values make a tap, different ones a
        // swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        frames();
    }

    /** Runs what is due and the next frames (layout passes and selection changes wait for one). */
    private static void frames() {
        // idleFor moves the looper's clock on 50 ms, running what was posted for that time as well
        // as what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Counts back from today: 45 gives the date 45 days ago.
     */
    private static Calendar day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        return day;
    }

    /**
     * Negates the count for the base class's day, which counts forward: today(7) is the date seven
     * days ago as yyyy-MM-dd, and today(0) is today.
     */
    private static String today(int daysAgo) {
        return day(-daysAgo, "yyyy-MM-dd");
    }
}
