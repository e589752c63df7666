/*
 * Profile editor: fields are filled from intent extras, and a save button appears once the user
 * edits the nickname or area or taps the gender field. Saving checks gender, nickname and area
 * lengths in turn, then sends the nickname plus a JSON string of gender and area with the stored
 * access token through requestSaveUserInfo, hiding the save button on success. The count field
 * links the gender label and the single-choice dialog by holding an index into sexArry.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.SaveUserInfoBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PersonalImformationActivity extends BaseActivity {
    ImageView avaterImageView;
    TextView accountNameTextView, accountTypeTextView, genderTextView;
    EditText nickNameEditText, areaEditText;
    Button saveBtn;
    private String username;
    private String gender;
    private String area;
    private String nickname;
    private String avatar;
    /**
     * Index of the chosen gender in sexArry, or null when none has been chosen yet.
     */
    private Integer count;
    /**
     * Order matters: index 0 is "女" and index 1 "男", matching the count values set in onCreate.
     */
    private String[] sexArry = {"女", "男"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalimformation);
        avaterImageView = (ImageView) findViewById(R.id.avatarImageView);
        accountNameTextView = (TextView) findViewById(R.id.accountNameTextView);
        accountTypeTextView = (TextView) findViewById(R.id.accountTypeTextView);
        nickNameEditText = (EditText) findViewById(R.id.nickNameEditText);
        genderTextView = (TextView) findViewById(R.id.genderTextView);
        areaEditText = (EditText) findViewById(R.id.areaEditText);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        username = getIntent().getStringExtra("username");
        gender = getIntent().getStringExtra("gender");
        area = getIntent().getStringExtra("area");
        avatar = getIntent().getStringExtra("avatar");
        nickname = getIntent().getStringExtra("nickname");
        Glide.with(this).load(avatar).into(avaterImageView);
        accountNameTextView.setText(username);
        // Reads the 1/0 flag stored by MainActivity on sign-in; 1 gives the store manager label,
        // any other value the supervisor label.
        if (UserPersistence.getUserPersistence().getIs_store_manager() == 1) {
            accountTypeTextView.setText("店长");
        } else {
            accountTypeTextView.setText("督导");
        }
        // These setText calls run before the watcher is attached below, so filling the fields does
        // not reveal the save button.
        nickNameEditText.setText(nickname);
        areaEditText.setText(area);
        // An empty gender extra shows the placeholder prompt and leaves count null; otherwise "男"
        // gives 1 and any other value 0.
        if (gender.equals("")) {
            genderTextView.setText("请选择性别");
        } else {
            genderTextView.setText(gender);
            if (gender.equals("男")) {
                count = 1;
            } else {
                count = 0;
            }
        }
        nickNameEditText.addTextChangedListener(mTextWatcher);
        areaEditText.addTextChangedListener(mTextWatcher);
        setOnClick();
    }

    private void setOnClick() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure: placeholder gender, empty nickname, nickname
                // over 10 characters, then area over 20; an empty area passes.
                if (genderTextView.getText().equals("请选择性别")) {
                    ToastUtil.showToast("请选择性别");
                } else {
                    if (nickNameEditText.getText().length() == 0) {
                        ToastUtil.showToast("请填写姓名");
                    } else {
                        if (nickNameEditText.getText().length() > 10) {
                            ToastUtil.showToast("姓名不能超过10个字符");
                        } else {
                            if (areaEditText.getText().length() > 20) {
                                ToastUtil.showToast("地区不能超过20个字符");
                            } else {
                                savePersonalInformation();
                            }

                        }
                    }
                }

            }
        });
        genderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button appears on tapping gender even if the dialog is then closed
                // without a choice.
                saveBtn.setVisibility(View.VISIBLE);
                showGenderChooseDialog();
            }
        });
    }

    private void savePersonalInformation() {
        // Gson turns this map into a JSON object string with gender and area keys for
        // addition_info, while nickname is sent as its own field.
        Map addition_info = new HashMap();
        addition_info.put("gender", genderTextView.getText().toString());
        addition_info.put("area", areaEditText.getText().toString());
        Gson gson = new Gson();
        SaveUserInfoBody body = new SaveUserInfoBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.nickname = nickNameEditText.getText().toString();
        body.addition_info = gson.toJson(addition_info);
        showProgressBar("");
        AppApiClient.requestSaveUserInfo(body, new AppApiClient.AppApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                hideProgressBar();
                saveBtn.setVisibility(View.GONE);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // A positive ret hides progress, shows the server message and returns true; zero
                // or negative returns false and leaves the progress showing.
                if (result.ret > 0) {
                    hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }

            @Override
            public void onFailure(Call<CommonJsonResponse<Object>> call, Throwable t) {
                // Network failure only hides the progress; no message is shown.
                hideProgressBar();
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit to either field shows the save button; it is hidden again only after a
            // successful save.
            saveBtn.setVisibility(View.VISIBLE);
            System.out.println(s);

        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println(temp.length());

        }
    };

    private void showGenderChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // no gender chosen yet: show the list with nothing checked
        builder.setSingleChoiceItems(sexArry, count == null ? -1 : count,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked label becomes the gender text and which is kept in count, so
                        // reopening the dialog pre-checks the same item.
                        genderTextView.setText(sexArry[which]);
                        count = which;
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
