/*
 * Sends the app's JSON POST requests over HttpURLConnection and resolves host names.
 * getPostResponse wraps the caller's map with getPostNameParma and adds a cookie built from
 * getSystemLanguage and the stored "cookie" preference. It then hands the body or an error code to
 * a postCallBack. Requests block the calling thread.
 */
package com.pellarel.freeipfunction.net;

import com.pellarel.freeipfunction.context.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpInferaceFactory {
	/**
	 * Blocks the calling thread until the lookup ends; an unresolvable host returns an empty
	 * string, whereas HostAddressResolver falls back to the host itself.
	 */
	public static String GetInetAddress(String host) {
        String ipAddress = "";
        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            ipAddress = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        
        return ipAddress;
    }

    /**
     * Returns at once; the started thread writes the address to the "p2pIp" preference later, with
     * no completion signal.
     */
    public static void getInetAddress(String host) {
        Thread thread = new Thread(new HostAddressResolver(host));
        thread.start();
    }

    /**
     * Wraps params in an envelope of requestNo (current millis), liveTime "30", clientId and
     * param. A null or empty map gives param as an empty string, {did=A1} gives param "A1", and
     * {a=1, b=2} gives {"a":1,"b":2}. Any exception returns an empty string.
     */
    public static String getPostNameParma(Map params){
        String parm = "";
        try {
       		JSONObject json = new JSONObject();
    		json.put("requestNo", System.currentTimeMillis() + "");
        	json.put("liveTime", "30");
        	json.put("clientId", Constant.clientId);
        	if(params == null) {
        		json.put("param", parm);
        		return json.toString();
        	}
        	// This loop only peeks with hasNext and never calls next, so the loop below still
        	// starts at the first entry.
        	boolean hasNext = false;
        	JSONObject obj;
    		Set set = params.entrySet();
			Iterator iterator = set.iterator();
        	while(true){
        		if(!iterator.hasNext()){
					break;
				}
        		hasNext = true;
        		break;
        	}
        	if(!hasNext) {
        		json.put("param",parm);
        		return json.toString();
        	}
        	obj = new JSONObject();
    		boolean bareValueSent = false;
        	while(true){
        		if(!iterator.hasNext()){
        			break;
        		}
    			Map.Entry entry = (Map.Entry)iterator.next();
    			// Keys are cast to String; a non-String key throws ClassCastException, which is
    			// caught below, so the method returns an empty string.
    			obj.put((String) entry.getKey(), entry.getValue());
    			// a single entry is sent as the bare value instead of an object
    			if(set.size() == 1) {
    				bareValueSent = true;
    				json.put("param", entry.getValue());
    			}
    		}
    		if(!bareValueSent) {
    			json.put("param", obj);
    		}
    		
    		return json.toString();
    	} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
    
    /**
     * Runs the request on the calling thread and reports through exactly one callback call; any
     * non-200 status or exception is reported as error Constant.SERVER_ERROR (7514).
     */
    public static void getPostResponse(String url,
    		Map params,final postCallBack callBack){
    	
    	System.out.println("post Url ==" + url);
    	HttpURLConnection conn = null;
    	try {
			URL urlPath=new URL(url);
			conn=(HttpURLConnection)urlPath.openConnection();
			conn.setDoInput(true);
        	conn.setDoOutput(true);
        	conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Cookie", "language="+getSystemLanguage()+";PHPSESSID="+Constant.application.getPreference("cookie"));
			// setRequestProperty replaces the Cookie set just above, so this branch decides what
			// is sent: the cookie URL gets only the language, and every other URL also gets the
			// stored PHPSESSID.
			if(url.equals(Constant.actionGetCookieUrl)){
				conn.setRequestProperty("Cookie", "language="+getSystemLanguage());
			}else{
				conn.setRequestProperty("Cookie", "language="+getSystemLanguage()+";PHPSESSID="+Constant.application.getPreference("cookie"));
			}
			//添加请求参数
			String postParma = getPostNameParma(params);
			System.out.println("httpResponse==== request param::::" + postParma);
			conn.getOutputStream().write(postParma.getBytes());
			conn.getOutputStream().close();
			
			int resultCode = conn.getResponseCode();
			System.out.println("result code :::::::::" + resultCode);
			// Only 200 counts as success; any other status, including other 2xx codes, goes to
			// responseError.
			if(HttpURLConnection.HTTP_OK==resultCode){
				StringBuffer sb = new StringBuffer();
				String readLine;
				try (BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"))) {
					while((readLine = responseReader.readLine())!=null){
						sb.append(readLine);
					}
				}
				System.out.println("httpResponse==== response result::::"+sb.toString());
				// If responseSuccess itself throws, the catch below also calls responseError, so
				// the callback then sees both calls.
				callBack.responseSuccess(sb.toString());
			}else{
				System.out.println("httpResponse =======url=response ==error ");
				callBack.responseError(Constant.SERVER_ERROR);
			}
		} catch (Exception e) {
			System.out.println("httpResponse =======url=response ==Exception error:::"+e.getMessage());
			callBack.responseError(Constant.SERVER_ERROR);
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
    	
    }
    
    /**
	 * 获取系统语言
	 * @return
	 */
	public static String getSystemLanguage(){
		// Maps zh to cn, ru to py and pt to por, and keeps en and es; any other language, such as
		// de, falls back to en.
		String lan = Locale.getDefault().getLanguage();
		System.out.println("language=====lan===" + lan);
		if(lan.equals("zh")){
			return "cn";
		}else if(lan.equals("ru")){
			return "py";
		} else if(lan.equals("pt")){
			return "por";
		}else if(lan.equals("en")){
			return "en";
		}else if(lan.equals("es")){
			return "es";
		}else
			return "en";
	}

    /**
     * getPostResponse calls this on the thread that ran the request.
     */
    public interface postCallBack{
    	public void responseSuccess(String response);
    	public void responseError(int errorCode);
    }
}
