/*
 * Shows app entries in a grid and lets the user send one to a peer or open it. onCreate starts a
 * loader thread, binds a FileListAdapter over adapterItems and registers AppReceiver for transfer
 * broadcasts. The menu and the long-press popup read maps from appList by grid position; each map
 * holds a "path" and a Bitmap under "srcname". A long press shows a popup and attaches a
 * ShakeDetector with an AppSendListener. sendFile picks a link, streams the file and posts status
 * codes to messageHandler.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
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

public class UserAppActivity extends Activity implements OnItemLongClickListener{
	  /**
	   * Set by showItemMenu to the file of the entry whose menu was last opened.
	   */
	  File selectedFile;
	  /**
	   * Position of the last long-pressed entry, set in onItemLongClick.
	   */
	  int selectedPosition;
	  ShakeDetector shakeDetector ;
	  PopupWindow popupWindow;
	  /**
	   * Both link states are read fresh on each sendFile call. Only the exact string "success"
	   * selects a branch.
	   */
	  private String transferState;
	  private  String bluetoothState;
	  private GridView gridView;
	  private String host=null;
	  boolean isBusy=false;
	  FileListAdapter appAdapter=null;
	  /**
	   * Backs appAdapter. It is a different list from appList, which the menu and popup index by
	   * position.
	   */
	  ArrayList adapterItems;
		ArrayList appList;
		ConnectionManager transferHelper=null;
		 private OnTouchListener touchListener=new UserPopupDismissTouchListener(this);
/**
 * Only the operationType "long" builds a dialog; any other value does nothing. The dialog is built
 * on getParent(), so this activity expects to run inside a parent activity.
 */
final void showItemMenu(final int position, String operationType) {
		DialogInterface.OnClickListener listener=new AppDialogClickListener(this,position);
		if(operationType.equals("long")){
			 String titles[]=new String[2];
				titles[0]=getString(R.string.send);
				titles[1]=getString(R.string.open_app);
				// This reads the "path" value through toString(), so the entry at position must
				// exist in appList and carry a "path".
				selectedFile=new File(((HashMap)appList.get(position)).get("path").toString());
				new AlertDialog.Builder(getParent()) .setTitle(selectedFile.getName())
			    .setIcon(R.drawable.list)
			    .setItems(titles,listener)		 
			    .setPositiveButton(R.string.no,new UserEmptyClickListener(this)).show();
		 }
			
		
	}
/**
 * These runnables and handlers are built at field initialization, with this activity, before
 * onCreate runs.
 */
private Runnable loadAppsTask=new UserAppLoader(this);
	Handler uiHandler=new UserAppListHandler(this);
	public 	 AdapterView.OnItemClickListener itemClickListener=new UserAppItemClickListener(this);
	Runnable sendTask=new AppSendRunnable(this);
	Handler messageHandler=new AppStatusHandler(this);
/**
 * Rejects directories with code 3. Sends through ConnectionManager when its link state is
 * "success", otherwise streams over the socket when the Bluetooth link state is "success", otherwise
 * reports code 2.
 */
boolean sendFile(File targetFile) {
	// A new ConnectionManager is made on each call, and its link state decides the first branch.
	transferHelper=new ConnectionManager();
	 transferState=transferHelper.getLinkState();
	 BluetoothConfig btHelper=new BluetoothConfig();
	 bluetoothState=btHelper.getLinkState();
	 // Value 2 marks this screen as the owner of the transfer. Receivers compare transferMode with
	 // their own value; the camera receiver, for example, uses 3.
	 SupertoothActivity.transferMode=2;
	 if(targetFile.isDirectory()){
		 Message msg=new Message();
		 msg.what=3;
		 messageHandler.sendMessage(msg);
	 }else if(transferState!=null&&transferState.equals("success")){
	try {
		host=transferHelper.getHost();
		// Without a host there is no peer to connect to. The method posts code 4 and returns false
		// before any connect.
		if(host==null){
			Message msg=new Message();
			 msg.what=4;
			 messageHandler.sendMessage(msg);
			 return false;
		}
		int port=transferHelper.getPort();
	transferHelper.connect(host,port);
	Message msg=new Message();
	 msg.what=0;
	 // Code 0 is posted only after connect returns, so the begin toast appears once the link is
	 // up.
	 messageHandler.sendMessage(msg);
	 transferHelper.sendFile(this,targetFile);
	 transferHelper.disconnect();
	} catch (Exception e) {
		transferHelper.disconnect();
		Message msg=new Message();
		 msg.what=2;
		 messageHandler.sendMessage(msg);
		return false;
	}
 }else if(bluetoothState!=null&&bluetoothState.equals("success")){
			DataOutputStream dos=null;
			DataInputStream dis=null;
			try {
				// This local variable shadows the transferHelper field. Only its transferring flag
				// is used in this branch.
				ConnectionManager transferHelper=new ConnectionManager();
				// The flag is set before the loop so that the first per-chunk check lets reading
				// start.
				transferHelper.setTransferring(true);
				BluetoothSocket socket=btHelper.getSocket();
				 dos=new DataOutputStream(socket.getOutputStream());
			     // Only dis is closed in finally. dos wraps the Bluetooth socket's output stream
			     // and is left open.
			     dis=new DataInputStream(new BufferedInputStream(new FileInputStream(targetFile.getPath())));
			    long sendedByte=0;
			     // Header: file name, then file length, then the raw bytes.
			     dos.writeUTF(targetFile.getName());
				 dos.flush();
			    dos.writeLong(targetFile.length());
				 dos.flush();
		        // The file is read in chunks of up to 8 KiB (8192 bytes).
		        byte[] buf = new byte[1024*8];
		        while(true){
		        	// The flag is read before each chunk; a cleared flag stops the transfer.
		        	boolean transferring=transferHelper.isTransferring();
		        	int read=0;
		        	if (dis != null) {
						read = dis.read(buf);
					}	        	
		            sendedByte+=read;
		            if(read==-1||!transferring){
		            	break;
		            }else{
		            	// Integer percent of the bytes read so far, computed in long. For example,
		            	// 16384 bytes of a 65536-byte file gives 16384*100/65536 = "25".
		            	String downloadRate = Long.toString((sendedByte*100/targetFile.length()));
		            	Intent intent = new Intent();
						intent.putExtra("down", downloadRate);
						intent.setAction("com.galsadex.download");
						UserAppActivity.this.
						sendBroadcast(intent);
		            	// The progress broadcast goes out before the chunk is written, so the
		            	// percent counts bytes read rather than bytes confirmed sent.
		            	dos.write(buf, 0, read);
		            }		           
		        }
		        // A final "0" progress broadcast is sent whether the loop ended at end of file or
		        // on a cleared flag.
		        Intent intent = new Intent();
				intent.putExtra("down", Long.toString(0));
				intent.setAction("com.galsadex.download");
				UserAppActivity.this.
				sendBroadcast(intent);
		        dos.flush();
		        Message msg=new Message();
				 // Code 1 is posted after either way of leaving the loop.
				 msg.what=1;
				 messageHandler.sendMessage(msg);
				transferHelper.setTransferring(false);
			} catch (IOException e) {
				e.printStackTrace();
				// The try block's local manager is out of scope in the catch, so
				// setTransferring(false) is called on a new instance.
				new ConnectionManager().setTransferring(false);
				Message msg=new Message();
				msg.what=2;
				messageHandler.sendMessage(msg);
				return false;
			} finally {
				if (dis != null) try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	 else{
	        Message msg=new Message();
	        msg.what=2;
		    messageHandler.sendMessage(msg);
	} 
	 // Both the ConnectionManager branch and the socket branch return false when their send fails.
	 return true;
	}	
	/**
	 * Starts the package's launch intent. A package with no launch intent is ignored, and any
	 * exception is swallowed.
	 */
	public void launchApp(String packageName) {

	    // Get the LaunchIntent for the package name from the Package Manager
		try {
	       Intent launchAppIntent = getPackageManager()
	          .getLaunchIntentForPackage(packageName);

	       // Start the Activity On the Application Package
	       if(launchAppIntent!=null){
	       startActivity(launchAppIntent);
	       }
		} catch (Exception e) {
	   }
	     }
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manage);	
		appList=new ArrayList();
		adapterItems=new ArrayList();
		 gridView=(GridView)findViewById(R.id.gridview);
		 gridView.setOnItemLongClickListener(this);
		 gridView.setOnItemClickListener(itemClickListener);   
		 gridView.setOnTouchListener(touchListener);
				new Thread(loadAppsTask).start();
		        // appAdapter starts null, so on first creation it is always built here. It wraps
		        // adapterItems, which is still empty at this point.
		        if(appAdapter==null){
		        	appAdapter= new FileListAdapter(this,adapterItems);
				        gridView.setAdapter(appAdapter);
		        }
		   IntentFilter filter = new IntentFilter();
			filter.addAction("com.galsadex.dealmsg");
			filter.addAction("com.galsadex.blocked");
			filter.addAction("unreg_rec_app");
		 // Registers AppReceiver for transfer status, block and "unreg_rec_app" broadcasts.
		 this.registerReceiver(receiver, filter);
	}	  
 BroadcastReceiver receiver=new AppReceiver(this);
   @Override
   public boolean onItemLongClick(AdapterView parent, View view, int position, long id) { 
	   // Gets the screen coordinates of the pressed cell, used as the popup's top-left anchor.
	   int[] location=new int[2];
	   view.getLocationOnScreen(location);
	   int  x=location[0];
	   int y=location[1];
	   LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService
	   (Context.LAYOUT_INFLATER_SERVICE);
	   ViewGroup   menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.popup_app, null, true);  	    
	     ImageView logo=(ImageView)menuView.findViewById(R.id.imageView1);
	     // The popup icon is the entry's "srcname" value, which must be a Bitmap or the cast
	     // fails.
	     Bitmap tempLogo=(Bitmap)((HashMap) appList.get(position)).get("srcname");
	    logo.setImageBitmap(tempLogo);
	    // An alpha of 155 out of 255 makes the icon partly see-through.
	    logo.setAlpha(155);
	    // The last argument makes the popup focusable. The empty BitmapDrawable background lets a
	    // touch outside dismiss it.
	    popupWindow=new PopupWindow(menuView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.showAtLocation(menuView,Gravity.LEFT|Gravity.TOP,x,y);
	    popupWindow.update();
	    selectedPosition=position;
	    // Each long press makes a new ShakeDetector and replaces the one kept in the field.
	    shakeDetector=new ShakeDetector(this);	     
	    shakeDetector.setListener(new AppSendListener(this));
	// Returning true consumes the long press, so the item click listener does not also fire.
	return true;
   }
  
}
