/*
 * Holds app-wide constants: the running MyApplication instance, numeric result codes for finished
 * requests, preference file names, and endpoint URLs that each join a shared base address to a
 * path. setTotalURL swaps that base address at startup, and MyApplication.onCreate calls it with
 * the subclass's base URL when that URL is non-empty. It rewrites every public static field whose
 * name starts with "action", so a new endpoint must follow that naming, stay public and non-final,
 * and begin with the current base address.
 */
package com.pellarel.freeipfunction.context;

import android.util.Log;

import java.lang.reflect.Field;

public final class Constant {
	public final static int clientId=220;
	/**
	 * Set by MyApplication.onCreate and null until that has run.
	 */
	public static MyApplication application = null;
	/**
	 * Result codes are plain ints, with failure at 10000 and the successes numbered upward from
	 * 10001, so a new code must not reuse a value already taken.
	 */
	public final static int FAILURE = 10000;
	public final static int getCaptchaSuccess = 10001;
	public final static int getCookieFromServerSuccess = 10002;
	public final static int loginActionSuccess = 10003;
	public final static int checkUsernameSuccess = 10004;
	public final static int changePwdActionSuccess = 10005;
	public final static int submitResgisterInfoSuccess = 10006;
	public final static int sendEmailSuccess = 10007;
	public final static int getRefresSessionSuccess = 10008;
	public final static int loadInfoFromServerSuccess = 10009;
	public final static int SetNickNameSuccess = 10010;//昵称设置成功
	public final static int SetRealNameSuccess = 10011;//存储真实姓名设置成功
	public final static int postChangePwdSuccess = 10012;//修改密码界面，提交新密码成功
	public final static int getGroupFromServerSuccess = 10013;//获取分组列表
	public final static int editGroupNamePostSuccess = 10014;//修改分组名成功
	public final static int deleteGroupPostActionSuccess = 10015;//删除分组成功
	public final static int putNewGroupSuccess = 10016;//添加分组成功
	public final static int sendDevice2GroupSuccess = 10017;//设备转组成功
	public final static int GetVrDeviceSuccess = 10018;//获取VR设备返回成功
	public final static int GetLocalDeviceSuccess = 10019;//获取本地设备返回成功
	public final static int GetAllDeviceSuccess = 10020;//获取所有设备成功广播
	public final static int reSetDeviceNameSuccess = 10021;//重命名设备
	public final static int UnbindDeviceSuccess = 10022;//解除设备绑定，返回成功
	public final static int bindDeviceSuccess = 10023;//绑定设备，返回成功
	public final static int sendDeviceGroupSuccess = 10024;
	public final static int checkVersionFromServerSuccess = 10025;//返回服务器的版本
	public final static int GetDemoDeviceParamsSuccess = 10026;//获取体验设备列表信息
	public final static int getVideoPathSuccess = 10027;//获取设备的http路径信息请求成功
	public final static int scanDeviceVideoSuccess = 10028;//用户体验demo设备的请求返回成功
	public final static int ChangedAccountSuccess = 10029;//当前登录账号变更
	public final static int DeviceInfoByDidSuccess = 10031;//设备的信息设备id
	public final static int setIconPicSuccess = 10030;//上传头像
	public final static int SNDeviceInfoByDidSuccess = 10032;//设备的信息设备id sn
	/**
	 * Private, so the getFields scan in setTotalURL never sees it; the method updates it by hand
	 * after the loop.
	 */
	private static String baseUrl = "https://www.cloud-service.example/as/";


	/**
	 * Names of the SharedPreferences files; MyApplication opens the first two.
	 */
	public final static String SHAREDPREFENCE = "pfdata";
	public final static String DEMODHARE ="demodevice";
	public final static String PRESHARE = "predevice";
	
	public final static int SERVER_ERROR = 7514;

	/**
	 * Each action URL is computed once, when the class loads, from baseUrl, so changing baseUrl
	 * alone would not reach them.
	 */
	public static String actionGetCookieUrl = baseUrl+"account/getCookie";
	public static String actionLoginUrl = baseUrl+"account/login";
	public static String actionSignupAddUrl = baseUrl+"account/signupAdd";
	public static String actionGetCapthaUrl = baseUrl+"account/getCaptcha";
	public static String actionCheckUsernameUrl = baseUrl+"account/checkUsername";
	public static String actionSendForgetPwdMailUrl = baseUrl+"account/sendForgetPwdMail";
	public static String actionresetPwdUrl = baseUrl+"account/resetPwd";
	public static String actionReauthUrl = baseUrl+"account/reAuthority";
	public static String actionLogoutUrl = baseUrl+"account/logout";
	public static String actionGetUserInfoUrl = baseUrl+"user/getUserInfo";

	public static String actionSetNickNameUrl = baseUrl+"user/setNickName";
	public static String actionSetRealNameUrl = baseUrl+"user/setRealName";
    public static String actionSetPasswordUrl = baseUrl+"user/setPassword";

    public static String actionSetUserImgUrl = baseUrl+"user/SetUserImg";

	public static String actionGetFenzuUrl = baseUrl+"deviceCate/getFenZuList";

	public static String actionUpdateFenzuUrl = baseUrl+"deviceCate/updateFenZu";
	public static String actionDeleteFenZuRul = baseUrl+"deviceCate/deleteFenZu";
	public static String actionSaveFenZuUrl = baseUrl+"deviceCate/saveFenzu";
	public static String actionChangeDeviceCateUrl = baseUrl+"deviceCate/changDeviceCate";
	public static String actionGetLocalDeviceUrl = baseUrl+"device/getLocaleDevices";
	public static String actionGetVrDeviceUrl = baseUrl+"device/getVrDevices";
	public static String actionGetAllDevicesUrl = baseUrl+"device/getAllDevices";
	public static String actionSetDeviceNameUrl = baseUrl+"device/setDeviceName";
	public static String actionBreakDeviceUrl = baseUrl+"device/breakDevice";
	public static String actionBindDeviceUrl =  baseUrl+"device/bindDevice";

	public static String actionSetDeviceNameAndTypeUrl = baseUrl+"device/setDeviceNameAndType";
	public static String actionGetDeviceInfoByDidUrl = baseUrl+"device/getDeviceInfoById";
	public static String actionGetSNDeviceInfoByDidUrl = baseUrl+"snDevice/getDeviceInfoByDid";

	public static String actiongetServerVersionUrl = baseUrl+"version/pro";
	public static String actionGetDemoDeviceParamsUrl = baseUrl+"testDevice/getDeviceList";
	public static String actionGetDemoDeviceUrl = baseUrl+"testDevice/getDeviceVideo";
	public static String actionAddDemoPlaySumUrl = baseUrl+"testDevice/ScanDeviceByName";
	public static String actionChangedAccountUrl = baseUrl+"device/checkDeviceLocalUserPwd";
	/**
	 * The url replaces the base as it is, so it needs the same trailing separator as the old base
	 * for paths such as account/login to stay separate. Each action field keeps the text that
	 * follows the old base and gets url in front, so the old base plus "account/login" becomes url
	 * plus "account/login".
	 */
	public static void setTotalURL(String url){
		Log.e("ConstantsetTotalURL", url);
		// The action URLs were built on the old base address, so each moves to the new one.
		for (Field field : Constant.class.getFields()) {
			if (field.getName().startsWith("action")) {
				try {
					// Cutting at baseUrl.length() works only while every action value still starts
					// with the current base.
					field.set(null, url + ((String) field.get(null)).substring(baseUrl.length()));
				} catch (IllegalAccessException e) {
					// An action field that cannot be written, such as a final one, ends up here
					// and throws an unchecked exception out of the caller.
					throw new IllegalStateException(e);
				}
			}
		}
		// Updated only after the loop, because the loop needs the old base's length; a later call
		// then strips the new base correctly.
		baseUrl=url;
	}
}
