/*
 * Tests call startGame in their setup and waitFor to let asynchronous results land. startGame
 * resets state first, so ZeusPlatform.init and any lazily built singletons start from scratch
 * rather than from a previous test's instances.
 */
package com.zeus;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.ysdk.api.YSDKApi;
import com.zeus.account.impl.manager.AccountManager;
import com.zeus.analytics.impl.dispatch.AnalyticsManager;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.realname.impl.common.RealNameStore;
import com.zeus.stub.StubServer;
import com.zeus.ysdk.YSDK;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as a fresh process would: singletons and stand-ins reset, the stub server up, an
 * activity with ZeusPlatform.init called on it.
 */
public final class SdkTestSupport {

    /**
     * Started once and kept for the whole test JVM. Its record of received requests keeps entries
     * from earlier tests, so counts must be compared as before-and-after differences.
     */
    public static StubServer server;

    /**
     * The classes whose static fields startGame resets; a class missing from this list carries its
     * static state from one test into the next.
     */
    private static final Class<?>[] STATEFUL = {ZeusSDK.class, ZeusPlatform.class, YSDK.class, AnalyticsManager.class,
            ActivityLifecycleManager.class, AccountManager.class, RealNameStore.class, YSDKApi.class, GDTAdSdk.class,
            GlobalSetting.class};

    public static Activity startGame() throws Exception {
        for (Class<?> cls : STATEFUL) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Instance fields and synthetic fields are left alone.
                if (!Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                // A final field cannot be reassigned, so a final Collection is emptied in place
                // and any other final value is kept.
                if (Modifier.isFinal(modifiers)) {
                    if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    }
                } else if (!field.getType().isPrimitive()) {
                    // Reference fields are set to null, so a lazily created singleton is rebuilt
                    // on its next getInstance.
                    field.set(null, null);
                } else {
                    // Primitives become false or the Integer 0. The Integer widens into int, long,
                    // float and double fields, but set throws for a byte, short or char field.
                    field.set(null, field.getType() == boolean.class ? (Object) false : (Object) 0);
                }
            }
        }
        if (server == null) {
            // Reused by every later call in the same JVM.
            server = StubServer.start(StubServer.DEFAULT_PORT);
        }
        // setup() takes the activity through create, start and resume before ZeusPlatform.init
        // receives it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusPlatform.getInstance().init(activity);
        return activity;
    }

    /** Runs the main looper until the condition holds, while other threads do their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, about ten seconds plus idle time, before
        // failing.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks queued on the main looper, so results posted to the main thread are
            // delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
