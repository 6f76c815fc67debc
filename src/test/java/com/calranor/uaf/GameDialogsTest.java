package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.calranor.raymanadventures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's web page and keyboard dialogs on GameActivity; UAFJNILib logs the engine's calls. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest
{
	/** Makes a call from a thread of its own, as the engine does, then lets the UI thread run. */
	private static void fromEngine(Runnable call) throws InterruptedException
	{
		Thread engine = new Thread(call);
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theEngineOpensTheWebPageWhichSendsSharesAndLinksOutAndBackOrAFailureClosesIt() throws Exception
	{
		GameActivity game = GameScreens.startGame();
		fromEngine(() -> game.openWebView("https://news.vendor.example/"));
		assertTrue(GameActivity.webViewDialog.isShowing());
		rlcWebView web = (rlcWebView) GameActivity.webViewDialog.findViewById(R.id.webView);
		assertEquals("https://news.vendor.example/", web.getUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(web, "fbshare://http://static2.vendor.example/comic.jpg"));
		assertTrue(GameScreens.logged("UAFJNILib", "fbShareContent fbshare://http://static2.vendor.example/comic.jpg"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://legal.vendor.example/terms"));
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://legal.vendor.example/terms", opened.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.game-channel.example/comics"));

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
	public void backBeforeThePageHasLoadedClosesTheWebPage()
	{
		GameActivity game = GameScreens.startGame();
		GameActivity.webViewDialog = new Dialog(game);
		GameActivity.webViewDialog.setContentView(R.layout.web_view);
		GameActivity.webViewDialog.show();
		rlcWebView web = (rlcWebView) GameActivity.webViewDialog.findViewById(R.id.webView);

		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(GameActivity.webViewDialog.isShowing());
	}

	@Test
	public void theEngineOpensTheTextEntryAndBackClosesIt() throws Exception
	{
		GameActivity game = GameScreens.startGame();
		fromEngine(game::openVirtualKeyboard);
		assertTrue(GameActivity.editTextDialog.isShowing());
		assertTrue(GameActivity.virtualKeyboardOpened);
		rlcEditText edit = (rlcEditText) GameActivity.editTextDialog.findViewById(R.id.editText);
		assertTrue(edit.hasFocus());

		edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(GameActivity.editTextDialog.isShowing());
		assertFalse(GameActivity.virtualKeyboardOpened);
		assertTrue(GameScreens.logged("UAFJNILib", "closeVKeyboard"));
	}
}
