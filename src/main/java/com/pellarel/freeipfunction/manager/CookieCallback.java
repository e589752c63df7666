package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.net.HttpInferaceFactory;

final class CookieCallback implements HttpInferaceFactory.postCallBack 
{

	CookieCallback(RequestManager manager)
	{
		

	}
	
	@Override
	public void responseError(int errorCode)
	{
		Message msg = RequestManager.handler.obtainMessage();
		msg.what = 10000;
		RequestManager.handler.sendMessage(msg);
	}

	@Override
	public void responseSuccess(String s) 
	{
		Message msg = RequestManager.handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("response", s);
		msg.setData(b);
		msg.what= 10002;
		RequestManager.handler.sendMessage(msg);
	}

}
