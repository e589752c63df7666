/*
 * Downloads the captcha image on the worker thread that RequestManager.getCaptcha starts. It
 * stores the image in the manager's captchaBitmap field and posts the outcome to
 * RequestManager.handler.
 */
package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.utils.HttpUtils;

import java.util.Map;

final class CaptchaTask implements Runnable
{
	private RequestManager manager;
	private final String url;
	private final Map params;
	
	CaptchaTask(RequestManager manager, String url ,Map params)
	{
		this.manager= manager;
		this.url =url;
		this.params = params;
	} 
		


	@Override
	public void run()
	{		
			// The manager's field is overwritten on this worker thread every time, and it becomes
			// null when the download returns nothing.
			manager.captchaBitmap = HttpUtils.getNetWorkBitmap(url,params);
			if(manager.captchaBitmap!=null)
			{
               Message msg = new Message();
               Bundle data = new Bundle();
               // Bitmap is Parcelable, so the same image also travels inside the message under
               // "bitmap".
               data.putParcelable("bitmap", manager.captchaBitmap);
               msg.setData(data);
               msg.what = Constant.getCaptchaSuccess;
               RequestManager.handler.sendMessage(msg);
           }
			else
			{
               // A failed download is reported as the other tasks report theirs.
               Message msg = new Message();
               msg.what = Constant.FAILURE;
               RequestManager.handler.sendMessage(msg);
           }

	}
}
