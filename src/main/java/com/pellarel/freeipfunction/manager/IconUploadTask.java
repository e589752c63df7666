/*
 * Uploads a local image file as a multipart/form-data POST on the thread that
 * RequestManager.setIconPic starts, then posts the first line of the server's reply to
 * RequestManager.handler. Any exception is reported as Constant.FAILURE, and the finally block
 * disconnects the connection in every outcome.
 */
package com.pellarel.freeipfunction.manager;

import android.os.Bundle;
import android.os.Message;

import com.pellarel.freeipfunction.context.Constant;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class IconUploadTask implements Runnable
{
	private String url;
	private String filePath;
	
	public IconUploadTask(RequestManager manager, String url, String filePath)
	{
		this.url = url;
		this.filePath = filePath;
	} 
	

	@Override
	public void run()
	{		
	 		HttpURLConnection conn = null;
	 		try{
 	              URL urlC = new URL(url);
 	        	  
 	        	  conn = (HttpURLConnection)urlC.openConnection();
 	              final String BOUNDARY = "******";        // multipart boundary marker
 	              
 	              conn.setDoInput(true);    
 	              conn.setDoOutput(true);    
 	              conn.setUseCaches(false);    
 	              conn.setRequestMethod("POST");
 	              conn.setRequestProperty("Connection", "Keep-Alive");
 	              conn.setRequestProperty("Charset", "UTF-8");  
 	              // The session travels as a PHPSESSID cookie whose value is the stored "cookie"
 	              // preference.
 	              conn.setRequestProperty("Cookie", "PHPSESSID="+Constant.application.getPreference("cookie"));
 	              conn.setRequestProperty("Content-Type" , "multipart/form-data;boundary=" + BOUNDARY); 
 	              DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
 	              dos.writeBytes("--" + BOUNDARY + "\r\n");
 				  // The filename is the text after the last "/", so "/sdcard/pic/a.jpg" gives
 				  // "a.jpg". A path with no "/" is sent whole, because lastIndexOf returns -1 and
 				  // -1 + 1 is 0.
 				  dos.writeBytes("Content-Disposition: form-data; name=\"Filedata\"; filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + "\r\n");
 				  // The blank line ends the part headers, and the file bytes follow directly after
 				  // it.
 				  dos.writeBytes("\r\n");

                 try (FileInputStream fis = new FileInputStream(filePath)) {
                     byte[] buffer = new byte[8192]; // 8k
                     int count = 0;
                     while ((count = fis.read(buffer)) != -1)
                     {
                         // Only count bytes are written, since the last read usually fills less
                         // than the 8192-byte buffer.
                         dos.write(buffer, 0, count);
                     }
                 }

                 dos.writeBytes("\r\n");
                 // The closing boundary has a trailing "--", which marks the end of the multipart
                 // body.
                 dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
                 dos.flush();
                 // The body must be complete before getInputStream, which sends the request and
                 // waits for the reply.
                 dos.close();
               
               
                 InputStream is = conn.getInputStream();
                 InputStreamReader isr = new InputStreamReader(is, "utf-8");
                 BufferedReader br = new BufferedReader(isr);
                 
                 // Only the first line of the reply is read, and a reply with no lines gives null
                 // here.
                 String result = br.readLine();
                 br.close();
                 Message msg = new Message(); 
                 Bundle data = new Bundle();
                 data.putString("response", result);
                 msg.setData(data);
                 msg.what = Constant.setIconPicSuccess;
                 RequestManager.handler.sendMessage(msg);
	        	  
	          }catch(Exception e){
	        	  e.printStackTrace();
	        	  Message msg = new Message();
		          msg.what = Constant.FAILURE;
				  RequestManager.handler.sendMessage(msg);
	          } finally {
	        	  if (conn != null) {
	        		  conn.disconnect();
	        	  }
	          }
	}
}
