/*
 * Shows a change-password form for the account whose name arrives as the "username" intent extra,
 * and sends the change to the server. The save button checks the three fields in a fixed order
 * and, only when all checks pass, changePwd sends the old and new password with the stored access
 * token. On success it clears the persisted user, posts an AuthEvent on RxBus and replaces itself
 * with MainActivity. A single shared TextWatcher keeps each field's label visible only while that
 * field has text.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jerry.retail_android.AuthEvent;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.RxBus;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.ResetPwdBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;

import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * The label TextViews are hidden or shown by mTextWatcher, and the EditTexts supply the request
 * body in changePwd.
 */
public class ChangePwdActivity extends BaseActivity {

    TextView accountNameTextView;
    TextView originalTextView;
    EditText originalEditText;
    TextView theNewPwdTextView;
    EditText theNewPwdEditText;
    TextView againPwdTextView;
    EditText againPwdEditText;
    Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        accountNameTextView = (TextView)findViewById(R.id.accountNameTextView);
        originalTextView = (TextView)findViewById(R.id.originalPwdTextView);
        originalEditText = (EditText)findViewById(R.id.originalPwdEditText);
        theNewPwdTextView = (TextView)findViewById(R.id.theNewPwdTextView);
        theNewPwdEditText = (EditText)findViewById(R.id.theNewPwdEditText);
        againPwdTextView = (TextView)findViewById(R.id.againPwdTextView);
        againPwdEditText = (EditText)findViewById(R.id.againPwdEditText);
        saveBtn =(Button)findViewById(R.id.saveBtn);

        // The watcher is attached after the views are looked up because its callbacks read all
        // three EditTexts and labels, and any of them being unset would fail on the first
        // keystroke.
        accountNameTextView.setText(getIntent().getStringExtra("username"));
        originalEditText.addTextChangedListener(mTextWatcher);
        theNewPwdEditText.addTextChangedListener(mTextWatcher);
        againPwdEditText.addTextChangedListener(mTextWatcher);

        setOnClick();
    }

    private void setOnClick() {

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure, so only one toast
                // appears per tap. For example, a 4-character new password reports the length
                // message even when the two entries differ.
                if(originalEditText.getText().length()==0){
                    ToastUtil.showToast("请输入原密码");
                }
                else if(theNewPwdEditText.getText().length()<6){
                    ToastUtil.showToast("密码至少大于6位");
                }
                else if(!theNewPwdEditText.getText().toString().equals(againPwdEditText.getText().toString())){
                    ToastUtil.showToast("密码两次输入不一致");
                }
                else if(!isPassword(theNewPwdEditText.getText().toString())){
                    ToastUtil.showToast("请输入英文和数字混合的密码");
                }
                else {
                    changePwd();
                }
            }
        });
    }

    /**
     * The old password is sent as typed, and it is checked only by the server; the client only
     * checks that it is non-empty.
     */
    private void changePwd() {
        ResetPwdBody resetPwdBody = new ResetPwdBody();
        resetPwdBody.access_token = UserPersistence.getUserPersistence().getAccessToken();
        resetPwdBody.old_password = originalEditText.getText().toString();
        resetPwdBody.new_password = theNewPwdEditText.getText().toString();
        // The progress bar is hidden again on each outcome path: on success, on a handled error
        // code, and on failure.
        showProgressBar("");
        AppApiClient.requestResetPwd(resetPwdBody, new AppApiClient.AppApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                hideProgressBar();
                ToastUtil.showToast("修改密码成功");

                // The persisted user is cleared before the AuthEvent is sent and MainActivity is
                // started, so anything reacting to the event sees the logged-out state.
                if(!UserPersistence.getUserPersistence().isEmpty()){
                    UserPersistence.getUserPersistence().setEmpty();
                }

                RxBus.getInstance().send(new AuthEvent());
                Intent intent = new Intent(ChangePwdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
             public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isHandlerError = false;

                if(result.ret > 0){
                    hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    isHandlerError = true;
                }

                return isHandlerError;
            }

            @Override
            public void onFailure(Call<CommonJsonResponse<Object>> call, Throwable t) {
                ToastUtil.showToast("修改密码失败");
                hideProgressBar();
            }
        });
    }

    /**
     * Created by a field initializer, so it already exists when onCreate attaches it to the three
     * EditTexts. Every callback rechecks all three fields, whichever field changed.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text as it stood before the change, and afterTextChanged prints its
            // length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each label is VISIBLE while its field holds at least one character and GONE when it
            // is empty. Clearing the new-password field hides only theNewPwdTextView.
            if(originalEditText.getText().length()>0){
                originalTextView.setVisibility(View.VISIBLE);
            }
            else {
                originalTextView.setVisibility(View.GONE);
            }
            if(theNewPwdEditText.getText().length()>0){
                theNewPwdTextView.setVisibility(View.VISIBLE);
            }
            else {
                theNewPwdTextView.setVisibility(View.GONE);
            }
            if(againPwdEditText.getText().length()>0){
                againPwdTextView.setVisibility(View.VISIBLE);
            }
            else {
                againPwdTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println(temp.length());
        }
    };

    /** 正则表达式：验证密码 */
    public static final String REGEX_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[a-zA-Z0-9]{6,18}";

    /**
     *  验证是否为英文和数字的组合
     */
    public static boolean isPassword(String password) {
        // Pattern.matches must match the whole string, so the password must be 6 to 18 ASCII
        // letters or digits. The two lookaheads reject strings that are all digits or all letters.
        // "abc123" passes, while "123456", "abcdef" and "abc_12" fail.
        return Pattern.matches(REGEX_PASSWORD, password);
    }

}
