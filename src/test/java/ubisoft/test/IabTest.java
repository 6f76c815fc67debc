package ubisoft.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.calranor.uaf.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ubisoft.mobile.mobileSDK.Iab.Amazon.IabAmazonUtils;
import ubisoft.mobile.mobileSDK.Iab.GooglePlay.IabBroadcastReceiver;
import ubisoft.mobile.mobileSDK.Iab.GooglePlay.IabGooglePlayUtils;
import ubisoft.mobile.mobileSDK.Iab.IabUtils;
import ubisoft.mobile.mobileSDK.Iab.Sku;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Engine.GooglePlayNatives.class, Engine.AmazonNatives.class })
public class IabTest
{
	@Test
	public void googlePlayListsSkusAndAnUnpaidPurchaseFails() throws Exception
	{
		Engine.calls.clear();
		GameActivity game = MsdkTest.startGame();
		// the Play Store is installed: its billing service answers the bind
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), new Binder());

		IabGooglePlayUtils.Iab_Initialization();
		assertEquals(0, Engine.await("GooglePlayInit")[0]);

		IabGooglePlayUtils.Iab_AsynchGetSkus(new ArrayList<String>(Arrays.asList("coins", "gems")));
		Object[] skus = Engine.await("GooglePlayGetSkus");
		assertEquals(0, skus[0]);
		Sku coins = ((List<Sku>) skus[1]).get(0);
		assertEquals("coins", coins.id);
		assertEquals(Sku.SkuType.Managed, coins.type);
		assertEquals(0.99, coins.price, 0);
		assertEquals("USD", coins.currency);
		assertEquals(2, ((List<Sku>) skus[1]).size());

		Bundle buy = IabGooglePlayUtils.Iab_PurchaseSku(7, "coins", "inapp");
		assertEquals(0, buy.getInt("RESPONSE_CODE"));
		assertEquals(8004, shadowOf(game).getLastIntentSenderRequest().requestCode);
		// the store's purchase screen is left without paying; the engine hands its result on
		IabGooglePlayUtils.Iab_onActivityResult(8004, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(Arrays.asList(0, -2, null), Arrays.asList(Engine.await("GooglePlayBuy")));

		IabGooglePlayUtils.Iab_purchasedSkus();
		Object[] owned = Engine.await("GooglePlayPurchasedSkus");
		assertEquals(0, owned[0]);
		assertTrue(((List<Sku>) owned[1]).isEmpty());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.broadcastReceiver instanceof IabBroadcastReceiver));

		IabGooglePlayUtils.Iab_consumeSku(3, "token-1");
		assertEquals(Arrays.asList(3, 8, "token-1"), Arrays.asList(Engine.await("GooglePlayConsume")));
		IabGooglePlayUtils.OnDestroy();
	}

	/** A price whose only comma separates thousands, as with currencies that have no cents, keeps its size. */
	@Test
	public void aThousandsCommaIsNotTakenForTheDecimalPoint()
	{
		assertEquals(1200, IabUtils.findPrice("\u20a91,200"), 0);
	}

	/** Only a purchase the store reports as paid, with its data, gives the engine an Sku. */
	@Test
	public void googlePlayPurchaseResultsReachTheEngine()
	{
		MsdkTest.startGame();
		Engine.calls.clear();
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "sig")
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\",\"purchaseToken\":\"tok\",\"orderId\":\"o1\",\"purchaseState\":0}");
		IabGooglePlayUtils.Iab_onActivityResult(8004, Activity.RESULT_OK, paid);
		Sku sku = (Sku) Engine.await("GooglePlayBuy")[2];
		assertEquals("coins", sku.id);
		assertEquals("tok", sku.purchaseToken);
		assertEquals("sig", sku.signature);

		Engine.calls.clear();
		IabGooglePlayUtils.Iab_onActivityResult(8004, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{"));
		assertEquals(Arrays.asList(0, -1, null), Arrays.asList(Engine.await("GooglePlayBuy")));
		Engine.calls.clear();
		IabGooglePlayUtils.Iab_onActivityResult(8004, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(0, -2, null), Arrays.asList(Engine.await("GooglePlayBuy")));
	}

	@Test
	public void amazonAnswersTheUserSkusAndAnUnpaidPurchase()
	{
		Engine.calls.clear();
		MsdkTest.startGame();
		IabAmazonUtils.Iab_Initialization();
		assertNotNull(Engine.await("AmazonInit")[0]);

		IabAmazonUtils.Iab_AsynchGetSkus(new ArrayList<String>(Arrays.asList("coins", "coins")));
		Object[] skus = Engine.await("AmazonGetSkus");
		assertEquals(0, skus[0]);
		Sku coins = ((List<Sku>) skus[1]).get(0);
		assertEquals(1, ((List<Sku>) skus[1]).size());
		assertEquals("coins", coins.id);
		assertEquals(Sku.SkuType.Consumable, coins.type);
		assertEquals(0.99, coins.price, 0);
		assertEquals("$", coins.currency);

		IabAmazonUtils.Iab_PurchaseSku(5, "coins");
		Object[] buy = Engine.await("AmazonBuy");
		assertEquals(Arrays.asList(5, 1), Arrays.asList(buy[0], buy[1]));
		assertEquals("coins", ((Sku) buy[2]).id);
		assertNull(((Sku) buy[2]).purchaseToken);

		IabAmazonUtils.Iab_purchasedSkus();
		Object[] updates = Engine.await("AmazonPurchasedSkus");
		assertEquals(0, updates[0]);
		assertTrue(((List<Sku>) updates[1]).isEmpty());
	}

	/** A receipt is fulfilled once: consuming it again is refused. */
	@Test
	public void amazonConsumesAReceiptOnce()
	{
		MsdkTest.startGame();
		IabAmazonUtils.Iab_Initialization();
		assertTrue(IabAmazonUtils.Iab_ConsumeSku("receipt-1"));
		assertFalse(IabAmazonUtils.Iab_ConsumeSku("receipt-1"));
	}
}
