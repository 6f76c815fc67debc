package com.calrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calrorel.adserver.AdServer;
import com.calrorel.sdk.domain.view.vast.VideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the ad tests share: the ad server stand-in reached through the JVM's http proxy, waiting, recording. */
final class AdTestSupport {
    private AdTestSupport() {
    }

    /** Starts the ad server stand-in; the SDK's plain-http ad-server URL reaches it through the proxy. */
    static AdServer startAdServer() throws IOException {
        AdServer server = new AdServer();
        proxyTo(server.port());
        return server;
    }

    /** Points the JVM's http proxy at a local port. */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The first request whose line starts with the prefix, waiting for it. */
    static String request(List<String> requests, String prefix) {
        await(() -> requests.stream().anyMatch(r -> r.startsWith(prefix)));
        return requests.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
    }

    /** Runs the main looper until the condition holds (the SDK answers from other threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A listener of the given interface that records each call as "name[args]". */
    static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
            }
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    /** The activity the SDK started, built from its intent. */
    static <A extends Activity> ActivityController<A> started(Class<A> type) {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]);
    }

    /** Creates the video activity and gives its video a length (a host VideoView has none). */
    static VideoActivity play(ActivityController<? extends VideoActivity> controller) {
        VideoActivity video = controller.create().get();
        shadowOf(video.videoView).setDuration(15000);
        return controller.start().resume().visible().get();
    }
}
