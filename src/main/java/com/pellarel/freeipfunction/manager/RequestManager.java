/*
 * Singleton front end for the app's server requests. Each request method builds a String-to-String
 * parameter map and passes it to HttpInferaceFactory.getPostResponse, together with an address
 * from Constant and a callback object for that action. Replies come back as Messages on the static
 * handler, tagged with a per-action success code or Constant.FAILURE, so initHandler must have
 * been given a Handler before any reply arrives. getCaptcha and setIconPic instead run their own
 * tasks on new threads. The password arguments of the login, sign-up, reset, re-auth and change
 * methods pass through MD5Util before being sent.
 */
package com.pellarel.freeipfunction.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.net.HttpInferaceFactory;
import com.pellarel.freeipfunction.utils.MD5Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *网络请求管理类
 */
public class RequestManager 
{
	/**
	 * Created on the first getInstance call and never reset in this class.
	 */
	private static RequestManager instance;

    private Context context;

	private RequestManager()
	{

	
	}
	/**
	 * Every call takes the class lock, so concurrent first calls still create only one instance;
	 * later calls also go through the lock.
	 */
	public static RequestManager getInstance() 
	{
		RequestManager result;
		synchronized (RequestManager.class) 
		{
			if (instance == null) 
			{
				instance = new RequestManager();
			}
			result = instance;
		}
		return result;
	}
	
	
	public void init(Context context)
	{
		
	}
	
	public void checkVersionFromServer()
	{
		Map<String, String> data = new HashMap<String, String>();

		// The map is empty, so this method supplies no form fields.
		HttpInferaceFactory.getPostResponse(Constant.actiongetServerVersionUrl, data, new VersionCallback(this));
	}
    
    
    public void getCookieFromServer()
   	{
    	Map<String, String> data = new HashMap<String, String>();

   		HttpInferaceFactory.getPostResponse(Constant.actionGetCookieUrl, data, new CookieCallback(this));
   	}
      
            
   	/**
   	 * This writes the static field through the instance, so one Handler serves every caller. A
   	 * later call redirects all replies still to come.
   	 */
   	public void initHandler(Handler handler){
   		this.handler = handler;
   	}

	/**
	 * The callbacks and both tasks read this directly when a reply or failure arrives; it is null
	 * until initHandler runs.
	 */
	public static Handler handler;
	
	
	public void loginAction(String username,String passwd)
	{
		Map<String, String> data = new HashMap<String, String>(); 
		data.put("user_name", username);
		// The password is sent as its MD5Util encoding, not as typed.
		data.put("password",MD5Util.getMD5Encoding(passwd));
		HttpInferaceFactory.getPostResponse(Constant.actionLoginUrl, data, new LoginCallback(this));
	}
	
	public void checkUsername(String username)
	{
		Map<String, String> data = new HashMap<String, String>(); 
		data.put("user_name", username);
		HttpInferaceFactory.getPostResponse(Constant.actionCheckUsernameUrl, data, new CheckUsernameCallback(this));
	}
	
	
	/**
	 * CaptchaTask writes this on its worker thread after each getCaptcha. It holds the latest
	 * image, or null after a failed download.
	 */
	Bitmap captchaBitmap;

	public void getCaptcha()
	{
		Map<String, String> data = new HashMap<String, String>();
		// Runs on a new thread instead of going through HttpInferaceFactory. The result arrives as
		// getCaptchaSuccess with the bitmap, or as FAILURE.
		new Thread(new CaptchaTask(this, Constant.actionGetCapthaUrl, data)).start();
	}

	
	public void sendEmail(String username)
	{
		
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_name", username);
		HttpInferaceFactory.getPostResponse(Constant.actionSendForgetPwdMailUrl, data, new SendEmailCallback(this));
	}
	
	
	/**
	 * The reset sends the captcha text and the session id together with the MD5-encoded new
	 * password; the reply comes back as changePwdActionSuccess.
	 */
	public void changePwdAction(String username, String passwd,
			String captcha, String sessionId)
	{
		Map<String, String> data = new HashMap<String, String>(); 
		data.put("user_name", username);
		data.put("password", MD5Util.getMD5Encoding(passwd));
		data.put("code", captcha);
		data.put("session_id",sessionId);
		HttpInferaceFactory.getPostResponse(Constant.actionresetPwdUrl, data,new ResetPasswordCallback(this));
	}
	
	
	public void submitResgisterInfo(String username, String passwd, String captcha) 
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_name", username);
		data.put("password", MD5Util.getMD5Encoding(passwd));
		// Sign-up sends the captcha under "captcha", whereas changePwdAction sends it under
		// "code".
		data.put("captcha", captcha);	
		HttpInferaceFactory.getPostResponse(Constant.actionSignupAddUrl, data,new SignupCallback(this));
	}
			
	
	/**
	 * Resends the user name and the MD5-encoded password; ReauthCallback tags the reply
	 * getRefresSessionSuccess.
	 */
	public void getRefresSession(String username,String passwd )
	{
		Map<String, String> data = new HashMap<String, String>(); 
		data.put("password", MD5Util.getMD5Encoding(passwd));
		data.put("user_name", username);
		HttpInferaceFactory.getPostResponse(Constant.actionReauthUrl, data,new ReauthCallback(this));
	}
		
	

	/**
	 * No fields are sent, and UserInfoCallback returns the reply as loadInfoFromServerSuccess.
	 */
	public void loadInfoFromServer()
	{
		Map<String, String> data = new HashMap<String, String>();
	
		HttpInferaceFactory.getPostResponse(Constant.actionGetUserInfoUrl, data,new UserInfoCallback(this));
	}
	

	public void SetNickName(String nickname)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("nickname", nickname);
		HttpInferaceFactory.getPostResponse(Constant.actionSetNickNameUrl, data,new SetNickNameCallback(this));
	}
	

	
	public void SetRealName(String realname)
	{
	
		Map<String, String> data = new HashMap<String, String>();
		
		data.put("real_name", realname);
		
		HttpInferaceFactory.getPostResponse(Constant.actionSetRealNameUrl, data,new SetRealNameCallback(this));
	}
	
	
	/**
	 * Both the old and the new password are MD5-encoded, and the reply comes back as
	 * postChangePwdSuccess.
	 */
	public void postChangePwd(String oldPwd,String newPwd) 
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("old_pwd", MD5Util.getMD5Encoding(oldPwd));
		data.put("new_pwd", MD5Util.getMD5Encoding(newPwd));
		HttpInferaceFactory.getPostResponse(Constant.actionSetPasswordUrl, data,new ChangePasswordCallback(this));
	}

	/**
	 * The argument is the local path of the image that IconUploadTask reads and uploads; the
	 * server address is Constant.actionSetUserImgUrl. The upload runs on a new thread and answers
	 * with setIconPicSuccess or FAILURE.
	 */
	public void setIconPic(String url) 
	{
		// 执行post请求的URL
	 	new Thread(new IconUploadTask(this,Constant.actionSetUserImgUrl,url)).start();

	}
	

	/**
	 * The reply comes back tagged putNewGroupSuccess.
	 */
	public void putNewGroup(String catename)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("cat_name", catename);
		HttpInferaceFactory.getPostResponse(Constant.actionSaveFenZuUrl, data,new AddGroupCallback(this));
	}

	
	/**
	 * DeleteGroupCallback tags the reply deleteGroupPostActionSuccess.
	 */
	public void deleteGroupPostAction(String cateId)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("cate_id", cateId);
		HttpInferaceFactory.getPostResponse(Constant.actionDeleteFenZuRul, data,new DeleteGroupCallback(this));
	}

	
	/**
	 * Sends the new name with the group id, and the reply is tagged editGroupNamePostSuccess.
	 */
	public void editGroupNamePost(String catename, String cateId)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("cate_name", catename);
		data.put("cate_id", cateId);
		HttpInferaceFactory.getPostResponse(Constant.actionUpdateFenzuUrl, data,new EditGroupNameCallback(this));
	}
	
	
	/**
	 * No fields are sent, and the reply is tagged getGroupFromServerSuccess.
	 */
	public void getGroupFromServer()
	{
	
		Map<String, String> data = new HashMap<String, String>();
		
		HttpInferaceFactory.getPostResponse(Constant.actionGetFenzuUrl, data,new GroupListCallback(this));
	}
	
	/**
	 * The reply is tagged sendDevice2GroupSuccess.
	 */
	public void sendDevice2Group(String deviceId, String cateId)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("device_id", deviceId);
		data.put("cate_id", cateId);
		HttpInferaceFactory.getPostResponse(Constant.actionChangeDeviceCateUrl, data,new MoveDeviceToGroupCallback(this));
		
	}
	
	
	/**
	 * No fields are sent, and the reply is tagged GetVrDeviceSuccess.
	 */
	public void   GetVrDevice()
	{
		Map<String, String> data = new HashMap<String, String>();
		
		HttpInferaceFactory.getPostResponse(Constant.actionGetVrDeviceUrl, data,new VrDeviceCallback(this));

	}
	
	
	/**
	 * No fields are sent, and the reply is tagged GetLocalDeviceSuccess.
	 */
	public void GetLocalDevice()
	{
		Map<String, String> data = new HashMap<String, String>();
		
		HttpInferaceFactory.getPostResponse(Constant.actionGetLocalDeviceUrl, data,new LocalDeviceCallback(this));

	}
	

	
	public void GetAllDevice()
	{
		Map<String, String> data = new HashMap<String, String>();
		HttpInferaceFactory.getPostResponse(Constant.actionGetAllDevicesUrl, data,new AllDevicesCallback(this));
	}
	
	public void reSetDeviceName(String deviceId,String deviceName)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("device_id", deviceId);
		data.put("device_name", deviceName);
		HttpInferaceFactory.getPostResponse(Constant.actionSetDeviceNameUrl, data,new RenameDeviceCallback(this));

	}
	
	public void UnbindDevice(String deviceId)
	{
		Map<String, String> data = new HashMap<String, String>();data.put("device_id", deviceId);
		HttpInferaceFactory.getPostResponse(Constant.actionBreakDeviceUrl, data,new UnbindDeviceCallback(this));
	}
	
	public void bindDevice(String deviceId, String username, String passwd) 
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("device_id", deviceId);
		data.put("local_user", username);
		data.put("local_pwd", passwd);
		HttpInferaceFactory.getPostResponse(Constant.actionBindDeviceUrl, data,new BindDeviceCallback(this));
	}
	
	
	/**
	 * Sets a device's name and its group in one request, whereas reSetDeviceName and
	 * sendDevice2Group each set only one of the two.
	 */
	public void sendDeviceGroup(String deviceId,String fenzuId,String nickName)
	{

		Map<String, String> data = new HashMap<String, String>();
		data.put("device_id", deviceId);
		data.put("cate_id", fenzuId);
		data.put("device_name", nickName);
		
		HttpInferaceFactory.getPostResponse(Constant.actionSetDeviceNameAndTypeUrl, data,new DeviceNameAndGroupCallback(this));
	}

	public void   GetDemoDeviceParams()
	{
		HashMap<String, String> data = new HashMap<String, String>();
		HttpInferaceFactory.getPostResponse(Constant.actionGetDemoDeviceParamsUrl, data,new DemoDeviceListCallback(this));

		
	}

	public void getVideoPath(String demoDeviceName, String type) 
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("device_name", demoDeviceName);
		// time is the current hour of day, 0 to 23, in the device's default time zone, so at 14:30
		// it sends "14".
		data.put("time",String.valueOf( Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
		data.put("type", type);
		HttpInferaceFactory.getPostResponse(Constant.actionGetDemoDeviceUrl, data,new DemoVideoPathCallback(this));
	}
	
	public void scanDeviceVideo(String devicename)
	{
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("device_name", devicename);

		HttpInferaceFactory.getPostResponse(Constant.actionAddDemoPlaySumUrl, data,new ScanDemoDeviceCallback(this));
		
	}
	
	public void ChangedAccount(String deviceid, String localuser, String localpwd)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("device_id",deviceid);
		data.put("local_user",localuser);
		data.put("local_pwd",localpwd);
				
		HttpInferaceFactory.getPostResponse(Constant.actionChangedAccountUrl,data,new ChangeDeviceAccountCallback(this));
	}
	
	
	public void DeviceInfoByDid(String deviceid)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("device_id",deviceid);
		HttpInferaceFactory.getPostResponse(Constant.actionGetDeviceInfoByDidUrl,data,new DeviceInfoCallback(this));
	}
	
	public void SNDeviceInfoByDid(String deviceId)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("device_id", deviceId);
		
		HttpInferaceFactory.getPostResponse(Constant.actionGetSNDeviceInfoByDidUrl,data,new SnDeviceInfoCallback(this));
	}
	
}
