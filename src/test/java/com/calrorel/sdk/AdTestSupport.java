package com.calrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calrorel.adserver.AdServer;
import com.calrorel.sdk.domain.view.vast.VideoActivity;
import com.calrorel.sdk.provider.client.rest.HttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import testing.LocalTls;

/** What the ad tests share: the ad server stand-in reached through the JVM's proxies, waiting, recording. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    private static SSLContext tls;
    private static ServerSocket tunnel;
    private static volatile int target;
    /** The first line of each CONNECT the tunnel has taken since the ad server stand-in started. */
    static final List<String> connects = new CopyOnWriteArrayList<>();

    /** Starts the ad server stand-in; the SDK's https ad-server URL reaches it through the proxies. */
    static AdServer startAdServer() throws IOException {
        AdServer server = new AdServer();
        connects.clear();
        proxyTo(server.port());
        return server;
    }

    /**
     * Points the JVM's http proxy at a local port, and its https proxy at a tunnel that ends TLS with
     * the ad server's test certificate (ad-server.p12), which the SDK's client is set to trust, and
     * hands the requests on to that port.
     */
    public static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        target = port;
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel().getLocalPort()));
        HttpClient.getInstance().init(null).setSslSocketFactory(tls.getSocketFactory());
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static synchronized ServerSocket tunnel() {
        if (tunnel != null) return tunnel;
        try {
            tls = LocalTls.context(AdTestSupport.class.getResourceAsStream("ad-server.p12"), "adserver");
            tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return tunnel;
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one CONNECT, then passes the bytes inside its TLS to the target port and back. */
    private static void connect(Socket client) {
        try {
            connects.add(LocalTls.readHead(client.getInputStream()).split("\r\n")[0]);
            SSLSocket secure = LocalTls.answerConnect(client, tls);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), target);
            daemon(() -> pipe(plain, secure));
            pipe(secure, plain);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.getInputStream().read(buffer)) > 0; ) to.getOutputStream().write(buffer, 0, n);
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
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
