/*
 * Holds one shared instance started by init. init keeps the application context and loads
 * zeus_sdk_params.ini from assets. For an Activity, it also posts the permission request to the
 * main thread. Work goes either to a main-thread Handler or to one background thread that runs
 * posted tasks one at a time, in order. Privacy consent is stored in SharedPreferences and
 * announced to the registered callbacks.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.impl.common.RealNameStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's core: its settings, threads, privacy consent and the runtime permissions it asks for.
 */
public class ZeusSDK {

    private static final String TAG = ZeusSDK.class.getName();
    private static final String SDK_PARAMS_FILE = "zeus_sdk_params.ini";
    private static final String PREFS_NAME = "zeus_sdk";
    private static final String KEY_AGREE_PRIVACY_POLICY = "agree_privacy_policy";
    /**
     * Request code passed to Activity.requestPermissions; the results come back with it in the
     * activity's result callback.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 10001;

    private static ZeusSDK sInstance;
    private Context mContext;
    /**
     * Starts empty and is replaced only when the params file is read, so a missing file keeps the
     * earlier or empty params.
     */
    private Map<String, String> mSdkParams = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so tasks given to post never run in parallel and start in submission order.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final List<PrivatePolicyCallback> mPrivatePolicyCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Read when the posted request runs. A removePermission call after that does not change a
     * request already made.
     */
    private final Set<String> mRemovedPermissions = new HashSet<>();

    public static ZeusSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusSDK();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept, not the activity. getContext returns null until init
        // has run.
        mContext = context.getApplicationContext();
        Map<String, String> params = parseAssetsKeyValueConfigFile(SDK_PARAMS_FILE, true);
        if (params != null) {
            mSdkParams = params;
        }
        LogUtils.i(TAG, "[zeus sdk init] channelId=" + getChannelId());
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Posted, so that the plugins started right after init can still drop permissions.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    requestPermissions(activity);
                }
            }, 0);
        }
    }

    private void requestPermissions(Activity activity) {
        // Before Android 6.0, permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissions = new ArrayList<>();
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // A manifest permission is asked for only if it was not removed, has the
                    // dangerous base level and is not yet granted.
                    if (!mRemovedPermissions.contains(permission) && isDangerous(pm, permission)
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(permission);
                    }
                }
            }
        } catch (Exception e) {
            // If listing fails, whatever was collected before the failure is still requested.
            LogUtils.e(TAG, "[request permissions] ", e);
        }
        LogUtils.d(TAG, "[request permissions] " + permissions);
        if (!permissions.isEmpty()) {
            activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    private boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // The mask strips flag bits so that only the base level is compared. An unknown
            // permission name counts as not dangerous.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Map<String, String> getSdkParams() {
        return mSdkParams;
    }

    /**
     * The key=value lines of an assets file, or null when it can't be read.
     *
     * @param logError whether a file that can't be read is logged here as an error
     */
    public Map<String, String> parseAssetsKeyValueConfigFile(String fileName, boolean logError) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(fileName), "UTF-8"));
            Map<String, String> map = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf('=');
                // index > 0 skips lines with no '=' or an empty key, and lines starting with '#'
                // are comments. Only the first '=' splits, so " appId = a=b " gives key "appId"
                // and value "a=b". A repeated key keeps its last value.
                if (index > 0 && !line.trim().startsWith("#")) {
                    map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
            reader.close();
            return map;
        } catch (Exception e) {
            // Returns null rather than an empty map, so callers can tell a missing file from an
            // empty one.
            if (logError) {
                LogUtils.e(TAG, "[parse config file failed] " + fileName, e);
            }
            return null;
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from other
        // threads it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // Always queued, even with a delay of 0, unlike the overload above.
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public void post(Runnable runnable) {
        mWorker.execute(runnable);
    }

    public boolean isDebugMode() {
        // debugMode, offlineGame and channelId are read from ParamsUtils under these key names.
        return ParamsUtils.getBoolean("debugMode");
    }

    public boolean isOfflineGame() {
        return ParamsUtils.getBoolean("offlineGame");
    }

    public String getChannelId() {
        return ParamsUtils.getString("channelId");
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAgreePrivacyPolicy() {
        return getPreferences().getBoolean(KEY_AGREE_PRIVACY_POLICY, false);
    }

    public void agreePrivacyPolicy() {
        // apply writes in the background. The callbacks then run on the calling thread, and each
        // call notifies them again.
        getPreferences().edit().putBoolean(KEY_AGREE_PRIVACY_POLICY, true).apply();
        for (PrivatePolicyCallback callback : mPrivatePolicyCallbacks) {
            callback.onPrivacyPolicyAgree();
        }
    }

    public void addPrivatePolicyCallback(PrivatePolicyCallback callback) {
        if (callback != null) {
            mPrivatePolicyCallbacks.add(callback);
        }
    }

    public void removePermission(String permission) {
        mRemovedPermissions.add(permission);
    }

    public void setRealNameCertification(boolean verified) {
        // Both setters pass their value straight to RealNameStore, and no range check is made
        // here.
        RealNameStore.setVerified(verified);
    }

    public void setPlayerAge(int age) {
        RealNameStore.setAge(age);
    }
}
