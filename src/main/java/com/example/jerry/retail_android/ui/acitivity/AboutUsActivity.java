/*
 * Shows an about screen. onCreate binds the layout's views and sends each of the two agreement
 * labels to its own activity through an explicit intent. It fills the version label from
 * getVersion and makes the check button open a dialog with fixed text. The shared listener field
 * handles both buttons of that dialog.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.jerry.retail_android.R;

public class AboutUsActivity extends BaseActivity {

    Button checkVersionButton;
    TextView versionTextView, userAgreement, privacyAgreement;
    /**
     * Both dialog buttons route here. Every branch only breaks, so pressing either button does
     * nothing beyond the dialog closing itself.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        checkVersionButton = (Button) findViewById(R.id.checkVersion);
        versionTextView = (TextView) findViewById(R.id.versiontext);
        userAgreement = (TextView) findViewById(R.id.userAgreement);
        privacyAgreement = (TextView) findViewById(R.id.privacyAgreement);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });

        privacyAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, PrivacyAgreementActivity.class);
                startActivity(intent);
            }
        });

        // getVersion runs once, at creation. The label shows the installed package's versionName
        // with the fixed prefix added, so versionName 1.0 is shown as 版本1.0.
        versionTextView.setText(getVersion());
        checkVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is fixed text, and no request is made. setButton attaches the
                // positive button and setButton2 the negative one, and both use listener.
                AlertDialog isExit = new AlertDialog.Builder(AboutUsActivity.this).create();
                isExit.setMessage("当前为最新版本");
                isExit.setButton("确认", listener);
                isExit.setButton2("取消", listener);
                isExit.show();
            }
        });
    }

    /**
     * Looks up this app's own package info with flags 0. If the lookup fails, the stack trace is
     * printed and the empty string is returned, which leaves the label blank.
     */
    private String getVersion() {
        String VersionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            VersionName = "版本" + version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return VersionName;
    }
}
