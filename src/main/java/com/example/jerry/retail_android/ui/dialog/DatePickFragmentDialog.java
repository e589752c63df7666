package com.example.jerry.retail_android.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that opens on the given calendar's date and hands the pick to the listener.
 */
public class DatePickFragmentDialog extends DialogFragment {
    Calendar mCalendar;
    DatePickerDialog.OnDateSetListener mOnDateSetListener;

    /**
     * No-argument form for the system to recreate the fragment: it then opens on today with no
     * listener.
     */
    public DatePickFragmentDialog() {
        mCalendar = Calendar.getInstance();
    }

    /**
     * The calendar is kept as given and read when the dialog is created, so the picker opens on
     * the caller's last pick.
     */
    public DatePickFragmentDialog(Calendar mCalendar, DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.mCalendar = mCalendar;
        this.mOnDateSetListener = onDateSetListener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
        return new DatePickerDialog(getActivity(), mOnDateSetListener, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
