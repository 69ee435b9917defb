/*
 * Shows pictures in a grid and lets the user preview, send, open or delete one. onCreate binds
 * PictureListAdapter to the items list, starts the loader Runnable on a new thread and registers
 * receiver for four broadcast actions. A long press shows an enlarged, partly transparent preview,
 * records selectedPosition and arms a ShakeDetector whose callback gets only this activity.
 * showItemMenu builds the send/open/delete dialog for a row and stores its file in selectedFile.
 * uploadFile sends a file through a ConnectionManager session when its link state is "success",
 * otherwise over the Bluetooth socket, and reports each outcome to messageHandler as a what code.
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

public class CameraPictureActivity extends Activity implements
		AdapterView.OnItemLongClickListener{

	Cursor cursor;
	private GridView gridView;
	ArrayList pictureList;
	PictureListAdapter adapter;
	/**
	 * Rows shown by the grid, each a HashMap whose "path" value is the picture's file path and
	 * whose "srcname" value is its Bitmap; grid positions index straight into this list.
	 */
	ArrayList items;

	/**
	 * Set by onItemLongClick before the shake detector is created, so the callback, which receives
	 * only this activity, can find the pressed picture.
	 */
	int selectedPosition;
	PopupWindow popup;
	ShakeDetector shakeDetector;
	/**
	 * Set by showItemMenu from the pressed row's path; the dialog listeners receive only this
	 * activity, so they reach the file through this field.
	 */
	File selectedFile;
	
	private String host = null;
	private String transferState;
	private String bluetoothState;
	boolean busy = false;



	/**
	 * 显示长按后的操作菜单
	 */
	final void showItemMenu(final int position, final String itemparam) {
		// One listener serves all three items; the clicked index follows the order of item: 0
		// send, 1 open, 2 delete.
		DialogInterface.OnClickListener listener = new CameraPictureDialogListener(this);

		// Only "long" builds a menu; any other value shows nothing.
		if (itemparam.equals("long")) {
			final String item[] = { getString(R.string.send),
					getString(R.string.open_app),
					getString(R.string.delete) };
			selectedFile = new File(((HashMap) items.get(position)).get("path")
					.toString());
			// The dialog is built on getParent(), so this activity expects to run embedded in a
			// parent activity.
			new AlertDialog.Builder(getParent())
					.setTitle(selectedFile.getName()).setIcon(R.drawable.list)
					.setItems(item, listener)
					.setPositiveButton(R.string.no, new CameraCancelDialogListener(this)).show();
		}
	}

	private Runnable loader = new CameraLoadImagesTask(this);

	ConnectionManager session = null;
	private View.OnTouchListener touchListener = new CameraTouchListener(this);

    /**
     * 上传文件：优先使用已连接的会话，否则通过蓝牙传输
     */
	final boolean uploadFile(File file) {
        session = new ConnectionManager();
        transferState = session.getLinkState();
        BluetoothConfig btConfig = new BluetoothConfig();
        bluetoothState = btConfig.getLinkState();


        Message msg;
        // Set before any branch, so SupertoothActivity.transferMode reads 3 for this screen even
        // when the send fails.
        SupertoothActivity.transferMode = 3;
        // Outcomes reach messageHandler as what codes: 3 for a directory, 4 for no host, 0 once
        // the session connects, 1 after a Bluetooth send, 2 on failure or when neither link
        // reports "success". Only the missing host and the catch blocks return false.
        if (file.isDirectory()) {
            msg = new Message();
            msg.what = 3;
            messageHandler.sendMessage(msg);
        } else if (transferState != null && transferState.equals("success")) {
            try {
                host = session.getHost();
                if (host == null) {
                    msg = new Message();
                    msg.what = 4;
                    messageHandler.sendMessage(msg);
                    return false;
                }
                // what=0 is queued only after connect returns; a connect failure goes straight to
                // the catch and reports 2.
                session.connect(host, session.getPort());
                msg = new Message();
                msg.what = 0;
                messageHandler.sendMessage(msg);
                session.sendFile(this, file);
                session.disconnect();
            } catch (Exception ex) {
                // disconnect also runs on failure, releasing a half-opened connection before
                // what=2 is reported.
                session.disconnect();
                msg = new Message();
                msg.what = 2;
                messageHandler.sendMessage(msg);
                return false;
            }

        }else if(bluetoothState != null && bluetoothState.equals("success")){

            // Declared outside the try so finally can close the file stream.
            DataInputStream dis = null;
            try {
                // The loop rereads isTransferring() on ctm before every chunk and stops once it is
                // false.
                ConnectionManager ctm =  new ConnectionManager();
                ctm.setTransferring(true);
                BluetoothSocket socket = btConfig.getSocket();
                DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file.getPath())));

                // Header: file name as modified UTF-8, then the byte length as an 8-byte long,
                // then the raw bytes; the receiving side must read them in this order.
                dos.writeUTF(file.getName());
                dos.flush();
                dos.writeLong(file.length());
                dos.flush();

                byte[] sendByte = new byte[8192];
                int length = 0;
                long total = 0;

                while (true) {
                    boolean flag=ctm.isTransferring();
                    length = (dis != null ? dis.read( sendByte ):0);
                    total += length;
                    // The check follows the read, so an empty file ends at once with -1 and the
                    // percentage below never divides by its zero length.
                    if (length == -1||!flag) {
                        break;
                    }
                    // Percent of bytes read so far, broadcast before that chunk is written; e.g. a
                    // 20000-byte file after the first 8192-byte chunk gives 819200 / 20000 = 40.
                    String mess = Long.toString(total*100/(file.length()));
                    Intent intentsender = new Intent();
                    intentsender.putExtra("down",mess);
                    intentsender.setAction("com.galsadex.download");
                    sendBroadcast(intentsender);
                    dos.write(sendByte, 0, length);

                }
                // A closing broadcast with "0" follows both a normal end of file and a stop by the
                // flag.
                Intent intentsender = new Intent();
                intentsender.putExtra("down",Long.toString(0));
                intentsender.setAction("com.galsadex.download");
                sendBroadcast(intentsender);
                dos.flush();
                msg = new Message();
                msg.what = 1;
                messageHandler.sendMessage(msg);
                // The flag is cleared only after what=1 has been queued.
                ctm.setTransferring(false);
            } catch (IOException e) {
                e.printStackTrace();
                new ConnectionManager().setTransferring(false);
                msg = new Message();
                msg.what = 2;
                messageHandler.sendMessage(msg);
                return false;
            } finally {
                // Only the file stream is closed; the socket from btConfig stays open.
                if (dis != null) try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }else{
            // Neither link reports "success": what=2 is sent, yet the method returns true.
            msg = new Message();
            msg.what = 2;
            messageHandler.sendMessage(msg);
        }

        return true;
	}

	final void confirmDelete(final File file) {
		new AlertDialog.Builder(this.getParent())
				.setTitle("tip")
				.setIcon(R.drawable.alert)
				.setMessage(
						getParent().getString(R.string.OK_to_delete)
								+ (file.isDirectory() ? getString(R.string.folder_new)
										: getString(R.string.file_new))
								+ file.getName() + "?")
				.setPositiveButton(R.string.yes,
						new CameraDeleteDialogListener(this, file))
				.setNegativeButton(R.string.no, new CameraDialogDismissListener(this)).show();
	}

	/**
	 * The MIME type comes from FileUtils.getMediaType; startActivity throws
	 * ActivityNotFoundException when no app handles that type.
	 */
	final void openFile(File file) {
		Intent openintent = new Intent();
		openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openintent.setAction(android.content.Intent.ACTION_VIEW);
		String filetype = FileUtils.getMediaType(file, true);
		openintent.setDataAndType(Uri.fromFile(file), filetype);
		startActivity(openintent);
	}

	Handler listHandler = new CameraListHandler(this);

	/**
	 * Returns the external storage root only while its state is MEDIA_MOUNTED; otherwise null,
	 * which callers must check.
	 */
	public String getSdCardPath() {
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (exist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}

	/**
	 * True means the file existed when checked and delete() removed it.
	 */
	public boolean deleteFile(File file) {
		boolean result = false;
		try {
			if (file.exists()) {
				result = file.delete();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Deletes the children first, then the directory itself. A failing subdirectory aborts the
	 * walk and leaves the rest; a child file left behind makes the directory's own delete, and so
	 * the result, false. For a plain file, listFiles() returns null and the caught exception makes
	 * this return false.
	 */
	public boolean deleteRecursive(File file) {
		boolean result = false;
		try {
			if (file.exists()) {
				File[] childs = file.listFiles();
				for (int i = 0; i < childs.length; i++) {
					if (childs[i].isDirectory()) {
						result = deleteRecursive(childs[i]);
						if (result == false) {
							return false;
						}
					} else {
						childs[i].delete();
					}

				}
				result = file.delete();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public AdapterView.OnItemClickListener itemClickListener = new CameraItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manage);

		pictureList = new ArrayList();
		items = new ArrayList();

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnTouchListener(touchListener);
		// adapter is null on a fresh instance, so the grid is bound to items, the same list the
		// long-press and menu code index by position.
		if (adapter == null) {
			adapter = new PictureListAdapter(this, items);
			gridView.setAdapter(adapter);
		}
		new Thread(loader).start();

		IntentFilter receiFilter = new IntentFilter();
		receiFilter.addAction("com.galsadex.dealmsg");
		receiFilter.addAction("com.galsadex.blocked");
		receiFilter.addAction("com.galsadex.syncampic");
		receiFilter.addAction("unreg_rec_pic");
		registerReceiver(receiver, receiFilter);
	}

	/**
	 * 响应照片的长按事件，显示放大的照片
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		// Screen position of the pressed cell, used as the popup's top-left corner so the preview
		// opens over it.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		LayoutInflater layout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup layoutT = (ViewGroup) layout.inflate(
				R.layout.popup_pic, null, true);
		ImageView img = (ImageView) layoutT.findViewById(R.id.imageView1);
		// Here "srcname" holds a Bitmap, not a resource id.
		Bitmap b = (Bitmap) ((HashMap) items.get(position)).get("srcname");
		img.setImageBitmap(b);
		// 155 of 255 leaves the preview partly transparent.
		img.setAlpha(155);
		popup = new PopupWindow(layoutT, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets the focusable popup close on touches outside it on older
		// platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layoutT, Gravity.TOP | Gravity.LEFT, x, y);
		popup.update();
		selectedPosition = position;

		// A new detector is created on every long press; its callback works from selectedPosition,
		// set just above.
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setListener(new CameraPictureCallback(this));
		return true;
	}
	Runnable sendTask = new CameraSendTask(this);

	Handler messageHandler = new CameraTransferHandler(this);



	BroadcastReceiver receiver = new CameraSyncReceiver(this);

}
