/*
 * Shows a dialog with a month calendar where the user picks a date range. The range is bounded by
 * a limit date and a maximum day count, and both are handed to the calendar view when the dialog
 * is built. Callers set the day count and the listener before showing the dialog, because
 * onCreateDialog reads them only once. On confirm, the chosen start and end dates go to the
 * listener. The limits are written to saved state so a recreated dialog can read them back.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePeriodDialogFragment extends DialogFragment
{
    CompactCalendarView mCalendarView ;
    TextView mDateTextView ;
    /**
     * Formats the header as a four-digit year and a two-digit month, with no day part.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Stays 0 unless setPeriodLimitDay runs first; the value is passed to the calendar view
     * unchanged.
     */
    int periodLimitDay = 0;//日期限制距离
    Calendar mCalendar;//限制当前日期
    OnDatePeriodClickListener mOnDatePeriodClickListener ;

    public DatePeriodDialogFragment() {
        mCalendar = Calendar.getInstance();
    }
    /**
     * Uses the caller's limit date instead of the current time; the field keeps the passed
     * Calendar object itself, so the caller's later changes to it apply until the dialog is built.
     */
    public DatePeriodDialogFragment(Calendar mCalendar) {
        this.mCalendar=mCalendar;
    }

    /**
     * Only takes effect if called before the dialog is created, because onCreateDialog copies the
     * value into the calendar view once.
     */
    public void setPeriodLimitDay(int day)
    {
        this.periodLimitDay=day;
    }

    /**
     * If none is set, the host activity is used when it implements the interface; otherwise
     * confirming the dialog reports nothing.
     */
    public void setOnDatePeriodClickListener(OnDatePeriodClickListener datePeriodClickListener)
    {
        this.mOnDatePeriodClickListener=datePeriodClickListener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A dialog the system recreates comes back through the default constructor: the limits
        // are read back from the saved state and the listener is the activity again.
        if (savedInstanceState != null) {
            mCalendar = (Calendar) savedInstanceState.getSerializable("limitCalendar");
            periodLimitDay = savedInstanceState.getInt("periodLimitDay");
        }
        if (mOnDatePeriodClickListener == null && getActivity() instanceof OnDatePeriodClickListener) {
            mOnDatePeriodClickListener = (OnDatePeriodClickListener) getActivity();
        }
        AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_dateperiod, null);

        mCalendarView = (CompactCalendarView) view.findViewById(R.id.dateperiod_calendarview);
        mCalendarView.setBeforeCalendar(mCalendar.getTime());//添加限制日期
        mCalendarView.setPeriodLimitDay(periodLimitDay);//添加日期限制天数
        mDateTextView = (TextView) view.findViewById(R.id.dateperiod_date);
        mCalendarView.setMode(2);
        // The header starts at the calendar's current month, and onMonthScroll keeps it in step as
        // the user pages.
        mDateTextView.setText(mDateFormat.format(mCalendarView.getCurrentCalendar().getTime()));


        mCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener()
        {
            @Override
            public void onDayClick(Date dateClicked)
            {
            }
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth)
            {
                mDateTextView.setText(mDateFormat.format(firstDayOfNewMonth));
            }
        });

        // The calendar view calls back when a chosen range exceeds the day limit, and a toast
        // tells the user what the limit is.
        mCalendarView.setPeriodListener(new CompactCalendarView.CompactCalendarPeriodListener() {
            @Override
            public void onPeriodLimit(int periodLimit) {
                ToastUtil.showToast("日期区间不能超过" +periodLimit+ "天");
            }
        });


        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (mOnDatePeriodClickListener != null) {
                    // Sends the view's before and after calendars as start and end, with whatever
                    // they hold at the moment of the tap.
                    mOnDatePeriodClickListener.datePeriodClick(mCalendarView.getBeforeCalendar().getTime(),mCalendarView.getAfterCalendar().getTime());
                }
            }
        });
        // Cancel does nothing beyond the dismissal the alert dialog performs itself, so the
        // listener is not called.
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        return dialogBuilder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateDialog; the listener is not part of the
        // saved state.
        outState.putSerializable("limitCalendar", mCalendar);
        outState.putInt("periodLimitDay", periodLimitDay);
    }
 /**
  * Implemented by the caller, or by the host activity, to receive the confirmed range.
  */
 public interface OnDatePeriodClickListener {
   public void datePeriodClick(Date start,Date end);
}
}
