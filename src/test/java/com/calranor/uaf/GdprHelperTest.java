/*
 * Checks how the GDPR helper stores the player's consent and age and how the country read from the
 * IP decides which stored answers count. One run saves choices under France, then shows a US
 * country ignoring the analytics refusal while asking for an age, and Canada reading the age as 0.
 * The other run destroys the game activity first and expects the default answers.
 */
package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdprHelperTest
{
	@Test
	public void consentAndAgeAreKeptAndTheCountryDecidesWhichApply()
	{
		GameActivity game = GameScreens.startGame();
		GdprHelper gdpr = GdprHelper.getInstance();

		// France makes the GDPR rules apply, and before any choice is saved the dialog counts as
		// not shown and marketing as not opted in.
		gdpr.setCountryFromIP("FR");
		assertTrue(gdpr.IsCountryGdpr());
		assertFalse(gdpr.isGdprAlreadyDisplayed());
		assertFalse(gdpr.IsGdprMarketingOptin());
		gdpr.savePlayerAnalyticsPreference(false);
		gdpr.savePlayerMarketingPreference(true);
		// Once both preferences are saved the GDPR dialog counts as already shown.
		assertTrue(gdpr.isGdprAlreadyDisplayed());
		assertFalse(gdpr.IsGdprAnalyticsOptin());
		assertTrue(gdpr.IsGdprMarketingOptin());
		// The choice is kept as the string "false", not a boolean, under this key in the named
		// shared-preferences file.
		assertEquals("false", game.getSharedPreferences("com.calranor.raymanadventures.gdprpromotion", Context.MODE_PRIVATE)
				.getString("playerAnalyticsOptin", null));

		gdpr.setCountryFromIP("US");
		assertFalse(gdpr.IsCountryGdpr());
		// Under the US the saved analytics refusal no longer applies and opt-in reads true.
		assertTrue(gdpr.IsGdprAnalyticsOptin());
		assertTrue(gdpr.isCountryCoppa(gdpr.getCountryFromIP()));
		assertFalse(gdpr.isCOPPAAlreadyDisplayed());
		gdpr.saveCoppaPlayerAge(11);
		assertTrue(gdpr.isCOPPAAlreadyDisplayed());
		// The saved age is read back while the country is a COPPA one.
		assertEquals(11, gdpr.getCoppaPlayerAge());

		gdpr.setCountryFromIP("CA");
		// Switching to Canada makes the age read as 0 even though 11 was saved.
		assertEquals(0, gdpr.getCoppaPlayerAge());
	}

	@Test
	public void withNoGameActivityTheDefaultsAnswer()
	{
		// The activity is built and then destroyed, so no GameActivity is running when the helper
		// is used.
		Robolectric.buildActivity(GameActivity.class).setup().destroy();
		GdprHelper gdpr = GdprHelper.getInstance();
		gdpr.setCountryFromIP("DE");
		gdpr.savePlayerAnalyticsPreference(false);

		// Without a game activity the refusal saved just above is not seen and both opt-ins read
		// true.
		assertTrue(gdpr.IsGdprAnalyticsOptin());
		assertTrue(gdpr.IsGdprMarketingOptin());
		assertFalse(gdpr.isGdprAlreadyDisplayed());
		assertFalse(gdpr.isCOPPAAlreadyDisplayed());
		assertEquals("", gdpr.getSavedGDPRCountry());
	}
}
