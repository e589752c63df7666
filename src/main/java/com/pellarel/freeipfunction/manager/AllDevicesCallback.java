/*
 * Forwards the result of a postCallBack request to the static RequestManager.handler as a Message,
 * so it is handled on that handler's looper thread, not on the thread that ran the request.
 */
package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.net.HttpInferaceFactory;

final class AllDevicesCallback implements HttpInferaceFactory.postCallBack {
	private RequestManager requestManager;

    AllDevicesCallback(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * errorCode is not passed on: any failure becomes an empty message with what =
     * Constant.FAILURE.
     */
    @Override
    public final void responseError(int errorCode) {
    	Message message = new Message();
        message.what = Constant.FAILURE;
        RequestManager.handler.sendMessage(message);
    }

    @Override
    public final void responseSuccess(String response) {
    	Message message = new Message();
    	Bundle bundle = new Bundle();
    	bundle.putString("response", response);
    	message.setData(bundle);
    	message.what = Constant.GetAllDeviceSuccess;
        RequestManager.handler.sendMessage(message);
    }
}
