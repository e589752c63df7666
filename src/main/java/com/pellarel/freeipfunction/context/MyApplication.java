/*
 * Base Application that each app build extends with its own getBaseUrl. onCreate opens the private
 * preference files, registers itself in Constant.application, initializes RequestManager, and then
 * moves all endpoint URLs in Constant to the subclass's base when that base is non-empty. String
 * preferences are read with a "DEFAULT" fallback and written with an immediate commit, and an
 * in-memory map keeps other shared values for the life of the process.
 */
package com.pellarel.freeipfunction.context;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.pellarel.freeipfunction.manager.RequestManager;

import java.util.HashMap;
import java.util.Map;

public abstract class MyApplication extends Application {
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor preferencesEditor = null;
    private SharedPreferences.Editor editor;
    private SharedPreferences demoPreferences=null;
    
    /**
     * In memory only: values are lost when the process ends, and saving a key that already exists
     * overwrites it.
     */
    private Map businessData = new HashMap();

    public Object getBusinessDate(String key) {
        return businessData.get(key);
    }

    public String getPreference(String key) {
        // Returns "DEFAULT" for a key that was never saved, and works only after onCreate has set
        // preferences.
        return preferences.getString(key, "DEFAULT");
    }

    /**
     * Called from inside onCreate, so it must not rely on state that a subclass sets up after
     * calling super.onCreate.
     */
    abstract public String getBaseUrl();
    
    @Override
    public void onCreate() {
        super.onCreate();

        preferences = getSharedPreferences(Constant.SHAREDPREFENCE, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        demoPreferences = getSharedPreferences(Constant.DEMODHARE, Context.MODE_PRIVATE);
        demoPreferences.edit();
        Constant.application = this;
        RequestManager.getInstance().init(this);
		// 初始化公网地址
      
        String urlString = getBaseUrl();
		// TextUtils.isEmpty catches both null and the empty string, and in either case Constant
		// keeps its built-in addresses.
		if(!TextUtils.isEmpty(urlString)){
			Log.e("MyApplication", urlString);
			Constant.setTotalURL(urlString);
		}
    };
    
    public void savePreference(String key, String value) {
    	
        preferencesEditor.putString(key, value);
        // commit writes the change before returning, so the value is stored once this call
        // finishes.
        preferencesEditor.commit();
    }

    public void saveBusinessDate(String key, Object value) {
        businessData.put(key, value);
    }
}
