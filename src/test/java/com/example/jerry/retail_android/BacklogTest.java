/*
 * Robolectric tests of the to-do tab, handing out and editing to-dos, and the message centre. Each
 * test signs in as one of the test accounts and drives the screens through clicks, typing and
 * started intents. The helpers at the end reach fragment pages on BottomActivity by index in
 * mFragements and wait for a fragment's recycleview to hold an expected number of rows. They also
 * build BacklogDetailActivity through an ActivityController, so a test can pause and resume it to
 * see changes. Some tests span two sessions: restart follows MainActivity into BottomActivity with
 * the stored session, and signOut returns to MainActivity, so state saved in one session is
 * checked in the next.
 */
package com.example.jerry.retail_android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.jerry.retail_android.ui.acitivity.BacklogDetailActivity;
import com.example.jerry.retail_android.ui.acitivity.BottomActivity;
import com.example.jerry.retail_android.ui.acitivity.DetailRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.MainActivity;
import com.example.jerry.retail_android.ui.acitivity.MessageActivity;
import com.example.jerry.retail_android.ui.acitivity.ReleaseBacklogActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopListActivity;
import com.example.jerry.retail_android.ui.dialog.DatePickFragmentDialog;
import com.example.jerry.retail_android.ui.fragment.FinishFragment;
import com.example.jerry.retail_android.ui.fragment.MessageFragment;
import com.example.jerry.retail_android.ui.fragment.SystemMessageFragment;
import com.example.jerry.retail_android.ui.fragment.UnfinishFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The to-do tab, handing out a to-do, its detail with edit and delete, the message centre. */
public class BacklogTest extends AppTestBase {

    // Counts, both lists with the role's wording, deadline, picture and "new" marks; an
    // opened row stays unmarked after the app is started again.
    @Test
    public void toDoTabListsAndMarksNew() {
        BottomActivity bottom = signIn("manager", "abc123");
        View todo = toDoTab(bottom);
        // The counts are text views, so they are compared as strings; the store manager has one
        // open and one closed to-do.
        waitFor(() -> "1".equals(text(todo, R.id.unfinishCountTextView)) && "1".equals(text(todo, R.id.finishCountTextView)));
        // For the store manager the release button is hidden; the supervisor tests expect it
        // visible.
        assertEquals(View.GONE, todo.findViewById(R.id.releaseImageButton).getVisibility());

        // list waits until the open list holds exactly one row.
        RecyclerView open = list(bottom, UnfinishFragment.class, 1);
        View row = row(open, 0);
        assertEquals("更新春季橱窗海报", text(row, R.id.backlogTitleTextView));
        assertEquals("橱窗海报仍为冬季款，请本周内更换为春季新品海报。", text(row, R.id.backlogContentTextView));
        // The store manager's row names who assigned the to-do, while the supervisor's rows name
        // who completes it.
        assertEquals("由周督导指派", text(row, R.id.terminatorTextView));
        // The deadline is prefixed with 截至 and written with slashes; this to-do's deadline is
        // built with offset 3.
        assertEquals("截至" + day(3, "yyyy/MM/dd"), text(row, R.id.deadlineTextView));
        assertEquals(View.VISIBLE, row.findViewById(R.id.isImage).getVisibility());
        // This row has not been opened yet, so its new mark shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.isNewBacklogImageView).getVisibility());
        click(row);
        Intent detail = shadowOf(bottom).getNextStartedActivity();
        assertEquals(BacklogDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a Serializable extra, hence the comparison with an Integer rather than
        // getIntExtra.
        assertEquals(Integer.valueOf(1), detail.getSerializableExtra("backlog_id"));

        // Clicking the row recorded it as opened; after a restart with the stored session the same
        // row has lost its new mark, so the record outlives the session.
        BottomActivity again = restart();
        View todoAgain = toDoTab(again);
        assertEquals(View.GONE, row(list(again, UnfinishFragment.class, 1), 0).findViewById(R.id.isNewBacklogImageView).getVisibility());
        // Switching to the closed side fills FinishFragment's list with its single row.
        click(todoAgain.findViewById(R.id.finishRelativeLayout));
        View closed = row(list(again, FinishFragment.class, 1), 0);
        assertEquals("收银台整理", text(closed, R.id.backlogTitleTextView));
        // The closed to-do's deadline is built with offset -2; it has no picture and is not marked
        // new.
        assertEquals("截至" + day(-2, "yyyy/MM/dd"), text(closed, R.id.deadlineTextView));
        assertEquals(View.GONE, closed.findViewById(R.id.isImage).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.isNewBacklogImageView).getVisibility());
    }

    // The supervisor's wording (nickname, else username); after the one opened to-do
    // is deleted, no saved pair matches and the rows never opened are still marked new.
    @Test
    public void rowsStayNewAfterOpenedToDoIsDeleted() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        View todo = toDoTab(bottom);
        assertEquals(View.VISIBLE, todo.findViewById(R.id.releaseImageButton).getVisibility());
        RecyclerView open = list(bottom, UnfinishFragment.class, 3);
        // Rows are found by title rather than position because these checks do not depend on row
        // order.
        assertEquals("由sunhao完成", text(rowWithTitle(open, "试衣间灯光维修"), R.id.terminatorTextView));
        View stock = rowWithTitle(open, "补充热销款库存");
        assertEquals("由李强完成", text(stock, R.id.terminatorTextView));
        // A to-do without a deadline shows an empty deadline text, without the 截至 prefix.
        assertEquals("", text(stock, R.id.deadlineTextView));
        // Opening this row records it as opened before it is deleted.
        click(stock);
        BacklogDetailActivity detail = next(bottom, BacklogDetailActivity.class);
        // The delete button becomes visible only after the detail has loaded, so the test waits
        // for it; the detail finishing marks the delete as done.
        waitFor(() -> detail.findViewById(R.id.deleteButton).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.deleteButton));
        waitFor(detail::isFinishing);

        BottomActivity again = restart();
        View todoAgain = toDoTab(again);
        // After the restart two to-dos remain; neither is the deleted one and both still show the
        // new mark, so the saved record of the deleted to-do marks no other row.
        waitFor(() -> "2".equals(text(todoAgain, R.id.unfinishCountTextView)));
        RecyclerView left = list(again, UnfinishFragment.class, 2);
        for (int i = 0; i < 2; i++) {
            assertFalse("补充热销款库存".equals(text(row(left, i), R.id.backlogTitleTextView)));
            assertEquals(View.VISIBLE, row(left, i).findViewById(R.id.isNewBacklogImageView).getVisibility());
        }
    }

    // The supervisor hands out a to-do (checks, manager from the shop list, deadline from
    // the date dialog); the store manager then finds it in the list.
    @Test
    public void supervisorHandsOutToDo() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        click(toDoTab(bottom).findViewById(R.id.releaseImageButton));
        ReleaseBacklogActivity release = next(bottom, ReleaseBacklogActivity.class);
        // An empty form fails on the title first; once a title is typed it fails on the missing
        // manager, so the checks run in that order.
        click(release.findViewById(R.id.save));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(release, R.id.titleEditText, "检查消防通道");
        click(release.findViewById(R.id.save));
        assertEquals("请选择指派店长", ShadowToast.getTextOfLatestToast());

        click(release.findViewById(R.id.managerTextView));
        // The manager is picked for a result: request code 1000, with isRelease true passed to the
        // shop list.
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra("isRelease", false));
        // The shop list is built from that intent and clicked directly; its result is handed back
        // with receiveResult, because the two activities are driven separately here.
        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, pick.intent).setup().get();
        RecyclerView shopList = shops.findViewById(R.id.recycleview);
        waitFor(() -> shopList.getAdapter().getItemCount() == 5);
        // The loop stops once a click finishes the shop list, so only the matching shop is chosen.
        for (int i = 0; i < 5 && !shops.isFinishing(); i++) {
            if ("徐汇旗舰店".equals(text(row(shopList, i), R.id.shopNameTextView))) {
                click(row(shopList, i));
            }
        }
        // Result code 1001 carries the chosen shop's manager, whose username the form then shows.
        assertEquals(1001, shadowOf(shops).getResultCode());
        shadowOf(release).receiveResult(pick.intent, 1001, shadowOf(shops).getResultIntent());
        assertEquals("manager", text(release, R.id.managerTextView));

        click(release.findViewById(R.id.endTimeTextView));
        // The deadline dialog is a fragment found by the tag date. Its DatePickerDialog takes
        // 0-based months, hence getMonthValue() - 1; a due date in May is set as month 4.
        DatePickFragmentDialog date = (DatePickFragmentDialog) release.getSupportFragmentManager().findFragmentByTag("date");
        assertNotNull(date);
        DatePickerDialog dialog = (DatePickerDialog) date.getDialog();
        LocalDate due = LocalDate.now().plusDays(5);
        dialog.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The form shows the date as yyyy-MM-dd, while the list later shows it with slashes.
        assertEquals(due.toString(), text(release, R.id.endTimeTextView));
        type(release, R.id.remakText, "本周内检查并清理消防通道");
        click(release.findViewById(R.id.save));
        waitFor(release::isFinishing);

        // The supervisor signs out and the manager signs in, so the new to-do is seen by its
        // assignee; their open list now has two rows.
        signOut(bottom);
        BottomActivity manager = signIn("manager", "abc123");
        toDoTab(manager);
        View row = rowWithTitle(list(manager, UnfinishFragment.class, 2), "检查消防通道");
        assertEquals("由周督导指派", text(row, R.id.terminatorTextView));
        assertEquals("本周内检查并清理消防通道", text(row, R.id.backlogContentTextView));
        assertEquals("截至" + due.toString().replace('-', '/'), text(row, R.id.deadlineTextView));
    }

    // The detail of a row; the supervisor's edit opens the edit form with the extras it
    // reads and saves with the deadline kept; the detail shows the change when it comes back.
    @Test
    public void supervisorOpensDetailAndEdits() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        toDoTab(bottom);
        click(rowWithTitle(list(bottom, UnfinishFragment.class, 3), "更新春季橱窗海报"));
        // detail returns the controller so the activity can be paused and resumed later to show
        // changes.
        ActivityController<BacklogDetailActivity> controller = detail(bottom);
        BacklogDetailActivity detail = controller.get();
        assertEquals("未完成", text(detail, R.id.stateTextView));
        assertEquals("橱窗海报仍为冬季款，请本周内更换为春季新品海报。", text(detail, R.id.contentTextView));
        assertEquals("截至" + day(3, "yyyy/MM/dd"), text(detail, R.id.deadlineTextView));
        // The creation time uses dashes and includes a time, unlike the slash-formatted deadline.
        assertEquals("创建时间：" + day(-1, "yyyy-MM-dd") + " 09:00:00", text(detail, R.id.createTimeTextView));
        assertEquals("指派店长：manager  徐汇旗舰店", text(detail, R.id.assignedTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.firstImageView).getVisibility());
        // The to-do has one picture, so only the first image view is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.secondImageView).getVisibility());

        click(detail.findViewById(R.id.editButton));
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReleaseBacklogActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the to-do's fields to fill the form: id, title, remark, picture
        // list, assigned username and the deadline as yyyy-MM-dd.
        assertTrue(edit.getBooleanExtra("isEdit", false));
        assertEquals(1, edit.getIntExtra("backlogId", 0));
        assertEquals("更新春季橱窗海报", edit.getStringExtra("title"));
        assertEquals("橱窗海报仍为冬季款，请本周内更换为春季新品海报。", edit.getStringExtra("remark"));
        assertEquals(1, edit.getStringArrayListExtra("image").size());
        assertEquals("manager", edit.getStringExtra("username"));
        assertEquals(day(3, "yyyy-MM-dd"), edit.getStringExtra("deadline"));

        ReleaseBacklogActivity release = Robolectric.buildActivity(ReleaseBacklogActivity.class, edit).setup().get();
        settle();
        type(release, R.id.titleEditText, "更新夏季橱窗海报");
        click(release.findViewById(R.id.save));
        waitFor(release::isFinishing);
        // Pausing and resuming the detail is what brings the edited title in; the deadline is
        // unchanged because the edit kept it.
        controller.pause().resume();
        waitFor(() -> "更新夏季橱窗海报".equals(text(detail, R.id.titleTextView)));
        assertEquals("截至" + day(3, "yyyy/MM/dd"), text(detail, R.id.deadlineTextView));
    }

    // Saving an edit before the to-do's detail came asks for the manager; a to-do
    // without a deadline is edited through the request without one.
    @Test
    public void editWithoutDeadline() {
        BottomActivity bottom = signIn("supervisor", "abc123");
        toDoTab(bottom);
        click(rowWithTitle(list(bottom, UnfinishFragment.class, 3), "补充热销款库存"));
        ActivityController<BacklogDetailActivity> controller = detail(bottom);
        click(controller.get().findViewById(R.id.editButton));
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        // A to-do without a deadline passes an empty deadline extra.
        assertEquals("", edit.getStringExtra("deadline"));
        // Holding back the detail response leaves the form without its assigned manager, so saving
        // fails on the manager check even though the title came in the intent.
        server.holdBack("^/api/v1/backlog/detail/");
        ReleaseBacklogActivity early = Robolectric.buildActivity(ReleaseBacklogActivity.class, edit).setup().get();
        click(early.findViewById(R.id.save));
        assertEquals("请选择指派店长", ShadowToast.getTextOfLatestToast());
        server.release();
        // A fresh form is built after the release; with no deadline its end time shows the 请选择
        // placeholder, and it saves without a deadline.
        ReleaseBacklogActivity release = Robolectric.buildActivity(ReleaseBacklogActivity.class, edit).setup().get();
        waitFor(() -> "请选择".equals(text(release, R.id.endTimeTextView)));
        type(release, R.id.remakText, "请核对库存");
        click(release.findViewById(R.id.save));
        waitFor(release::isFinishing);
        controller.pause().resume();
        waitFor(() -> "请核对库存".equals(text(controller.get(), R.id.contentTextView)));
        // The deadline is still empty after the edit.
        assertEquals("", text(controller.get(), R.id.deadlineTextView));
    }

    // The message centre from the home page: to-do messages open the to-do (no edit or
    // delete for a store manager) or the appraisal; the system tab lists the other messages.
    @Test
    public void messageCentreListsBothKinds() {
        MessageActivity messages = messageCentre("manager");
        // The store manager has three to-do messages.
        RecyclerView todo = list(messages, MessageFragment.class, 3);
        click(rowWithText(todo, R.id.messageTextView, "周督导给您指派了待办：更新春季橱窗海报"));
        BacklogDetailActivity detail = next(messages, BacklogDetailActivity.class);
        waitFor(() -> "更新春季橱窗海报".equals(text(detail, R.id.titleTextView)));
        // Settling after the title loads means the hidden edit and delete buttons are checked on a
        // finished screen, not merely before they could have been shown.
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.editButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.deleteButton).getVisibility());
        // An appraisal message starts DetailRecordActivity with the store id and a yyyy-MM-dd date
        // instead of a to-do detail.
        click(rowWithText(todo, R.id.messageTextView, "周督导对徐汇旗舰店进行了巡店考评，得分18/20"));
        Intent appraisal = shadowOf(messages).getNextStartedActivity();
        assertEquals(DetailRecordActivity.class.getName(), appraisal.getComponent().getClassName());
        assertEquals(Integer.valueOf(1), appraisal.getSerializableExtra("store_id"));
        assertEquals(day(0, "yyyy-MM-dd"), appraisal.getStringExtra("date"));

        click(messages.findViewById(R.id.systemMessageTextView));
        RecyclerView system = list(messages, SystemMessageFragment.class, 2);
        View first = row(system, 0);
        assertEquals("系统通知", text(first, R.id.titleTextView));
        assertEquals("系统将于本周日凌晨2:00-4:00维护升级", text(first, R.id.messageTextView));
        // System rows show a title, the message and a dash-formatted time.
        assertEquals(day(-2, "yyyy-MM-dd") + " 18:00:00", text(first, R.id.timeTextView));
        assertEquals("活动消息", text(row(system, 1), R.id.titleTextView));
        // The empty mark sits in the list's parent view, so it is reached through getParent.
        assertEquals(View.GONE, ((View) system.getParent()).findViewById(R.id.nomessage).getVisibility());
    }

    // With no system message the tab shows its empty mark.
    @Test
    public void noSystemMessageShowsMark() {
        // manager2 is an account with no system messages.
        MessageActivity messages = messageCentre("manager2");
        click(messages.findViewById(R.id.systemMessageTextView));
        RecyclerView system = list(messages, SystemMessageFragment.class, 0);
        View mark = ((View) system.getParent()).findViewById(R.id.nomessage);
        // The mark's visibility is awaited because an empty list alone also holds before loading
        // ends.
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
    }

    // ---------- helpers ----------

    private static View toDoTab(BottomActivity bottom) {
        // Tab index 2 is the to-do tab; layout and settle run before mFragements[2] is read so its
        // view exists, and assertNotNull fails otherwise.
        click(tab(bottom, 2));
        layout(bottom);
        settle();
        View page = bottom.mFragements[2].getView();
        assertNotNull(page);
        return page;
    }

    private static MessageActivity messageCentre(String user) {
        BottomActivity bottom = signIn(user, "abc123");
        // The message centre is reached through the showMessage view of the home fragment at index
        // 0.
        click(bottom.mFragements[0].getView().findViewById(R.id.showMessage));
        MessageActivity messages = next(bottom, MessageActivity.class);
        layout(messages);
        settle();
        return messages;
    }

    /** The app started again with the stored session (silent sign-in). */
    private static BottomActivity restart() {
        MainActivity main = launch();
        // With a stored session MainActivity moves on by itself; the wait ends once it has started
        // its next activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BottomActivity bottom = next(main, BottomActivity.class);
        settle();
        return bottom;
    }

    private static void signOut(BottomActivity bottom) {
        // Sign-out sits on tab 3; it finishes BottomActivity and is expected to start
        // MainActivity.
        click(tab(bottom, 3));
        click(bottom.mFragements[3].getView().findViewById(R.id.loginoutButton));
        waitFor(bottom::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bottom).getNextStartedActivity().getComponent().getClassName());
    }

    private static ActivityController<BacklogDetailActivity> detail(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BacklogDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BacklogDetailActivity> controller = Robolectric.buildActivity(BacklogDetailActivity.class, intent).setup();
        // Waiting for the edit button means only accounts that are shown it can use this helper;
        // the store manager's path waits on the title instead.
        waitFor(() -> controller.get().findViewById(R.id.editButton).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** The list of the shown fragment of that class, once it holds count rows. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type, int count) {
        // Layout and settle come first so the fragment's view exists; the exact count makes each
        // caller's expected size part of the check.
        layout(activity);
        settle();
        RecyclerView list = fragment(activity, type).getView().findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static View rowWithTitle(RecyclerView list, String title) {
        // Matches on the to-do title view, for lists where row order is not what is checked.
        return rowWithText(list, R.id.backlogTitleTextView, title);
    }
}
