/*
 * Relays the reply to RequestManager.getCookieFromServer to RequestManager.handler as a Message.
 */
package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.net.HttpInferaceFactory;

final class CookieCallback implements HttpInferaceFactory.postCallBack 
{

	CookieCallback(RequestManager manager)
	{
		

	}
	
	@Override
	public void responseError(int errorCode)
	{
		// obtainMessage takes a Message from Android's shared pool that is already targeted at
		// this handler, unlike the new Message() used by the sibling callbacks.
		Message msg = RequestManager.handler.obtainMessage();
		msg.what = Constant.FAILURE;
		RequestManager.handler.sendMessage(msg);
	}

	@Override
	public void responseSuccess(String response) 
	{
		Message msg = RequestManager.handler.obtainMessage();
		Bundle data = new Bundle();
		// The raw reply goes under "response" with what set to getCookieFromServerSuccess.
		data.putString("response", response);
		msg.setData(data);
		msg.what = Constant.getCookieFromServerSuccess;
		RequestManager.handler.sendMessage(msg);
	}

}
