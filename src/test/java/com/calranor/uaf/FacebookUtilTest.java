package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calranor.uaf.social.FacebookUtil;
import com.facebook.AccessToken;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** FacebookUtil's states are ordinals: login NONE 0, SUCCESS 1, FAILED 2, LOGOUT 3, LOGGING_IN 4; others Idle 0, InProgress 1, Success 2, Failed 3. */
@RunWith(RobolectricTestRunner.class)
public class FacebookUtilTest
{
	@Test
	public void loginSharesAndLogout() throws Exception
	{
		GameActivity game = GameScreens.startGame();
		final FacebookUtil facebook = game.facebookUtil;

		facebook.login(false);
		assertEquals(2, facebook.getLoginState());

		facebook.login(true);
		assertEquals(4, facebook.getLoginState());
		GameScreens.answerNextScreen(game);
		assertTrue(GameScreens.waitFor(() -> facebook.getLoginState() == 1));
		assertTrue(facebook.isLoggedIn());
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
		assertTrue(facebook.getUserInfo().contains(AccessToken.getCurrentAccessToken().getUserId()));

		facebook.postOnFacebook("Hero", "New comic", "https://static2.vendor.example/comic.jpg");
		assertEquals(1, facebook.getFBPostStatus());
		GameScreens.answerNextScreen(game);
		assertEquals(2, facebook.getFBPostStatus());
		assertNull("a link is shared once, not again as a photo", shadowOf(game).getNextStartedActivityForResult());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a path with no file decodes to no image
		facebook.postOnFacebook("Hero", "New comic", new File(game.getCacheDir(), "no-such-photo.png").getPath());
		assertEquals(3, facebook.getFBPostStatus());
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		facebook.sendInvitationToPlayGame("Come and play", "Invite");
		GameScreens.answerNextScreen(game);
		assertEquals(2, facebook.getGameRequestStatus());

		facebook.fetchFriendsList();
		assertTrue(GameScreens.waitFor(() -> facebook.getFriendsListStatus() == 2));
		assertTrue(facebook.getFriendsList().contains("\"friends\""));

		facebook.TrackAppActivated();
		facebook.TrackTutorialComplete();
		assertTrue(GameScreens.logged("AppEventsLogger", "fb_mobile_activate_app"));
		assertTrue(GameScreens.logged("AppEventsLogger", "fb_mobile_tutorial_completion"));

		facebook.logout();
		assertEquals(3, facebook.getLoginState());
		assertFalse(facebook.isLoggedIn());
		facebook.fetchFriendsList();
		assertTrue(GameScreens.waitFor(() -> facebook.getFriendsListStatus() == 3));
	}

	@Test
	public void aLoginThePlayerLeavesEndsAsFailed()
	{
		GameActivity game = GameScreens.startGame();
		FacebookUtil facebook = game.facebookUtil;

		facebook.login(true);
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, facebook.getLoginState());
	}
}
