/*
 * Shows the signed-in user's profile page: it inflates the layout, fills the name and avatar from
 * a user-info request, and wires each row to open another activity. requestUserInfo runs when the
 * view is created and again on every onResume. It caches username, nickname, avatar, gender and
 * area in fields, and the personal-info and change-password click handlers later pass these on as
 * intent extras. The persisted store-manager flag decides which rows show and which shop screen
 * opens. Sign-out calls the server and then onLogout, which clears persisted user data, posts an
 * AuthEvent on RxBus and restarts MainActivity.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.AuthEvent;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.RxBus;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.SignOutBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.UserInfoResponse;
import com.example.jerry.retail_android.ui.acitivity.AboutUsActivity;
import com.example.jerry.retail_android.ui.acitivity.ActivityManagerActivity;
import com.example.jerry.retail_android.ui.acitivity.ChangePwdActivity;
import com.example.jerry.retail_android.ui.acitivity.MainActivity;
import com.example.jerry.retail_android.ui.acitivity.MessageActivity;
import com.example.jerry.retail_android.ui.acitivity.PersonalImformationActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopListActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopManagerActivity;

import retrofit2.Call;

public class MyFragment extends BaseFragment {
    TextView userNameTextView;
    ImageView avaterImageView;
    RelativeLayout personalRelativeLayout;
    RelativeLayout changePwdRelativelayout;
    RelativeLayout shopListRelativeLayout;
    RelativeLayout activityManagerRelativeLayout;
    RelativeLayout aboutUsRelativeLayout;
    TextView shopListTextView;
    Button loginoutButton;
    ImageButton messageImageButton;
    /**
     * Profile values copied from the last successful user-info response; until that response
     * arrives they are null, and a tap before then passes null extras.
     */
    private String username;
    private String gender;
    private String area;
    private String avatar;
    private String nickname;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, null);
        userNameTextView=(TextView)view.findViewById(R.id.userNameTextView);
        avaterImageView=(ImageView) view.findViewById(R.id.avatarImageView);
         personalRelativeLayout=(RelativeLayout)view.findViewById(R.id.personalRelativeLayout) ;
         changePwdRelativelayout=(RelativeLayout)view.findViewById(R.id.changePwdRelativeLayout) ;
         shopListRelativeLayout=(RelativeLayout)view.findViewById(R.id.shopListRelativeLayout);
         activityManagerRelativeLayout=(RelativeLayout)view.findViewById(R.id.activityManagerRelativeLayout);
         aboutUsRelativeLayout=(RelativeLayout)view.findViewById(R.id.aboutUsRelativeLayout);
         shopListTextView=(TextView)view.findViewById(R.id.shopListTextView);
         loginoutButton=(Button)view.findViewById(R.id.loginoutButton);
         messageImageButton=(ImageButton)view.findViewById(R.id.message);
        // Only a stored flag of exactly 1 shows the activity-manager row and relabels the shop
        // row; any other value hides the row with GONE, so it takes no space in the layout.
        if(UserPersistence.getUserPersistence().getIs_store_manager()==1){
            activityManagerRelativeLayout.setVisibility(View.VISIBLE);
            shopListTextView.setText("门店管理");
        }
        else{
            activityManagerRelativeLayout.setVisibility(View.GONE);
        }
        // Listeners are attached before the request is sent, so rows respond while the profile is
        // still loading; because onResume also calls requestUserInfo, the first display sends two
        // requests.
        setOnClick();
        requestUserInfo();
        return  view;


    }

    private void setOnClick() {
        messageImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MessageActivity.class);
                startActivity(intent);
            }
        });
        loginoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SignOutBody body = new SignOutBody();
                // The body carries only the access token read at the moment of the tap.
                body.access_token = UserPersistence.getUserPersistence().getAccessToken();

                // Log out locally whether or not the server call succeeds
                AppApiClient.accountSignOut(body, new AppApiClient.AppApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        onLogout();
                    }

                    @Override
                    public void onFailure(Call<CommonJsonResponse<Object>> call, Throwable t) {

                        onLogout();
                    }
                });
            }
        });
        shopListRelativeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The flag is read again on each tap rather than taken from onCreateView, so the
                // screen chosen follows the persisted state at click time.
                if(UserPersistence.getUserPersistence().getIs_store_manager()==1){
                    Intent intent=new Intent(getActivity(),ShopManagerActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getActivity(),ShopListActivity.class);
                    startActivity(intent);
                }

            }
        });
        activityManagerRelativeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ActivityManagerActivity.class);
                startActivity(intent);
            }
        });
        aboutUsRelativeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AboutUsActivity.class);
                startActivity(intent);
            }
        });
        personalRelativeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PersonalImformationActivity.class);
                // Extras come from the fields that requestUserInfo last filled, so the next screen
                // opens with the cached profile and does not need to load it again.
                intent.putExtra("username",username);
                intent.putExtra("nickname",nickname);
                intent.putExtra("avatar",avatar);
                intent.putExtra("gender",gender);
                intent.putExtra("area",area);
                startActivity(intent);
            }
        });
        changePwdRelativelayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),ChangePwdActivity.class);
                intent.putExtra("username",username);
                startActivity(intent);
            }
        });

    }

    public void requestUserInfo(){

        // The token is read fresh on each call, so a refresh after sign-in state changes uses the
        // current one.
        String token = UserPersistence.getUserPersistence().getAccessToken();

        AppApiClient.requestUserInfo(token, new AppApiClient.AppApiCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse result) {
                userNameTextView.setText(result.username);
                // Glide loads the avatar from the response into the image view asynchronously,
                // tied to the hosting activity.
                Glide.with(getActivity()).load(result.avatar).into(avaterImageView);
                username=result.username;
                // A null gender is taken to mean no extra info, so both gender and area become
                // empty strings, even if area had a value; with a non-null gender both are copied
                // as given.
                if(result.addition_info.gender==null){
                    gender="";
                    area="";
                }
                else {
                    gender = result.addition_info.gender;
                    area = result.addition_info.area;
                }
                avatar=result.avatar;
                nickname=result.nickname;
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if(result.ret== 20000){
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Shared end of sign-out, reached from both the success and the failure callback, so a network
     * error still logs the user out locally.
     */
    void onLogout() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Clearing is skipped when the store is already empty, so a second call does no repeated
        // work.
        if (!UserPersistence.getUserPersistence().isEmpty()) {
            UserPersistence.getUserPersistence().setEmpty();
        }

        if (!getActivity().isFinishing()) {

        }

        // The event is posted before navigating so RxBus subscribers see the sign-out;
        // MainActivity is then started and the host activity finished, so Back does not return to
        // this page.
        RxBus.getInstance().send(new AuthEvent());
        Intent intent=new Intent(getActivity(),MainActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the page comes to the front, so changes made in screens
        // opened from here show on return.
        requestUserInfo();
    }
}
