/*
 * Reads device details and stored SDK settings. The constructor opens the private preference file
 * named by ConstValue.ZXLY_PAGENAME, and the read methods query it for the website ID, programmer
 * ID, random value and HTTP address. The other methods query the telephony and window services
 * through the Context passed to them.
 */
package com.syrolia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SharedPreferencesUtil {
    SharedPreferences sp;

    Context ct;

    public SharedPreferencesUtil(Context ct) {
        this.ct = ct;
        sp = ct.getSharedPreferences(ConstValue.ZXLY_PAGENAME,
                Context.MODE_PRIVATE);
    }

    public String obtainSims(Context ct) {
        TelephonyManager tm = (TelephonyManager) ct
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 获取手机SIM卡号
        return tm.getLine1Number();
    }

    public String obtainImei(Context ct) {
        TelephonyManager tm = (TelephonyManager) ct
                .getSystemService(Context.TELEPHONY_SERVICE);// 获得TelephonyManager对象
        // tm.getDeviceId()获得Device ID
        return tm.getDeviceId();
    }

    public String readWebId(Context ct) {
        return sp.getString(ConstValue.WEB_ID, "");
    }

    public String readSoftId(Context ct) {
        return sp.getString(ConstValue.PROG_ID, "");
    }

    public String readGuid(Context ct) {
        return sp.getString(ConstValue.RONDOM_VAL, "");
    }

    public String getPhoneResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Formatted as width*height in pixels, for example 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getHttpUrl(Context ct) {
        // The ID readers default to an empty string, but a missing address yields null, so callers
        // must check for null.
        return sp.getString(ConstValue.HTTP_URL, null);
    }

}
