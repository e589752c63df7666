package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.net.HttpInferaceFactory;

/**
 * Relays one HTTP result to RequestManager.handler: success posts what 10024 with the body under
 * "response", any failure posts what 10000 without data.
 */
final class ResponseRelay10024 implements HttpInferaceFactory.postCallBack {
	private RequestManager requestManager;

    ResponseRelay10024(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public final void responseError(int i) {
    	Message message = new Message();
        message.what  = 10000;
        RequestManager.handler.sendMessage(message);
    }

    @Override
    public final void responseSuccess(String str) {
    	Message message = new Message();
    	Bundle bundle = new Bundle();
    	bundle.putString("response", str);
    	message.setData(bundle);
    	message.what  = 10024;
        RequestManager.handler.sendMessage(message);
    }
}
