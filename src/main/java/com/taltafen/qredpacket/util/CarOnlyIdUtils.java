/*
 * Returns ANDROID_ID when the system gives a non-empty one. Otherwise it returns a random id
 * stored in the private "device" preferences, so later calls get the same value.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识（登录时的 dev_number）
 */
public class CarOnlyIdUtils {

    /**
     * ANDROID_ID；取不到时用首次生成并保存的 UUID
     */
    public static String getOnlyID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("only_id", "");
        if (TextUtils.isEmpty(id)) {
            // A UUID with its hyphens removed is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is saved before it is returned.
            sp.edit().putString("only_id", id).commit();
        }
        return id;
    }
}
