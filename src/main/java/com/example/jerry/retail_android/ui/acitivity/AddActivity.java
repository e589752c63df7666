/*
 * A form for creating a promotion, with two date rows and a text field. Tapping a row sets isStart
 * to record which date the shared date dialog will edit. onDateSet then checks the picked day
 * against the other label before writing it. Dates are kept as yyyy/MM/dd text in the labels and
 * converted by stampToDate and dateToStamp. Saving builds an AddPromotionBody from the labels and
 * the text and finishes with RESULT_OK on success. The back key asks for confirmation before
 * leaving.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.AddPromotionBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.dialog.DatePickFragmentDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    RelativeLayout startRelative, endRelative;
    Calendar mCalendar;
    TextView endTextView, startTextView;
    EditText contentEditText;
    Button savebutton;
    /**
     * True while the start row's picker is open and false for the end row. onDateSet reads it to
     * decide which label to check and update.
     */
    boolean isStart;

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            System.out.println(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println(temp.length());
            // Text past 200 characters is cut back to the first 200.
            if (s.length() > 200) {
                // Deleting inside afterTextChanged fires the watcher again. The second pass sees
                // exactly 200 characters and changes nothing, so the recursion stops after one
                // level.
                s.delete(200, s.length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, 0);
        startTextView = (TextView) findViewById(R.id.startTime);
        endTextView = (TextView) findViewById(R.id.endTime);
        startRelative = (RelativeLayout) findViewById(R.id.startRelativeLayout);
        endRelative = (RelativeLayout) findViewById(R.id.endRelativeLayout);
        contentEditText = (EditText) findViewById(R.id.contentText);
        contentEditText.addTextChangedListener(mTextWatcher);
        savebutton = (Button) findViewById(R.id.save);
        // Both labels start at today's date, so a fresh form runs from today to today and passes
        // the date checks unchanged.
        long sysTime = System.currentTimeMillis();//获取系统时间
        CharSequence sysTimeStr = stampToDate(sysTime);//时间显示格式
        startTextView.setText(sysTimeStr);
        endTextView.setText(sysTimeStr);
        isStart = false;
        startRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = true;
                showDataPicker();
            }
        });
        endRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = false;
                showDataPicker();
            }
        });
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPromotionAdd();
            }
        });
    }

    protected void showDataPicker() {
        // The same mCalendar is used for both rows, and the chosen date comes back to this
        // activity through onDateSet.
        DialogFragment dataPickerFragment = new DatePickFragmentDialog(mCalendar, this);
        dataPickerFragment.show(getSupportFragmentManager(), "date");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // mCalendar keeps the time of day it was created with, so in the end branch end is the
        // picked day at that time. start is midnight of the start label's day. Picking the start
        // label's own day therefore gives end greater than start and is accepted.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        if (!isStart) {
            String startTimeStr = String.valueOf(startTextView.getText());
            long start = dateToStamp(startTimeStr);
            long end = mCalendar.getTime().getTime();
            System.out.println(start);
            System.out.println(end);
            if (start > end) {
                ToastUtil.showToast("结束时间不能小于开始时间");
            } else {
                endTextView.setText(stampToDate(mCalendar.getTimeInMillis()));
            }
        } else {
            String endTimeStr = String.valueOf(endTextView.getText());
            long end = dateToStamp(endTimeStr);
            // compare by day only, the end stamp is at midnight
            long start = dateToStamp(stampToDate(mCalendar.getTime().getTime()));
            if (start > end) {
                ToastUtil.showToast("开始时间不能大于结束时间");
            } else {
                startTextView.setText(stampToDate(mCalendar.getTimeInMillis()));
            }
        }
    }

    /**
     * Formats in the device's default time zone with the same pattern that dateToStamp parses. A
     * stamp run through both methods comes back as midnight of its own day.
     */
    public String stampToDate(long s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 将字符串转为时间戳
     */
    public long dateToStamp(String s) {
        // If the string does not parse, 0 is returned, which is the epoch. In onDateSet that value
        // is earlier than any picked date.
        long res = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date;
        try {
            date = simpleDateFormat.parse(s);
            long ts = date.getTime();
            res = ts;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void requestPromotionAdd() {
        AddPromotionBody body = new AddPromotionBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.store_id = UserPersistence.getUserPersistence().getStoreId();
        // The labels use slashes, and the request gets the same date with dashes, so a yyyy/MM/dd
        // label is sent as yyyy-MM-dd.
        body.startDate = startTextView.getText().toString().replace("/", "-");
        body.endDate = endTextView.getText().toString().replace("/", "-");
        body.promotion = contentEditText.getText().toString();
        // An empty description stops here with a toast and sends no request. Text made only of
        // spaces has a non-zero length and still passes.
        if (body.promotion.length() == 0) {
            ToastUtil.showToast("活动详情不能为空");
        } else {
            AppApiClient.requestAddPromotion(body, new AppApiClient.AppApiCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    // ActivityManagerActivity opens this screen with plain startActivity. It picks
                    // up the new promotion by reloading in its onResume, not by reading this
                    // result.
                    setResult(RESULT_OK, new Intent().setAction("ActivityManagerActivity"));
                    finish();
                }

                @Override
                public boolean handleErrorCode(CommonJsonResponse<String> result) {
                    // Only ret 20000 is shown as a toast and marked handled. Every other code
                    // returns false.
                    if (result.ret == 20000) {
                        ToastUtil.showToast(result.msg);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * The back key opens the leave-confirmation dialog. The activity closes only when the positive
     * button calls finish in listener.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setMessage("编辑内容尚未保存，是否确认离开？");
            isExit.setButton("确认离开", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }

    /**
     * The positive button finishes the activity and discards the unsaved form. The negative
     * button, like any other, only lets the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    AddActivity.this.finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
                    break;
            }
        }
    };
}
