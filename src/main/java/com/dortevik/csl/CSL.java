/*
 * Bridges Java to a native logging engine through one shared CSL whose construction loads
 * native-lib. init stores the API and user keys in WebApi, then passes device and app details and
 * the app's files directory to the native initialize. The log, upload and extract methods call
 * straight into native code, and finalize calls the native deinit.
 */
package com.dortevik.csl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public class CSL {
    private long enginePtr;
    /**
     * Each constant has an explicit int code in intValue, 0 to 3 here, so the number stays fixed
     * even if constants are reordered, unlike ordinal().
     */
    enum NetworkState {
        NotReachable(0),
        ReachableViaWiFi(1),
        ReachableViaWWAN(2),
        ReachableViaIPv6(3);

        final int intValue;

        NetworkState(int v) {
            intValue = v;
        }
    }
    enum PermissionsLevel {
        NotSupported (0),
        NotDetermined (1),
        Restricted (2),
        Denied (3),
        AuthorizedAlways (4),
        AuthorizedWhileInUse (5);

        final int intValue;

        PermissionsLevel(int v) {
            intValue = v;
        }
    }
    private static CSL instance = null;

    /**
     * The second null check inside the class lock keeps two threads that both saw null from each
     * constructing a CSL.
     */
    public static CSL sharedInstance() {
        if (instance == null) {
            synchronized (CSL.class) {
                if (instance == null) {
                    instance = new CSL();
                }
            }
        }
        return instance;
    }

    /**
     * Being private, this runs only through sharedInstance, so the library is loaded before any
     * native method can be reached.
     */
    private CSL() {
        System.loadLibrary("native-lib");
    }

    @Override
    public void finalize() {
        deinit();
    }

    /**
     * getPackageInfo can throw PackageManager.NameNotFoundException, hence the throws clause; the
     * keys are already stored in WebApi by then, but initialize is skipped.
     */
    public void init(Context context, String apiKey, String userKey) throws Exception {
        WebApi.setApiKey(apiKey);
        WebApi.setUserKey(userKey);
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        // Build.MODEL fills both deviceInfo and deviceModelName, and getDisplayLanguage gives a
        // language name such as English rather than a code like en.
        initialize(id, // deviceId
                android.os.Build.MODEL, // deviceInfo
                Build.MANUFACTURER, // deviceManufacturer
                android.os.Build.MODEL, // deviceModelName
                "android", // deviceModelPlatform (hardcoded since this is android target)
                Build.VERSION.RELEASE, // deviceModelOS
                Locale.getDefault().getDisplayLanguage(), // deviceModelLang
                pinfo.packageName, // appInfoId
                pinfo.versionName, // appInfoVersion
                context.getFilesDir().getAbsolutePath() // path to store logs
        );
    }

    private native void deinit();
    private native void initialize(String deviceId,
                                   String deviceInfo,
                                   String deviceManufacturer,
                                   String deviceModelName,
                                   String deviceModelPlatform,
                                   String deviceModelOS,
                                   String deviceModelLang,
                                   String appInfoId,
                                   String appInfoVersion,
                                   String pathToLogStorage);
    public native void setVerboseOutput(Boolean verbose);
    public native void logUIScreen(String screenName);
    public native void logUIAlert(String buttonText);
    public native void logUILocalNotification(String title);
    public native void logUITap(String screenName, String buttonText);
    public native void logSystemEnvironment(int batteryLevel, boolean isCharging, String wirelessNetworkName, int networkState, int locationServicesState);
    public native void logSystemAppStart();
    public native void logSystemAppStop();
    public native void logSystemAppFG();
    public native void logSystemAppBG();
    public native void logSystemAppActive();
    public native void logSystemAppInactive();
    public native void logSystemLowMemory();
    public native void logSystemAppBundleSize(long size);
    public native void logRuntimeWebRequest(String url, String caller, String params);
    public native void logRuntimeWebResponse(String url, String response);

    public native void willUpload();
    public native String extractAllLogs();
}
