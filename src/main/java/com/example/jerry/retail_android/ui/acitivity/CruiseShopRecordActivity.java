/*
 * Shows one store's camera and review screen: a header for the selected camera, a horizontal list
 * of the store's cameras, and two tabs for store review and store data. requestVideoList loads all
 * stores with their camera nodes and fills the header, the list and both fragments from the first
 * store. It then fills a spinner of store names and preselects the store whose id came in the
 * intent. Picking a store calls clickItem, which rewrites the header and stores gid, serial,
 * status and camera_type. The camera-image click handler reads those fields and the "(id)" header
 * label to choose which player activity to open. onResume reloads the review tab from appraisalId
 * and storeName once a store has been shown.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.VideoListResponse;
import com.example.jerry.retail_android.request.response.VideoUrlResponse;
import com.example.jerry.retail_android.ui.adapter.CruiseShopRecordAdapter;
import com.example.jerry.retail_android.ui.fragment.AppraisalFragment;
import com.example.jerry.retail_android.ui.fragment.BaseFragment;
import com.example.jerry.retail_android.ui.fragment.ShopDataFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CruiseShopRecordActivity extends BaseActivity {

    RecyclerView recyclerView;
    ImageView cameraImage;
    TextView cameraText;
    TextView cameraIdText;
    TextView statusText;
    Spinner spinner;
    FragmentAdapter mFragmentAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    CruiseShopRecordAdapter cruiseShopRecordAdapter;
    AppraisalFragment appraisalFragment;
    /**
     * Read from the "store_id" intent extra with a default of 0. In requestVideoList, 0 hides the
     * notice at once, while any other value must equal a store's id to hide it.
     */
    Integer store_id;
    Integer appraisalId;
    String storeName;
    /**
     * Player-choice state for the camera-image click: the value 3 opens PellarelVideoActivity, and
     * any other value opens VideoPlayActivity. It starts at 0 and changes only in clickItem.
     */
    Integer gid = 0;
    String serial = "";
    String status;
    String camera_type;
    RelativeLayout nomessageRelative;
    /**
     * Sizes mFragements and is also returned by FragmentAdapter.getCount, so the two stay in step.
     */
    int PAGE_COUNT = 2;//fragment 数量
    /**
     * The instances are created once in onCreate and handed out by position. requestVideoList
     * casts index 0 to AppraisalFragment and index 1 to ShopDataFragment, so this order must not
     * change.
     */
    BaseFragment[] mFragements = new BaseFragment[PAGE_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruiseshoprecord);
        cameraText = (TextView)findViewById(R.id.cameraNameText);
        cameraIdText = (TextView)findViewById(R.id.cameraIDText);
        statusText = (TextView)findViewById(R.id.statusText);
        cameraImage = (ImageView)findViewById(R.id.cameraImage);
        spinner = (Spinner)findViewById(R.id.record_spinner);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        nomessageRelative = (RelativeLayout)findViewById(R.id.nomessage);
        // An intent without the extra yields 0, which makes requestVideoList show the first store
        // without showing the notice.
        store_id = getIntent().getIntExtra("store_id",0);

        System.out.println(store_id);
        // 实例化
        mFragements[0] = new AppraisalFragment();
        // Both fragments must be in the array before the adapter is set, because getItem returns
        // the array entries directly.
        mFragements[1] = new ShopDataFragment();

        // 实例化适配器
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        cruiseShopRecordAdapter = new CruiseShopRecordAdapter(this);
        // A one-row StaggeredGridLayoutManager in HORIZONTAL orientation lays the store's cameras
        // out as a single scrolling strip.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(cruiseShopRecordAdapter);

        // The request is sent last, after every view, adapter and fragment used by its callback
        // has been set.
        requestVideoList();
    }

    /**
     * Names over 10 characters are shortened to their first ten characters and "...", e.g.
     * "Entrance Camera 01" becomes "Entrance C...".
     */
    public void clickItem (String deviceName ,Integer value, String myStatus, String image, Integer deviceGid, String deviceSerial, String myCamera_type) {
        if(deviceName.length()>10){
            cameraText.setText(deviceName.substring(0, 10) + "...");
        }
        else{
            cameraText.setText(deviceName);
        }
        // These fields are read later by the camera-image click handler, so the handler acts on
        // the camera chosen most recently.
        gid = deviceGid;
        serial = deviceSerial;
        camera_type = myCamera_type;
        // The id is wrapped in parentheses, e.g. 42 gives "(42)". The click handler strips the
        // first and last characters to recover it, so the format must stay exactly "(value)".
        cameraIdText.setText("("+value+")");
        status = myStatus;
        // A null status is shown as offline. A value outside the four cases matches no branch, so
        // the previous status text stays.
        if(status == null){
            statusText.setText("离线");
        }else {
            switch (status){
                case "bound":
                    statusText.setText("已绑定");
                    break;
                case "online":
                    statusText.setText("在线");
                    break;
                case "offline":
                    statusText.setText("离线");
                    break;
                case "none":
                    statusText.setText("摄像头不存在");
            }
        }
        // Glide loads the image into the header asynchronously.
        Glide.with(this).load(image).into(cameraImage);
    }

    public void requestVideoList(){
        // The response holds a list of stores, and each store has its own list of camera nodes.
        AppApiClient.requestVideoList(UserPersistence.getUserPersistence().getAccessToken(),1,new AppApiClient.AppApiCallback<VideoListResponse>() {
            @Override
            public void onSuccess(final VideoListResponse result) {
                // When there are no stores, or the first store has no cameras, only a toast is
                // shown. The header, list, spinner and fragments are then left unfilled and
                // appraisalId stays null.
                if(result.datalist.size()==0){
                    ToastUtil.showToast("暂无镜头");
                }
                else {
                    if(result.datalist.get(0).nodes.size()==0){
                        ToastUtil.showToast("暂无镜头");
                    }
                    else {
                        int i;
                        // Decides whether the "no message" notice stays visible. An id of 0 hides
                        // it at once. Otherwise it is hidden at the first matching store and stays
                        // visible when no store matches. For example, with store_id 7 and stores
                        // [3, 7], it is shown at i=0 and then hidden at i=1.
                        for(i=0;i<result.datalist.size();i++){
                            if(store_id.equals(0)){
                                nomessageRelative.setVisibility(View.GONE);
                                break;
                            }
                            else if(store_id.equals(result.datalist.get(i).store_id)){
                                nomessageRelative.setVisibility(View.GONE);
                                break;
                            }
                            else
                                nomessageRelative.setVisibility(View.VISIBLE);
                        }
                        // The first camera of the first store fills the header, using the same
                        // truncation and "(value)" format as clickItem.
                        if(result.datalist.get(0).nodes.get(0).text.length()>10){
                            cameraText.setText(result.datalist.get(0).nodes.get(0).text.substring(0, 10) + "...");
                        }
                        else{
                            cameraText.setText(result.datalist.get(0).nodes.get(0).text);
                        }
                        cameraIdText.setText("("+result.datalist.get(0).nodes.get(0).value+")");
                        Glide.with(CruiseShopRecordActivity.this).load(result.datalist.get(0).nodes.get(0).image).into(cameraImage);
                        // Same status mapping as clickItem, with null shown as offline.
                        if(result.datalist.get(0).nodes.get(0).status == null){
                            statusText.setText("离线");
                        }
                        else {
                            switch (result.datalist.get(0).nodes.get(0).status){
                                case "bound":
                                    statusText.setText("已绑定");
                                    break;
                                case "online":
                                    statusText.setText("在线");
                                    break;
                                case "offline":
                                    statusText.setText("离线");
                                    break;
                                case "none":
                                    statusText.setText("摄像头不存在");
                                    break;
                            }
                        }

                        cameraImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The camera id is parsed from the visible header label rather
                                // than a field, so the click always targets whatever camera the
                                // header shows. For example, "(42)".substring(1, 3) gives "42".
                                String cameraIdLabel = cameraIdText.getText().toString();
                                // The "live" request fetches the stream address for that camera
                                // before a player is opened.
                                AppApiClient.requestVideoUrl(UserPersistence.getUserPersistence().getAccessToken(), Integer.valueOf(cameraIdLabel.substring(1, cameraIdLabel.length() - 1)), "live", new AppApiClient.AppApiCallback<VideoUrlResponse>() {
                                    @Override
                                    public void onSuccess(VideoUrlResponse result) {
                                        String path = result.addr_url;
                                        // A null or empty address is passed on as "", so the
                                        // player always receives a non-null string extra.
                                        if(path == null || path.isEmpty()){
                                            path = "";
                                        }
                                        // Heatmap cameras that are offline are not opened;
                                        // camera_type and status are only set by clickItem and
                                        // may be null.
                                        if ("heatmap".equals(camera_type) && "offline".equals(status)){
                                            ToastUtil.showToast("该镜头不支持播放");
                                        } else {
                                            // gid is null only when clickItem was given a null
                                            // deviceGid. A gid of 3 also passes the serial to
                                            // PellarelVideoActivity, and every other value opens
                                            // VideoPlayActivity with just the address and id.
                                            if (gid == null) {
                                                Intent intent = new Intent(CruiseShopRecordActivity.this, VideoPlayActivity.class);
                                                intent.putExtra("addr_url", path);
                                                intent.putExtra("deviceId", Integer.valueOf(cameraIdLabel.substring(1, cameraIdLabel.length() - 1)));
                                                startActivity(intent);
                                            } else if (gid == 3) {
                                                Intent intent2 = new Intent(CruiseShopRecordActivity.this, PellarelVideoActivity.class);
                                                intent2.putExtra("addr_url", path);
                                                intent2.putExtra("deviceId", Integer.valueOf(cameraIdLabel.substring(1, cameraIdLabel.length() - 1)));
                                                intent2.putExtra("serial", serial);
                                                startActivity(intent2);
                                            } else {
                                                Intent intent3 = new Intent(CruiseShopRecordActivity.this, VideoPlayActivity.class);
                                                intent3.putExtra("addr_url", path);
                                                intent3.putExtra("deviceId", Integer.valueOf(cameraIdLabel.substring(1, cameraIdLabel.length() - 1)));
                                                startActivity(intent3);
                                            }
                                        }
                                    }
                                    @Override
                                    public boolean handleErrorCode(CommonJsonResponse<String> result) {
                                        boolean isHandleError = false;
                                        // Only ret 20000 is handled, by showing the server's
                                        // message and returning true. Every other code returns
                                        // false.
                                        if(result.ret == 20000){
                                            ToastUtil.showToast(result.msg);
                                            isHandleError = true;
                                        }
                                        return isHandleError;
                                    }
                                });
                            }
                        });
                        // appraisalFragment is assigned just before appraisalId, so when onResume
                        // finds appraisalId non-null, appraisalFragment is always set as well.
                        appraisalFragment = (AppraisalFragment) mFragements[0];

                        appraisalFragment.loadData(result.datalist.get(0).store_id, result.datalist.get(0).text);
                        appraisalId = result.datalist.get(0).store_id;
                        storeName = result.datalist.get(0).text;
                        final ShopDataFragment shopDataFragment = (ShopDataFragment) mFragements[1];
                        // The shop-data tab is loaded for the day before the current date,
                        // formatted with the "yyyy-MM-dd " pattern.
                        Calendar Cal2 = Calendar.getInstance();
                        Cal2.add(Calendar.DATE, -1);
                        String dateString = new SimpleDateFormat("yyyy-MM-dd ").format(Cal2.getTime());
                        shopDataFragment.loadShopData(result.datalist.get(0).store_id,dateString);
                        cruiseShopRecordAdapter.setVideoList(result.datalist.get(0).nodes);

                        // Store names are added in datalist order, so spinner position i
                        // corresponds to result.datalist index i in onItemSelected.
                        ArrayList<String> storeNameList = new ArrayList<>();
                        for(i=0;i<result.datalist.size();i++){
                            storeNameList.add(result.datalist.get(i).text);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(),android.R.layout.simple_spinner_item,storeNameList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // A store without cameras shows the same notice as the first load.
                                if (result.datalist.get(i).nodes.size() == 0) {
                                    ToastUtil.showToast("暂无镜头");
                                } else {
                                    clickItem(result.datalist.get(i).nodes.get(0).text, result.datalist.get(i).nodes.get(0).value, result.datalist.get(i).nodes.get(0).status, result.datalist.get(i).nodes.get(0).image, result.datalist.get(i).nodes.get(0).gid, result.datalist.get(i).nodes.get(0).serial, result.datalist.get(i).nodes.get(0).camera_type);
                                }
                                // The camera list is replaced even when the store has no cameras,
                                // which empties the strip for that store.
                                cruiseShopRecordAdapter.setVideoList(result.datalist.get(i).nodes);

                                // appraisalId and storeName are updated here as well, so that
                                // onResume reloads whichever store was picked last.
                                appraisalFragment.loadData(result.datalist.get(i).store_id, result.datalist.get(i).text);
                                appraisalId = result.datalist.get(i).store_id;
                                storeName = result.datalist.get(i).text;

                                Calendar Cal = Calendar.getInstance();
                                Cal.add(Calendar.DATE, -1);
                                String dateStr = new SimpleDateFormat("yyyy-MM-dd ").format(Cal.getTime());

                                shopDataFragment.loadShopData(result.datalist.get(i).store_id,dateStr);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        // This moves the spinner to the store passed in the intent, and the
                        // listener then refreshes the header, the list and both tabs for that
                        // store. If several stores match, the last one wins. If none match, the
                        // first store stays selected.
                        for(i=0;i<result.datalist.size();i++){
                            if(store_id.equals(result.datalist.get(i).store_id)){
                                System.out.println(store_id);
                                spinner.setSelection(i);
                            }
                        }
                    }
                }
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isHandleError = false;
                if(result.ret == 20000){
                    ToastUtil.showToast(result.msg);
                    isHandleError = true;
                }
                return isHandleError;
            }
        });
    }

    /**
     * Fragment 切换
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        String[] titles = {"巡店考评", "门店数据"};
        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in onCreate, so the casts in requestVideoList refer to
            // the same fragments the pager shows.
            return mFragements[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles shares its index order with mFragements: position 0 is the review tab and
            // position 1 is the store-data tab.
            return titles[position];
        }
    }

    protected void onResume() {
        super.onResume();
        // Nothing is reloaded until a successful store list has set appraisalId. After that, each
        // return to this screen reloads the review tab for the last store shown.
        if(appraisalId != null){
            appraisalFragment.loadData(appraisalId, storeName);
        }
    }
}
