/*
 * Shows one store's details and its devices. Both requests use the user's own store id when they
 * are a store manager (is_store_manager == 1), and otherwise the intent's "store_id". They run
 * from onCreate and again from onResume, so the first start issues each request twice and every
 * return to this screen refreshes both. The store-info response fills the labels and caches the
 * name, area and address, which onEditClick passes to EditShopActivity. Only store managers get
 * the edit menu item that leads there.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.DeviceDataListResponse;
import com.example.jerry.retail_android.request.response.StoreInfoResponse;
import com.example.jerry.retail_android.ui.adapter.DeviceListAdapter;

//门店信息
public class ShopManagerActivity extends BaseActivity {
    TextView shopNameTextView;
    TextView managerTextView;
    TextView salesmanTextView;
    TextView areaTextView;
    TextView addressTextView;
    RecyclerView recyclerView;
    DeviceListAdapter deviceListAdapter;
    Button backButton;
    Button editButton;
    String storename;
    String storeArea;
    String storeLocation;
    Integer store_id;
    RelativeLayout nomessageRelative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmanager);
        shopNameTextView = (TextView)findViewById(R.id.shopname);
        managerTextView = (TextView)findViewById(R.id.managerTextView);
        salesmanTextView = (TextView)findViewById(R.id.salesmanTextView);
        areaTextView = (TextView)findViewById(R.id.areaTextView);
        addressTextView = (TextView)findViewById(R.id.addressTextView);
        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        nomessageRelative = (RelativeLayout)findViewById(R.id.nomessage);
        // 0 when the extra is absent; used only for users who are not store managers.
        store_id = getIntent().getIntExtra("store_id",0);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        deviceListAdapter = new DeviceListAdapter(this);
        recyclerView.setAdapter(deviceListAdapter);
        requestStoreInfo();
        requestDeviceList();
    }
    public void requestStoreInfo(){
        // The initial 0 is always overwritten by one of the two branches.
        Integer store_id_this = 0;
        if (UserPersistence.getUserPersistence().getIs_store_manager() == 1){
            store_id_this = UserPersistence.getUserPersistence().getStoreId();
        }else{
            store_id_this = store_id;
        }
        AppApiClient.requestStoreInfo(UserPersistence.getUserPersistence().getAccessToken(),store_id_this, new AppApiClient.AppApiCallback<StoreInfoResponse>(){

            @Override
            public void onSuccess(StoreInfoResponse result) {
                // Names longer than 10 characters keep only their first and last four characters,
                // so a 12-character "ABCDEFGHIJKL" shows as "ABCD...IJKL". storename still gets
                // the full name.
                if(result.store_name.length()>10){
                    String rangStr = result.store_name.substring(4,result.store_name.length()-4);
                    System.out.println(rangStr);
                    shopNameTextView.setText(result.store_name.substring(0, 4) + "..." + result.store_name.substring(result.store_name.length() - 4));
                }else{
                    shopNameTextView.setText(result.store_name);
                }
                storename = result.store_name;
                areaTextView.setText(result.business_area+"㎡");
                // Stored as text for the "size" extra sent by onEditClick; the label adds the ㎡
                // unit, so 80 shows as "80㎡".
                storeArea = result.business_area+"";
                managerTextView.setText("店长:"+result.store_director);
                salesmanTextView.setText("店员:"+result.store_seller);
                // The address is always shown in full. storeLocation holds the address, empty when
                // there is none, and is sent to EditShopActivity as "location".
                if (result.address.isEmpty()){
                    addressTextView.setText("地址:"  );
                    storeLocation = "";
                }else if(result.address.length()>10){
                    String rangStr = result.address.substring(4,result.address.length()-4);
                    addressTextView.setText("地址:"+result.address );
                    storeLocation = result.address;
                }else{
                    addressTextView.setText("地址:"+result.address);
                    storeLocation = result.address;
                }
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isHandle = false;
                // Only ret 20000 counts as handled, by showing its message in a toast; other codes
                // return false.
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    isHandle = true;
                }
                return isHandle;
            }
        });
    }
    public void requestDeviceList(){
        Integer store_id_this = 0;
        if (UserPersistence.getUserPersistence().getIs_store_manager() == 1){
            store_id_this = UserPersistence.getUserPersistence().getStoreId();
        }else{
            store_id_this = store_id;
        }
        // Fetches devices for the resolved store with the fixed arguments 0, 1 and 10.
        AppApiClient.requestDeviceList(UserPersistence.getUserPersistence().getAccessToken(),store_id_this,0,1,10, new AppApiClient.AppApiCallback<DeviceDataListResponse>(){

            @Override
            public void onSuccess(DeviceDataListResponse result) {
                // An empty list shows the no-message panel and a non-empty one hides it; the
                // adapter gets the list in both cases.
                if (result.datalist.size() <= 0){
                    nomessageRelative.setVisibility(View.VISIBLE);
                }else{
                    nomessageRelative.setVisibility(View.GONE);
                }
                deviceListAdapter.setDeviceList(result.datalist);
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isHandle = false;
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    isHandle = true;
                }
                return isHandle;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only store managers get the edit item. Returning true still shows the options menu for
        // everyone else, just without that item.
        if(UserPersistence.getUserPersistence().getIs_store_manager() == 1)
            getMenuInflater().inflate(R.menu.edit_shopmanager, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandle = false;
        // The edit item opens EditShopActivity; every other item falls through to the superclass.
        if (item.getItemId() == R.id.action_edit_shop) {
           onEditClick();
            isHandle = true;
        } else {
            isHandle = super.onOptionsItemSelected(item);
        }
        return isHandle;
    }

    /**
     * The extras are the values cached by the latest store-info response; they stay null if no
     * response has arrived yet.
     */
    public void onEditClick(){
        Intent intent = new Intent(this, EditShopActivity.class);
        intent.putExtra("shopname",storename);
        intent.putExtra("size",storeArea);
        intent.putExtra("location",storeLocation);
        startActivity(intent);
    }
    @Override
    protected void onResume(){
        // Reloading here picks up changes made while another screen, such as EditShopActivity, was
        // in front.
        super.onResume();
        requestStoreInfo();
        requestDeviceList();
    }
}
