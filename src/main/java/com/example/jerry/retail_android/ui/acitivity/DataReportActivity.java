/*
 * Shows a vertical list of data-report images. It fills a list of drawable resource ids and hands
 * it to DataReportAdapter once, in onCreate.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.ui.adapter.DataReportAdapter;

import java.util.ArrayList;

public class DataReportActivity extends BaseActivity {

    RecyclerView recyclerView;
    DataReportAdapter dataReportAdapter;
    /**
     * A raw list of drawable resource ids, stored as boxed Integers, that DataReportAdapter
     * receives.
     */
    ArrayList imageList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datareport);
        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        // A one-column StaggeredGridLayoutManager in VERTICAL orientation stacks the images top to
        // bottom.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        dataReportAdapter = new DataReportAdapter();
        recyclerView.setAdapter(dataReportAdapter);
        imageList.add(R.mipmap.datareport1);
        imageList.add(R.mipmap.datareport2);
        imageList.add(R.mipmap.datareport3);
        imageList.add(R.mipmap.datareport4);
        imageList.add(R.mipmap.datareport5);
        // Users whose getIs_store_manager() is 1 see six report images; everyone else sees the
        // first five.
        if (UserPersistence.getUserPersistence().getIs_store_manager() == 1){
            imageList.add(R.mipmap.datareport6);
        }

        // The list is handed over only after it is complete, including the optional sixth image.
        dataReportAdapter.setDataReportData(imageList);
    }
}
