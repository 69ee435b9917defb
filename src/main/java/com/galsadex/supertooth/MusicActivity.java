/*
 * Lists music files, plays them through MusicService, and can send a chosen file to a peer over a
 * ConnectionManager link or a Bluetooth socket. onCreate builds the list UI, starts a scan task on
 * its own thread when storage is mounted, starts the service, and registers one receiver for the
 * completion, progress and duration actions. playSong records the position, action and path, then
 * posts message 1 to playHandler. sendFile reports each outcome to transferHandler as a numeric
 * message code. A long press shows a preview popup and arms a ShakeDetector whose callback
 * receives this activity, with the pressed row already stored in selectedPosition. The dialog,
 * click, touch, scan and handler behaviour lives in helper classes that each receive this activity
 * and can use its package-visible fields.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.service.MusicService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicActivity extends Activity implements AdapterView.OnItemLongClickListener{
	/**
	 * Set in onCreate only if no instance is already stored, and cleared in onDestroy.
	 */
	public static MusicActivity instance = null;

	private ListView listView;
	RelativeLayout root;
	Cursor cursor;
	
	/**
	 * Each playlist entry is a HashMap whose "path" value is the file path read by showItemMenu
	 * and playSong. displayItems is the list backing MusicListAdapter.
	 */
	ArrayList playlist;
	ArrayList displayItems;

	ProgressBar progressBar;

	/**
	 * Link states are read fresh on each sendFile call. The string "success" decides which route
	 * is taken.
	 */
	private String transferState;
	private String bluetoothState;
	
	com.galsadex.util.ShakeDetector shakeDetector;

	int selectedPosition;
	PopupWindow popupWindow;
	File selectedFile;
	
	ImageButton beforeButton;
	ImageButton startButton;
	ImageButton nextButton;
	ImageButton pauseButton;
	
	TextView nameView;

	private String host = null;

	int position = 0;
	// Songs skipped in a row by playSong for a missing file; the skip stops after one round.
	int skipped = 0;
	String currentAction;
	String currentPath;
	/**
	 * Becomes 1 whenever playSong is called and is reset to 0 in onDestroy.
	 */
	int playState = 0;
	boolean isBusy = false;
	
	com.galsadex.util.MusicListAdapter adapter = null;
	
	int playProgress = 0;
	
	com.galsadex.util.ConnectionManager transfer = null;

	/**
	 * Only the kind "long" builds a dialog; any other kind does nothing. The dialog is built on
	 * getParent(), the activity hosting this one, and the listener receives the row index.
	 */
	final void showItemMenu(int index, String kind) {
		DialogInterface.OnClickListener listener = new MusicDialogListener(this, index);

		if (kind.equals("long")) {
			String[] items = {getString(R.string.send),
					getString(R.string.music_play), getString(R.string.delete) };
			
			// selectedFile is stored on the activity before the dialog is shown, and the title
			// shows only the file's name.
			selectedFile = new File(((HashMap)playlist.get(index)).get("path").toString());
			new AlertDialog.Builder(this.getParent())
					.setTitle(selectedFile.getName())
					.setIcon(R.drawable.list)
					.setItems(items, listener)
					.setPositiveButton(R.string.no,
							new MusicNoopClickListener(this)).show();
		}
	}
	
	/**
	 * Directories are never sent: message 3 is posted and true returned. Otherwise the
	 * ConnectionManager route is tried first, then the Bluetooth socket route, else message 2.
	 * False is returned for a null host or an exception on either route.
	 */
	final boolean sendFile(File file){
		transfer = new com.galsadex.util.ConnectionManager();
		transferState = transfer.getLinkState();
		BluetoothConfig config = new BluetoothConfig();
		bluetoothState = config.getLinkState();
		// The static transferMode is set to 5 before the directory check, so it changes even when
		// nothing is sent.
		SupertoothActivity.transferMode = 5;
		if(file.isDirectory()){
			Message msg = new Message();
			msg.what = 3;
			this.transferHandler.sendMessage(msg);
			return true;
		}
		if (transferState != null && transferState.equals("success")) {
			try {
				host = transfer.getHost();
				if (host == null) {
					Message msg = new Message();
					msg.what = 4;
					this.transferHandler.sendMessage(msg);
					return false;
				}
				int port = transfer.getPort();
				transfer.connect(host, port);
				Message msg = new Message();
				// Message 0 is posted after connect succeeds and before any bytes go out. The link
				// is disconnected once sendFile returns.
				msg.what = 0;
				this.transferHandler.sendMessage(msg);
				transfer.sendFile(this, file);
				transfer.disconnect();
			} catch (Exception e) {
				transfer.disconnect();
				Message msg = new Message();
				msg.what = 2;
				this.transferHandler.sendMessage(msg);
				return false;
			}
		} else if(bluetoothState != null && bluetoothState.equals("success")){
			DataInputStream dis = null;
			try {
				com.galsadex.util.ConnectionManager connection = new com.galsadex.util.ConnectionManager();
				// The loop below checks isTransferring on every chunk and stops as soon as it
				// reads false.
				connection.setTransferring(true);
				BluetoothSocket socket = config.getSocket();
				DataOutputStream dos = new DataOutputStream(socket
						.getOutputStream());
				dis = new DataInputStream(
						new BufferedInputStream(new FileInputStream(file.getPath())));
				
				// The header is written as writeUTF (a 2-byte length followed by modified UTF-8
				// bytes) and then an 8-byte long size. The receiving side has to read them in that
				// same order.
				dos.writeUTF(file.getName());// send the filename
				dos.flush();
				dos.writeLong(file.length());// send the size
				dos.flush();
	
				int bufferSize = 8192;
				byte[] buf = new byte[bufferSize];
	
				long passedlen = 0;
				while (true) {
					boolean transferring = connection.isTransferring();
					int read = 0;
					if (dis != null) {
						read = dis.read(buf);
					}
					passedlen += read;
					if (read == -1 || !transferring) {
						break;
					}
					// Integer percent of the file sent. For example, a 3,000,000-byte file after
					// 183 full chunks of 8192 bytes (1,499,136 bytes) gives 149,913,600 /
					// 3,000,000 = 49.
					String show = Long.toString((passedlen * 100 / file.length()));
					Intent intent = new Intent();
					intent.putExtra("down", show);
					intent.setAction("com.galsadex.download");
					sendBroadcast(intent);// 发送prossess广播
					dos.write(buf, 0, read);
				}
				/*
				 * 传送完成后，发送进度为0的广播
				 */
				Intent intent = new Intent();
				// A last progress value of 0 is broadcast once the loop ends.
				intent.putExtra("down", Long.toString(0));
				intent.setAction("com.galsadex.download");
				sendBroadcast(intent);// 发送prossess广播
				dos.flush();
				
				Message msg = new Message();
				msg.what = 1;
				this.transferHandler.sendMessage(msg);
				connection.setTransferring(false);
			} catch (IOException e) {
				e.printStackTrace();
				new com.galsadex.util.ConnectionManager().setTransferring(false);
				Message msg = new Message();
				msg.what = 2;
				this.transferHandler.sendMessage(msg);
				return false;
			} finally {
				// The file stream is closed on success and on failure; the socket's output stream
				// is not closed here.
				if (dis != null) try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}else{
			Message msg = new Message();
			msg.what = 2;
			this.transferHandler.sendMessage(msg);
		}
		return true;
	}
	
	final void confirmDelete(final File file){
		// The message joins the OK_to_delete text, the folder or file word, the name and "?". Yes
		// passes the file to MusicDeleteDialogListener.
		new AlertDialog.Builder(this.getParent())
    	.setTitle("tip")
    	.setIcon(R.drawable.alert)
    	.setMessage(getParent().getString(R.string.OK_to_delete)+(file.isDirectory()?getParent().getString(R.string.folder_new):getParent().getString(R.string.file_new))+file.getName()+"?")
    	.setPositiveButton(R.string.yes,	
    			new MusicDeleteDialogListener(this, file))
    	.setNegativeButton(R.string.no, new MusicCancelClickListener(this)).show();
	}

	public String getSdcardPath() {
		if( android.os.Environment.getExternalStorageState()
				.equals( android.os.Environment.MEDIA_MOUNTED ) )
			return android.os.Environment.getExternalStorageDirectory()
					.toString();
		else
			return null;
	}

	/**
	 * A missing file is skipped by moving to the next index, past the last to the first, with
	 * action "play", replacing the requested action; when no song's file exists nothing plays. An
	 * existing file posts message 1 to playHandler.
	 */
	public void playSong(int index, String action) {
		// position and currentAction are updated before the existence check, so the index is
		// recorded even when its file is skipped.
		playState = 1;
		position = index;
		currentAction = action;
		currentPath = ((HashMap)playlist.get(position)).get("path").toString();
		
		if( !(new File(currentPath)).exists() ){
			// With 3 songs where index 1 is missing and index 2 exists, a call on 1 moves to 2
			// with skipped = 1, then recurses and plays 2. With all 3 missing, starting at 0,
			// skipped reaches 3 at index 0 and the chain stops.
			position = (position + 1) % playlist.size();
			if (++skipped < playlist.size())
				playSong(position, "play");
			// Reset after every skip chain, so the next user request starts counting from zero.
			skipped = 0;
			return;
		}
		Message msg = new Message();
		msg.what = 1;
		playHandler.sendMessage(msg);
		
	}
	
	/**
	 * Reports what File.delete() returned for an existing file. Any exception gives false.
	 */
	public boolean deleteFile(File file) {
		boolean del = false;
		try {
			// A file that does not exist gives false without any attempt to delete.
			if(file.exists()){
				del = file.delete();
			}
		} catch (Exception e) {
		}
		return del;
	}
	
	/**
	 * Children are deleted first because File.delete() fails on a non-empty directory. It stops at
	 * the first subfolder that returns false, leaving the rest. Results for plain files are not
	 * checked; the folder's own File.delete() result is returned.
	 */
	public boolean deleteRecursive(File file) {
		boolean del = false;
		try {
			if (file.exists()) {
				// For a plain file listFiles gives null, the length access throws, and the catch
				// returns false, so this method deletes only directories.
				File children[] = file.listFiles();
				for(int i=0; i<children.length; i++){
					if(children[i].isDirectory()) {
						if(!this.deleteRecursive(children[i]))
							return false;
					} else
						children[i].delete();
				}
				del = file.delete();
			}
		} catch (Exception e) {
		}
		return del;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.music_manage );
		
		// A second instance created while the first is alive does not replace it.
		if (instance == null)
			instance = this;
		
		root = (RelativeLayout) findViewById( R.id.relative );

		playlist = new ArrayList();
		displayItems = new ArrayList();

		listView = (ListView) findViewById( R.id.listView1 );
		listView.setOnItemLongClickListener( this );
		listView.setOnItemClickListener( itemClickListener );
		listView.setOnTouchListener( touchListener );
		
		if (adapter == null) {
			adapter = new com.galsadex.util.MusicListAdapter(MusicActivity.this, displayItems);
			listView.setAdapter( adapter );
		}
		
		// decodeOptions is static and shared by every instance. inSampleSize 4 decodes at 1/4
		// width and height, which is 1/16 of the pixels.
		decodeOptions.inSampleSize = 4;
		
		if (getSdcardPath() != null) {
			Thread scanThread = new Thread(scanRunnable);
			scanThread.start();
		}
		
		beforeButton = (ImageButton) findViewById( R.id.before );
		startButton = (ImageButton) findViewById( R.id.start );
		nextButton = (ImageButton) findViewById( R.id.next );
		pauseButton = (ImageButton) findViewById( R.id.pause );
		
		nameView = (TextView) findViewById( R.id.name );
		
		beforeButton.setOnClickListener( clickListener );		
		startButton.setOnClickListener( clickListener );
		nextButton.setOnClickListener( clickListener );
		pauseButton.setOnClickListener( clickListener );
		
		// Only the start button shows at first, until something swaps it with pause.
		pauseButton.setVisibility( View.INVISIBLE );
		startButton.setVisibility( View.VISIBLE );
		
		progressBar = (ProgressBar) findViewById( R.id.music_progress );
		
		// startService creates MusicService on the first call; later calls go to the running
		// service.
		Intent mv_intent = new Intent(this,MusicService.class);
		startService(mv_intent);
		
		// These action strings must match the ones the service and other screens broadcast.
		// maxDurationAction is used here as an action name.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(completeAction);
		intentFilter.addAction(processAction);
		intentFilter.addAction(maxDurationAction);
		intentFilter.addAction("com.galsadex.dealmsg");
		intentFilter.addAction("com.galsadex.blocked");
		intentFilter.addAction("unreg_rec_med");
		// One receiver handles all six actions, so it must tell them apart by action string.
		this.registerReceiver( receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		playState = 0;
		progressBar.setProgress( 0 );
		// instance is cleared so that later checks of the static see no live activity.
		instance = null;
		finish();
	}

	private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int index,
			long id) 
	{
	
		
		
		int []location = new int[2];
	    
		view.getLocationOnScreen( location);
				
		int x = location[0] ;
		int y = location[1] ;
		
		LayoutInflater layoutInflater = (LayoutInflater) 
				getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
		ViewGroup popupView = (ViewGroup)layoutInflater.inflate(R.layout.popup_app, null, true);
		ImageView preView = (ImageView) popupView.findViewById(R.id.imageView1);
		
		
		preView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.music) );
		preView.setAlpha(155);	
		
		// Focusable popup. With CENTER_HORIZONTAL gravity, x is an offset from the screen's
		// horizontal centre, not from its left edge.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setBackgroundDrawable( new BitmapDrawable() );
		popupWindow.showAtLocation( popupView,
				          Gravity.CENTER_HORIZONTAL | Gravity.TOP ,
				          x,
				          y
				          );
		popupWindow.update();
		
		// Stored before the shake detector is armed, so a shake acts on this row.
		this.selectedPosition = index;
		
		// A new detector is created on every long press, each with its own callback.
		shakeDetector = new com.galsadex.util.ShakeDetector(this);
		shakeDetector.setListener(new MusicSendCallback(this));			
	
		return true;
	}
	
	private View.OnTouchListener touchListener = new MusicTouchListener(this);

	private Runnable scanRunnable = new MusicLoadTask(this);

	Handler uiHandler = new MusicListHandler(this);

	public AdapterView.OnItemClickListener itemClickListener = new MusicItemClickListener(this);
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	/**
	 * Built at construction, before onCreate, each holding this activity.
	 */
	Runnable sendRunnable = new MusicConnectCheckTask(this);
	Handler transferHandler = new TransferToastHandler(this);
 
	private View.OnClickListener clickListener = new MusicControlClickListener(this);

	Handler playHandler = new MusicPlayerHandler(this);
	
	BroadcastReceiver receiver = new MusicReceiver(this);	
	
	Runnable playRunnable = new MusicPlayRunnable(this);

	/**
	 * These names go into onCreate's IntentFilter. They are static so other classes in the package
	 * can broadcast the same strings.
	 */
	static String completeAction = "MUSIC_COMPLETE";
	static String processAction = "MUSIC_PROCESS";
	static String maxDurationAction = "MAX_DURATION";
	
}
