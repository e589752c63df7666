/*
 * Shows a fixed explanation of the store health score in a one-button AlertDialog built in
 * onCreateDialog.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 健康值介绍：说明门店健康值的含义，点"我知道了"关闭。
 */
public class HealthDialogFragment extends DialogFragment
{
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("什么是门店健康值");
        dialogBuilder.setMessage("门店健康值满分100分，由门店的销售额、成交率、进店数，以及周末和节假日的经营表现综合评出。"
                + "每项指标低于近期正常水平都会扣分，分数越高说明门店经营越健康。"
                + "点击首页的健康值圆环，可以查看具体的扣分项目和提升方法。");
        // 按钮只负责关闭对话框
        dialogBuilder.setPositiveButton("我知道了", null);
        // DialogFragment shows the dialog built here and calls this method again to rebuild it
        // after a configuration change.
        return dialogBuilder.create();
    }
}
