package com.belvibex.crm.core.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

/**
 * Static helper answering questions about the device's active network.
 */
public final class ConnectionHelper {

    private static final String NETWORK_2G = "2G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_4G = "4G";
    private static final String NETWORK_WIFI = "WIFI";

    private ConnectionHelper() {
    }

    /**
     * @return true when the device has an active, connected network.
     */
    public static boolean hasInternetConnection(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A network that is still connecting counts as no connection.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Names the active network: "WIFI", "2G", "3G" or "4G" for mobile data by its sub type, the
     * system's own type name for any other network (for example "ETHERNET" or "MOBILE" when the
     * sub type is unknown), and null when no network is connected.
     */
    @Nullable
    public static String getNetworkType(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Connecting or absent networks give null, the same as no network.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                final String mobileType = getMobileNetworkType(networkInfo.getSubtype());
                // An unmapped mobile sub type falls back to the system name, for example "MOBILE".
                return mobileType != null ? mobileType : networkInfo.getTypeName();
            default:
                return networkInfo.getTypeName();
        }
    }

    /**
     * @return true when the active network is a connected 2G mobile network.
     */
    public static boolean isConnected2G(Context context) {
        // With no network the type is null, so the result is false.
        return NETWORK_2G.equals(getNetworkType(context));
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    /**
     * Maps a TelephonyManager network type to its generation, or null when it is unknown.
     */
    @Nullable
    private static String getMobileNetworkType(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            default:
                // Sub types not listed here return null, so the caller falls back to the network's
                // type name.
                return null;
        }
    }
}
