package com.galsadex.supertooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;
import com.galsadex.util.FileListAdapter;
import com.galsadex.util.ShakeDetector;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class will provide the functionalities to display the list of system applications, and
 * allow the user to launch certain application, while it can also allow the user to trigger the
 * sending operation for the selected application as well.
 */
public class SystemAppActivity
extends Activity
implements AdapterView.OnItemLongClickListener
{
	//BEGIN: View
	/**
	 * The grid view which displays the items
	 */
	private GridView gridView;

	/**
	 * The adapter for the grid view
	 */
	FileListAdapter gridAdapter = null;

	/**
	 * Item data holding the path and icon of each entry
	 */
	ArrayList itemList;

	/**
	 * Item list handed to the grid adapter
	 */
	ArrayList adapterItems;

	/**
	 * The popup window which will show up once the user long clicks an item
	 */
	PopupWindow popupWindow;

	/**
	 * The selected file
	 */
	File selectedFile;

	/**
	 * Runnable started on a worker thread when the activity is created
	 */
	private Runnable loadTask = new SystemAppLoader(this);

	Handler resultHandler = new SystemAppListHandler(this);

	ShakeDetector shakeDetector;

	/**
	 * Setup a new OnTouchListener on gridView when view of this application is created.
	 */
	private View.OnTouchListener touchListener = new PopupDismissTouchListener(this);

	public AdapterView.OnItemClickListener itemClickListener = new SystemAppItemClickListener(this);
	//END: View

	//BEGIN: Business
	/**
	 * The host of the remote device the file is sent to.
	 */
	private String host = null;

	boolean busy = false;

	/**
	 * The connection manager which provides the interfaces for network transferring
	 */
	ConnectionManager transferHelper = null;
	
	private String transferState;
	private String bluetoothState;

	Runnable sendTask = new ConnectCheckRunnable(this);

	/**
	 * This handler is notified of the sending result
	 */
	Handler sendHandler = new SystemAppToastHandler(this);
	
	/**
	 * The selected item position
	 */
	int selectedPosition;
	//END: Business

	final void showItemOptions(int position, String flag)
	{
		// Only the "long" flag shows the dialog; any other flag does nothing.
		AppActionClickListener itemListener = new AppActionClickListener(this,
				position);
		if (flag.equals("long"))
		{
			String[] items = { getString(R.string.send),
					getString(R.string.open_app) };
			// itemList entries are maps keyed by "path". The position indexes itemList, so it must
			// stay aligned with the list the adapter shows.
			selectedFile = new File(((HashMap) (itemList.get(position))).get(
					"path").toString());
			// Built on getParent(), so this activity is expected to run embedded in an activity
			// group.
			new AlertDialog.Builder(getParent()).setTitle(selectedFile.getName())
			.setIcon(R.drawable.list).setItems(items, itemListener)
			.setPositiveButton(R.string.no, new EmptyClickListener (this)) // cancel
			.show();
		}
	}

	/**
	 * This method will trigger the file sending operation over the current connection, either
	 * the network connection or the Bluetooth one. Folders are not sent.
	 * 
	 * @param file This is the file which will be sent.
	 * 
	 * @return false if sending over the network or Bluetooth connection failed, true otherwise
	 */
	boolean sendFile(File file)
	{
		// Message codes sent to sendHandler: 0 sending started, 1 Bluetooth send done, 2 failure
		// or no connection, 3 folder selected, 4 no host known. The network session is preferred
		// over Bluetooth.
		transferHelper = new ConnectionManager();
		transferState = transferHelper.getLinkState();
		
		BluetoothConfig bt = new BluetoothConfig();
		bluetoothState = bt.getLinkState();
		
		// Set before branching, so it also applies when a folder or no connection is found.
		SupertoothActivity.transferMode = 1;
		if (file.isDirectory())
		{
			Message msg = new Message();
			msg.what = 3;
			sendHandler.sendMessage(msg);			
		}
		else
		{
			if (transferState != null && transferState.equals("success"))
			{
				try
				{
					host = transferHelper.getHost();

					if (host == null)// no host known
					{
						Message msg = new Message();
						msg.what = 4;
						sendHandler.sendMessage(msg);
						return false;
					}
					else
					{
						int port = transferHelper.getPort();
						transferHelper.connect(host,port);
						
						Message msg = new Message();
						msg.what = 0;
						// Sent before the transfer starts, so the start notice appears while
						// sendFile blocks.
						sendHandler.sendMessage(msg);
						
						transferHelper.sendFile(this, file);						
						transferHelper.disconnect();
					}
				} catch (Exception e)
				{
					transferHelper.disconnect();
					Message msg = new Message();
					msg.what = 2;
					sendHandler.sendMessage(msg);
					return false;
				}
			}
			else if (bluetoothState != null
					&& bluetoothState.equals("success"))
			{
				DataInputStream dis = null;
				try
				{
					ConnectionManager progress = new ConnectionManager();
					progress.setTransferring(true);
					BluetoothSocket socket = bt.getSocket();
					// Wire format: writeUTF name (2-byte length, then bytes), an 8-byte big-endian
					// length, then the raw content. For example, "a.png" of 1234 bytes sends 7 + 8
					// + 1234 bytes.
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file.getPath())));
					
					dos.writeUTF(file.getName());
					dos.flush(); 
					dos.writeLong(file.length());
					dos.flush();
			
					int BUFSIZ = 8192;
					int len = 0;
					long total = 0;			
					byte[] buffer1 = new byte[BUFSIZ];

					// Stops at end of file or once isTransferring() reports false.
					while (progress.isTransferring() && (dis != null && ((len = dis.read(buffer1)) != -1)))
					{
						total += len;
						Intent downIntent = new Intent();							
						// For example, 8192 of 16384 bytes gives "50". An empty file never enters
						// the loop, so there is no division by zero.
						String percent = Long.toString(100 * total /file.length() );
						downIntent.putExtra("down", percent);					
						downIntent.setAction("com.galsadex.download");
						sendBroadcast(downIntent);
						dos.write(buffer1, 0, len);
						
					}
					// A final "0" broadcast resets the progress display.
					Intent downIntent = new Intent();							
					String percent = Long.toString(0);
					downIntent.putExtra("down", percent);					
					downIntent.setAction("com.galsadex.download");
					sendBroadcast(downIntent);
					dos.flush();
					
					Message msg = new Message();
					msg.what = 1;
					sendHandler.sendMessage(msg);
					
					progress.setTransferring(false);
				} catch (IOException e)
				{
					e.printStackTrace();
					new ConnectionManager().setTransferring(false);
					Message msg = new Message();
					msg.what = 2;
					sendHandler.sendMessage(msg);
					return false;
				} finally
				{
					if (dis != null) try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
				}				
			}
			else
			{
				Message msg = new Message();
				msg.what = 2;
				sendHandler.sendMessage(msg);
			}
			return true;
		}			
		return true;
	}
	
	public void launchApp(String packageName)
	{
		
		try
		{						
			// Packages without a launcher activity yield null, and then nothing is started.
			Intent intentApp = this.getPackageManager().getLaunchIntentForPackage(packageName);
			
			if (intentApp != null)			
				startActivity(intentApp);
		}
		catch(Exception e)
		{
			
		}
	}
    
	/**
	 * Defines the processes that should occur when the activity is first
	 * created.
	 * 
	 * @param icicle Bundle object that contains the data most
	 *            recently supplied in onSaveInstanceState(Bundle).
	 */
	@Override
	protected void onCreate(Bundle icicle)
	{		
		super.onCreate(icicle);		
		setContentView(R.layout.main_manage);
		itemList = new ArrayList();
		adapterItems = new ArrayList();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnTouchListener(touchListener);			
		// Items are loaded on a worker thread so the UI thread is not blocked while the list is
		// built.
		new Thread(loadTask).start();	 
		if (gridAdapter == null)
		{
			gridAdapter = new FileListAdapter (this,adapterItems);
			gridView.setAdapter(gridAdapter);
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.galsadex.dealmsg");
		myIntentFilter.addAction("com.galsadex.blocked");		
		myIntentFilter.addAction("unreg_rec_app");
		registerReceiver(updateReceiver, myIntentFilter);
	}

	/**
	 * Which will handle the long click event happened over references of the grid view, and pop up
	 * a new window to ask the user to choose from.
	 * 
	 * @param parent This parameter is the AdapterView where the click happened.
	 * @param view This parameter is the view that was clicked within the AdapterView.
	 * @param position The position of the view in the adapter.
	 * @param id The row id of the item that was clicked.
	 * 
	 * @return boolean Returns true if the callback consumed the long click, false otherwise.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id)
	{
		int[] location = new int[2];
		// The popup is placed at the item's top-left screen position.
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup container = (ViewGroup) layoutInflater.inflate(
				R.layout.popup_app, null, true);
		ImageView image = (ImageView) container.findViewById(R.id.imageView1);
		image.setImageBitmap((Bitmap) (((HashMap) (itemList.get(position))).get("srcname")));
		// Alpha 155 of 255 makes the preview about 61% opaque.
		image.setAlpha(155);

		popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets the focusable popup close on an outside touch or back press.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(container, Gravity.LEFT | Gravity.TOP, x, y);
		popupWindow.update();
		// Stored for SendFileCallback, which acts on the item chosen here.
		selectedPosition = position;
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setListener(new SendFileCallback (this));		
		// Consumes the long click so the normal item click does not also fire.
		return true;
	}
	
	BroadcastReceiver updateReceiver = new SystemAppReceiver (this);		
}
