package com.galsadex.supertooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;
import com.galsadex.util.FileUtils;
import com.galsadex.util.PictureListAdapter;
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
 * 此类为照片管理页面。
 */
public class AllPictureActivity extends Activity implements AdapterView.OnItemLongClickListener{
	//GridView实例
	private GridView gridView;
	//Wifi连接状态
	private String transferState;
	//蓝牙连接状态
	private String bluetoothState;
	//Wifi传输目标地址
	private String host = null;
	//用于判定当前程序是否处于忙状态
	boolean busy = false;
	//网络实例
	ConnectionManager transferHelper = null;
	//触屏监听
	private View.OnTouchListener touchListener = new AllPictureTouchListener(this);

	//加载sdcard缩略图
	private Runnable loader =new PictureLoadRunnable(this);
	//媒体游标
	Cursor cursor;
	//图片缩略图ArrayList
	ArrayList thumbnails;
	/**
	 * files is the grid's list, read by grid position; thumbnails is the loader's list, which
	 * deletes do not shorten. Each entry is a map with a "path" key and a Bitmap under "srcname".
	 */
	ArrayList files;
	//更新缩略图Handler
	Handler thumbnailHandler = new PictureListHandler(this);
	//条目点击监听
	public AdapterView.OnItemClickListener itemClickListener = new PictureItemClickListener(this);
	//适配器
	PictureListAdapter adapter;

	ShakeDetector shakeDetector;
	//长按选中的位置
	int selectedPosition;
	//预览框对象
	PopupWindow popup;
	File selectedFile;

	//发送图片
	Runnable sendRunnable = new PictureSendRunnable(this);
	//监听文件传输状态
	Handler statusHandler =new PictureStatusHandler(this);
	// 监听传输及刷新相关广播
	BroadcastReceiver downloadReceiver = new PictureReceiver(this);

	/**
	 * 弹出相应长按菜单
	 */
	final void showItemMenu( int selectedPosition ,String msg) {
		AllPictureMenuListener listener = new AllPictureMenuListener(this);
			
		// Only the message "long" shows the menu. Any other value does nothing.
		if (msg.equals("long")){

			// The dialog passes the tapped index to listener, so this order (send, open, delete)
			// must match that listener.
			String[] items = new String[3];
			items[0] = getString(R.string.send);
			items[1] = getString(R.string.open_app);
			items[2] = getString(R.string.delete);
			selectedFile = new File (((HashMap) files.get(selectedPosition)).get("path").toString());
			
			
			// The dialog is built on the parent activity, so this page has to run inside one.
			new AlertDialog.Builder(getParent())
			.setTitle(selectedFile.getName())
			.setIcon(R.drawable.list)
			.setItems(items, listener)
			.setPositiveButton(R.string.no,new AllPictureDialogListener(this))
			.show();
		}
	}

	/**
	 * Sends a file out
	 * @param toBeSent
	 */
	final boolean sendFile(File toBeSent) {

		//获取WIFI传输状态
		transferHelper = new ConnectionManager();
		// Wi-Fi is used when getLinkState() reports "success". Bluetooth is used only otherwise.
		// Results reach statusHandler as what codes: 0 Wi-Fi send starting, 1 Bluetooth send done,
		// 2 send failed or no link, 3 folder refused, 4 no Wi-Fi host. false is returned only for
		// a missing host, a Wi-Fi exception or a Bluetooth I/O error.
		transferState = transferHelper.getLinkState();
		//获取蓝牙传输状态
		BluetoothConfig bc = new BluetoothConfig();
		bluetoothState = bc.getLinkState();
		
		//如果是文件夹，提示无法发送
		SupertoothActivity.transferMode = 4;
		// The transfer mode above is set even when the send is then refused.
		if (toBeSent.isDirectory()) {
			Message failMsg = new Message();
			failMsg.what =3;
			statusHandler.sendMessage(failMsg);
		} else if (transferState != null && transferState.equals("success")) {
			try {
				host = transferHelper.getHost();
				if (host == null){
					Message failMsg = new Message();
					failMsg.what =4;
					statusHandler.sendMessage(failMsg);
					return false;
				}
				transferHelper.connect(host,transferHelper.getPort());
				Message toggleMessage = new Message();
				toggleMessage.what = 0;
				statusHandler.sendMessage(toggleMessage);
				transferHelper.sendFile(this, toBeSent);
				transferHelper.disconnect();
			} catch (Exception e) {
				transferHelper.disconnect();
				Message msg = new Message();
				msg.what = 2;
				statusHandler.sendMessage(msg);
				return false;
			}
		} else if(bluetoothState != null && bluetoothState.equals("success")){
			DataInputStream fromFile = null;
			try {
				ConnectionManager sendHelper = new ConnectionManager();
				sendHelper.setTransferring(true);
				BluetoothSocket socket = bc.getSocket();
				// The Bluetooth stream carries, in order: writeUTF file name, writeLong byte
				// length, then the raw bytes. The receiver has to read them in this order.
				DataOutputStream toServer = new DataOutputStream(
						socket.getOutputStream());
				fromFile = new DataInputStream(
						new BufferedInputStream(new FileInputStream(toBeSent
								.getPath())));
				toServer.writeUTF(toBeSent.getName());
				toServer.flush();
				toServer.writeLong(toBeSent.length());
				toServer.flush();
				int bufferSize = 8192;
				byte[] buf = new byte[bufferSize];
				long passedLen = 0;
				int length;
				while (true) {
					// The flag is checked once per 8192-byte chunk. When it reads false the loop
					// stops and the rest of the file is not sent.
					boolean transferring = sendHelper.isTransferring();

					if (fromFile != null) {     
						length = fromFile.read(buf);     
					} else {
						length = 0;
					}

					passedLen += length;
					 
					// 读完或传输被取消时结束
					if (length == -1 || !transferring)
						break;
					// Progress is a whole percent, broadcast before each chunk is written. For a
					// 20000-byte file, the first chunk gives 819200 / 20000 = "40".
					String process = Long.toString(passedLen * 100 / toBeSent.length());
					Intent in = new Intent();
					in.putExtra("down", process);
					in.setAction("com.galsadex.download");
					sendBroadcast(in);
					toServer.write(buf, 0, length);
				}
				// A final "0" progress is broadcast after the loop, including after a stop.
				Intent in = new Intent();
				in.putExtra("down", Long.toString(0));
				in.setAction("com.galsadex.download");
				sendBroadcast(in);
				toServer.flush();
               
				Message msg = new Message();
				msg.what = 1;
				statusHandler.sendMessage(msg);
				sendHelper.setTransferring(false);
			} catch (IOException ex) {
				ex.printStackTrace();
				new ConnectionManager().setTransferring(false);
				Message msg = new Message();
				msg.what = 2;
				statusHandler.sendMessage(msg);
				return false;
			} finally {
				if (fromFile != null) try { fromFile.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}else {
			Message msg = new Message();
			msg.what = 2;
			statusHandler.sendMessage(msg);
		}
		
		return true;
	}

	/**
	 * 删除文件弹窗
	 */
	final void confirmDelete(File toBeDeleted){
		new AlertDialog.Builder(getParent())
		.setTitle("tip")
		.setIcon(  R.drawable.alert)
		.setMessage(getParent().getString(R.string.OK_to_delete)  +
				((toBeDeleted.isDirectory())?getString(R.string.folder_new):getString(R.string.file_new))
				+ toBeDeleted.getName() +"?")
		.setPositiveButton(R.string.yes,new DeleteFileClickListener(this,toBeDeleted))
		.setNegativeButton(R.string.no, new AllPictureDismissListener(this))
		.show();
	}

	/**
	 * 打开文件
	 */
	final void openFile(File toBeOpened){
		Intent openApp = new Intent();
		openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openApp.setAction(android.content.Intent.ACTION_VIEW);
		String type = FileUtils.getMediaType(toBeOpened,true);
		openApp.setDataAndType(Uri.fromFile(toBeOpened),type);
		startActivity(openApp);
	}

	/**
	 * Returns SD card path
	 */
	public String getSdCardPath(){
		boolean exist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (exist){
			return Environment.getExternalStorageDirectory().toString();
		}
		else{
			return null;
		}
	}

	/**
	 * Deletes a file and returns whether success
	 * @param delete
	 * @return
	 */
	public boolean deleteFile( File delete){
		try {
			// A missing file returns false without any delete attempt.
			if (delete.exists()) {
				return delete.delete();
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Deletes a folder and returns whether success
	 * @param delete
	 * @return
	 */
	public boolean deleteDirectory( File delete){
		try {
			if (delete.exists()) {
				// Children are deleted first, since File.delete() removes a directory only when it
				// is empty. The first subfolder that returns false stops the walk with false, and
				// any exception also returns false. A child file left behind makes the folder's own
				// delete, and so the result, false.
				File[] files = delete.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						if (!deleteDirectory(files[i]))
							return false;
					} else {
						files[i].delete();
					}
				}
				return delete.delete();
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manage);
		// Both lists exist before the adapter wraps files and before the loader thread starts.
		thumbnails = new ArrayList();
		files = new ArrayList();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnTouchListener(touchListener);
		if(adapter==null){
			adapter = new PictureListAdapter(this,files);
			gridView.setAdapter(adapter);
		}
		new Thread(loader).start();

		// 通过意图过滤器来监听传输及刷新相关广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galsadex.dealmsg");
		filter.addAction("com.galsadex.blocked");
		filter.addAction("com.galsadex.synallpic");
		filter.addAction("unreg_rec_pic");
		registerReceiver(downloadReceiver, filter);
	}

	/**
	 * 长按事件处理
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view ,int position,long id) {

		// These are the pressed cell's screen coordinates. Used with LEFT|TOP, they open the
		// preview at the cell's top-left corner.
		final int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		final int left = pos[0];
		final int top = pos[1];

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.popup_pic,null,true);
		final ImageView popup_image = (ImageView)layout.findViewById(R.id.imageView1);
		
		HashMap<String, Object> thisPicture;
		
		thisPicture = (HashMap<String, Object>) files.get(position);
		Bitmap thisPicturePopup = (Bitmap) thisPicture.get("srcname");
		
		popup_image.setImageBitmap(thisPicturePopup);
		// 155 of 255 makes the preview about 61 percent opaque.
		popup_image.setAlpha(155);
		
		popup = new PopupWindow(layout,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		
		// 设置背景，使返回键可关闭预览框
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		popup.showAtLocation(layout, Gravity.LEFT | Gravity.TOP, left, top);
		
		popup.update();		
        
		selectedPosition = position;
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setListener(new PictureSelectListener(this));
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
