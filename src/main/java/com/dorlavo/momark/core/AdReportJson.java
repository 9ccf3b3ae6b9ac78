/*
 * Builds the JSON string for an ad report: app and developer ids from Constants, the device's
 * Android ID, the current ad's id from SessionState, two fixed counters and the launcher
 * activity's class name.
 */
package com.dorlavo.momark.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dorlavo.momark.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReportJson {

    public static String buildAdJson(Context context, SessionState state) {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", Constants.appId);
            json.put("devid", Constants.devId);
            json.put("clientid", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("adid", state.ad.getId());
            // avc and acc are always sent as 1.
            json.put("avc", 1);
            json.put("acc", 1);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // bn is the class name of the app's launcher activity, left out when the app has none.
            if (launchIntent != null) json.put("bn", launchIntent.getComponent().getClassName());
        } catch (JSONException e) {
            // On a JSONException the fields already put are still returned as a partial JSON
            // string.
            e.printStackTrace();
        }
        return json.toString();
    }
    
}
