package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import com.calranor.uaf.licensing.PlayLicensingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest
{
	@Test
	public void startAsksStorageThenTheLicenceRefusesAndTheAppCloses()
	{
		InstallActivity activity = Start.launch();
		Start.answerStoragePermission(activity, true);

		assertEquals(PlayLicensingActivity.ACTIVITY_EXIT_CODE, Start.runLicenceScreen(activity));
		assertTrue(activity.isFinishing());
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());
	}
}
