/*
 * Keeps a process-wide cache of the logged-in User, backed by the kt_head SharedPreferences file.
 * getUser returns the in-memory copy, or rebuilds it from eleven QQ_USER-prefixed keys and returns
 * null when the stored id is empty. setUser writes every field, or blanks them all for null, and
 * commits before it replaces the in-memory copy, so memory and storage stay in step.
 */
package com.taltafen.qredpacket.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.util.StringUtils;

public class UserCahe {

    /**
     * Every stored key starts with this prefix; for example, the id is kept under QQ_USERid.
     */
    private static final String KT_USER = "QQ_USER";

    private User user;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile UserCahe sInstance;

    private UserCahe() {
    }

    public static UserCahe getInstance() {
        if (sInstance == null) {
            synchronized (UserCahe.class) {
                if (sInstance == null) {
                    sInstance = new UserCahe();
                }
            }
        }
        return sInstance;
    }

    public User getUser() {
        // Only a cache miss reads preferences. After setUser(null) the field is null and the id is
        // blank, so this returns null.
        if (user == null) {
            SharedPreferences sp = KTApplication.getInstance().
                    getSharedPreferences(KTConstant.kt_head, Context.MODE_PRIVATE);
            if (StringUtils.isEmpty(sp.getString(KT_USER + "id", ""))) return null;
            user = new User();

            user.setU_id(sp.getString(KT_USER+"id",""));
            user.setU_headimgurl(sp.getString(KT_USER+"u_headimgurl",""));
            user.setU_name(sp.getString(KT_USER+"u_name",""));
            user.setU_level(sp.getString(KT_USER+"u_level",""));
            user.setMoneyAll(sp.getString(KT_USER+"moneyAll",""));
            // The value stored under moneyLeft maps onto X_moneyLeft of the User.
            user.setX_moneyLeft(sp.getString(KT_USER+"moneyLeft",""));
            user.setRealAuth(sp.getString(KT_USER+"realAuth",""));
            user.setToken(sp.getString(KT_USER+"token",""));
            user.setU_sj(sp.getString(KT_USER+"u_sj",""));
            user.setIdCardNum(sp.getString(KT_USER+"IdCardNum",""));
            user.setHhNo(sp.getString(KT_USER+"hhNo",""));
        }
        return user;
    }

    public void setUser(User user) {
        SharedPreferences sp = KTApplication.getInstance().
                getSharedPreferences(KTConstant.kt_head, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (user != null) {
            editor.putString(KT_USER + "id", user.getU_id());
            editor.putString(KT_USER + "u_headimgurl", user.getU_headimgurl());
            editor.putString(KT_USER + "u_name", user.getU_name());
            editor.putString(KT_USER + "u_level", user.getU_level());
            editor.putString(KT_USER + "moneyAll", user.getMoneyAll());
            editor.putString(KT_USER + "moneyLeft", user.getX_moneyLeft());
            editor.putString(KT_USER + "realAuth", user.getRealAuth());
            editor.putString(KT_USER + "token", user.getToken());
            editor.putString(KT_USER + "u_sj", user.getU_sj());
            editor.putString(KT_USER + "IdCardNum", user.getIdCardNum());
            editor.putString(KT_USER + "hhNo", user.getHhNo());
        } else {
            // Logging out blanks each key instead of removing it, and getUser treats the empty id
            // as no user.
            editor.putString(KT_USER + "id", "");
            editor.putString(KT_USER + "u_headimgurl", "");
            editor.putString(KT_USER + "u_name", "");
            editor.putString(KT_USER + "u_level", "");
            editor.putString(KT_USER + "moneyAll", "");
            editor.putString(KT_USER + "moneyLeft", "");
            editor.putString(KT_USER + "realAuth", "");
            editor.putString(KT_USER + "token", "");
            editor.putString(KT_USER + "u_sj", "");
            editor.putString(KT_USER + "IdCardNum", "");
            editor.putString(KT_USER + "hhNo", "");
        }
        // commit writes synchronously, so the data is stored before the cached field changes.
        editor.commit();
        this.user = user;
    }
}
