package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.ShopListResponse;
import com.example.jerry.retail_android.ui.adapter.ShopListAdapter;

/**
 * Lists the user's stores. onCreate reads two flags from the intent, hands them to ShopListAdapter
 * and requests the list; the total count and the rows are shown when the response arrives.
 * sendValue returns a chosen user name and id to the starting activity and closes this screen.
 */
public class ShopListActivity extends BaseActivity {

    RecyclerView recyclerView;
    TextView numberOfShopTextView;
    ShopListAdapter shopListAdapter;
    Boolean isRelease;
    Boolean isMonthTaget;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoplist);
            recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        numberOfShopTextView = (TextView)findViewById(R.id.numberOfShop);
        isRelease = getIntent().getBooleanExtra("isRelease",false);
        isMonthTaget = getIntent().getBooleanExtra("isMonthTaget",false);
        shopListAdapter = new ShopListAdapter(this,isRelease,isMonthTaget);
        // A one-column staggered grid lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(shopListAdapter);
        getShopListData();

    }
    /**
     * Delivers the choice with result code 1001 and the extras "username" and "user_id"; an
     * activity that started this one for a result reads them in onActivityResult.
     */
    public void sendValue(String userName,Integer user_id){

        Intent intent = new Intent();
        intent.putExtra("username",userName);
        intent.putExtra("user_id",user_id);

        //让跳转结果回调
        setResult(1001,intent);
        //销毁此Activity
        finish();

    }
    private void getShopListData() {
        // Fetches with the stored access token and the fixed arguments 1 and 200. The header shows
        // records_total, so 35 becomes "35家门店".
        AppApiClient.requestShopList(UserPersistence.getUserPersistence().getAccessToken(), 1, 200, new AppApiClient.AppApiCallback<ShopListResponse>() {

            @Override
            public void onSuccess(ShopListResponse result) {
                numberOfShopTextView.setText(result.records_total+"家门店"  );
                shopListAdapter.setShopListData(result);
                System.out.println(result.toString()+"--------------");
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isHandle = false;
                // Only ret 20000 is handled here, by toasting its message; any other code returns
                // false.
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    isHandle = true;
                }

                return isHandle;
            }
        });
    }
}
