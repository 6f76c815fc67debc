package ubisoft.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calranor.uaf.GameActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import ubisoft.mobile.mobileSDK.Utils;
import ubisoft.mobile.mobileSDK.localPN.LocalPn;
import ubisoft.mobile.mobileSDK.localPN.LocalPnManager;
import ubisoft.mobile.mobileSDK.social.communication.serverPN.MsdkGcmReceiver;
import ubisoft.mobile.mobileSDK.social.communication.serverPN.ServerPnManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Engine.PushNatives.class })
public class PushTest
{
	@Test
	public void localNotificationIsScheduledFiredShownAndCancelled() throws Exception
	{
		GameActivity game = MsdkTest.startGame();
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		long before = System.currentTimeMillis();
		LocalPnManager.SchedulePnCct("x;/@1;/@60000;/@Lives;/@Lives are back;/@Come and play;/@star;/@chime;/@level;/@3");
		LocalPnManager.SchedulePn("Google", 9, 1, 120000, "Gift", "A gift", "Open it", "star", "chime");

		List<LocalPn> scheduled = LocalPnManager.GetScheduled();
		assertEquals(2, scheduled.size());
		assertEquals("Lives", scheduled.get(0).GetTitle());
		assertEquals("star", scheduled.get(0).GetIcon());
		assertEquals("chime", scheduled.get(0).GetSound());
		assertTrue(new File(game.getFilesDir(), "LocalPn.data").exists());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 60000);

		// the game goes to the background and the alarm fires
		Utils.OnMsdkPause();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Lives", shadowOf(shown).getContentTitle());
		assertEquals("Come and play", shadowOf(shown).getContentText());
		assertTrue(shown.sound.toString().endsWith("/raw/chime"));
		assertEquals("3", new JSONObject(MsdkGcmReceiver.GetPushes()[1]).getString("level"));

		assertTrue(LocalPnManager.CancelPn(9));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("Lives", LocalPnManager.GetScheduled().getLast().GetTitle());
		assertEquals(1, LocalPnManager.GetScheduled().size());
		LocalPnManager.CancelAllPns();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertTrue(LocalPnManager.GetScheduled().isEmpty());
		try (ObjectInputStream saved = new ObjectInputStream(new FileInputStream(new File(game.getFilesDir(), "LocalPn.data"))))
		{
			assertTrue(((List<?>) saved.readObject()).isEmpty());
		}

		String date = "2030-05-06 07:08:09";
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date).getTime(), LocalPnManager.DateToEpoch(date));
		assertEquals(0, LocalPnManager.DateToEpoch("tomorrow"));
	}

	/** Two notifications handed in as objects get ids of their own, so cancelling one leaves the other. */
	@Test
	public void notificationsHandedInAsObjectsEachGetTheirOwnId()
	{
		MsdkTest.startGame();
		LocalPnManager.SchedulePn(new LocalPn("Google", 0, 1, 60000, "Lives", "Lives are back", "Come and play", "star", "chime", null));
		LocalPnManager.SchedulePn(new LocalPn("Google", 0, 1, 120000, "Gift", "A gift", "Open it", "star", "chime", null));
		List<LocalPn> scheduled = LocalPnManager.GetScheduled();
		LocalPn lives = scheduled.get(scheduled.size() - 2), gift = scheduled.get(scheduled.size() - 1);
		assertNotEquals(lives.GetId(), gift.GetId());
		assertTrue(LocalPnManager.CancelPn(gift.GetId()));
		assertTrue(LocalPnManager.GetScheduled().contains(lives));
		LocalPnManager.CancelAllPns();
	}

	/** A notification scheduled again under its id shows its new text when it fires. */
	@Test
	public void aRescheduledLocalNotificationShowsItsNewText() throws Exception
	{
		GameActivity game = MsdkTest.startGame();
		LocalPnManager.SchedulePn("Google", 9, 1, 120000, "Gift", "A gift", "Open it", "star", "chime");
		LocalPnManager.SchedulePn("Google", 9, 1, 180000, "Lives", "Lives are back", "Come and play", "star", "chime");
		Utils.OnMsdkPause();
		shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Lives", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
	}

	/** Of two pushes shown while the game is away, tapping the older one tells the game that one launched it. */
	@Test
	public void theTappedPushIsTheOneReportedAsLaunchingTheGame()
	{
		GameActivity game = MsdkTest.startGame();
		Utils.OnMsdkPause();
		game.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("action", "LAUNCH").putExtra("id", "7").putExtra("title", "Gift"));
		game.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("action", "LAUNCH").putExtra("id", "17").putExtra("title", "Lives"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		game.setIntent(shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent());
		assertEquals("0", MsdkGcmReceiver.GetPushes()[0]);
	}

	/** The push server, a local stand-in: it answers each request with the given status. */
	static HttpServer pushServer(final int status, final List<String> queries) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(status, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void serverPushRegistersAndDeliversPushes() throws Exception
	{
		GameActivity game = MsdkTest.startGame();
		List<String> queries = new ArrayList<String>();
		HttpServer server = pushServer(200, queries);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
			String regId = ServerPnManager.Register("sender", url, "game", "device-1", "google");
			assertNotNull(regId);
			assertTrue(queries.get(0).startsWith("action=register_device&productid=game&devicetype=google&deviceuid=device-1&gcm_regid=" + regId));
			assertEquals(regId, game.getSharedPreferences("GameActivity", 0).getString("GCM_Registration_Id", null));
			assertEquals(regId, ServerPnManager.Register("sender", url, "game", "device-1", "google"));
			assertEquals(2, queries.size());
		} finally {
			server.stop(0);
		}

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News").putExtra("body", "New level");
		Engine.calls.clear();
		game.sendBroadcast(push);
		assertEquals("News", new JSONObject((String) Engine.await("Push")[0]).getString("title"));

		Utils.OnMsdkPause();
		game.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("New level", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
		String[] pushes = MsdkGcmReceiver.GetPushes();
		assertEquals("-1", pushes[0]);
		assertEquals("News", new JSONObject(pushes[1]).getString("title"));
	}

	/** A registration id the push server refused is not kept: the next start asks for a new one. */
	@Test
	public void registrationRefusedByTheServerIsNotKept() throws Exception
	{
		GameActivity game = MsdkTest.startGame();
		HttpServer server = pushServer(500, new ArrayList<String>());
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
			String first = ServerPnManager.Register("sender", url, "game", "device-1", "google");
			assertEquals(null, game.getSharedPreferences("GameActivity", 0).getString("GCM_Registration_Id", null));
			assertNotEquals(first, ServerPnManager.Register("sender", url, "game", "device-1", "google"));
		} finally {
			server.stop(0);
		}
	}
}
