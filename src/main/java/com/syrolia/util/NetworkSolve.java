/*
 * Classifies the current connection as Wi-Fi, one of three mobile operators, or unknown.
 * judgeNetworkType checks the active network. Wi-Fi returns directly, and any other active type
 * falls through to JudgeSimType, which maps the SIM's network operator code to a constant. No
 * active network gives NETWORK_UNKNOWN.
 */
package com.syrolia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkSolve {

    public static final int NETWORK_UNKNOWN = -1;

    public static final int NETWORK_WIFI = 1;

    public static final int NETWORK_MOBILE = 2;

    public static final int NETWORK_UNICOM = 3;

    public static final int NETWORK_TELCOM = 4;

    private static int JudgeSimType(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM that is not ready, such as absent or locked, has no operator to read.
        if (telMgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return NETWORK_UNKNOWN;
        } else {
            String ispType = telMgr.getNetworkOperator();
            if (ispType == null || ispType.equals("")) {
                return NETWORK_UNKNOWN;
            }
            // The operator string is the MCC followed by the MNC, parsed as one number: "46000"
            // becomes 46000 and returns NETWORK_MOBILE. Six-digit forms such as 460002 are matched
            // too. The string must be all digits for parseInt to succeed.
            switch (Integer.parseInt(ispType)) {
                case 46000:
                case 46002:
                case 460002:

                case 460000:
                    // 移动
                    return NETWORK_MOBILE;
                case 46003:
                case 460003:
                    // 电信
                    return NETWORK_TELCOM;
                case 46001:
                case 460001:
                    // 联通
                    return NETWORK_UNICOM;
                default:
                    return NETWORK_UNKNOWN;
            }
        }
    }

    public static int judgeNetworkType(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null) {

            int ret = info.getType();
            // Every active type other than Wi-Fi, not only cellular, is classified by its SIM
            // operator.
            switch (ret) {
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_WIFI;
                default:
                    return JudgeSimType(context);
            }
        } else {
            return NETWORK_UNKNOWN;
        }
    }

}
