/*
 * Plays a device's live video through a native media library and falls back to VideoPlayActivity
 * whenever a step fails. onCreate reads the serial and the backup video extras, then looks the
 * device up on a worker thread; the result reaches p2phandler. On success, jniappInit resolves the
 * platform host and starts the native layer on another thread. Native responses arrive on
 * MyHandler, which moves from login to a stream-info request and then to createVidePlayer.
 * isconnecting tells stopPlayer whether a stop command must be sent, and each fallback passes
 * ossUrl and ossVideoID on as extras before finishing.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.jerry.retail_android.AppApplication;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.pellarel.bean.JniResponseBean;
import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.manager.RequestManager;
import com.pellarel.util.ShowDialog;
import com.xc.hdscreen.view.GLPlayView;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each GLPlayView's SurfaceHolder gets this activity as its callback, and playerId stays 1 here,
 * so only one player exists at a time.
 */
public class PellarelVideoActivity extends BaseActivity implements SurfaceHolder.Callback {
    //jni请求命令字符串
    public static final String JNIRequestKey = "cmd";/**命令key**/
    public static final String JNIRequestPlayAliveCmd = "cmd_play_live_video";/**播放直播视频**/
    public static final String JNIRequestPlayRecordStreamCmd = "cmd_play_record_stream";/**播放录像流**/
    public static final String JNIRequestRearchRecordCmd = "cmd_start_record_search";/**开始录像搜索**/
    public static final String JNIRequestStopAliveCmd = "cmd_stop_live_video";/**停止直播**/
    public static final String JNIRequestStreamInfoCmd = "cmd_get_stream_info";
    /**
     * MyHandler compares JniResponseBean.getType() with this, with JNITypeStreamInfo, with
     * JNIRequestRearchRecordCmd and with the literal "login"; any other type is ignored.
     */
    public static final String JNITypeSession = "session_status";

    public static final String JNITypeStreamInfo = "stream_info";

    /**
     * Sent to MyHandler once native init returns on the worker thread; there it only dismisses the
     * progress dialog.
     */
    private static final int requestover = 10000;
    private static final int RECORDSTREAMTEMP = 10;
    //平台信息
    private String reginPlatform="rpcregion.freeip.com";
    //用户名
    private String userName="demo.user@mail.example";
    /**
     * Made on the looper of the thread that runs onCreate and handed to NativeMediaPlayer and
     * GLPlayView, so their callbacks are handled on that thread.
     */
    private MyHandler handler;
    private NativeMediaPlayer nativeMediaPlayer;//调用 jni层库的类，jni的视频功能
    /**
     * Stays -1 until JniAppInit returns; jniappInit starts init only while this is negative.
     */
    private int jniinitResult=-1;//jni 初始化返回值
    private Dialog prodialog;
    private boolean isconnecting=false;//是否正在尝试连接视频中，点击back的时候要停止播放
    private int isPreview=1;//播放状态，1直播 2录像
    private LinearLayout videParent;//放视频gl控件的容器ViewGroup
    private GLPlayView glPlayView;//视频控件
    private String deviceId;//设备id，由平台获得
    private String deviceLocalUser="";//设备的用户名
    private String deviceLocaPwd="";//设备密码
    private int channelId=1;//设备的通道编号
    private int playerId=1;//播放器Id
    private int dataMode=2;//视频数据类型
    private int streamId=1;//码流类型
    private int deviceType = 0;//设备类型
    boolean mIsMute = false;
    AudioManager mAm;
    int mTargetVolume = 0;
    int mVideoPortrialHeight = 0;
    /**
     * videoWidth and videoHeight are zero until the first layout pass sets them, and
     * createVidePlayer sizes the GL view from them.
     */
    private int videoWidth;//视频容器的宽度
    private int videoHeight;//视频容器的高度
    private boolean isVoicing;
    private RequestManager manager;
    /**
     * ossUrl and ossVideoID are only forwarded, as "addr_url" and "deviceId", to VideoPlayActivity
     * in every fallback path; ossVideoID is 0 when the extra is absent.
     */
    String ossUrl;//备用视频地址

    Integer ossVideoID;
    ImageButton   screenShortImageButton;//截图按钮

    ImageButton   fullScreenImageButton;//全屏按钮
    ImageButton   voiceImageButton;//播放声音按钮

    /**
     * Key for the device lookup started in onCreate.
     */
    String p2pSerial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longsevideo);
        // Must run before the listeners below, because it assigns videParent and the buttons they
        // use.
        initWedget();
        ossUrl=getIntent().getStringExtra("addr_url");
        ossVideoID=getIntent().getIntExtra("deviceId",0);
        p2pSerial=getIntent().getStringExtra("serial");
        manager=RequestManager.getInstance();
        // Registered before the lookup thread starts so the result has a handler to reach;
        // p2phandler is a field initializer, so it already exists here.
        manager.initHandler(p2phandler);

        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println();
                // The device lookup for the serial runs off the UI thread. Its result comes back
                // to p2phandler as message Constant.SNDeviceInfoByDidSuccess.
                manager.SNDeviceInfoByDid(p2pSerial);
            }
        }).start();

        isVoicing=false;
        ViewTreeObserver video=videParent.getViewTreeObserver();
        // The listener removes itself on its first callback, so the container size is captured
        // once; later layout passes in this instance do not update it.
        video.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                videoWidth=videParent.getWidth();
                videoHeight=videParent.getHeight();
            }
        });

        screenShortImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No capture happens here; the button only stores cutPage true and cutWin 1
                // through the application and shows the save path.
                AppApplication.getInstance().saveBusinessDate("cutPage", true);
                AppApplication.getInstance().saveBusinessDate("cutWin", 1);
                ToastUtil.showToast( "图片存储在/Extremevision/ScreenShots/");
            }
        });

        fullScreenImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between sensor landscape and sensor portrait; an orientation that is
                // neither portrait nor landscape changes nothing.
                int orentation=getResources().getConfiguration().orientation;
                if(orentation==Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏
                }else if(orentation==Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏
                }
            }
        });
    }

    private void initWedget(){
        initProgressDialog();//初始化加载提示框
        // onCreate runs on the main thread, so this looper is the main looper.
        handler=new MyHandler(Looper.myLooper());//消息处理
        nativeMediaPlayer=new NativeMediaPlayer(handler);//调用 jni层库的类，jni的视频功能
        videParent=(LinearLayout)findViewById(R.id.videoParent);
        screenShortImageButton=(ImageButton)findViewById(R.id.icon_screenshot);
        fullScreenImageButton=(ImageButton)findViewById(R.id.icon_fullscreen);
    }

    private void initProgressDialog() {   //  初始化加载提示框
        // Touches outside don't close the dialog; the back key closes it through onKeyDown.
        prodialog = ShowDialog.getDialog(this, R.style.dialog, R.layout.dialog_layout);
        prodialog.setCanceledOnTouchOutside(false);
    }
    /**
     * jni初始化
     */
    private void jniappInit(){
        // A second call after init has finished does nothing but print the result.
        if(jniinitResult>-1){
            System.out.println(jniinitResult);
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Name lookup and native init stay off the main thread, since Android rejects
                    // network access there.
                    String ip=resoveEarea(reginPlatform);
                    jniinitResult=NativeMediaPlayer.JniAppInit(ip, userName);
                    Message m=new Message();
                    m.what=requestover;
                    System.out.println(m);
                    // Posting through handler brings completion back to the main thread, where the
                    // dialog may be touched.
                    handler.sendMessage(m);
                }
            }).start();
        }
    }
    /**
     * 域名转ip
     * @param host
     * @return
     */
    private String resoveEarea(String host){
        // Returns the text form of the first address getByName gives; if the name can't be
        // resolved, the host name itself is returned and passed on to native init.
        String IPAddress;
        try {
            IPAddress = InetAddress.getByName(host).getHostAddress();
        }catch (UnknownHostException e){
            e.printStackTrace();
            IPAddress=host;
        }
        return IPAddress;
    }
    /**
     * 隐藏提示框
     */
    private void dissProgressDialog(){
        // Both dialog helpers check isShowing, so calling them twice is harmless.
        if(prodialog!=null&& prodialog.isShowing())
            prodialog.dismiss();
    }
    /***
     * 提示框
     */
    private void showProgressDialog(){
        if(prodialog!=null&&!prodialog.isShowing())
            prodialog.show();
    }

    /**
     * 停止正在播放的设备视频或者回放,关闭正在播放的视频
     */
    public void stopPlayer(){
        // Only acts while a connect is in progress, so a second call, from back or a failure path,
        // does nothing; the flag is cleared before the native close.
        if(isconnecting){
            dissProgressDialog();
            isconnecting=false;
            Map<String,Object> closeParam = new HashMap<String,Object>();
            closeParam.put(JNIRequestKey, JNIRequestStopAliveCmd);
            closeParam.put("device_id",deviceId);
            closeParam.put("channel_id", channelId);
            // The parameter JSON carries cmd, device_id and channel_id, for example channel_id 1
            // from the field.
            NativeMediaPlayer.JniCloseVideoPlay(playerId,getPostNameParma(closeParam));
            // Removes the GL view that createVidePlayer added, so a later play starts with an
            // empty container.
            videParent.removeAllViews();
        }
    }

    /**
     * 将map集合生成json字符串做为jni接口的参数
     * @param params
     * @return
     */
    public String getPostNameParma(Map<String,Object> params){
        // If building the JSON throws, the trace is printed and s keeps its initial value.
        String s="";
        try{
            JSONObject jobject = new JSONObject();

            // Key order in the output follows HashMap iteration, not the order of put calls.
            Set set = params.entrySet();

            Iterator i = set.iterator();

            while(i.hasNext()){

                Map.Entry<String,Object> entry =(Map.Entry<String,Object>)i.next();

                // Android's JSONObject.put drops the key when the value is null, so a null
                // deviceId leaves device_id out.
                jobject.put(entry.getKey(),entry.getValue());//用键与值放入json对象中

            }
            s=jobject.toString();//获取当前json字符串
        }catch (Exception e){
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Sets isconnecting before the request so that back or any failure path will send the stop
     * command; the answer comes back to MyHandler with type stream_info.
     */
    private void getDeviceStreamInfos(){
        showProgressDialog();
        isconnecting=true;
        Map<String,Object> params = new HashMap<>();
        params.put(JNIRequestKey, JNIRequestStreamInfoCmd);
        params.put("device_id",deviceId);
        params.put("channel_id",channelId);
        params.put("dev_username", deviceLocalUser);
        params.put("dev_passwd",deviceLocaPwd);
        NativeMediaPlayer.JniGetDeviceStreamStates(deviceId, getPostNameParma(params));
    }

    /**
     * 请求录像文件信息
     */
    private void getRecordInfo(){
        // Searches the current day: both bounds come from the same Calendar, whose hour, minute
        // and second getTime overwrites. startTime is read as a long before the second call
        // changes the calendar.
        Calendar c=Calendar.getInstance();
        long startTime=getTime(c,"00","00","00");

        long endTime=getTime(c,"23","59","59");

        System.out.println("start search startTime:::::::::::::::::"+startTime);
        System.out.println("start search endTime::::::::::::::::::::::"+endTime);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put(JNIRequestKey, JNIRequestRearchRecordCmd);
        params.put("device_id",deviceId);
        params.put("channel_id",channelId);
        params.put("file_type",4);
        // Offset in seconds from getZoom.
        params.put("time_zone",getZoom());
        params.put("start_time",startTime);
        params.put("dev_username",deviceLocalUser);
        params.put("dev_passwd", deviceLocaPwd);
        params.put("end_time",endTime);
        System.out.println("get record info request ..."+getPostNameParma(params));
        NativeMediaPlayer.JniGetRecordSearchReq(deviceId, getPostNameParma(params));
    }
    /**
     * 获取指定日期指定时间的毫秒数
     * @param c
     * @param houre 时
     * @param min   分
     * @param second 秒
     * @return
     */
    private long getTime(Calendar c,String houre,String min,String second){
        // The strings are parsed to ints, so "00" sets 0 and "23" sets 23; the date fields stay
        // those of the calendar passed in.
        c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(houre));//时
        c.set(Calendar.MINUTE, Integer.parseInt(min));//分
        c.set(Calendar.SECOND,Integer.parseInt(second));//秒
        System.out.println("year is "+c.get(Calendar.YEAR));
        System.out.println("MONTH is "+c.get(Calendar.MONTH));
        System.out.println("DAY is "+c.get(Calendar.DATE));
        System.out.println("Houre is "+c.get(Calendar.HOUR_OF_DAY));
        System.out.println("MINUTE is "+c.get(Calendar.MINUTE));
        System.out.println("second is "+c.get(Calendar.SECOND));

        System.out.println("时间转化后的毫秒数为："+c.getTimeInMillis());
        return c.getTimeInMillis();

    }
    /**
     * ZONE_OFFSET is the raw zone offset in milliseconds, without daylight saving; dividing by
     * 1000 gives seconds, so UTC+8 gives 28800000 / 1000 = 28800.
     */
    private int getZoom(){

        Calendar calendar = new GregorianCalendar();
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);

        System.out.print("时区："+calendar.getTimeZone().getID()
                +"  偏移量::"+zoneOffset);
        return zoneOffset/1000;
    }
    /**
     * 播放直播视频
     * @param deviceId 设备id
     * @param channelId 通道编号
     * @param maxChannelId 最大通道编号
     */
    public void createVidePlayer(String deviceId,int channelId,int maxChannelId){
        System.out.println("start video play .......................");
        // Sized from the measured container, so a call before the first layout pass gives a 0 by 0
        // view.
        glPlayView=new GLPlayView(this, playerId,videoWidth,videoHeight,handler,deviceId);
        glPlayView.getHolder().addCallback(this);
        // The native player is created with the view before JniVideoPlay is sent for the same
        // playerId.
        nativeMediaPlayer.NativeCreateMediaPlayer(glPlayView, dataMode,"", deviceId,
                channelId,  maxChannelId, playerId, streamId, userName,
                "", "", "", 0, deviceType);
        Map<String,Object> params = new HashMap<>();
        params.put(JNIRequestKey, JNIRequestPlayAliveCmd);//直播
        params.put("device_id",deviceId);
        params.put("dev_username",deviceLocalUser);
        params.put("dev_passwd", deviceLocaPwd);
        params.put("channel_id", channelId);
        params.put("stream_id", streamId);
        NativeMediaPlayer.JniVideoPlay(playerId, getPostNameParma(params));
        // The view is added last; stopPlayer removes it again with removeAllViews.
        videParent.addView(glPlayView);
    }

    /**
     * Wraps getDeviceStreamInfos; the login branch of MyHandler calls it.
     */
    private void createVide() {
        getDeviceStreamInfos();
    }


    /**
     * Android throws SuperNotCalledException if an override of this method skips super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //这语句不能少
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 以下内容为surface生命周期
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the dialog and the native stream before finish; the method returns false for
        // every key, back included.
        if(keyCode==event.KEYCODE_BACK){
            dissProgressDialog();
            stopPlayer();
            finish();
        }
        return false;
    }

    /**
     * 消息处理
     */
    class MyHandler extends Handler {
        private MyHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // requestover, the native response code and the two playback result codes are handled;
            // other codes are ignored.
            switch (msg.what){
                case requestover:
                    dissProgressDialog();
                    break;
                // msg.obj holds a JniResponseBean, and the branch taken depends on its type and
                // response code.
                case 20170317://jni响应
                    JniResponseBean jnibean=(JniResponseBean) msg.obj;
                    System.out.println("JNIRESPONSECODE............................."+jnibean.getType());
                    if(jnibean.getType().equals(JNITypeSession)){//请求session
                        if(jnibean.getResponseCode()==200){
                            stopPlayer();
                            Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                            intent.putExtra("addr_url",ossUrl);
                            intent.putExtra("deviceId",ossVideoID);
                            PellarelVideoActivity.this.startActivity(intent);
                            finish();
                            ToastUtil.showToast("session失败");
                        }else if(jnibean.getResponseCode()==6){
                            stopPlayer();
                            Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                            intent.putExtra("addr_url",ossUrl);
                            intent.putExtra("deviceId",ossVideoID);
                            PellarelVideoActivity.this.startActivity(intent);
                            finish();
                            Toast.makeText(PellarelVideoActivity.this,"设备账号或者密码",Toast.LENGTH_SHORT).show();
                        }else {
                            // Response codes other than 200 and 6 continue by mode: live mode asks
                            // for stream info, record mode searches today's recordings.
                            if(isPreview==1){//直播
                                getDeviceStreamInfos();
                            }else if(isPreview==2){//录像
                                getRecordInfo();
                            }
                        }

                    }else if(jnibean.getType().equals(JNITypeStreamInfo)){//请求码流信息
                        if(jnibean.getResponseCode()==500){
                            Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                            intent.putExtra("addr_url",ossUrl);
                            intent.putExtra("deviceId",ossVideoID);
                            PellarelVideoActivity.this.startActivity(intent);
                            finish();
                            ToastUtil.showToast("500错误");
                        }else if(jnibean.getResponseCode()==200){
                            stopPlayer();
                            Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                            intent.putExtra("addr_url",ossUrl);
                            intent.putExtra("deviceId",ossVideoID);
                            PellarelVideoActivity.this.startActivity(intent);
                            finish();
                            ToastUtil.showToast("200错误");
                        }else if(jnibean.getResponseCode()==6){
                            stopPlayer();
                            Toast.makeText(PellarelVideoActivity.this,"设备账号或者密码",Toast.LENGTH_SHORT).show();
                        }else {
                            // Any other code starts live play; channel 0 and maximum channel 0 are
                            // passed, not the channelId field.
                            createVidePlayer(deviceId,0,0);
                        }

                    }else if(jnibean.getType().equals(JNIRequestRearchRecordCmd)){//请求录像文件
                        if(jnibean.getResponseCode()==200){
                        }else if(jnibean.getResponseCode()==6){
                            Toast.makeText(PellarelVideoActivity.this,"设备账号或者密码",Toast.LENGTH_SHORT).show();
                        }else {
                            // Reached for codes other than 200 and 6; it assumes getRecordTimes()
                            // returns a list.
                            if(jnibean.getRecordTimes().size()<1){
                                Toast.makeText(PellarelVideoActivity.this,"no record files",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else if(jnibean.getType().equals("login")){
                        // Code 0 sets live mode and goes on to the stream-info request; any other
                        // code falls back.
                        if(jnibean.getResponseCode()==0){
                            Toast.makeText(PellarelVideoActivity.this,"登录平台成功",Toast.LENGTH_SHORT).show();
                            isPreview=1;
                            showProgressDialog();
                            createVide();
                        }else {
                            Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                            intent.putExtra("addr_url",ossUrl);
                            intent.putExtra("deviceId",ossVideoID);
                            PellarelVideoActivity.this.startActivity(intent);
                            finish();
                            ToastUtil.showToast("登录失败");
                        }
                    }
                    break;
                // Playback has started, so only the progress dialog is closed.
                case 20170318://播放成功
                    System.out.println("播放成功。。。。。。可以做一些UI处理");
                    dissProgressDialog();
                    break;
                case 20170319://播放失败
                    // Stops before leaving so the native session is closed and the GL view
                    // removed.
                    stopPlayer();
                    ToastUtil.showToast("播放失败");
                    Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                    intent.putExtra("addr_url",ossUrl);
                    intent.putExtra("deviceId",ossVideoID);
                    PellarelVideoActivity.this.startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Made with the no-argument Handler constructor while the activity is built, so it runs on
     * that thread's looper; RequestManager delivers the lookup result here.
     */
    private Handler p2phandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Constant.SNDeviceInfoByDidSuccess://p2p连接返回
                    Bundle bundle=msg.getData();//消息
                    try {
                        // The bundle's "response" string is parsed as JSON, and its "data" field
                        // is a JSON string that is parsed a second time.
                        JSONObject jsonObject=new JSONObject(bundle.getString("response"));
                        if(jsonObject.getInt("code")==0){
                            JSONObject jo = new JSONObject(jsonObject.getString("data"));
                            deviceId=jo.getString("device_id");
                            // The device credentials come from the settings before native init.
                            deviceLocalUser=getString(R.string.device_local_user);
                            deviceLocaPwd=getString(R.string.device_local_pwd);

                            // The device id is set by now, so the native steps that follow can
                            // name the device.
                            jniappInit();
                        }else {
                            // A non-zero code shows the server's msg text and falls back.
                            dissProgressDialog();
                            stopPlayer();
                            ToastUtil.showToast(jsonObject.getString("msg"));
                            Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                            intent.putExtra("addr_url",ossUrl);
                            intent.putExtra("deviceId",ossVideoID);
                            PellarelVideoActivity.this.startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An answer that can't be read falls back as a failure does.
                        sendEmptyMessage(Constant.FAILURE);
                    }
                    break;
                // Every message code other than SNDeviceInfoByDidSuccess closes the dialog, stops
                // play and falls back.
                default:
                    dissProgressDialog();
                    stopPlayer();
                    Intent intent=new Intent(PellarelVideoActivity.this,VideoPlayActivity.class);
                    intent.putExtra("addr_url",ossUrl);
                    intent.putExtra("deviceId",ossVideoID);
                    PellarelVideoActivity.this.startActivity(intent);
                    finish();
                    break;

            }
        }
    };

}
