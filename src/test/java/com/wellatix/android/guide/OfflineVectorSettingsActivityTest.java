/*
 * Tests the offline-map settings screen. An OffmapsServer serves files from a per-test temporary
 * folder and is reached as the JVM's HTTP proxy, so the app's download requests go to it. Each
 * test controls what the server returns by writing, or not writing, the zip at mServedZip. It then
 * clicks through the screen and checks the alerts, toasts, unpacked map file and private state
 * files. The helpers share the main-looper idling and the alert polling needed because the
 * download finishes on another thread.
 */
package com.wellatix.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.wellatix.android.guide.tlc.TravelItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import offmaps.OffmapsServer;

/**
 * The offline-map screen against the stand-in download server (stubs/), reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVectorSettingsActivityTest {

	/**
	 * Gives each test a new, empty served root, so a zip left by one test never reaches another.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final Context mContext = RuntimeEnvironment.getApplication();
	private OffmapsServer mServer;
	private File mServedZip;

	@Before
	public void startServer() throws IOException {
		// Asks for port 0 and reads the real port back through getPort, which is then put into the
		// proxy settings.
		mServer = new OffmapsServer(mFolder.getRoot(), 0);
		// The standard http.proxyHost and http.proxyPort properties send plain HTTP requests
		// through this server, whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
		// Only the folder is created here. The zip itself exists only after serveMap or a test
		// writes it, so until then the server has no such file.
		mServedZip = new File(mFolder.newFolder("esslingen"), "android_map_esslingen.zip");
	}

	@After
	public void stopServer() {
		// Cleared so later test classes do not send HTTP through a server that has been stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mServer.stop();
	}

	@Test
	public void startMenuOpensTheScreenAndItsDownloadUnpacksAndStoresTheMap() throws Exception {
		StartActivity aStart = Robolectric.buildActivity(StartActivity.class).setup().get();
		ListView aList = aStart.getListView();
		// Clicks every entry whose headline matches. The list row view is not needed, so null is
		// passed.
		for (int i = 0; i < aList.getCount(); i++)
			if (aList.getItemAtPosition(i) instanceof TravelItem && "Offline-Karte".equals(((TravelItem) aList.getItemAtPosition(i)).getHeadline()))
				aList.performItemClick(null, i, i);
		Intent aIntent = shadowOf(aStart).getNextStartedActivity();
		assertEquals(OfflineVectorSettingsActivity.class.getName(), aIntent.getComponent().getClassName());

		// The zip must be in place before the download button is clicked below.
		serveMap();
		OfflineVectorSettingsActivity aActivity = Robolectric.buildActivity(OfflineVectorSettingsActivity.class, aIntent).setup().get();
		AlertDialog aAlert = download(aActivity);
		assertEquals(mContext.getString(R.string.offlinemaps_loaded), shadowOf(aAlert).getMessage());
		// 4000 is the size of the single entry written by serveMap, so the map file on disk is the
		// unpacked entry and not the zip.
		assertEquals(4000, mapFile().length());
		clickOk(aAlert);

		// A fresh screen has to read the stored state: the download button is hidden, the "map
		// exists" view is shown and the toggle is on.
		aActivity = start();
		assertEquals(View.GONE, aActivity.findViewById(R.id.offlinemap_download_1).getVisibility());
		assertEquals(View.VISIBLE, aActivity.findViewById(R.id.maps_exists).getVisibility());
		assertTrue(((ToggleButton) aActivity.findViewById(R.id.offline_togglebutton)).isChecked());
	}

	@Test
	public void aTooSmallOrMissingFileGivesTheErrorAlertAndStoresNothing() throws Exception {
		// 999 zero bytes do not form a zip. The second run deletes the file, so one loop covers
		// both a too-small file and a missing file.
		try (FileOutputStream aOutput = new FileOutputStream(mServedZip)) {
			aOutput.write(new byte[999]);
		}
		for (int aRun = 0; aRun < 2; aRun++) {
			AlertDialog aAlert = download(start());
			assertEquals("Technischer Fehler F0Z", shadowOf(aAlert).getMessage());
			clickOk(aAlert);
			// Neither private marker file may exist after a failed download, and the next screen
			// still offers the download.
			assertFalse(mContext.getFileStreamPath("offlinemap").exists());
			assertFalse(mContext.getFileStreamPath("isOffmap").exists());
			assertEquals(View.VISIBLE, start().findViewById(R.id.offlinemap_download_1).getVisibility());
			mServedZip.delete();
		}
	}

	@Test
	public void withoutNetworkTheDownloadOnlyShowsAToast() {
		// Clearing the active network makes the screen report no connection, so it shows a toast
		// and never starts a download dialog.
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start().findViewById(R.id.offlinemap_download_1).performClick();
		assertEquals("Internet Problem", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void togglingOffRemovesTheStoredState() throws Exception {
		// The toggle starts checked because storeMap leaves a stored map, so one click switches it
		// off.
		OfflineVectorSettingsActivity aActivity = storeMap();
		aActivity.findViewById(R.id.offline_togglebutton).performClick();
		assertFalse(mContext.getFileStreamPath("isOffmap").exists());
		assertEquals(mContext.getString(R.string.offlinemaps_inactive), ShadowToast.getTextOfLatestToast());
		assertTrue(aActivity.isFinishing());
	}

	@Test
	public void deleteConfirmedRemovesTheMapAndClosesTheScreen() throws Exception {
		OfflineVectorSettingsActivity aActivity = storeMap();
		aActivity.findViewById(R.id.offlinemap_delete).performClick();
		AlertDialog aConfirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mContext.getString(R.string.offlinemaps_delete_map_confirm), shadowOf(aConfirm).getMessage());
		// Nothing is deleted before the user confirms: the screen stays open until OK.
		assertFalse(aActivity.isFinishing());
		clickOk(aConfirm);
		assertFalse(mapFile().exists());
		assertFalse(mContext.getFileStreamPath("offlinemap").exists());
		assertTrue(aActivity.isFinishing());
	}

	/** Downloads the map, confirms it, and returns the screen started anew. */
	private OfflineVectorSettingsActivity storeMap() throws Exception {
		serveMap();
		clickOk(download(start()));
		assertTrue(mapFile().exists());
		return start();
	}

	/** Serves a zip holding a map of 4000 bytes. */
	private void serveMap() throws IOException {
		byte[] aMap = new byte[4000];
		// A fixed seed writes the same 4000 bytes on every run.
		new Random(1).nextBytes(aMap);
		try (ZipOutputStream aZip = new ZipOutputStream(new FileOutputStream(mServedZip))) {
			aZip.putNextEntry(new ZipEntry("android_map_esslingen.map"));
			aZip.write(aMap);
		}
	}

	private File mapFile() {
		// Same location the app unpacks to: the external storage root plus the map_dir string
		// resource.
		return new File(Environment.getExternalStorageDirectory(), mContext.getString(R.string.map_dir) + "/android_map_esslingen.map");
	}

	private static OfflineVectorSettingsActivity start() {
		return Robolectric.buildActivity(OfflineVectorSettingsActivity.class).setup().get();
	}

	/** Clicks the download button and waits (5 s at most) for the alert shown when the progress dialog goes. */
	private static AlertDialog download(OfflineVectorSettingsActivity pActivity) throws InterruptedException {
		pActivity.findViewById(R.id.offlinemap_download_1).performClick();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog aAlert = ShadowAlertDialog.getLatestAlertDialog();
			// A ProgressDialog is an AlertDialog and is the latest one while loading, so it is
			// skipped until the result alert appears.
			if (aAlert != null && !(aAlert instanceof ProgressDialog) && aAlert.isShowing())
				return aAlert;
			Thread.sleep(50);
		}
		fail("no alert after the download");
		// Never reached, because fail throws. It is there only so the method compiles.
		return null;
	}

	private static void clickOk(AlertDialog pAlert) {
		pAlert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the button's handler posted, such as finishing or writing files, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
