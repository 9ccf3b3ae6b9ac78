/*
 * Builds the JSON string for a view report: app and developer ids from Constants, the device's
 * Android ID, whether the session's view counts as viewed, and the launcher activity's class name.
 */
package com.dorlavo.momark.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dorlavo.momark.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewReportJson {

    public static String buildViewJson(Context context, SessionState state) {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", Constants.appId);
            json.put("devid", Constants.devId);
            json.put("clientid", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // Taken from state.view.isView(), so the value reflects whatever the session's
            // ViewInfo holds when this is called.
            json.put("isview", state.view.isView());
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // bn names the app's launcher activity, left out when the app has none.
            if (launchIntent != null) json.put("bn", launchIntent.getComponent().getClassName());
        } catch (JSONException e) {
            // The JSON built so far is still returned when a put fails.
            e.printStackTrace();
        }
        return json.toString();
    }
    
}
