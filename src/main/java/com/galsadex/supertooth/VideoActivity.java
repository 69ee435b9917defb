/*
 * Lists videos from external storage and lets the user send, open or delete one. onCreate starts
 * the loader thread only when storage is mounted, binds a MusicListAdapter over cachedVideos and
 * registers VideoReceiver. The menu and the long-press popup read maps from videoList by position.
 * sendFile follows the same link choice and status codes as the app screen, but marks transferMode
 * 6. Deletion goes through a confirm dialog that hands the file to VideoDeleteListener.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;
import com.galsadex.util.FileUtils;
import com.galsadex.util.MusicListAdapter;
import com.galsadex.util.ShakeDetector;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoActivity extends Activity implements OnItemLongClickListener{
	  Cursor videoCursor;
	  String thumbPath;
	  File selectedFile;
	  int selectedPosition;
	  ShakeDetector shakeDetector ;
	  PopupWindow popupWindow;
	  private String transferState;
	  private  String bluetoothState;
	  private ListView listView;
	  private String host=null;
	  boolean isBusy=false;
	  /**
	   * Backs videoAdapter. It is separate from videoList, which the menu and popup index by
	   * position.
	   */
	  ArrayList cachedVideos;
	/**
	 * Stays null until onCreate builds it.
	 */
	MusicListAdapter videoAdapter=null;;
	ArrayList videoList;
	ConnectionManager transferHelper=null;
	 private OnTouchListener touchListener=new VideoTouchListener(this);
	 /**
	  * Only the operationType "long" builds the three-item dialog: send, open and delete. Any
	  * other value does nothing. The dialog is built on getParent(), so the activity expects to
	  * run inside a parent activity.
	  */
	 final void showItemMenu(final int position, String operationType) {
		 VideoMenuListener listener=new VideoMenuListener(this);
		 if(operationType.equals("long")){
			 String titles[]=new String[3];
				titles[0]=getString(R.string.send);
				titles[1]=getString(R.string.open_app);
				titles[2]=getString(R.string.delete);
				// VideoMenuListener gets no position argument. The chosen entry is recorded in
				// selectedFile before the dialog shows.
				selectedFile=new File(((HashMap)videoList.get(position)).get("path").toString());
				new AlertDialog.Builder(getParent()) .setTitle(selectedFile.getName())
			    .setIcon(R.drawable.list)
			    .setItems(titles,listener)		 
			    .setPositiveButton(R.string.no,new VideoEmptyDialogListener(this)).show();
		 }
			
		
	}
	 private Runnable loadVideosTask=new VideoLoadRunnable(this);
	Handler uiHandler=new VideoListHandler(this);
	public 	 AdapterView.OnItemClickListener itemClickListener=new VideoItemClickListener(this);
	Runnable sendTask=new VideoSendRunnable(this);  
	Handler messageHandler=new VideoStatusHandler(this);
	   /**
	    * Checks in order: a directory gives code 3. Otherwise a "success" ConnectionManager link
	    * sends through the helper. Otherwise a "success" Bluetooth link streams the name, the
	    * length and then the bytes over the socket. If none applies, it posts code 2.
	    */
	   final boolean sendFile(File targetFile) {
		boolean success=true;
		transferHelper=new ConnectionManager();
		 transferState=transferHelper.getLinkState();
		 BluetoothConfig btHelper=new BluetoothConfig();
		 bluetoothState=btHelper.getLinkState();
		 // Value 6 marks the video screen as the owner of the transfer; receivers compare
		 // transferMode with their own value.
		 SupertoothActivity.transferMode=6;
		 if(targetFile.isDirectory()){
			 Message msg=new Message();
			 msg.what=3;
			 messageHandler.sendMessage(msg);
		 }else if(transferState!=null&&transferState.equals("success")){
		try {
			host=transferHelper.getHost();
			// Without a host, the method posts code 4 and returns false before any connect.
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
		 // Code 0 is posted only after connect returns.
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
					// This local variable shadows the transferHelper field; only its transferring
					// flag is used in this branch.
					ConnectionManager transferHelper=new ConnectionManager();
					transferHelper.setTransferring(true);
					BluetoothSocket socket=btHelper.getSocket();
					 // Only dis is closed in finally; the socket's output stream is left open.
					 dos=new DataOutputStream(socket.getOutputStream());
				     dis=new DataInputStream(new BufferedInputStream(new FileInputStream(targetFile.getPath())));
				    long sentBytes=0;
				     // Header: file name, then file length, then the raw bytes.
				     dos.writeUTF(targetFile.getName());
					 dos.flush();
				    dos.writeLong(targetFile.length());
					 dos.flush();
			        // The file is read in chunks of up to 8192 bytes.
			        byte[] buf = new byte[1024*8];
			        while(true){
			        	// The flag is read before each chunk; a cleared flag stops the transfer.
			        	boolean transferring=transferHelper.isTransferring();
			        	int read=0;
			        	if (dis != null) {
							read = dis.read(buf);
						}	        	
			            sentBytes+=read;
			            if(read==-1||!transferring){
			            	break;
			            }else{
			            	// Integer percent computed in long. After three full chunks of a
			            	// 49152-byte file, 24576*100/49152 gives "50".
			            	String downloadRate = Long.toString((sentBytes*100/targetFile.length()));
			            	Intent intent = new Intent();
							intent.putExtra("down", downloadRate);
							intent.setAction("com.galsadex.download");
							VideoActivity.this.
							sendBroadcast(intent);
			            	// The chunk is written after its progress broadcast.
			            	dos.write(buf, 0, read);
			            }		           
			        }
			        // A closing "0" progress broadcast follows both end of file and a cleared
			        // flag.
			        Intent intent = new Intent();
					intent.putExtra("down", Long.toString(0));
					intent.setAction("com.galsadex.download");
					VideoActivity.this.
					sendBroadcast(intent);
			        dos.flush();
			        Message msg=new Message();
					 // Code 1 is posted however the loop ended.
					 msg.what=1;
					 messageHandler.sendMessage(msg);
					transferHelper.setTransferring(false);
				} catch (IOException e) {
					e.printStackTrace();
					// The try block's local manager is out of scope in the catch, so the flag is
					// cleared on a new instance.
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
		        // Neither link reports "success": the method posts code 2 and returns success,
		        // which is still true.
		        Message msg=new Message();
		        msg.what=2;
			    messageHandler.sendMessage(msg);
		} 
		 // False is returned above for a missing host or an exception on either branch.
		 return success;
		}
	
	 /**
	  * Asks before deleting. The message joins the OK_to_delete text, the folder or file word, the
	  * name and "?". Yes hands the file to VideoDeleteListener, and no goes to
	  * VideoDismissListener. The strings are read through getParent(), so the activity must be
	  * embedded.
	  */
	 final void confirmDelete(File file){
		 new AlertDialog.Builder(getParent()) .setTitle("tip")
		    .setIcon(R.drawable.alert)
		    .setMessage(getParent().getString(R.string.OK_to_delete)+(file.isDirectory()?getParent().getString(R.string.folder_new):getParent().getString(R.string.file_new))
		    		+file.getName()+"?")
		    .setPositiveButton(R.string.yes, new VideoDeleteListener(this,file))
		        .setNegativeButton(R.string.no,new VideoDismissListener(this)).show();
	 }
	 /**
	  * Views the file with an activity that handles the MIME type from FileUtils.getMediaType,
	  * using the NEW_TASK flag. If no activity matches, startActivity throws
	  * ActivityNotFoundException, which is not caught here.
	  */
	 final void openFile(File targetFile){
		Intent intent= new Intent();
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    String type=FileUtils.getMediaType(targetFile,true);
	    intent.setDataAndType(Uri.fromFile(targetFile),type);
	    startActivity(intent);
	 }
	 /**
	  * Returns the external storage root only when its state is MEDIA_MOUNTED, and null otherwise.
	  * onCreate uses the null to skip loading.
	  */
	 public String getSdCardPath(){
			boolean exist=Environment.getExternalStorageState().
			      equals(Environment.MEDIA_MOUNTED);
			if(exist){
				return  Environment.getExternalStorageDirectory().toString();
			}
			else return null;
		}
	    /**
	     * Overloads Context.deleteFile(String); a String argument calls the platform method
	     * instead. Returns what delete() returned for an existing file.
	     */
	    public boolean deleteFile(File path){
	    	boolean success=false;
	    	try{    	
	    	if(path.exists()){
	           success=path.delete();
	    	}
	    	}catch(Exception e){}
	    	return success;
	    }
	    /**
	     * Deletes children before their directory. It stops with false as soon as a subdirectory
	     * fails, and results of plain file deletes are not checked; the directory's own delete()
	     * result is returned.
	     */
	    public boolean deleteRecursive(File fileOrDirectory) {
	    	boolean success=false;
	    	try{
	        if (fileOrDirectory.exists()) {
	        File[] children = fileOrDirectory.listFiles();
	    	    for (int i=0;i<children.length;i++){
	                if (children[i].isDirectory())
	                {
	                	if(!deleteRecursive(children[i])){
	                		return success;
	                	}
	                 }
	               else
	                 {
	                  children[i].delete();
	                  }            
	            }
	          // Reached once the loop is done. If a child file failed to delete and the directory
	          // is not empty, this delete() returns false.
	          success=fileOrDirectory.delete(); 
	        }
	    	}catch(Exception e){}
	           return success; 
	         }	    
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_manage);	
		videoList=new ArrayList();
		cachedVideos=new ArrayList();
		 listView=(ListView)findViewById(R.id.listView1);
		 listView.setOnItemLongClickListener(this);
		 listView.setOnItemClickListener(itemClickListener);
	      // When storage is not mounted, loading is skipped and the list stays empty.
	      if(getSdCardPath()!=null){
		     Thread loadThread=new Thread(loadVideosTask);
		     loadThread.start();
	       }
	        listView.setOnTouchListener(touchListener);
	        if(videoAdapter==null){
	        	// It is built once over cachedVideos, which is empty at this point.
	        	videoAdapter= new MusicListAdapter(this,cachedVideos);
			        listView.setAdapter(videoAdapter);
	        }
	        IntentFilter filter = new IntentFilter();
			filter.addAction("com.galsadex.dealmsg");
			filter.addAction("com.galsadex.blocked");
			filter.addAction("unreg_rec_med");
			// Registers VideoReceiver for transfer status, block and "unreg_rec_med" broadcasts.
			this.registerReceiver(receiver, filter);
		}	  
	 BroadcastReceiver receiver=new VideoReceiver(this);
	    @Override
	    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) { 
			   // Gets the screen coordinates of the pressed row for placing the popup.
			   int[] location=new int[2];
			   view.getLocationOnScreen(location);
			   int  x=location[0];
			   int y=location[1];
			   LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService
			   (Context.LAYOUT_INFLATER_SERVICE);
		    ViewGroup   menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.popup_app, null, true);  	    
		     ImageView logo=(ImageView)menuView.findViewById(R.id.imageView1);
		     // The popup icon is the entry's "srcname" value, which must be a Bitmap.
		     Bitmap tempLogo=(Bitmap)((HashMap) videoList.get(position)).get("srcname");
		    logo.setImageBitmap(tempLogo);
		    logo.setAlpha(155);
		       popupWindow=new PopupWindow(menuView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    // With CENTER_HORIZONTAL gravity, x is an offset from the horizontal center, not from
		    // the left edge as on the app screen.
		    popupWindow.showAtLocation(menuView,Gravity.CENTER_HORIZONTAL|Gravity.TOP,x,y);
		    popupWindow.update();
		    selectedPosition=position;
		    // Each long press replaces the ShakeDetector with a new one that reports to
		    // VideoSelectListener.
		    shakeDetector=new ShakeDetector(this);	     
		    shakeDetector.setListener(new VideoSelectListener(this));
		    // Returning true consumes the long press, so the item click listener does not also
		    // fire.
		    return true;
	    }
}
