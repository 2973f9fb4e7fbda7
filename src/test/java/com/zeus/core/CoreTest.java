/*
 * Covers core startup and platform behaviour under Robolectric. The areas are: loaded settings and
 * runtime permission requests, consent persistence and its callbacks, opening the agreement pages,
 * and how RequestProxy reports failed requests. Each test begins with SdkTestSupport.startGame,
 * whose activity the platform is bound to.
 */
package com.zeus.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.zeus.SdkTestSupport;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.ysdk.YSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void startLoadsSettingsAndAsksOnlyForPermissionsThePluginsKeep() throws Exception {
        Activity activity = SdkTestSupport.startGame();
        PackageManager pm = activity.getPackageManager();
        // Declares three permissions for the package. Only CAMERA and READ_PHONE_STATE are
        // registered as dangerous, so INTERNET needs no runtime request.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[]{
                Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        for (String name : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(pm).addPermissionInfo(info);
        }
        // initSDK triggers the permission request. Idling the main looper runs the work it posted.
        YSDK.getInstance().initSDK();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity, ZeusPlatform.getInstance().getActivity());
        // The channel id 1001 comes from the settings loaded at start.
        assertEquals("1001", ZeusSDK.getInstance().getChannelId());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Of the two dangerous permissions only CAMERA is requested, so READ_PHONE_STATE is one
        // the plugins drop.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void consentIsKeptAcrossStartsAndReachesTheCallbacks() throws Exception {
        Activity activity = SdkTestSupport.startGame();
        final List<String> heard = new ArrayList<>();
        ZeusSDK.getInstance().addPrivatePolicyCallback(() -> heard.add("agree"));
        // Consent starts out false in a freshly started game.
        assertFalse(ZeusSDK.getInstance().isAgreePrivacyPolicy());

        ZeusSDK.getInstance().agreePrivacyPolicy();
        // Initializing the platform again after agreeing neither fires the callback a second time
        // nor clears the consent, so heard holds a single entry.
        ZeusPlatform.getInstance().init(activity);

        assertEquals(Arrays.asList("agree"), heard);
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        Activity activity = SdkTestSupport.startGame();
        ZeusPlatform.getInstance().showUserProtocolDetail(activity);
        // Each show call starts an ACTION_VIEW intent whose data is that page's address on the
        // local server.
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        ZeusPlatform.getInstance().showPrivacyPolicyDetail(activity);
        Intent policy = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, protocol.getAction());
        assertEquals("http://127.0.0.1:18080/user_protocol.html", protocol.getDataString());
        assertEquals("http://127.0.0.1:18080/privacy_policy.html", policy.getDataString());
    }

    @Test
    public void requestsThatFailAnswerOnFailedOnTheMainThread() throws Exception {
        SdkTestSupport.startGame();
        final List<String> answers = new ArrayList<>();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                answers.add("success " + data);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Fails the test if onFailed is delivered off the main thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answers.add("failed " + code);
            }
        };
        // Port 1 refuses the connection, reported as code -1. The missing path on the local server
        // reports its HTTP 404 instead.
        RequestProxy.sendPostRequest("http://127.0.0.1:1/down", "{}", callback);
        SdkTestSupport.waitFor(() -> answers.size() == 1);
        RequestProxy.sendPostRequest("http://127.0.0.1:18080/missing", "{}", callback);
        SdkTestSupport.waitFor(() -> answers.size() == 2);

        assertEquals(Arrays.asList("failed -1", "failed 404"), answers);
        // Parsing an asset that does not exist returns null rather than throwing.
        assertNull(ZeusSDK.getInstance().parseAssetsKeyValueConfigFile("missing.ini", false));
    }
}
