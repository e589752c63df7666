package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.net.HttpInferaceFactory;

final class AddGroupCallback implements HttpInferaceFactory.postCallBack 
{

	AddGroupCallback(RequestManager manager)
	{

	}
	
	@Override
	public void responseError(int errorCode) 
	{
		Message msg = new Message();
		msg.what = 10000;
		RequestManager.handler.sendMessage(msg);
		
	}

	@Override
	public void responseSuccess(String s) 
	{
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("response", s);
		msg.setData(data);
		msg.what = 10016;
		RequestManager.handler.sendMessage(msg);
		
	}

}
