/*
 * Robolectric tests of the media tab, whose music and video pages list files found through
 * MediaStore and let the user send, play, open or delete them. Each test writes real files on the
 * mounted card, registers them with the host's MediaStore provider and with ShadowMediaPlayer,
 * then opens the tab through the main screen and starts MusicService by hand. Background loaders
 * and player callbacks post to the main looper, so await polls and drains it, while idle advances
 * the looper clock to drive playback. Sends go to a loopback Wi-Fi peer or a shadow Bluetooth
 * socket and are checked frame by frame.
 */
package com.galsadex.supertooth;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.service.MusicService;
import com.galsadex.util.ConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import host.MediaStoreProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTabTest {
	private Application app;
	private AudioActivity audio;
	private MusicActivity music;
	private VideoActivity video;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// MediaStore listing needs a mounted card; one test unmounts it on purpose.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The host provider registered under the "media" authority answers the MediaStore inserts
		// and queries made below.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		new ConnectionManager().reset();
		new BluetoothConfig().setLinkState(null);
	}

	/** The link is shared state: no session or socket is left for the next test class. */
	@After
	public void tearDown() {
		new ConnectionManager().reset();
		new BluetoothConfig().setLinkState(null);
		new BluetoothConfig().setSocket(null);
		new BluetoothConfig().setReceivedName(null);
	}

	/** Writes a file on the card and registers it with MediaStore and with the host's decoder. */
	private File media(String name, String mime, String artist, int bytes, int ms) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		byte[] data = new byte[bytes];
		// Every byte equals the name's length, so files with different names also differ in
		// content.
		Arrays.fill(data, (byte) name.length());
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		ContentValues row = new ContentValues();
		row.put("_data", file.getPath());
		row.put("_display_name", name);
		// Size and duration are stored exactly as given, so rows report them without reading the
		// file.
		row.put("_size", bytes);
		row.put("mime_type", mime);
		row.put("artist", artist);
		row.put("duration", ms);
		// The mime type decides whether the row goes into the video table or the audio table.
		Uri uri = app.getContentResolver().insert(mime.startsWith("video")
				? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		if (mime.startsWith("video")) {
			// The thumbnail is a PNG beside the video, linked to its row by video_id; the video
			// page shows it as the row's icon.
			File thumb = new File(file.getPath() + ".png");
			out = new FileOutputStream(thumb);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ContentValues thumbRow = new ContentValues();
			thumbRow.put("_data", thumb.getPath());
			thumbRow.put("video_id", ContentUris.parseId(uri));
			app.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbRow);
		}
		// MediaInfo gives the duration in ms and no preparation delay, so a player built for this
		// path can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(ms, 0));
		return file;
	}

	/** Main screen, then the media tab; the started MusicService is run as the device would. */
	private void openTab() throws Exception {
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		// The media tab is the third tab, index 2.
		main.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		audio = (AudioActivity) main.getLocalActivityManager().getActivity("media");
		music = (MusicActivity) audio.activityManager.getActivity("A");
		video = (VideoActivity) audio.activityManager.getActivity("B");
		Intent started;
		// Robolectric only records started services, so each MusicService start is replayed by
		// building the service and delivering one start command.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(MusicService.class.getName())) {
				Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
			}
		}
	}

	private void await(Callable<Boolean> done) throws Exception {
		// Runs up to 300 rounds of 10 ms, about three seconds, after which the condition must
		// hold.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private ListView list(android.app.Activity page, final int rows) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.listView1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count, so extra rows fail as well as missing ones.
				return list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private AlertDialog tap(ListView list, int row) {
		// Clicks a row and returns the dialog the page opened for it.
		shadowOf(list).performItemClick(row);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void tabShowsMusicAndVideoPagesWithCountsOfExistingMp3WmaAndVideoFiles() throws Exception {
		media("a.mp3", "audio/mpeg", "A", 2048, 10000);
		media("b.wma", "audio/x-ms-wma", "B", 2048, 10000);
		media("c.ogg", "audio/ogg", "C", 2048, 10000);
		// The row for gone.mp3 stays in MediaStore but its file is deleted, so it must be neither
		// listed nor counted.
		media("gone.mp3", "audio/mpeg", "D", 2048, 10000).delete();
		media("v.mp4", "video/mp4", null, 4096, 5000);
		openTab();
		assertEquals("Music", text(audio.getWindow().getDecorView(), R.id.text1));
		// Two music files are counted, a.mp3 and b.wma; c.ogg is left out, and gone.mp3 has no
		// file.
		assertEquals("2", audio.musicCountText.getText().toString());
		assertEquals("1", audio.videoCountText.getText().toString());
		list(music, 2);
		audio.findViewById(R.id.layout2).performClick();
		assertEquals(1, audio.viewPager.getCurrentItem());
		assertEquals(2, AudioActivity.pagerIndex);
	}

	@Test
	public void playStartsTheServiceAndTheBarFollowsIt() throws Exception {
		media("a.mp3", "audio/mpeg", "Ann", 2048, 10000);
		media("b.mp3", "audio/mpeg", "Bob", 1536, 20000);
		openTab();
		ListView list = list(music, 2);
		View row = list.getChildAt(1);
		// 1536 bytes divided by 1024 is 1.5, shown as "1.50KB"; the middle text is the artist.
		assertEquals("b.mp3 Bob 1.50KB", text(row, R.id.f_title) + " " + text(row, R.id.textView2) + " " + text(row, R.id.f_text));
		AlertDialog menu = tap(list, 1);
		assertEquals(Arrays.asList("Send", "Play", "Delete"), Arrays.asList(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(1);
		// The service plays asynchronously; the bar's max switches to b.mp3's 20000 ms duration
		// once playback has started.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return music.progressBar.getMax() == 20000;
			}
		});
		assertEquals("b.mp3", music.nameView.getText().toString());
		// Three seconds of looper time give progress 3000, because the shadow player advances on
		// the main looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3000, music.progressBar.getProgress());
	}

	@Test
	public void playerButtonsWrapAroundAndPauseHoldsThePlace() throws Exception {
		media("a.mp3", "audio/mpeg", "A", 2048, 10000);
		media("b.mp3", "audio/mpeg", "B", 2048, 20000);
		media("c.mp3", "audio/mpeg", "C", 2048, 30000);
		openTab();
		list(music, 3);
		// Start with no song chosen plays the first song.
		music.startButton.performClick();
		playing("a.mp3", 10000);
		// Previous on the first song wraps to the last, and next on the last wraps back to the
		// first.
		music.beforeButton.performClick();
		playing("c.mp3", 30000);
		music.nextButton.performClick();
		playing("a.mp3", 10000);
		idle(2);
		music.pauseButton.performClick();
		assertEquals(View.VISIBLE, music.startButton.getVisibility());
		// Five paused seconds must not count: 2000 ms before the pause plus 1000 ms after resuming
		// gives 3000.
		idle(5);
		music.startButton.performClick();
		idle(1);
		assertEquals(3000, music.progressBar.getProgress());
	}

	@Test
	public void theNextSongPlaysWhenOneEndsAndTheLastWrapsToTheFirst() throws Exception {
		media("a.mp3", "audio/mpeg", "A", 2048, 10000);
		media("b.mp3", "audio/mpeg", "B", 2048, 20000);
		openTab();
		shadowOf(tap(list(music, 2), 1)).clickOnItem(1);
		playing("b.mp3", 20000);
		// Twenty seconds run b.mp3 to its end; its completion starts the next song, which wraps to
		// a.mp3.
		idle(20);
		playing("a.mp3", 10000);
	}

	@Test
	public void playingASongWhoseFileAndTheLaterOnesAreGoneWrapsToTheFirst() throws Exception {
		media("a.mp3", "audio/mpeg", "A", 2048, 10000);
		File b = media("b.mp3", "audio/mpeg", "B", 2048, 20000);
		openTab();
		ListView list = list(music, 2);
		// Deleting b.mp3 after listing leaves its row in place; playing it skips the missing file
		// and, with no later songs, wraps to a.mp3.
		b.delete();
		shadowOf(tap(list, 1)).clickOnItem(1);
		playing("a.mp3", 10000);
	}

	@Test
	public void aScanThatFindsNoSongLeavesNoCursorSoALaterScanFindsNewOnes() throws Exception {
		// The card is unmounted while the tab opens, so the first scan finds no song.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		openTab();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The loader runs directly on this thread, twice, and the second run must see the song
		// added in between.
		Runnable scan = new MusicLoadTask(music);
		scan.run();
		media("a.mp3", "audio/mpeg", "A", 2048, 10000);
		scan.run();
		list(music, 1);
	}

	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void playing(final String name, final int max) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return music.nameView.getText().toString().equals(name) && music.progressBar.getMax() == max;
			}
		});
	}

	@Test
	public void videoListShowsThumbnailNameDurationSizeAndOpenHandsItToAPlayer() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Pinned to UTC so a zone-dependent time format cannot shift the duration; 65000 ms is 1
		// min 5 s, shown as "01:05".
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			File v = media("v.mp4", "video/mp4", null, 2048, 65000);
			openTab();
			ListView list = list(video, 1);
			View row = list.getChildAt(0);
			assertEquals("v.mp4 01:05 2.00KB", text(row, R.id.f_title) + " " + text(row, R.id.textView2) + " " + text(row, R.id.f_text));
			// The icon is the decoded 8-pixel-wide thumbnail that media wrote.
			assertEquals(8, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.f_icon)).getDrawable()).getBitmap().getWidth());
			AlertDialog menu = tap(list, 0);
			assertEquals(Arrays.asList("Send", "Open", "Delete"), Arrays.asList(shadowOf(menu).getItems()));
			shadowOf(menu).clickOnItem(1);
			Intent open = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(Uri.fromFile(v), open.getData());
			assertEquals("video/*", open.getType());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The host decodes as a device does: a missing thumbnail file gives no bitmap. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void videosWithoutThumbnailFileOrDurationAreListedWithTheRest() throws Exception {
		// NATIVE graphics decode real PNGs, so a deleted thumbnail file really yields no bitmap.
		File v = media("v.mp4", "video/mp4", null, 2048, 5000);
		File w = media("w.mp4", "video/mp4", null, 2048, 5000);
		media("x.mp4", "video/mp4", null, 2048, 5000);
		// v loses its thumbnail file and w loses its duration, while x keeps both.
		new File(v.getPath() + ".png").delete();
		ContentValues none = new ContentValues();
		none.putNull("duration");
		app.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, none,
				"_data=?", new String[] { w.getPath() });
		openTab();
		ListView list = list(video, 3);
		// A null duration is shown as "00:00" on w's row, which is the second row.
		assertEquals("00:00", text(list.getChildAt(1), R.id.textView2));
	}

	@Test
	public void deleteAsksThenDeletesTheFileAndUpdatesListAndCount() throws Exception {
		File a = media("a.mp3", "audio/mpeg", "A", 2048, 10000);
		media("b.mp3", "audio/mpeg", "B", 2048, 10000);
		openTab();
		ListView list = list(music, 2);
		// Item 2 of the menu is Delete, which asks for confirmation before anything is removed.
		shadowOf(tap(list, 0)).clickOnItem(2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the file a.mp3?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains what the delete posted before the file, toast, list and count are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.exists());
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1", audio.musicCountText.getText().toString());
		// Row 0 must now open a menu titled for b.mp3, so taps are not mapped to stale positions.
		assertEquals("b.mp3", shadowOf(tap(list, 0)).getTitle().toString());
	}

	@Test
	public void aCancelledVideoDeleteKeepsTheRowAndADoneOneKeepsTapsOnTheRightFile() throws Exception {
		media("v.mp4", "video/mp4", null, 2048, 5000);
		media("w.mp4", "video/mp4", null, 2048, 5000);
		openTab();
		ListView list = list(video, 2);
		shadowOf(tap(list, 0)).clickOnItem(2);
		// Cancelling must leave both rows in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(tap(list, 0)).clickOnItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1", audio.videoCountText.getText().toString());
		// After v.mp4 is deleted, row 0 is w.mp4.
		assertEquals("w.mp4", shadowOf(tap(list, 0)).getTitle().toString());
	}

	@Test
	public void sendOverWifiReachesThePeerWithToasts() throws Exception {
		File a = media("a.mp3", "audio/mpeg", "A", 20000, 10000);
		openTab();
		// Opened after the tab and before the send, so the session points at this listener's port.
		ServerSocket peer = peer();
		shadowOf(tap(list(music, 1), 0)).clickOnItem(0);
		// The frame's name is the file name and its length is 20000, and its bytes must match the
		// file.
		assertFrame(peer.accept().getInputStream(), a);
		peer.close();
		await(toast("Transfer complete"));
		// "Sending started" was shown earlier but is no longer the latest toast.
		assertTrue(ShadowToast.showedToast("Sending started"));
	}

	@Test
	public void sendOverBluetoothShowsSendingForASecondSendWhileOneRuns() throws Exception {
		File v = media("v.mp4", "video/mp4", null, 20000, 5000);
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
		BluetoothConfig link = new BluetoothConfig();
		link.setSocket(socket);
		link.setLinkState("success");
		openTab();
		// Switches to the video page; the link state set above sends over the Bluetooth socket.
		audio.findViewById(R.id.layout2).performClick();
		ListView list = list(video, 1);
		shadowOf(tap(list, 0)).clickOnItem(0);
		// A second send tapped while 20000 bytes of the first are still pending is refused.
		shadowOf(tap(list, 0)).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A file is already being sent", ShadowToast.getTextOfLatestToast());
		// Draining the sink lets the first send complete.
		assertFrame(shadowOf(socket).getOutputStreamSink(), v);
		await(toast("Transfer complete"));
	}

	@Test
	public void aFailedBluetoothSendShowsTheFailureAndFreesTheLinkForTheNext() throws Exception {
		media("a.mp3", "audio/mpeg", "A", 20000, 10000);
		media("v.mp4", "video/mp4", null, 20000, 5000);
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
		BluetoothConfig link = new BluetoothConfig();
		link.setSocket(socket);
		link.setLinkState("success");
		// A closed sink makes every write fail.
		shadowOf(socket).getOutputStreamSink().close();
		openTab();
		shadowOf(tap(list(music, 1), 0)).clickOnItem(0);
		await(toast("Transfer failed"));
		// Cleared so the wait below sees the video page's own failure rather than the music
		// page's.
		ShadowToast.reset();
		audio.findViewById(R.id.layout2).performClick();
		shadowOf(tap(list(video, 1), 0)).clickOnItem(0);
		await(toast("Transfer failed"));
		// Both failures must release the shared transfer flag.
		assertFalse(new ConnectionManager().isTransferring());
	}

	@Test
	public void holdingASongAndShakingSendsItAndLiftingClosesThePopup() throws Exception {
		File a = media("a.mp3", "audio/mpeg", "A", 20000, 10000);
		ServerSocket peer = peer();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		openTab();
		ListView list = list(music, 1);
		View row = list.getChildAt(0);
		// The row's centre in list coordinates, for a press that becomes a long press once a
		// second passes.
		float x = row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second of looper time lets the long press fire and show the popup.
		idle(1);
		assertTrue(music.popupWindow.isShowing());
		// Ten readings 60 ms apart, alternating between 0 and 40 on x, make the shake that sends
		// the held song.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(60);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
					new float[] { i % 2 * 40, 0, 0 }).build());
		}
		assertFrame(peer.accept().getInputStream(), a);
		peer.close();
		// Lifting the finger closes the popup and must unregister the shake detector.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		assertFalse(music.popupWindow.isShowing());
		assertFalse(shadowOf(sensors).hasListener(music.shakeDetector));
		await(toast("Transfer complete"));
	}

	/** The peer on loopback, and the Wi-Fi session as the handshake leaves it. */
	private ServerSocket peer() throws Exception {
		// A backlog of 1 is enough for the single send, and the five-second timeout makes accept
		// fail rather than hang.
		ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		peer.setSoTimeout(5000);
		ConnectionManager session = new ConnectionManager();
		session.setHost("127.0.0.1");
		session.setLinkState("success");
		session.setPort(peer.getLocalPort());
		return peer;
	}

	private Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		};
	}

	/** Reads the frame as the peer does: writeUTF name, writeLong size, then the bytes. */
	private void assertFrame(InputStream in, File file) throws Exception {
		DataInputStream frame = new DataInputStream(in);
		assertEquals(file.getName(), frame.readUTF());
		// The frame's length field sizes the buffer, so a wrong length fails either the read or
		// the comparison.
		byte[] bytes = new byte[(int) frame.readLong()];
		frame.readFully(bytes);
		assertArrayEquals(Files.readAllBytes(file.toPath()), bytes);
	}
}
