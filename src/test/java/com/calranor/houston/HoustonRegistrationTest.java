package com.calranor.houston;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calranor.uaf.GameActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.LocalTls;

/**
 * The profile server is a local stand-in reached through the JVM's http.proxyHost/Port, which
 * HoustonRegistration honours: the proxy takes the https CONNECT and answers as the server, with a
 * certificate for its host name (profile-server.p12) that the JVM is set to trust.
 */
@RunWith(RobolectricTestRunner.class)
public class HoustonRegistrationTest
{
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private volatile int answer = 200;
	private ServerSocket proxy;
	private SSLSocketFactory jvmSocketFactory;

	@Before
	public void startProfileServer() throws Exception
	{
		final SSLContext tls = LocalTls.context(getClass().getResourceAsStream("profile-server.p12"), "profile");
		jvmSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		proxy = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(proxy.getLocalPort()));
		Thread server = new Thread(() -> {
			while (!proxy.isClosed())
			{
				try (Socket client = proxy.accept())
				{
					LocalTls.readHead(client.getInputStream());
					SSLSocket tlsSocket = LocalTls.answerConnect(client, tls);
					requests.add(LocalTls.readHead(tlsSocket.getInputStream()).split("\r\n")[0]);
					OutputStream out = tlsSocket.getOutputStream();
					out.write(("HTTP/1.1 " + answer + " Answer\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok").getBytes(StandardCharsets.US_ASCII));
					out.flush();
					tlsSocket.close();
				}
				catch (IOException closed)
				{
				}
			}
		});
		server.setDaemon(true);
		server.start();
	}

	@After
	public void stopProfileServer() throws IOException
	{
		proxy.close();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(jvmSocketFactory);
	}

	@Test
	public void theDeviceIsRegisteredWithItsFirebaseTokenAndEachNewToken() throws Exception
	{
		Robolectric.buildActivity(GameActivity.class).setup();

		assertFalse(HoustonRegistration.makeServerRegistration("device-1"));
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		String request = requests.poll(20, TimeUnit.SECONDS);
		assertTrue(request, request.startsWith("GET /profile/?action=register_device&productid=708&devicetype=google&deviceuid=device-1&gcm_regid=" + token + "&timezone="));
		assertTrue(request, request.contains("&appversion=1.0&store=Google HTTP/1.1"));

		Robolectric.setupService(HoustonRegistration.class).onNewToken("token-2");
		request = requests.poll(20, TimeUnit.SECONDS);
		assertTrue(request, request.contains("&deviceuid=device-1&gcm_regid=token-2&"));

		assertTrue(HoustonRegistration.registerDevice("device-1"));
		answer = 503;
		assertFalse(HoustonRegistration.registerDevice("device-1"));
		assertEquals(2, requests.size());
	}
}
