/*
 * Shows the data-management screen, whose single button opens MonthTagetActivity.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.jerry.retail_android.R;

public class DataManagerActivity extends BaseActivity {

    Button monthTaget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datamanager);
        monthTaget = (Button)findViewById(R.id.monthTaget);
        monthTaget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MonthTagetActivity is started on each tap, and this screen stays on the
                // back stack beneath it.
                Intent intent = new Intent(DataManagerActivity.this,MonthTagetActivity.class);
                startActivity(intent);
            }
        });
    }
}
