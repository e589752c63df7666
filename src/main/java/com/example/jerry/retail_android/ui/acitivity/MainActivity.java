/*
 * Login screen: when a stored session exists it first swaps the stored refresh token for new
 * tokens, otherwise it waits for the user to type credentials and sign in. Two text watchers give
 * the login button an enabled or disabled drawable depending on whether both fields hold text,
 * while onClick repeats the emptiness check before calling accountSignIn. Both network paths end
 * the same way on success: the returned access and refresh tokens go into UserPersistence and the
 * screen is replaced by BottomActivity through finish. Progress is shown before each request and
 * hidden by the error and failure callbacks.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.RefreshToken;
import com.example.jerry.retail_android.request.body.SignInBody;
import com.example.jerry.retail_android.request.response.AccessTokenResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.fragment.ProgressBarDialogFragment;

import retrofit2.Call;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    EditText userNameText;
    EditText pwdText;
    Button loginButton;
    protected ProgressBarDialogFragment mProgressDialog;
    /**
     * Watches the user name field: s is the user name and the password length is read from the
     * other field, so the button only looks enabled when both are non-empty, e.g. "a" with an
     * empty password keeps the disabled drawable.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0 && pwdText.length() > 0) {
                loginButton.setBackground(getResources().getDrawable(R.mipmap.btn_normal_complete));
            } else {
                loginButton.setBackground(getResources().getDrawable(R.mipmap.btn_disabled_complete));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println(temp.length());

        }
    };
    /**
     * Mirror of mTextWatcher for the password field: here s is the password and userNameText
     * supplies the other length.
     */
    TextWatcher pwdTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0 && userNameText.length() > 0) {
                loginButton.setBackground(getResources().getDrawable(R.mipmap.btn_normal_complete));
            } else {
                loginButton.setBackground(getResources().getDrawable(R.mipmap.btn_disabled_complete));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println(temp.length());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (!UserPersistence.getUserPersistence().isEmpty()) {
            showProgressBar("登录中。。。");
            // Silent re-login path. The layout below is still inflated, so the login form sits
            // behind the progress dialog while this request runs.
            RefreshToken refreshToken = new RefreshToken();
            refreshToken.refresh_token = UserPersistence.getUserPersistence().getRefreshToken();
            // The refresh token is read on the line above, before setEmpty is called on the
            // persisted user.
            UserPersistence.getUserPersistence().setEmpty();
            // This callback is given the progress dialog instance, unlike the sign-in callback,
            // which uses the no-argument constructor.
            AppApiClient.refreshToken(refreshToken, new AppApiClient.AppApiCallback<AccessTokenResponse>(mProgressDialog) {
                @Override
                public void onSuccess(AccessTokenResponse result) {
                    // Only the two tokens are written on this path; user name and the store
                    // manager flag are not set here.
                    UserPersistence.getUserPersistence().setAccessToken(result.access_token);
                    UserPersistence.getUserPersistence().setRefreshToken(result.refresh_token);
                    System.out.println(UserPersistence.getUserPersistence().getIs_store_manager());
                    Intent intent = new Intent(MainActivity.this, BottomActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public boolean handleErrorCode(CommonJsonResponse<String> result) {
                    // Only ret 20000 hides the progress and shows the server message, and every
                    // code, 20000 included, returns false.
                    if (result.ret == 20000) {
                        hideProgressBar();
                        ToastUtil.showToast(result.msg);
                    }
                    return false;
                }

                @Override
                public void onFailure(Call<CommonJsonResponse<AccessTokenResponse>> call, Throwable t) {
                    ToastUtil.showToast("请检查网络连接");
                    hideProgressBar();
                }
            });
        }
        // Runs whether or not a refresh was started, so the views and watchers exist if the
        // refresh does not leave the screen.
        setContentView(R.layout.activity_main);
        userNameText = (EditText) findViewById(R.id.userNameText);
        pwdText = (EditText) findViewById(R.id.pwdText);
        userNameText.addTextChangedListener(mTextWatcher);
        pwdText.addTextChangedListener(pwdTextWatcher);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                final String userName = userNameText.getText().toString();
                final String pwd = pwdText.getText().toString();
                // The emptiness check is repeated here because the watchers only change the
                // drawable, not whether the button can be clicked.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                    showProgressBar("登录中。。。");
                    SignInBody signInBody = new SignInBody();
                    signInBody.username = userName;
                    signInBody.password = pwd;
                    // userName is final so this callback can store it on success.
                    AppApiClient.accountSignIn(signInBody, new AppApiClient.AppApiCallback<AccessTokenResponse>() {
                        @Override
                        public void onSuccess(AccessTokenResponse result) {
                            UserPersistence.getUserPersistence().setAccessToken(result.access_token);
                            UserPersistence.getUserPersistence().setRefreshToken(result.refresh_token);
                            UserPersistence.getUserPersistence().setUserName(userName);
                            // Stores the boolean as 1 or 0; PersonalImformationActivity compares
                            // it against 1 to pick the account type label.
                            if (result.is_store_manager == true) {
                                UserPersistence.getUserPersistence().setIs_store_manager(1);
                            } else {
                                UserPersistence.getUserPersistence().setIs_store_manager(0);
                            }
                            Intent intent = new Intent(MainActivity.this, BottomActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public boolean handleErrorCode(CommonJsonResponse<String> result) {
                            // Any non-zero ret counts as an error here: the server message is
                            // shown, progress hidden and true returned; ret 0 returns false.
                            if (result.ret != 0) {
                                ToastUtil.showToast(result.msg);
                                hideProgressBar();
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onFailure(Call<CommonJsonResponse<AccessTokenResponse>> call, Throwable t) {
                            ToastUtil.showToast("请检查网络连接");
                            hideProgressBar();
                        }
                    });
                } else {
                    // Nothing is sent and no progress is shown unless both fields are non-empty.
                    ToastUtil.showToast("用户名或密码不能为空");
                }
                break;
        }
    }
}
