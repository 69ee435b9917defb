/*
 * SupertoothActivity hosts the app, picture, audio and folder tabs, and keeps a shared header
 * (buttons, peer avatar and name, progress bar, waiting spinner) matched to link state. onCreate
 * looks up the header views into static fields, registers a broadcast receiver for transfer and
 * connection actions, starts AndroidService and WifiService, and builds the tabs. refreshView
 * reads state from ConnectionManager and BluetoothConfig and picks one of four layouts: waiting,
 * network link, Bluetooth link or idle. The back key is handled by exitApp, which needs two
 * presses and then stops the services, clears connection data and finishes.
 */
package com.galsadex.supertooth;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.service.AndroidService;
import com.galsadex.service.MusicService;
import com.galsadex.service.WifiService;
import com.galsadex.util.ConnectionManager;
import com.galsadex.viewpager.SampleCirclesDefault;

import java.util.List;
import java.util.Timer;

/**
 * This is the main activity of the Supertooth Application, it hosts AppActivity, PictureActivity
 * ,AudioActivity and FolderActivity in tabs, and sets the button layouts based on the current
 * connection and transfer state.
 */
public class SupertoothActivity extends ActivityGroup
{
	/**
	 * Replaced with a new instance in each onCreate; refreshView reads the link state, waiting
	 * flag, peer name and avatar index from it.
	 */
	static ConnectionManager transferHelper = null;
	private static BluetoothConfig bluetoothHelper = null;
	/**
	 * Cached by the last refreshView call; "success" is the only value the shown code tests for,
	 * and exitApp relies on this cached copy.
	 */
	static String transferState;
	static String bluetoothState;
	private static boolean waiting = false;
	static Button backButton;
	static Button selectButton;
	static Button cancelButton;
	static Button receiveButton;
	static WifiManager wifiManager;
	static ProgressBar horizontalProgress;
	static ProgressBar progressSpinner;
	private static TextView nameText;
	private static ImageView iconView;
	private static TextView hintText;
	/**
	 * Avatar drawables indexed by the peer's picture number; Bluetooth peers always get index 0.
	 * An index outside 0..8 throws inside refreshView's try and is only printed.
	 */
	private static int[] imageIds = { R.drawable.image1, R.drawable.image2,
			R.drawable.image3, R.drawable.image4, R.drawable.image5,
			R.drawable.image6, R.drawable.image7, R.drawable.image8,
			R.drawable.image9 };
	TabHost tabHost;

	// Will set as true when the back button have already clicked once
	boolean exitPending = false;

	String peerHost = null;
	int peerPort = 0;
	Timer timer = null;

	long lastProgress = 0;
	long progress = 0;
	int sendFailed = 0;

	/**
	 * Set only when no instance is recorded and cleared in onDestroy only if it still points to
	 * this activity, so one activity never overwrites or clears another's reference.
	 */
	public static SupertoothActivity instance = null;
	public static int selectMode = 0;
	/**
	 * SystemAppActivity.sendFile sets this to 1 before sending.
	 */
	public static int transferMode = 0;

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with rounded corners of radius roundPx on
	 * both axes; bm itself is not changed.
	 */
	public static Bitmap toRoundedBitmap(Bitmap bm, int roundPx)
	{
		Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// The opaque rounded rectangle drawn first acts as the mask for the next draw.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the destination is already opaque, so the
		// picture's corners outside the rounded rectangle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rectangle means the whole bitmap; rect has the same size as bm, so nothing
		// is scaled.
		canvas.drawBitmap(bm, null, rect, paint);
		return output;
	}

	Handler progressHandler = new ProgressHandler(this);
	Handler toastHandler = new ToastMessageHandler(this);

	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver eventReceiver = new ActivityActionReceiver(this);

	private View.OnClickListener clickListener = new SupertoothButtonClickListener(this);

	Runnable stopServiceRunnable = new StopServiceRunnable(this);

	/**
	 * Returns the first saved Wi-Fi configuration whose SSID matches, or null when none matches or
	 * the configured list is null.
	 */
	final WifiConfiguration findConfiguredNetwork(String ssid)
	{
		List<WifiConfiguration> currentNetworks = wifiManager
				.getConfiguredNetworks();
		if (currentNetworks != null)
		{
			for (WifiConfiguration existingConfig : currentNetworks)
			{
				// WifiManager stores SSIDs wrapped in double quotes, so ssid MyNet matches a
				// stored SSID of "MyNet" including the quote characters.
				if (existingConfig.SSID.equals("\"" + ssid + "\""))
				{
					return existingConfig;
				}
			}
		}
		return null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean result;
		// Only the key-down of BACK is taken; returning true consumes it so the default back
		// handling never finishes the activity, and the matching key-up goes to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			exitApp();
			result = true;
		}
		else
		{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Exit needs two back presses. The first only shows a hint and schedules ExitPendingResetTask
	 * to run after 2000 ms; a press while exitPending is still true shuts the app down.
	 */
	private void exitApp()
	{
		if (!exitPending)
		{
			exitPending = true;
			Toast.makeText(this, R.string.Exit, Toast.LENGTH_SHORT).show();
			new Timer().schedule(new ExitPendingResetTask(this), 2000);
		}
		else
		{
			// With an active network session, the peer is told "fail" on ExitSendThread, which
			// keeps the host and port read here, while the shutdown below goes on.
			if (transferState != null && transferState.equals("success"))
			{
				int remotePort = transferHelper.getPort();
				new ExitSendThread(transferHelper.getHost(), remotePort).start();
			}
			// Stopping a service that is not running does nothing, so all three are stopped
			// unconditionally.
			stopService(new Intent(this, AndroidService.class));
			stopService(new Intent(this, WifiService.class));
			stopService(new Intent(this, MusicService.class));

			// Reset goes through newly created helpers, the same way onCreate obtains its own;
			// socket, link state, context and received name are set to null before the activity
			// finishes.
			ConnectionManager cm = new ConnectionManager();
			cm.reset();
			BluetoothConfig bt = new BluetoothConfig();
			bt.setSocket(null);
			bt.setLinkState(null);
			bt.setContext(null);
			bt.setReceivedName(null);

			// Runs after the services are stopped; the ExitSendThread started above may still be
			// sending.
			finish();
		}
	}

	/*
	 * Refresh view on Main activity
	 */
	public void refreshView()
	{
		// Must run after onCreate, because every view field it touches is assigned there. Any
		// exception (unset helper, bad picture number, failed decode) is printed, and views
		// updated before the failure keep their new visibility.
		try
		{
			transferState = transferHelper.getLinkState();
			bluetoothState = bluetoothHelper.getLinkState();

			// Waiting for a phone to join wins even when a transfer state also reads "success".
			waiting = transferHelper.isWaiting();

			if (waiting)
			{
				// Each check flips only between VISIBLE and INVISIBLE, so a view that is GONE is
				// never changed by these branches.
				if (hintText.getVisibility() == View.INVISIBLE)
					hintText.setVisibility(View.VISIBLE);

				if (progressSpinner.getVisibility() == View.INVISIBLE)
					progressSpinner.setVisibility(View.VISIBLE);

				if (cancelButton.getVisibility() == View.VISIBLE)
					cancelButton.setVisibility(View.INVISIBLE);

				if (receiveButton.getVisibility() == View.INVISIBLE)
					receiveButton.setVisibility(View.VISIBLE);

				if (selectButton.getVisibility() == View.VISIBLE)
					selectButton.setVisibility(View.INVISIBLE);

				if (backButton.getVisibility() == View.INVISIBLE)
					backButton.setVisibility(View.VISIBLE);

				if (iconView.getVisibility() == View.VISIBLE)
					iconView.setVisibility(View.INVISIBLE);

				if (nameText.getVisibility() == View.VISIBLE)
					nameText.setVisibility(View.INVISIBLE);

				if (horizontalProgress.getVisibility() == View.VISIBLE)
					horizontalProgress.setVisibility(View.INVISIBLE);
			}
			else if (transferState != null
					&& transferState.equals("success"))
			{
				if (selectButton.getVisibility() == View.VISIBLE)
					selectButton.setVisibility(View.INVISIBLE);

				if (backButton.getVisibility() == View.INVISIBLE)
					backButton.setVisibility(View.VISIBLE);

				if (cancelButton.getVisibility() == View.VISIBLE)
					cancelButton.setVisibility(View.INVISIBLE);

				if (receiveButton.getVisibility() == View.INVISIBLE)
					receiveButton.setVisibility(View.VISIBLE);

				if (progressSpinner.getVisibility() == View.VISIBLE)
					progressSpinner.setVisibility(View.INVISIBLE);

				if (hintText.getVisibility() == View.VISIBLE)
					hintText.setVisibility(View.INVISIBLE);

				if (iconView.getVisibility() == View.INVISIBLE)
					iconView.setVisibility(View.VISIBLE);

				if (nameText.getVisibility() == View.INVISIBLE)
					nameText.setVisibility(View.VISIBLE);

				// Progress is reset to 0 only when the bar first becomes visible, so repeated
				// refreshes during a transfer keep the current value.
				if (horizontalProgress.getVisibility() == View.INVISIBLE)
				{
					horizontalProgress.setVisibility(View.VISIBLE);
					horizontalProgress.setProgress(0);
				}

				String path = transferHelper.getPeerName();
				// The peer's picture number arrives as a string; a non-numeric value throws
				// NumberFormatException, leaving the old avatar and name in place.
				int avatarIndex = Integer.parseInt(transferHelper.getPeerPic());
				// The drawable is decoded and rounded again on every refresh in this state.
				Bitmap src = BitmapFactory.decodeResource(getResources(),
						imageIds[avatarIndex]);
				Bitmap rs = toRoundedBitmap(src, 10);
				iconView.setImageBitmap(rs);
				nameText.setText(path);
			}
			else if (bluetoothState != null
					&& bluetoothState.equals("success"))
			{
				if (selectButton.getVisibility() == View.VISIBLE)
					selectButton.setVisibility(View.INVISIBLE);

				if (backButton.getVisibility() == View.INVISIBLE)
					backButton.setVisibility(View.VISIBLE);

				if (cancelButton.getVisibility() == View.VISIBLE)
					cancelButton.setVisibility(View.INVISIBLE);

				if (receiveButton.getVisibility() == View.INVISIBLE)
					receiveButton.setVisibility(View.VISIBLE);

				if (progressSpinner.getVisibility() == View.VISIBLE)
					progressSpinner.setVisibility(View.INVISIBLE);

				if (hintText.getVisibility() == View.VISIBLE)
					hintText.setVisibility(View.INVISIBLE);

				if (iconView.getVisibility() == View.INVISIBLE)
					iconView.setVisibility(View.VISIBLE);

				if (nameText.getVisibility() == View.INVISIBLE)
					nameText.setVisibility(View.VISIBLE);

				if (horizontalProgress.getVisibility() == View.INVISIBLE)
				{
					horizontalProgress.setVisibility(View.VISIBLE);
					horizontalProgress.setProgress(0);
				}

				Bitmap src = BitmapFactory.decodeResource(getResources(),
						imageIds[0]);
				Bitmap rs = toRoundedBitmap(src, 10);
				iconView.setImageBitmap(rs);

				String temp = bluetoothHelper.getReceivedName();
				// A null received name keeps whatever text nameText already shows.
				if (temp != null)
					nameText.setText(temp);
			}
			else
			{
				// Idle layout: only the select and receive buttons are visible.
				if (selectButton.getVisibility() == View.INVISIBLE)
					selectButton.setVisibility(View.VISIBLE);

				if (backButton.getVisibility() == View.VISIBLE)
					backButton.setVisibility(View.INVISIBLE);

				if (cancelButton.getVisibility() == View.VISIBLE)
					cancelButton.setVisibility(View.INVISIBLE);

				if (receiveButton.getVisibility() == View.INVISIBLE)
					receiveButton.setVisibility(View.VISIBLE);

				if (progressSpinner.getVisibility() == View.VISIBLE)
					progressSpinner.setVisibility(View.INVISIBLE);

				if (hintText.getVisibility() == View.VISIBLE)
					hintText.setVisibility(View.INVISIBLE);

				if (iconView.getVisibility() == View.VISIBLE)
					iconView.setVisibility(View.INVISIBLE);

				if (nameText.getVisibility() == View.VISIBLE)
					nameText.setVisibility(View.INVISIBLE);

				if (horizontalProgress.getVisibility() == View.VISIBLE)
					horizontalProgress.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Fresh helpers are created on every onCreate and stored in static fields that refreshView
		// reads.
		bluetoothHelper = new BluetoothConfig();
		transferHelper = new ConnectionManager();
		if (instance == null)
		{
			instance = this;
		}

		setContentView(R.layout.supertooth);

		// The initial visibilities set below match refreshView's idle layout, except
		// receiveButton, which keeps its layout default.
		selectButton = (Button) findViewById(R.id.select);
		selectButton.setOnClickListener(clickListener);
		if (selectButton.getVisibility() == View.INVISIBLE)
			selectButton.setVisibility(View.VISIBLE);
		selectButton.setOnTouchListener(new BackgroundTouchListener(this));

		cancelButton = (Button) findViewById(R.id.button1);
		cancelButton.setOnClickListener(clickListener);
		if (cancelButton.getVisibility() == View.VISIBLE)
			cancelButton.setVisibility(View.INVISIBLE);

		receiveButton = (Button) findViewById(R.id.Button_rcv);
		receiveButton.setOnClickListener(clickListener);

		backButton = (Button) findViewById(R.id.back1);
		backButton.setOnClickListener(clickListener);

		if (backButton.getVisibility() == View.VISIBLE)
			backButton.setVisibility(View.INVISIBLE);

		nameText = (TextView) findViewById(R.id.textView1);
		if (nameText.getVisibility() == View.VISIBLE)
			nameText.setVisibility(View.INVISIBLE);

		iconView = (ImageView) findViewById(R.id.imageView1);
		if (iconView.getVisibility() == View.VISIBLE)
			iconView.setVisibility(View.INVISIBLE);

		horizontalProgress = (ProgressBar) findViewById(R.id.progress_horizontal);
		if (horizontalProgress.getVisibility() == View.VISIBLE)
			horizontalProgress.setVisibility(View.INVISIBLE);

		progressSpinner = (ProgressBar) findViewById(R.id.progressBar1);
		if (progressSpinner.getVisibility() == View.VISIBLE)
			progressSpinner.setVisibility(View.INVISIBLE);

		hintText = (TextView) findViewById(R.id.tv);
		if (hintText.getVisibility() == View.VISIBLE)
			hintText.setVisibility(View.INVISIBLE);

		// Register for transfer and connection broadcasts
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galsadex.endofsending");
		filter.addAction("com.galsadex.connect");
		filter.addAction("com.galsadex.download");
		filter.addAction("NetworkError");
		filter.addAction("com.galsadex.cancel");
		filter.addAction("update_view_sp");
		// Handled by eventReceiver for as long as the activity lives; unregistered in onDestroy.
		registerReceiver(eventReceiver, filter);

		// Start AndroidService
		startService(new Intent(this, AndroidService.class));

		// Start WifiService
		startService(new Intent(this, WifiService.class));

		// Each tab has its own indicator layout, but all four share the tab_label TextView id.
		RelativeLayout appTabIndicator = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.minitab_app, null);
		((TextView) appTabIndicator.findViewById(R.id.tab_label))
				.setText(R.string.app);

		RelativeLayout pictureTabIndicator = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.minitab_picture, null);
		((TextView) pictureTabIndicator.findViewById(R.id.tab_label))
				.setText(R.string.picture);

		RelativeLayout audioTabIndicator = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.minitab_audio, null);
		((TextView) audioTabIndicator.findViewById(R.id.tab_label))
				.setText(R.string.audio);

		RelativeLayout folderTabIndicator = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.minitab_browse, null);
		((TextView) folderTabIndicator.findViewById(R.id.tab_label))
				.setText(R.string.folder);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Tab contents below are activity Intents, which addTab accepts only after setup has been
		// given a LocalActivityManager; without it addTab throws IllegalStateException.
		tabHost.setup(this.getLocalActivityManager());

		Intent appAct = new Intent(this, AppActivity.class);
		// Insertion order sets the tab index, so index 0, selected at the end, is the app tab.
		tabHost.addTab(tabHost.newTabSpec("app")
				.setIndicator(appTabIndicator).setContent(appAct));

		Intent picAct = new Intent(this, PictureActivity.class);
		tabHost.addTab(tabHost.newTabSpec("pic")
				.setIndicator(pictureTabIndicator).setContent(picAct));

		Intent audAct = new Intent(this, AudioActivity.class);
		tabHost.addTab(tabHost.newTabSpec("media")
				.setIndicator(audioTabIndicator).setContent(audAct));

		Intent devAct = new Intent(this, FolderActivity.class);
		tabHost.addTab(tabHost.newTabSpec("folder")
				.setIndicator(folderTabIndicator).setContent(devAct));

		tabHost.setCurrentTab(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item ids Menu.FIRST to Menu.FIRST + 2 must match the cases in onOptionsItemSelected;
		// with every order value 0, items appear in insertion order.
		menu.add(Menu.NONE, Menu.FIRST, 0, R.string.dirSetButton).setIcon(
				R.drawable.set);
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.help)
				.setIcon(R.drawable.help);
		menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.dirAboutButton)
				.setIcon(R.drawable.info);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(this.eventReceiver);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for every item, including ids that match no case.
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case Menu.FIRST:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case Menu.FIRST + 1:
			startActivity(new Intent(this, SampleCirclesDefault.class));
			break;
		case Menu.FIRST + 2:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
		return true;
	}

}
