/*
 * Forwards the reply to RequestManager.SetRealName to RequestManager.handler as a Message.
 */
package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.net.HttpInferaceFactory;

final class SetRealNameCallback implements HttpInferaceFactory.postCallBack 
{

	SetRealNameCallback(RequestManager manager)
	{

	}
	
	@Override
	public void responseError(int errorCode) 
	{
		// Any error reaches the handler as Constant.FAILURE alone, without errorCode.
		Message msg = new Message();
		msg.what = Constant.FAILURE;
		RequestManager.handler.sendMessage(msg);
	}

	@Override
	public void responseSuccess(String response) 
	{
		Message msg = new Message();
		Bundle data = new Bundle();
		// The raw reply goes under "response" and is tagged SetRealNameSuccess, then queued for
		// the handler's thread.
		data.putString("response", response);
		msg.setData(data);
		msg.what = Constant.SetRealNameSuccess;
		RequestManager.handler.sendMessage(msg);
		
	}

}
