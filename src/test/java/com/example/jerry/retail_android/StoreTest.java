/*
 * Robolectric tests of the store screens reached from the 我的 tab at index 3. They cover a
 * supervisor's store list and read-only store info, a store manager's own store and cameras, store
 * and camera editing, snapshot refresh and its refusals, and the promotion list and form. Helpers
 * sign in, tap a row and take the next started intent. start() keeps the ActivityController so a
 * test can pause and resume the first screen after a child screen saves, and only then are the
 * reloaded values checked. Input limits are checked through refused(), which expects one exact
 * toast from a single click.
 */
package com.example.jerry.retail_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.jerry.retail_android.ui.acitivity.ActivityManagerActivity;
import com.example.jerry.retail_android.ui.acitivity.AddActivity;
import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.EditDeviceActivity;
import com.example.jerry.retail_android.ui.acitivity.EditShopActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopListActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopManagerActivity;
import com.example.jerry.retail_android.ui.dialog.DatePickFragmentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store list, store info and cameras, edit store, snapshot, rename, promotions. */
public class StoreTest extends AppTestBase {

    /** The "门店" row lists every store; a row opens its store info, read-only. */
    @Test
    public void supervisorStoreListOpensStoreInfo() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        View my = myTab(bottom);
        // A supervisor's 我的 tab hides the promotion row, while the store row leads to the list of
        // all stores.
        assertEquals(View.GONE, my.findViewById(R.id.activityManagerRelativeLayout).getVisibility());
        click(my.findViewById(R.id.shopListRelativeLayout));
        ShopListActivity list = next(bottom, ShopListActivity.class);
        // The count text reads five stores once the list has loaded, matching the five adapter
        // rows.
        waitFor(() -> "5家门店".equals(text(list, R.id.numberOfShop)));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycleview);
        assertEquals(5, rows.getAdapter().getItemCount());
        // Row 2 is the third store; its row shows the full name and the labelled manager, staff
        // count, area with m² and address.
        View row = row(rows, 2);
        assertEquals("浦东八佰伴店超大型体验中心", text(row, R.id.shopNameTextView));
        assertEquals("店长:赵敏", text(row, R.id.managerTextView));
        assertEquals("店员:10", text(row, R.id.salesmanTextView));
        assertEquals("面积:150m²", text(row, R.id.areaTextView));
        assertEquals("地址:上海市浦东新区张杨路501号", text(row, R.id.addressTextView));

        click(row);
        // start() keeps the controller and checks that the tapped row passed store_id 3.
        ActivityController<ShopManagerActivity> c = start(list, ShopManagerActivity.class);
        ShopManagerActivity shop = c.get();
        assertEquals(3, shop.getIntent().getIntExtra("store_id", 0));
        // The store screen shortens the name to its first and last four characters and shows the
        // area with ㎡ instead of the list's m².
        waitFor(() -> "浦东八佰...体验中心".equals(text(shop, R.id.shopname)));
        assertEquals("150㎡", text(shop, R.id.areaTextView));
        assertEquals("店长:赵敏", text(shop, R.id.managerTextView));
        RecyclerView cams = (RecyclerView) shop.findViewById(R.id.recycleview);
        waitFor(() -> cams.getAdapter().getItemCount() == 3);
        View cam = row(cams, 0);
        assertEquals("主通道", text(cam, R.id.deviceName));
        // For a supervisor the camera rows hide their settings icon, the edit-store menu item is
        // absent, and tapping a row opens no popup.
        assertEquals(View.GONE, cam.findViewById(R.id.seticon).getVisibility());
        assertFalse(menuHas(shop, R.id.action_edit_shop));
        click(cam);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** A store manager's "门店管理" row shows the own store, its cameras and the edit menu. */
    @Test
    public void managerSeesOwnStoreAndCameras() {
        // The manager's own store has 180㎡ and five cameras, so the empty notice stays hidden.
        ShopManagerActivity shop = storeScreen("manager").get();
        assertEquals("180㎡", text(shop, R.id.areaTextView));
        assertEquals("店长:王丽", text(shop, R.id.managerTextView));
        assertEquals("店员:12", text(shop, R.id.salesmanTextView));
        assertEquals("地址:上海市徐汇区漕溪北路88号", text(shop, R.id.addressTextView));
        RecyclerView cams = cameras(shop);
        assertEquals(5, cams.getAdapter().getItemCount());
        assertEquals(View.GONE, shop.findViewById(R.id.nomessage).getVisibility());
        View cam = row(cams, 1);
        // Row 1's name is cut to ten characters plus the dots, its id is shown in brackets, and
        // for a manager its settings icon is visible.
        assertEquals("入口客流热力图摄像机...", text(cam, R.id.deviceName));
        assertEquals("(102)", text(cam, R.id.deviceId));
        assertEquals(View.VISIBLE, cam.findViewById(R.id.seticon).getVisibility());
        assertTrue(menuHas(shop, R.id.action_edit_shop));
    }

    /** The edit menu opens the filled form; a save closes it and the store screen shows the new values. */
    @Test
    public void editStoreSavesAndStoreScreenShowsIt() {
        ActivityController<ShopManagerActivity> c = storeScreen("manager");
        // The edit item opens EditShopActivity filled with the name, the area without a unit and
        // the address without its label.
        assertTrue(shadowOf(c.get()).clickMenuItem(R.id.action_edit_shop));
        EditShopActivity edit = next(c.get(), EditShopActivity.class);
        assertEquals("徐汇旗舰店", text(edit, R.id.shopnameText));
        assertEquals("180", text(edit, R.id.shopSize));
        assertEquals("上海市徐汇区漕溪北路88号", text(edit, R.id.shopLocal));
        type(edit, R.id.shopnameText, "徐汇旗舰店(新)");
        type(edit, R.id.shopSize, "200");
        type(edit, R.id.shopLocal, "上海市徐汇区漕溪北路99号");
        // A valid save finishes the form with RESULT_OK.
        click(edit.findViewById(R.id.save));
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The new values are checked only after pausing and resuming the store screen, which is
        // when it reloads.
        c.pause().resume();
        waitFor(() -> "徐汇旗舰店(新)".equals(text(c.get(), R.id.shopname)));
        assertEquals("200㎡", text(c.get(), R.id.areaTextView));
        assertEquals("地址:上海市徐汇区漕溪北路99号", text(c.get(), R.id.addressTextView));
    }

    /** Checks: name, address and area limits refuse the save; back asks before leaving. */
    @Test
    public void editStoreChecksAndLeaveDialog() {
        ActivityController<ShopManagerActivity> c = storeScreen("manager");
        shadowOf(c.get()).clickMenuItem(R.id.action_edit_shop);
        EditShopActivity edit = next(c.get(), EditShopActivity.class);
        View save = edit.findViewById(R.id.save);
        // Each limit is probed just past its bound and then set back within it, so the next
        // field's check is reached: an empty or 21-character name, a 21-character address, and
        // then a four-digit area, 1000.
        type(edit, R.id.shopnameText, "");
        refused(save, "门店名称不符合");
        type(edit, R.id.shopnameText, "一二三四五六七八九十一二三四五六七八九十一");
        refused(save, "门店名称不符合");
        type(edit, R.id.shopnameText, "一二三四五六七八九十一二三四五六七八九十");
        type(edit, R.id.shopLocal, "一二三四五六七八九十一二三四五六七八九十一");
        refused(save, "地址不能超过20位");
        type(edit, R.id.shopLocal, "一二三四五六七八九十一二三四五六七八九十");
        type(edit, R.id.shopSize, "1000");
        refused(save, "营业面积不能超过3位数");
        // After settle() the form must still be open, since every save was refused.
        settle();
        assertFalse(edit.isFinishing());

        // Back shows the unsaved-changes dialog. Its negative button keeps the form open and its
        // positive button finishes it.
        leaveDialog(edit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        leaveDialog(edit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
    }

    /** A camera row's popup refreshes its snapshot, toasts success and reloads the list. */
    @Test
    public void snapshotRefreshReloadsCameras() {
        ShopManagerActivity shop = storeScreen("manager").get();
        RecyclerView cams = cameras(shop);
        // settle() runs before the observer is registered, so the first load's change
        // notifications are not counted as reloads.
        settle();
        // A one-element array lets the anonymous observer count its onChanged calls.
        int[] reloads = {0};
        cams.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        PopupWindow popup = popup(cams, 0);
        // tv_pick_phone is the popup's snapshot item. Tapping it closes the popup, and then the
        // success toast and at least one list reload must follow.
        click(popup.getContentView().findViewById(R.id.tv_pick_phone));
        assertFalse(popup.isShowing());
        waitForToast("更新镜头画面成功");
        waitFor(() -> reloads[0] > 0);
    }

    /** Refusals: offline, not streaming and failed snapshot map to their texts. */
    @Test
    public void snapshotRefusalsMapToTexts() {
        RecyclerView cams = cameras(storeScreen("manager").get());
        // Each case pairs a camera row position with the toast its refused snapshot shows; rows 1,
        // 3 and 4 each fail for a different reason.
        String[][] cases = {{"1", "设备不在线"}, {"3", "设备未推流"}, {"4", "设备在推流但截图失败"}};
        for (String[] k : cases) {
            // A new popup is opened for each row, and the toast is awaited before the next row is
            // tapped.
            click(popup(cams, Integer.parseInt(k[0])).getContentView().findViewById(R.id.tv_pick_phone));
            waitForToast(k[1]);
        }
    }

    /** The popup's edit item renames a camera (at most 20 characters); the store screen shows the name. */
    @Test
    public void renameCameraShowsOnStoreScreen() {
        ActivityController<ShopManagerActivity> c = storeScreen("manager");
        RecyclerView cams = cameras(c.get());
        // tv_pick_zone is the popup's edit item. It opens EditDeviceActivity with cid 101 and the
        // current name filled in.
        click(popup(cams, 0).getContentView().findViewById(R.id.tv_pick_zone));
        EditDeviceActivity edit = next(c.get(), EditDeviceActivity.class);
        assertEquals(101, edit.getIntent().getIntExtra("cid", 0));
        assertEquals("收银台全景", text(edit, R.id.deviceName));
        // A 21-character name is refused with its toast, and a five-character name then saves and
        // finishes the form.
        type(edit, R.id.deviceName, "一二三四五六七八九十一二三四五六七八九十一");
        refused(edit.findViewById(R.id.save), "设备名称不能大于20个字符");
        type(edit, R.id.deviceName, "收银台近景");
        click(edit.findViewById(R.id.save));
        waitFor(edit::isFinishing);

        // After the store screen resumes, row 0 reloads with the saved name.
        c.pause().resume();
        waitFor(() -> "收银台近景".equals(text(row(cams, 0), R.id.deviceName)));
    }

    /** The "活动管理" row lists the store's promotions with their dates; the menu's add item opens the form. */
    @Test
    public void promotionListAndAddMenu() {
        ActivityManagerActivity promos = promotions("manager").get();
        RecyclerView rows = (RecyclerView) promos.findViewById(R.id.recycleview);
        // The manager's store has three promotions. Row 0 runs from three to six days after today,
        // with the dates written with dashes and joined by 至.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, promos.findViewById(R.id.nomessage).getVisibility());
        View row = row(rows, 0);
        assertEquals("清明小长假买二送一", text(row, R.id.promotionTextView));
        assertEquals(day(3, "yyyy-MM-dd") + " 至 " + day(6, "yyyy-MM-dd"), text(row, R.id.dateTextView));
        // The add item of the options menu opens AddActivity.
        assertTrue(shadowOf(promos).clickMenuItem(R.id.action_add_activity));
        next(promos, AddActivity.class);
    }

    /** A store without promotions shows the empty mark. */
    @Test
    public void storeWithoutPromotionsShowsEmptyMark() {
        // zhaomin's store has no promotions, so the notice shows and the adapter holds zero rows.
        ActivityManagerActivity promos = promotions("zhaomin").get();
        waitFor(() -> promos.findViewById(R.id.nomessage).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) promos.findViewById(R.id.recycleview)).getAdapter().getItemCount());
    }

    /** Dates picked in the dialog, a saved promotion shows first in the list. */
    @Test
    public void addPromotionShowsInList() {
        ActivityController<ActivityManagerActivity> c = promotions("manager");
        shadowOf(c.get()).clickMenuItem(R.id.action_add_activity);
        AddActivity add = next(c.get(), AddActivity.class);
        // Both date fields start at today, written with slashes.
        assertEquals(day(0, "yyyy/MM/dd"), text(add, R.id.startTime));
        assertEquals(day(0, "yyyy/MM/dd"), text(add, R.id.endTime));
        // End is picked before start because the form refuses a start later than the current end;
        // moving start to +4 while end is still today would be refused.
        pickDate(add, R.id.endRelativeLayout, 8);
        pickDate(add, R.id.startRelativeLayout, 4);
        assertEquals(day(4, "yyyy/MM/dd"), text(add, R.id.startTime));
        assertEquals(day(8, "yyyy/MM/dd"), text(add, R.id.endTime));
        type(add, R.id.contentText, "新品试穿送小礼品");
        click(add.findViewById(R.id.save));
        waitFor(add::isFinishing);

        // After the list resumes it holds four rows, and the new promotion comes first with its
        // dates written with dashes.
        c.pause().resume();
        RecyclerView rows = (RecyclerView) c.get().findViewById(R.id.recycleview);
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        View row = row(rows, 0);
        assertEquals("新品试穿送小礼品", text(row, R.id.promotionTextView));
        assertEquals(day(4, "yyyy-MM-dd") + " 至 " + day(8, "yyyy-MM-dd"), text(row, R.id.dateTextView));
    }

    /** Checks: empty text is refused; after picks the order checks still refuse an end before the start and vice versa. */
    @Test
    public void addPromotionChecks() {
        signIn("manager", "abc123");
        AddActivity add = Robolectric.buildActivity(AddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddActivity.class)).setup().get();
        // Empty content is refused at once, before any date is picked.
        refused(add.findViewById(R.id.save), "活动详情不能为空");
        pickDate(add, R.id.endRelativeLayout, 5);
        pickDate(add, R.id.startRelativeLayout, 2);
        assertEquals(day(2, "yyyy/MM/dd"), text(add, R.id.startTime));
        // The toasts are reset so that the next assert can only see the toast from the refused
        // pick.
        ShadowToast.reset();
        // End +1 falls before start +2, so it is refused and end stays +5. Likewise start +6 falls
        // after end +5 and is refused, so start stays +2.
        pickDate(add, R.id.endRelativeLayout, 1);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(day(5, "yyyy/MM/dd"), text(add, R.id.endTime));
        pickDate(add, R.id.startRelativeLayout, 6);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(day(2, "yyyy/MM/dd"), text(add, R.id.startTime));
        settle();
        assertFalse(add.isFinishing());

        EditText content = add.findViewById(R.id.contentText);
        // 205 characters are appended but the field keeps 200, so appended text is capped too; one
        // delete key press then leaves 199.
        content.append(new String(new char[205]).replace('\0', '促'));
        assertEquals(200, content.length());
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(199, content.length());
    }

    /**
     * Tab 3 is the 我的 tab. Its fragment at index 3 in mFragements must have a view once the click
     * is handled.
     */
    private static View myTab(BottomActivity bottom) {
        click(tab(bottom, 3));
        View page = bottom.mFragements[3].getView();
        assertNotNull(page);
        return page;
    }

    /** Signs in as a store manager and opens the store screen through the "我的" tab, loaded. */
    private static ActivityController<ShopManagerActivity> storeScreen(String user) {
        BottomActivity bottom = signIn(user, "abc123");
        View my = myTab(bottom);
        // The label must read 门店管理, so the row opens ShopManagerActivity directly and not the
        // store list that a supervisor gets.
        assertEquals("门店管理", text(my, R.id.shopListTextView));
        click(my.findViewById(R.id.shopListRelativeLayout));
        ActivityController<ShopManagerActivity> c = start(bottom, ShopManagerActivity.class);
        // The helper waits for a non-empty store name, so callers get a loaded screen.
        waitFor(() -> text(c.get(), R.id.shopname).length() > 0);
        return c;
    }

    /**
     * Waits for at least one camera row, so callers can tap rows without racing the load.
     */
    private static RecyclerView cameras(ShopManagerActivity shop) {
        RecyclerView cams = (RecyclerView) shop.findViewById(R.id.recycleview);
        waitFor(() -> cams.getAdapter().getItemCount() > 0);
        return cams;
    }

    /**
     * Taps the promotion row on the 我的 tab and returns the controller, so a test can resume the
     * list after adding.
     */
    private static ActivityController<ActivityManagerActivity> promotions(String user) {
        BottomActivity bottom = signIn(user, "abc123");
        click(myTab(bottom).findViewById(R.id.activityManagerRelativeLayout));
        return start(bottom, ActivityManagerActivity.class);
    }

    /** Like next(), but keeps the controller so the screen can be resumed after the one it opens. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Consumes the next started intent, checks its target class and runs setup() on the built
        // screen, so it is created, started and resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps a camera row and gives the popup it opened. */
    private static PopupWindow popup(RecyclerView cams, int position) {
        click(row(cams, position));
        // The popup is read as the application's latest popup window, and it must be showing to be
        // the one this tap opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Taps a date row, takes the dialog fragment tagged date, sets the picker to today plus days
     * and confirms. For example, days 8 makes the form show the date eight days ahead as
     * yyyy/MM/dd.
     */
    private static void pickDate(AddActivity add, int row, int days) {
        click(add.findViewById(row));
        DialogFragment f = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("date");
        assertTrue(f instanceof DatePickFragmentDialog);
        DatePickerDialog d = (DatePickerDialog) f.getDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, and MONTH is zero-based, as updateDate
        // expects.
        c.add(Calendar.DATE, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void leaveDialog(Activity activity, int button) {
        // A back key-down goes to the activity, and the dialog it raises must show the exact
        // unsaved-changes message before the given button is tapped.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("编辑内容尚未保存，是否确认离开？", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(button));
    }

    /** A check that refuses at once, with its toast. */
    private static void refused(View save, String toast) {
        // Resetting first means that an older, identical toast cannot satisfy the assert.
        ShadowToast.reset();
        click(save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static boolean menuHas(Activity activity, int id) {
        // Builds the activity's options menu into a fresh RoboMenu and looks for the item, which
        // separates the manager's menu from the supervisor's without opening it.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id) != null;
    }
}
