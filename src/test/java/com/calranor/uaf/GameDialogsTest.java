package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's web page and keyboard dialogs on GameActivity; UAFJNILib logs the engine's calls. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest
{
	@Test
	public void webViewSendsSharesAndLinksOutAndBackOrAFailureClosesIt()
	{
		GameActivity game = GameScreens.startGame();
		rlcWebView web = new rlcWebView(game, null);
		web.finalizeInitialization();
		GameActivity.webViewDialog = new Dialog(game);
		GameActivity.webViewDialog.setContentView(web);
		GameActivity.webViewDialog.show();
		WebViewClient client = shadowOf(web).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(web, "fbshare://http://static2.vendor.example/comic.jpg"));
		assertTrue(GameScreens.logged("UAFJNILib", "fbShareContent fbshare://http://static2.vendor.example/comic.jpg"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://legal.vendor.example/terms"));
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://legal.vendor.example/terms", opened.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.game-channel.example/comics"));

		web.loadUrl("https://news.vendor.example/");
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(GameActivity.webViewDialog.isShowing());
		assertEquals("about:blank", web.getUrl());
		assertTrue(GameScreens.logged("UAFJNILib", "resumeAudio"));

		GameActivity.webViewDialog.show();
		client.onReceivedError(web, -2, "host lookup", "https://www.game-channel.example/");
		assertFalse(GameActivity.webViewDialog.isShowing());
		assertTrue(GameScreens.logged("UAFJNILib", "displayConnectionFailedMsg"));
	}

	@Test
	public void backInTheEditTextClosesTheKeyboardDialog()
	{
		GameActivity game = GameScreens.startGame();
		rlcEditText edit = new rlcEditText(game, null);
		GameActivity.editTextDialog = new Dialog(game);
		GameActivity.editTextDialog.setContentView(edit);
		GameActivity.editTextDialog.show();
		GameActivity.virtualKeyboardOpened = true;

		edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(GameActivity.editTextDialog.isShowing());
		assertFalse(GameActivity.virtualKeyboardOpened);
		assertTrue(GameScreens.logged("UAFJNILib", "closeVKeyboard"));
	}
}
