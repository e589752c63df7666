/*
 * Edits a device's name. The id and current name come from the launching Intent. The save button
 * checks the length, sends the new name to the API and, on success, returns RESULT_OK before
 * finishing. The back key raises a dialog asking before leaving unsaved edits.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.EditDeviceBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;

public class EditDeviceActivity extends BaseActivity {
    EditText deviceNameEditText;
    Button savaButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdevice);
        deviceNameEditText = (EditText) findViewById(R.id.deviceName);
        savaButton = (Button) findViewById(R.id.save);
        // Read from the "cid" extra, falling back to 0 when the Intent lacks it. It is final so
        // the click listener can capture it.
        final Integer deviceId = getIntent().getIntExtra("cid", 0);
        deviceNameEditText.setText(getIntent().getStringExtra("deviceName"));
        System.out.println(deviceId);
        savaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String deviceName = String.valueOf(deviceNameEditText.getText());
                // Names longer than 20 UTF-16 units are refused with a toast, so 20 Chinese
                // characters pass and 21 do not. An empty name passes.
                if (deviceName.length() > 20) {
                    ToastUtil.showToast("设备名称不能大于20个字符");
                } else {
                    requestEditDevice(deviceName, deviceId);
                }

            }
        });
    }

    public void requestEditDevice(String name, Integer cid) {
        EditDeviceBody body = new EditDeviceBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.device_name = name;
        body.cid = cid;
        // The id is passed both as its own argument and in the body's cid field.
        AppApiClient.requestEditDevice(cid, body, new AppApiClient.AppApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The result Intent carries only an action string, with no extras.
                EditDeviceActivity.this.setResult(RESULT_OK, new Intent().setAction("ShopManagerActivity"));
                finish();
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean handled = false;
                // Only ret 20000 is handled, by toasting msg. Other codes return false.
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Shared by both dialog buttons. Only the positive one finishes the activity. The negative one
     * does nothing here, and the dialog closes on its own.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确认离开"按钮关闭当前页面
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event reaches this method, and it returns false for each. Only the back key
        // does anything, and it opens a new dialog on each press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();

            isExit.setMessage("编辑内容尚未保存，是否确认离开？");
            isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确认离开", listener);
            // setButton2 is the older setter for the negative button, which matches the
            // BUTTON_NEGATIVE case in the listener.
            isExit.setButton2("取消", listener);

            isExit.show();
        }
        return false;
    }
}
