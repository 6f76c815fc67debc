package com.calranor.uaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.calranor.uaf.dwnload.DwnloadManager;
import com.calranor.uaf.install.GameInstaller;
import com.calranor.uaf.install.GameInstallerProgressListener;
import com.calranor.uaf.install.GamePackage;
import com.calranor.uaf.licensing.PlayLicensingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The installers and the engine's DLC downloads, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class InstallersTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private byte[] served;
	private int status = 200;

	@Before
	public void mountedStorageAndAServer() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("sdcard");
		ShadowStatFs.registerStats(app.getExternalFilesDir(""), 100000, 100000, 100000);
		for (File leftOver : app.getObbDir().listFiles())
			leftOver.delete();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			byte[] body = status == 200 ? Arrays.copyOfRange(served, from, served.length) : new byte[0];
			exchange.sendResponseHeaders(status == 200 && range != null ? 206 : status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	private static byte[] zip(String... namesAndContents) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes))
		{
			for (int i = 0; i < namesAndContents.length; i += 2)
			{
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes());
			}
		}
		return bytes.toByteArray();
	}

	/** Records what an installer tells its listener, and waits for the end. */
	static class Events implements GameInstallerProgressListener, PackInstallerProgressListener
	{
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

		public void onNoFreeSpaceError(int neededMegas) { seen.add("noSpace " + neededMegas); }
		public void onNoInternetError() { seen.add("noInternet"); }
		public void onSdCardError(String state) { seen.add("sdCard " + state); }
		public void onPackageDownload(GamePackage gp, int downloadedBytes) { seen.add("download " + downloadedBytes); }
		public void onPackageExist(GamePackage gp, boolean verifPerformed) { seen.add("exist " + verifPerformed); }
		public void onPackageBegin(GamePackage gp, int packageBytes) { seen.add("begin " + packageBytes); }
		public void onPackageDone(GamePackage gp) { seen.add("done " + gp.getName()); }
		public void onPackageUnpack(String file, int percent) { seen.add("unpack " + file + " " + percent); }
		public void onPackageVerify() { seen.add("verify"); }
		public void onPackageError(GamePackage gp, int error, int code) { seen.add("error " + error + " " + code); }
		public void onInstallFinished(boolean bSucess) { seen.add("finished " + bSucess); }
		public void onPackageDownload(int total) { seen.add("download " + total); }
		public void onPackageBegin(String packageName, int files) { seen.add("begin " + packageName); }
		public void onPackageError(String packageName, int error) { seen.add("error " + error); }

		List<String> waitForTheEnd() throws InterruptedException
		{
			for (int i = 0; i < 100 && !String.valueOf(seen).contains("finished"); i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			return seen;
		}
	}

	@Test
	public void theInstallerResumesAPartialDownloadChecksUnpacksAndMarksIt() throws Exception
	{
		served = zip("levels/", "", "levels/world1.dat", "first world", "levels/world2.dat", "second world");
		Events events = new Events();
		GameInstaller installer = new GameInstaller(Start.launch(), events, false);
		GamePackage gp = installer.addPackage("data.zip", "data.zip", served.length, url("data.zip"), InstallActivityTest.md5(served), true);
		new File(gp.getDownloadTempName()).getParentFile().mkdirs();
		Files.write(new File(gp.getDownloadTempName()).toPath(), Arrays.copyOf(served, 10));

		installer.execute();

		List<String> seen = events.waitForTheEnd();
		assertEquals("[bytes=10-]", ranges.toString());
		assertEquals("begin " + served.length, seen.get(0));
		assertTrue(seen.contains("download " + served.length));
		assertEquals(Arrays.asList("done data.zip", "finished true"), seen.subList(seen.size() - 2, seen.size()));
		File data = app.getExternalFilesDir("");
		assertEquals("second world", new String(Files.readAllBytes(new File(data, "levels/world2.dat").toPath())));
		assertTrue(new File(data, "markers/" + gp.getFileMarker()).exists());
		assertTrue(installer.checkGameInstallation());
	}

	@Test
	public void aWrongMd5OrAServerErrorIsReportedWithItsCode() throws Exception
	{
		served = "not the package".getBytes();
		Events events = new Events();
		GameInstaller installer = new GameInstaller(Start.launch(), events, false);
		installer.addPackage("data.zip", "data.zip", served.length, url("data.zip"), InstallActivityTest.md5("the package".getBytes()), false);
		installer.execute();
		assertTrue(events.waitForTheEnd().contains("error " + GameInstaller.GAME_INSTALLER_ERROR_VERIFY + " 21"));

		status = 404;
		events = new Events();
		installer = new GameInstaller(Start.launch(), events, false);
		installer.addPackage("data.zip", "data.zip", served.length, url("data.zip"), InstallActivityTest.md5(served), false);
		installer.execute();
		assertTrue(events.waitForTheEnd().contains("error " + GameInstaller.GAME_INSTALLER_ERROR_DOWNLOAD + " 11"));
	}

	@Test
	public void theLauncherWithoutSilentDownloadInstallsAPackageOfUnknownSizeThenStartsTheGame() throws Exception
	{
		served = InstallActivityTest.PACKAGE;
		InstallActivity activity = Start.launch();
		activity.use_silent_download = false;
		InstallActivityTest.network(true, false);
		InstallActivityTest.assets(activity, new String[] { "package.main.Location", "LOCAL", "package.main.localurl", url(InstallActivityTest.OBB), "package.main.filesize", "" });
		Start.answerStoragePermission(activity, true);
		Intent licence = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(licence, PlayLicensingActivity.ACTIVITY_RESULT_CODE, null);

		assertNotNull(InstallActivityTest.gameStarted(activity));
		assertArrayEquals(served, Files.readAllBytes(new File(app.getObbDir(), InstallActivityTest.OBB).toPath()));
		assertTrue(app.getSharedPreferences("GameLicensingPolicy", Context.MODE_PRIVATE).getBoolean("downloaded", false));
	}

	@Test
	public void theInstallersChecksFindKeepAndClearObbs() throws Exception
	{
		byte[] obb = InstallActivityTest.PACKAGE;
		File obbDir = app.getObbDir();
		GameInstaller installer = new GameInstaller(Start.launch(), null, true);
		installer.addPackage("main", InstallActivityTest.OBB, obb.length, url(InstallActivityTest.OBB), InstallActivityTest.md5(obb), false);
		assertFalse(installer.checkGameInstallation());

		Files.write(new File(obbDir, "main.0.com.calranor.raymanadventures.obb").toPath(), obb);
		Files.write(new File(obbDir, "main.7.com.calranor.raymanadventures.obb").toPath(), "corrupt".getBytes());
		installer.tryToFindPrevObb();
		assertTrue(installer.checkGameInstallation());
		assertEquals(Arrays.asList(InstallActivityTest.OBB), sortedNames(obbDir));

		installer.deletePrevObb(app);
		assertEquals(Arrays.asList(), sortedNames(obbDir));

		assertTrue(GameInstaller.isSpaceAvailable(300));
		assertFalse(GameInstaller.isSpaceAvailable(500));
	}

	private static List<String> sortedNames(File dir)
	{
		List<String> names = new ArrayList<String>(Arrays.asList(dir.list()));
		Collections.sort(names);
		return names;
	}

	@Test
	public void thePackInstallerUnpacksTheObbIntoTheGamesDataAndMarksIt() throws Exception
	{
		Robolectric.buildActivity(GameActivity.class).setup();
		PackInstaller.createInstallationDirectories(app);
		String pkg = app.getPackageName();
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
		obbDir.mkdirs();
		Files.write(new File(obbDir, "main.obb").toPath(), zip("sound/", "", "sound/music.bnk", "la la la"));
		assertTrue(PackInstaller.s_checkSdCardState());
		assertTrue(PackInstaller.isSpaceAvailableMegas(300));
		assertFalse(PackInstaller.isSpaceAvailableBytes(Integer.MAX_VALUE));

		Events events = new Events();
		new PackInstaller(app, events, "missing.obb").execute();
		List<String> failed = events.waitForTheEnd();
		assertTrue(failed.contains("error " + PackInstaller.PACKINSTALLER_ERROR_UNPACK));
		assertEquals("finished false", failed.get(failed.size() - 1));
		events = new Events();
		new PackInstaller(app, events, "main.obb").execute();
		List<String> seen = events.waitForTheEnd();
		File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
		assertEquals("la la la", new String(Files.readAllBytes(new File(data, "sound/music.bnk").toPath())));
		assertTrue(seen.contains("unpack music.bnk 100"));
		assertEquals("finished true", seen.get(seen.size() - 1));
		assertTrue(new PackInstaller(app, null, "main.obb").checkPackageInstallation());
	}

	private static boolean engineHeard(String call) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UAFJNILib"))
				if (item.msg.equals(call))
					return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The engine's DLC manager. Robolectric's DownloadManager counts ids from 0, which the code keeps for its check_dlc task: one earlier download takes it, as on a device whose ids start at 1. */
	private DwnloadManager dlcManager()
	{
		((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(android.net.Uri.parse("https://example.com/earlier")));
		return new DwnloadManager(Robolectric.buildActivity(GameActivity.class).setup().get());
	}

	@Test
	public void theEnginesDlcIsDownloadedCheckedAndReportedAndItsCheckUrlFetchedAtOnce() throws Exception
	{
		DwnloadManager dlc = dlcManager();
		byte[] pack = "level pack".getBytes();
		int id = dlc.start_DM_DownloadContent("https://cdn.example/dlc/pack.pak", "dlc/pack.pak", InstallActivityTest.md5(pack), pack.length);
		assertTrue(id > 0);
		assertEquals(-2, dlc.start_DM_DownloadContent("https://cdn.example/dlc/other.pak", "other.pak", "", 1));
		InstallActivityTest.completeDownload(id, pack);
		assertEquals(0, dlc.check_DM_DownloadErrorFor(id));
		assertTrue(engineHeard("onDLCTaskEnd " + id + " 0"));

		served = "{\"packs\":[\"pack\"]}".getBytes();
		assertEquals(0, dlc.start_DM_DownloadContent(url("check_dlc.php?game=1"), "dlc.json", "", 0));
		assertTrue(engineHeard("onDLCTaskEnd 0 0"));
		assertArrayEquals(served, Files.readAllBytes(new File(app.getExternalFilesDir(""), "dlc.json").toPath()));
		assertEquals(0, dlc.check_DM_DownloadErrorFor(0));
	}

	@Test
	public void aDlcWithTheWrongMd5IsDeletedAndOneTooBigIsRefused() throws Exception
	{
		DwnloadManager dlc = dlcManager();
		int id = dlc.start_DM_DownloadContent("https://cdn.example/dlc/pack.pak", "pack.pak", InstallActivityTest.md5("level pack".getBytes()), 10);
		InstallActivityTest.completeDownload(id, "corrupted!".getBytes());
		assertEquals(1, dlc.check_DM_DownloadErrorFor(id));
		assertTrue(engineHeard("onDLCTaskEnd " + id + " 1"));
		assertFalse(new File(app.getExternalFilesDir(""), "pack.pak").exists());

		assertEquals(-1, dlc.start_DM_DownloadContent("https://cdn.example/dlc/huge.pak", "huge.pak", "", 500 * 1024 * 1024));
		assertEquals(2, dlc.check_DM_DownloadErrorFor(-1));
	}

	@Test
	public void anEmptyDlcEndsItsTaskWithAnError() throws Exception
	{
		DwnloadManager dlc = dlcManager();
		int id = dlc.start_DM_DownloadContent("https://cdn.example/dlc/pack.pak", "pack.pak", InstallActivityTest.md5("level pack".getBytes()), 10);
		InstallActivityTest.completeDownload(id, new byte[0]);
		assertEquals(1, dlc.check_DM_DownloadErrorFor(id));
		assertTrue(engineHeard("onDLCTaskEnd " + id + " 1"));
		assertTrue(dlc.start_DM_DownloadContent("https://cdn.example/dlc/other.pak", "other.pak", "", 1) > 0);
	}
}
