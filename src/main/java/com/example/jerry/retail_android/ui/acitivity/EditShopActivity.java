/*
 * Lets the user edit the current store's name, address and business area. onCreate prefills three
 * text fields from the launching Intent's extras; the save button validates them, and
 * requestEditshop sends them with the persisted access token and store id, returning RESULT_OK on
 * success. Pressing back shows a confirm dialog whose shared listener finishes the activity only
 * on the positive button. openPopupWindow shows a popup with three options that each just dismiss
 * it, dimming the window to half alpha until onDismiss restores it; navigationHeight, read in
 * onCreate, sets the popup's vertical offset.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.EditShopBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;

public class EditShopActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    EditText shopNameEditText;
    EditText shopLocalEditText;
    EditText shopSizeEditText;
    Button saveButton;

    private PopupWindow popupWindow;
    /**
     * Pixel height of the system navigation bar, looked up in onCreate and used only as the
     * popup's vertical offset.
     */
    private int navigationHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editshop);

        shopNameEditText = (EditText) findViewById(R.id.shopnameText);
        shopLocalEditText = (EditText) findViewById(R.id.shopLocal);
        shopSizeEditText = (EditText) findViewById(R.id.shopSize);
        this.saveButton = (Button) findViewById(R.id.save);

        // The platform dimen is not a public R constant, so its id is resolved by name at runtime
        // before the size is read.
        int resourceId = getResources().getIdentifier("navigation_bar_height","dimen","android");
        navigationHeight = getResources().getDimensionPixelSize(resourceId);

        // A missing extra gives null, which TextView.setText shows as an empty field.
        shopNameEditText.setText(getIntent().getStringExtra("shopname"));
        shopSizeEditText.setText(getIntent().getStringExtra("size"));
        shopLocalEditText.setText(getIntent().getStringExtra("location"));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf on the Editable gives its current text; the checks below test
                // length only, not content.
                String shopname = String.valueOf(shopNameEditText.getText());
                String shopLocal = String.valueOf(shopLocalEditText.getText());
                String shopSize = String.valueOf(shopSizeEditText.getText());
                // The name must be 1 to 20 characters and the address may be empty but at most 20;
                // checking stops at the first failure with a toast.
                if(shopname.length() == 0 || shopname.length() > 20) {
                    ToastUtil.showToast("门店名称不符合");
                }
                else if(shopLocal.length() > 20) {
                    ToastUtil.showToast("地址不能超过20位");
                }
                else {
                    // An empty area is sent as "0". The 3-character limit counts characters, so
                    // "999" passes but "1000" and "12.5" are both rejected.
                    if(shopSize.isEmpty())
                        shopSize = "0";
                    if(shopSize.length() > 3) {
                        ToastUtil.showToast("营业面积不能超过3位数");
                    }
                    else
                        requestEditshop(shopname, shopLocal, shopSize);
                }
            }
        });
    }

    /**
     * Builds the body from the persisted session (token and store id) plus the three validated
     * strings; the area stays a string and is never parsed.
     */
    public void requestEditshop(String shopname, String shoplocal, String shopsize) {

        EditShopBody editShopBody = new EditShopBody();
        editShopBody.access_token = UserPersistence.getUserPersistence().getAccessToken();
        editShopBody.store_id = UserPersistence.getUserPersistence().getStoreId();
        editShopBody.store_name = shopname;
        editShopBody.address = shoplocal;
        editShopBody.business_area = shopsize;

        AppApiClient.requestEditShop(editShopBody, new AppApiClient.AppApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The result Intent carries only an action string, none of the edited values, so
                // the caller must reload them itself.
                setResult(RESULT_OK,new Intent().setAction("ShopManagerActivity"));
                finish();
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> response) {
                // Only ret 20000 is handled here, by toasting the server message; returning false
                // tells the client this callback did not handle the code.
                switch (response.ret) {
                    case 20000: {
                        ToastUtil.showToast(response.msg);
                        return true;
                    }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Both dialog buttons share this listener and which tells them apart; only the positive button
     * finishes the activity, while the negative one just lets the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which){
            switch (which){

                case DialogInterface.BUTTON_POSITIVE://"确认离开"第一个按钮关闭页面
                    EditShopActivity.this.finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE://"取消"第二个按钮只关闭对话框
                    break;
                default:
                    break;
            }
        }
    };

    //对于键盘事件的监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press shows the unsaved-changes prompt, even when nothing was edited;
        // other keys skip the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            AlertDialog isExit=new AlertDialog.Builder(this).create();
            //设置内容
            isExit.setMessage("编辑内容尚未保存，是否确认离开？");
            //添加按钮
            //所有按钮的监听器使用同一个监听器，监听器中需设置一个标记以区分不同按钮，
            // 它的值是DialogInterface.BUTTON_POSITIVE，负按钮是 DialogInterface.BUTTON_NEGATIVE
            isExit.setButton("确认离开", listener);
            //setButton2中的2代表第二个按钮的声明
            isExit.setButton2("取消", listener);
            //显示
            isExit.show();
        }
        // Returns false for every key, back included, without calling super.
        return false;
    }

    /**
     * The guard prevents a second popup while one is showing; otherwise each call inflates a fresh
     * view and replaces the popupWindow reference.
     */
    private void openPopupWindow(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_popup, null);
        //处理popWindow 显示内容
        popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setOutsideTouchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow 的动画
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // Centred on the window holding v and pushed down by the navigation bar height.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, navigationHeight);
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(this);
        //处理 pop内容点击效果
        setOnPopupViewClick(contentView);
        // 设置背景透明度
        setBackgroundAlpha(0.5f);
    }

    /**
     * All three options only dismiss the popup; each listener reads the popupWindow field when
     * clicked, so it must already hold this popup.
     */
    private void setOnPopupViewClick(View view) {
        TextView tv_pick_phone, tv_pick_zone, tv_cancel;
        tv_pick_phone = (TextView) view.findViewById(R.id.tv_pick_phone);
        tv_pick_zone = (TextView) view.findViewById(R.id.tv_pick_zone);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_pick_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_pick_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Alpha on the window's layout params fades the whole activity; the params must be set back on
     * the window for the change to apply.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }
}
