package com.example.jerry.retail_android.presistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.jerry.retail_android.AppData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用户信息的本地保存（SharedPreferences）。
 */
public class UserPersistence {
    private static final String PREFS = "user";
    private static final String NULL_REPLY = "\u0000";

    private static final UserPersistence sUserPersistence = new UserPersistence();

    public static UserPersistence getUserPersistence() {
        return sUserPersistence;
    }

    private SharedPreferences preferences() {
        return AppData.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        return preferences().getString("access_token", null);
    }

    public void setAccessToken(String accessToken) {
        preferences().edit().putString("access_token", accessToken).apply();
    }

    public String getRefreshToken() {
        return preferences().getString("refresh_token", null);
    }

    public void setRefreshToken(String refreshToken) {
        preferences().edit().putString("refresh_token", refreshToken).apply();
    }

    public void setUserName(String userName) {
        preferences().edit().putString("username", userName).apply();
    }

    public int getIs_store_manager() {
        return preferences().getInt("is_store_manager", 0);
    }

    public void setIs_store_manager(int isStoreManager) {
        preferences().edit().putInt("is_store_manager", isStoreManager).apply();
    }

    public Integer getStoreId() {
        return preferences().getInt("store_id", 0);
    }

    public void setStoreId(Integer storeId) {
        preferences().edit().putInt("store_id", storeId).apply();
    }

    public String getStoreName() {
        return preferences().getString("store_name", null);
    }

    public void setStoreName(String storeName) {
        preferences().edit().putString("store_name", storeName).apply();
    }

    public Integer getArticleID() {
        return preferences().getInt("article_id", 0);
    }

    public void setArticleID(Integer articleId) {
        preferences().edit().putInt("article_id", articleId).apply();
    }

    /**
     * 已查看待办的 {BacklogId: Integer, replyTime: String} 记录；每次返回新的可修改集合。
     */
    public Set<Map> getReplyTime() {
        Set<Map> replySet = new HashSet<>();
        for (String entry : preferences().getStringSet("reply_time", new HashSet<String>())) {
            int split = entry.indexOf('\u0001');
            String replyTime = entry.substring(split + 1);
            Map replyDic = new HashMap();
            replyDic.put("BacklogId", Integer.valueOf(entry.substring(0, split)));
            replyDic.put("replyTime", NULL_REPLY.equals(replyTime) ? null : replyTime);
            replySet.add(replyDic);
        }
        return replySet;
    }

    public void setReplyTime(Set<Map> replySet) {
        Set<String> entries = new HashSet<>();
        for (Map replyDic : replySet) {
            Object replyTime = replyDic.get("replyTime");
            entries.add(replyDic.get("BacklogId") + "\u0001" + (replyTime == null ? NULL_REPLY : replyTime));
        }
        preferences().edit().putStringSet("reply_time", entries).apply();
    }

    public String getWebToken() {
        return preferences().getString("web_token", null);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getAccessToken()) && TextUtils.isEmpty(getRefreshToken());
    }

    public void setEmpty() {
        preferences().edit()
                .remove("access_token")
                .remove("refresh_token")
                .remove("username")
                .remove("store_id")
                .remove("store_name")
                .apply();
    }
}
