package ubisoft.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.calranor.uaf.GameActivity;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import ubisoft.mobile.mobileSDK.FacebookBindings;
import ubisoft.mobile.mobileSDK.Utils;
import ubisoft.mobile.mobileSDK.social.communication.Invitation;
import ubisoft.mobile.mobileSDK.social.facebook.FacebookBindingsCommunication;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SocialNatives.Facebook.class })
public class FacebookTest
{
	private GameActivity game;

	@Before
	public void startGame()
	{
		game = MsdkTest.startGame();
		Engine.calls.clear();
	}

	private String login(String permission)
	{
		FacebookBindings.FacebookAuthorize("123", permission);
		Object[] login = Engine.await("FacebookCallback");
		assertEquals("success", login[0]);
		Engine.calls.clear();
		return (String) login[1];
	}

	/** Runs a graph request and returns what the engine hears for it. */
	private Object[] graph(String path, Bundle params, String method, int id)
	{
		Engine.calls.clear();
		FacebookBindings.GraphAPIRequest(path, params, null, method, (byte) id);
		return Engine.await("GraphAPICallback");
	}

	private ShadowActivity.IntentForResult awaitStarted()
	{
		for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivityForResult() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		return shadowOf(game).getNextStartedActivityForResult();
	}

	private void installFacebookApp()
	{
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(facebook);
	}

	@Test
	public void loginReportsTheTokenAutoConnectReopensItAndLogoutClosesIt()
	{
		FacebookBindings.FacebookAutoConnect("123");
		assertArrayEquals(new Object[] { "fail", null, true }, Engine.await("FacebookCallback"));
		Engine.calls.clear();

		String token = login("publish_actions");
		assertNotNull(token);
		FacebookBindings.FacebookAutoConnect("123");
		assertArrayEquals(new Object[] { "success", token, true }, Engine.await("FacebookCallback"));

		FacebookBindings.FacebookLogout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SessionState.CLOSED, FacebookBindings.s_session.getState());
		Engine.calls.clear();
		FacebookBindings.FacebookAutoConnect("123");
		assertArrayEquals(new Object[] { "fail", null, true }, Engine.await("FacebookCallback"));
	}

	/** In a run that has not used Facebook yet, an activity result meant for another screen passes through. */
	@Test
	public void anActivityResultBeforeAnyFacebookCallPassesThrough()
	{
		ReflectionHelpers.setStaticField(FacebookBindings.class, "alreadyInit", false);
		FacebookBindings.uiHelper = null;
		FacebookBindings.onActivityResult(8004, Activity.RESULT_CANCELED, null);
		assertTrue(Engine.calls.isEmpty());
	}

	@Test
	public void graphRequestsAnswerAndAPostAsksThePublishPermissionThenRunsAgain() throws Exception
	{
		login(null);
		Object[] me = graph("me", new Bundle(), "GET", 1);
		assertEquals(true, me[0]);
		assertEquals("Local Player", new JSONObject((String) me[1]).getString("name"));
		assertEquals((byte) 1, me[2]);

		Bundle post = new Bundle();
		post.putString("message", "Level 3 done");
		Engine.calls.clear();
		FacebookBindings.GraphAPIRequest("me/feed", post, null, "POST", (byte) 2);
		assertEquals(64206, awaitStarted().requestCode);
		FacebookBindings.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("granted", true));
		Object[] posted = Engine.await("GraphAPICallback");
		assertEquals(true, posted[0]);
		String postId = new JSONObject((String) posted[1]).getString("id");

		Object[] feed = graph("/me/feed", new Bundle(), "GET", 3);
		JSONArray posts = new JSONObject((String) feed[1]).getJSONArray("data");
		assertEquals("Level 3 done", posts.getJSONObject(posts.length() - 1).getString("message"));
		assertEquals(true, graph(postId, new Bundle(), "DELETE", 4)[0]);
		assertEquals(false, graph(postId, new Bundle(), "GET", 5)[0]);
	}

	@Test
	public void aRefusedPermissionOrNoLoginFailsTheRequest()
	{
		login(null);
		FacebookBindings.GraphAPIRequest("me/feed", new Bundle(), null, "POST", (byte) 6);
		assertEquals(64206, awaitStarted().requestCode);
		FacebookBindings.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] { false, "user_cancel", (byte) 6 }, Engine.await("GraphAPICallback"));

		FacebookBindings.FacebookLogout();
		assertArrayEquals(new Object[] { false, "", (byte) 7 }, graph("me", new Bundle(), "GET", 7));
	}

	@Test
	public void sentRequestsReportTheirIdRecipientsAndData() throws Exception
	{
		login(null);
		Invitation.msdk_InvitationRequest request = new Invitation.msdk_InvitationRequest();
		request.message = "Join me";
		request.recipients = new Invitation.msdk_Recipient[] { new Invitation.msdk_Recipient(), null, new Invitation.msdk_Recipient() };
		request.recipients[0].userId = "11";
		request.recipients[2].userId = "22";
		request.extras = new LinkedHashMap<String, String>();
		request.extras.put("lvl", "3");
		request.extras.put("mode", "hard");
		FacebookBindingsCommunication.CallSendRequest(request);
		Object[] sent = Engine.await("FacebookInviteCallback");
		assertEquals(0, sent[0]);
		assertEquals(new TreeSet<Object>(Arrays.asList("11", "22")), new TreeSet<Object>((Vector<?>) sent[2]));

		JSONObject stored = new JSONObject((String) graph((String) sent[1], new Bundle(), "GET", 8)[1]);
		assertEquals("11,22", stored.getString("to"));
		assertEquals("hard", new JSONObject(stored.getString("data")).getString("mode"));

		Engine.calls.clear();
		FacebookBindingsCommunication.CallGetRequests(Utils.msdk_Service.MSDK_FACEBOOK);
		Object[] asked = Engine.await("FacebookInviteCallback");
		assertEquals(0, asked[0]);
		assertNotNull(asked[1]);
	}

	@Test
	public void aCancelledRequestDialogOrNoLoginReportsCancelOrError()
	{
		login(null);
		FacebookBindingsCommunication.OpenFacebookRequestDialog("Join me", "Invite", new String[] { "lvl", "3" });
		shadowOf(Looper.getMainLooper()).runOneTask();
		ShadowDialog.getLatestDialog().cancel();
		assertArrayEquals(new Object[] { 1, null, null }, Engine.await("FacebookInviteCallback"));

		FacebookBindings.FacebookLogout();
		shadowOf(Looper.getMainLooper()).idle();
		Engine.calls.clear();
		FacebookBindingsCommunication.OpenFacebookRequestDialog("Join me", "Invite", null);
		assertArrayEquals(new Object[] { 2, null, null }, Engine.await("FacebookInviteCallback"));
	}

	@Test
	public void feedShareOpenGraphAndWallReachFacebook() throws Exception
	{
		login(null);
		Bundle story = new Bundle();
		story.putString("link", "https://example.org/level3");
		FacebookBindingsCommunication.OpenFeedDialog(story);
		assertArrayEquals(new Object[] { 0 }, Engine.await("FacebookRequestDialogCallback"));

		assertFalse(FacebookBindingsCommunication.OpenShareDialog(story, "3"));
		installFacebookApp();
		assertTrue(FacebookBindingsCommunication.OpenShareDialog(story, "3"));
		ShadowActivity.IntentForResult share = awaitStarted();
		assertEquals(8007, share.requestCode);
		assertEquals("https://example.org/level3", share.intent.getStringExtra("link"));
		Engine.calls.clear();
		FacebookBindings.onActivityResult(8007, Activity.RESULT_OK, new Intent().putExtra(FacebookDialog.EXTRA_DID_COMPLETE, true).putExtra(FacebookDialog.EXTRA_COMPLETION_GESTURE, "cancel"));
		assertArrayEquals(new Object[] { 1 }, Engine.await("FacebookRequestDialogCallback"));

		assertTrue(FacebookBindingsCommunication.OpenGraphActionShareDialog("hero", "beat", "level", new String[] { "place", "Jungle" },
				new String[] { "og:title", "Level 3", "score", "900" }));
		JSONObject action = new JSONObject(awaitStarted().intent.getStringExtra("action"));
		assertEquals("hero:beat", action.getString("type"));
		assertEquals("Jungle", action.getString("place"));
		assertEquals("hero:level", action.getJSONObject("level").getString("type"));
		assertEquals("Level 3", action.getJSONObject("level").getString("title"));
		assertEquals("900", action.getJSONObject("level").getJSONObject("data").getString("score"));

		FacebookBindingsCommunication.OpenWall("https://www.facebook.com/game");
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/game", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void appEventsAreLoggedWithTheirParameters()
	{
		ShadowLog.clear();
		FacebookBindings.addEventIntParam(0, 4, 7);
		FacebookBindings.trackEvent(0, "123");
		FacebookBindings.trackEventWithValue(8, 2.5f, "123");
		FacebookBindings.trackEvent(1, "123");
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<String> logged = new java.util.ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger"))
			logged.add(item.msg);
		assertEquals(Arrays.asList("123 fb_mobile_level_achieved Bundle[{fb_level=7}]", "123 fb_mobile_purchase 2.5",
				"activateApp " + game.getPackageName()), logged);
	}
}
