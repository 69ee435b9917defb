/*
 * Browses the SD card in a grid and runs file operations on the chosen entry: send, open, copy,
 * move, rename and delete. onCreate loads the zoom and open modes from the settings database, then
 * listDirectory fills the parallel names/paths/sizes lists and the grid adapter for the storage
 * root. Long presses and the menu dialogs store selectedFile and the shared pathEdit, which the
 * dialog listeners read back; onActivityResult writes the "file_chooser" result of request code 1
 * into that same pathEdit. uploadFile sends through a ConnectionManager session or over Bluetooth
 * and reports each outcome to handler as a what code.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;
import com.galsadex.util.DatabaseHelper;
import com.galsadex.util.FolderListAdapter;
import com.galsadex.util.FileUtils;
import com.galsadex.util.ShakeDetector;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderActivity extends Activity implements
		AdapterView.OnItemLongClickListener {

	/**
	 * names, paths and sizes are parallel lists rebuilt by listDirectory. Grid position i maps to
	 * index i in each of them.
	 */
	private List names = null;

	List paths = null;

	private List sizes = null;

	/**
	 * Zoom setting read from the ISZOOM column in onCreate and passed to each FolderListAdapter
	 * that listDirectory creates.
	 */
	private int zoomMode = 0;

	private int openMode = 0;
	int firstVisiblePosition;

	ArrayList savedPositions = new ArrayList();

	ConnectionManager transferSession = null;

	private String bluetoothState;

	private String transferState;

	private String host = null;

	File selectedFile;

	String rootPath = null;

	/**
	 * Directory of the last successful listing; changes only when listFiles returns non-null.
	 */
	String currentPath = null;

	private View dialogView;

	private Button browseButton;

	/**
	 * Shared by the rename, copy and move dialogs and by onActivityResult; it holds the text field
	 * of whichever dialog was opened last.
	 */
	EditText pathEdit;

	private DatabaseHelper settingsDb;

	private Cursor settingsCursor;

	ShakeDetector shakeDetector;

	GridView gridView;

	boolean sending = false;

	PopupWindow popup;

	Intent chooserIntent;

	/**
	 * 根据点击的是文件还是文件夹，显示相关的菜单
	 */
	void showItemMenu(final int position, final String itemparam) {
		// One listener serves both menus, so the clicked index means a different action for a
		// directory (0 = delete) than for a file (0 = send, 5 = rename).
		DialogInterface.OnClickListener listener = new FolderItemDialogListener(
				FolderActivity.this);

		if (itemparam.equals("long")) {
			// The grid position indexes paths directly, row 0 being the placeholder added by
			// listDirectory.
			selectedFile = new File(paths.get(position).toString());
            String[] item;
			if (selectedFile.isDirectory())
                item = new String[] { getString(R.string.delete) };
			else
                item = new String[] { getString(R.string.send),
                        getString(R.string.open_app),
                        getString(R.string.copy),
                        getString(R.string.delete),
                        getString(R.string.move),
                        getString(R.string.rename) };
			new AlertDialog.Builder(FolderActivity.this)
					.setTitle(selectedFile.getName()).setIcon(R.drawable.list)
					.setItems(item, listener)
					.setPositiveButton(R.string.no, new FolderEmptyClickListener(this))
					.show();
		}
	}

    /**
     * 上传文件：优先使用已连接的会话，否则通过蓝牙传输
     */
	final boolean uploadFile(File file) {
		transferSession = new ConnectionManager();
		transferState = transferSession.getLinkState();
        BluetoothConfig btConfig = new BluetoothConfig();
		bluetoothState = btConfig.getLinkState();


		Message msg;
		// Set before any branch, so SupertoothActivity.transferMode reads 7 for this screen even
		// when sending fails.
		SupertoothActivity.transferMode = 7;
		// Outcomes go to handler as what codes: 3 for a directory, 4 for no host, 0 once the
		// session connects, 1 after a Bluetooth send, 2 on failure or when neither link reports
		// "success". Only the missing host and the catch blocks return false.
		if (file.isDirectory()) {
			msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		} else if (transferState != null && transferState.equals("success")) {
			try {
				host = transferSession.getHost();
				if (host == null) {
					msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
					return false;
				}
				int mode = transferSession.getPort();
				// The value from getPort is passed straight to connect as the port.
				transferSession.connect(host, mode);
				msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				transferSession.sendFile(this, file);
				transferSession.disconnect();

			} catch (Exception ex) {
				// disconnect also runs when connect itself failed, before what=2 is reported.
				transferSession.disconnect();
				msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				return false;
			}

		}else if(bluetoothState != null && bluetoothState.equals("success")){

            DataInputStream dis = null;
            try {
                ConnectionManager ctm =  new ConnectionManager();
                // The loop rereads isTransferring() on ctm before every chunk and stops once it is
                // false.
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
                    boolean transferring=ctm.isTransferring();
                    length = (dis != null ? dis.read( sendByte ):0);
                    total += length;
                    // Checked after the read: end of file or a cleared flag stops the loop, and an
                    // empty file stops here before any division by its zero length.
                    if (length == -1||!transferring) {
                        break;
                    }
                    // Percent of bytes read so far, broadcast before the chunk is written; e.g. a
                    // 10000-byte file gives 819200 / 10000 = 81 after the first 8192-byte chunk,
                    // then 100 after the remaining 1808 bytes.
                    String percent = Long.toString(total*100/(file.length()));
                    Intent intentsender = new Intent();
                    intentsender.putExtra("down",percent);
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
                handler.sendMessage(msg);
                ctm.setTransferring(false);

            } catch (IOException e) {
                // On an IOException the flag is cleared, what=2 is sent and false is returned.
                e.printStackTrace();
                new ConnectionManager().setTransferring(false);
                msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                return false;
            } finally {
                // Only the file stream is closed; the socket from btConfig stays open.
                if (dis != null) try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }else{
			// Neither link reports "success": what=2 is sent, yet the method returns true.
			msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		return true;
	}

	/**
	 * 显示重命名对话框
	 */
	final void showRenameDialog(final File file) {
		// dialogView and pathEdit are fields, so FolderRenameDialogListener, given only this
		// activity and the file, reaches the edited name through them.
		dialogView = LayoutInflater.from(FolderActivity.this).inflate(
				R.layout.rename_alert, null);
		pathEdit = (EditText) dialogView.findViewById(R.id.rename_edit);
		// Prefilled with the bare file name, without its folder.
		pathEdit.setText(file.getName());
		DialogInterface.OnClickListener listener = new FolderRenameDialogListener(this, file);
		AlertDialog dialog = new AlertDialog.Builder(FolderActivity.this).create();
		dialog.setView(dialogView);
		dialog.setButton(getString(R.string.yes), listener);
		dialog.setButton2(getString(R.string.no),
				new FolderCancelClickListener(this));
		dialog.show();
	}

	/**
	 * 显示删除对话框
	 */
	final void confirmDelete(final File file) {
		// The message names the entry as folder or file; FolderDeleteDialogListener receives the
		// file itself.
		new AlertDialog.Builder(this)
				.setTitle("tip")
				.setIcon(R.drawable.alert)
				.setMessage(
						this.getString(R.string.OK_to_delete)
								+ (file.isDirectory() ? getString(R.string.folder_new)
										: getString(R.string.file_new))
								+ file.getName() + "?")
				.setPositiveButton(R.string.yes,
						new FolderDeleteDialogListener(this, file))
				.setNegativeButton(R.string.no, new FolderNoneClickListener(this)).show();
	}

	/**
	 * 根据文件的属性，选择合适的打开方式进行打开
	 */
	final void openFile(File file) {
		Intent openintent = new Intent();
		openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openintent.setAction(android.content.Intent.ACTION_VIEW);
		String filetype;
		// openMode comes from the settings row loaded in onCreate.
		if (openMode == 0) {
			filetype = FileUtils.getMediaType(file, true);
		} else {
			filetype = "*/*";
		}
		openintent.setDataAndType(Uri.fromFile(file), filetype);
		startActivity(openintent);
	}

	/**
	 * 获取SD卡的文件路径
	 */
	public String getSdCardPath() {
		// Returns the external storage root only while its state is MEDIA_MOUNTED; otherwise null,
		// which onCreate checks.
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (exist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}

	/**
	 * 拷贝文件
	 */
	public boolean copyFile(String srcUrl, String targetUrl) {
		boolean result = false;
		try {
			int length = 0;
			File srcFile = new File(srcUrl);
			String newPathName = null;
			// Destination path: a target ending in the separator is used as is, otherwise one is
			// added; e.g. "/sdcard/a.txt" into "/sdcard/b" becomes "/sdcard/b/a.txt".
			if (targetUrl.endsWith(File.separator)) {
				newPathName = targetUrl + srcFile.getName();
			} else {
				newPathName = targetUrl + File.separator + srcFile.getName();
			}
			File destDir = new File(targetUrl);
			// The mkdirs result is not checked; if the folder is still missing, createNewFile
			// throws and the method returns false.
			destDir.mkdirs();

			File newFile = new File(newPathName);
			// The destination is created before the source is checked, so a missing source leaves
			// an empty file behind and the method still returns true.
			newFile.createNewFile();
			if (srcFile.exists()) {
				InputStream is = new FileInputStream(srcUrl);
				FileOutputStream op = new FileOutputStream(newPathName);
				// Copied in 1444-byte chunks; FileOutputStream truncates an existing destination
				// before writing.
				byte[] buf = new byte[1444];
				try {
					while ((length = is.read(buf)) != -1) {
						op.write(buf, 0, length);
					}
				} finally {
					is.close();
					op.close();
				}
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 显示拷贝的对话框
	 */
	public void showCopyDialog(final File file) {
		dialogView = LayoutInflater.from(FolderActivity.this).inflate(
				R.layout.copy_alert, null);
		pathEdit = (EditText) dialogView.findViewById(R.id.copy_edit);
		// Prefilled with the file's parent folder, so accepting it unchanged targets the folder
		// the file already sits in.
		pathEdit.setText(file.getParent());
		browseButton = (Button) dialogView.findViewById(R.id.btn_browse);
		browseButton.setOnClickListener(new FolderPickerClickListener(this));
		DialogInterface.OnClickListener listener = new FolderCopyDialogListener(this, file);
		AlertDialog dialog = new AlertDialog.Builder(FolderActivity.this).create();
		dialog.setView(dialogView);
		dialog.setButton(getString(R.string.yes), listener);
		dialog.setButton2(getString(R.string.no), new FolderDismissClickListener(this));
		dialog.show();
	}

	/**
	 * 显示移动的对话框
	 */
	public void showMoveDialog(final File file) {
		dialogView = LayoutInflater.from(FolderActivity.this).inflate(
				R.layout.move_alert, null);
		pathEdit = (EditText) dialogView.findViewById(R.id.move_edit);
		// Prefilled with the file's parent folder, as in showCopyDialog.
		pathEdit.setText(file.getParent());
		browseButton = (Button) dialogView.findViewById(R.id.btn_brs_move);
		browseButton.setOnClickListener(new FolderPickerButtonListener(this));
		DialogInterface.OnClickListener listener = new FolderMoveDialogListener(this, file);
		AlertDialog dialog = new AlertDialog.Builder(FolderActivity.this).create();
		dialog.setView(dialogView);
		dialog.setButton(getString(R.string.yes), listener);
		dialog.setButton2(getString(R.string.no), new FolderIgnoreClickListener(this));
		dialog.show();
	}
	
	private FolderListAdapter fileAdapter = null;

	/**
	 * 列出目录下的所有文件和文件夹
	 */
	public boolean listDirectory(String dirPath) {
		// When listFiles gives null (not a directory, or unreadable), this returns false and
		// leaves the lists, currentPath and the grid unchanged.
		boolean result = false;
		File newFile = new File(dirPath);
		File[] fileArray = newFile.listFiles();
		if (fileArray != null) {
			names = new ArrayList();
			paths = new ArrayList();
			sizes = new ArrayList();
			currentPath = dirPath;
			// Sorted before rows are built, so row order follows FileNameComparator.
			Arrays.sort(fileArray, new FileNameComparator(FolderActivity.this));
			// An empty directory shows a single "upper" entry, while names, paths and sizes stay
			// empty.
			if (fileArray.length == 0) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("srcname", R.drawable.upper);
				map.put("name",
						getString(R.string.upper_story));
				list.add(map);
				SimpleAdapter listItemAdapter = new SimpleAdapter(this, list,
						R.layout.night_item, new String[] { "srcname", "name" },
						new int[] { R.id.f_icon, R.id.f_title });
				gridView.setAdapter(listItemAdapter);
			} else if (fileArray.length > 0) {
				// Row 0 is the up row: label "position", the path of the first sorted entry and no
				// size; fileArray[i] lands at row i + 1. E.g. entries a and b give names
				// [position, a, b].
				names.add("position");
				paths.add(fileArray[0].getPath());
				sizes.add("");
				for (int i = 0; i < fileArray.length; i++) {
					names.add(fileArray[i].getName());
					paths.add(fileArray[i].getPath());
					if (fileArray[i].isDirectory()) {
						sizes.add("");
					} else if (fileArray[i].isFile()) {
						sizes.add(FileUtils.formatSize(fileArray[i]));
					}
				}
				// A new adapter for every listing, carrying zoomMode as read at that time.
				fileAdapter = new FolderListAdapter(this, names, paths, sizes, zoomMode);
				gridView.setAdapter(fileAdapter);
			}

			// True for any readable directory, including an empty one.
			result = true;
		}

		return result;
	}

	/**
	 * 删除文件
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
	 * 移动文件到指定目录
	 */
	public boolean moveFile(String oldfile, String newPath) {
		// The source is deleted only when copyFile returns true, which also happens when the
		// source did not exist. The delete result becomes the return value.
		boolean result = false;
		try {
			result = copyFile(oldfile, newPath);
			if (result) {
				File myDelFile = new File(oldfile);
				result = myDelFile.delete();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 删除目录
	 */
	public boolean deleteRecursive(File file) {
		boolean result = false;
		try {
			if (file.exists()) {
				// For a plain file listFiles gives null, the loop throws, and the caught exception
				// returns false, so plain files need deleteFile.
				File[] childs = file.listFiles();
				for (int i = 0; i < childs.length; i++) {
					if (childs[i].isDirectory()) {
						// A failing subdirectory stops the walk at once; plain children left
						// behind only show up through this folder's own delete returning false.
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

	/**
	 * 复制文件夹
	 */
	public boolean copyFolder(String srcUrl, String targetUrl) {
		boolean result = false;
		try {
			File sourceFile = new File(srcUrl);
			// Always target + separator + source name; e.g. "/sdcard/pics" into "/sdcard/bak"
			// gives "/sdcard/bak/pics".
			String newPathName = targetUrl + File.separator
					+ sourceFile.getName();
			File file = new File(newPathName);
			file.mkdirs();
			File[] sourceFileArray = sourceFile.listFiles();
			// Children are copied recursively and their results ignored, so true means only that
			// no exception escaped; a missing or plain source makes listFiles return null, which
			// throws and gives false.
			for (int i = 0; i < sourceFileArray.length; i++) {
				String sourSubFilePath = srcUrl + File.separator
						+ sourceFileArray[i].getName();
				if (sourceFileArray[i].isFile()) {
					copyFile(sourSubFilePath, newPathName);
				} else {
					copyFolder(sourSubFilePath, newPathName);
				}
			}
			return true;
		} catch (Exception e) {
		}
		return result;
	}

	public AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(
			FolderActivity.this);
	private AbsListView.OnScrollListener scrollListener = new FolderScrollListener(this);
	
	public boolean moveFolder(String oldfile, String newPath) {
		boolean result = false;
		try {
			result = copyFolder(oldfile, newPath);
			if (result) {
				// The source tree is deleted only after copyFolder returns true; the result then
				// comes from deleteRecursive.
				result = deleteRecursive(new File(oldfile));
			}
		} catch (Exception e) {
		}
		return result;
	}

	final String receiveDir = "/supertooth/";
	final String receiveDirNoSlash = "/supertooth";
	private View.OnTouchListener touchListener = new FolderTouchDismissListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 is handled: when present, the "file_chooser" extra
		// replaces the text in the current pathEdit.
		if (resultCode != RESULT_CANCELED) {
			switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
				case 1:
					String folderPath = data
							.getStringExtra("file_chooser");
					if (folderPath != null)
						pathEdit.setText(folderPath);
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manage);

		// Registered first and unregistered in onDestroy.
		IntentFilter receiFilter = new IntentFilter();
		receiFilter.addAction("com.galsadex.endofsending");
		receiFilter.addAction("openRcvPath");
		receiFilter.addAction("com.galsadex.dealmsg");
		receiFilter.addAction("com.galsadex.blocked");
		registerReceiver(receiver, receiFilter);

		gridView = (GridView) findViewById(R.id.gridview);
		settingsDb = new DatabaseHelper(this);
		settingsCursor = settingsDb.queryFileset();
		// The first settings row supplies zoomMode and openMode; without a row the defaults (0, 0)
		// are inserted and queried again, so later runs find a row.
		if (settingsCursor.moveToFirst()) {
			int settingsIndex = settingsCursor.getColumnIndex("_ID");
			settingsIndex = settingsCursor.getInt(settingsIndex);
			settingsIndex = settingsCursor.getColumnIndex("ISZOOM");
			zoomMode = settingsCursor.getInt(settingsIndex);
			settingsIndex = settingsCursor.getColumnIndex("ISOPEN");
			openMode = settingsCursor.getInt(settingsIndex);
		} else {
			settingsDb.insertFileset(zoomMode, openMode);
			settingsCursor.close();
			settingsCursor = settingsDb.queryFileset();
			settingsCursor.moveToFirst();
			int settingsIndex = settingsCursor.getColumnIndex("_ID");
			settingsIndex = settingsCursor.getInt(settingsIndex);
		}
		// Both are closed before listing; the modes live on only in the fields.
		settingsCursor.close();
		settingsDb.close();

		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		// Settings must be loaded first because listDirectory passes zoomMode to the adapter, and
		// gridView must be found first because listDirectory sets its adapter. A null root
		// (storage not mounted) sends what=8 instead.
		rootPath = getSdCardPath();
		if (rootPath != null) {
			listDirectory(rootPath);
		} else {
			Message msg = new Message();
			msg.what = 8;
			handler.sendMessage(msg);
		}
		gridView.setOnTouchListener(touchListener);
		gridView.setOnScrollListener(scrollListener);


		chooserIntent = new Intent(this, FolderSelectActivity.class);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	Runnable sendTask = new FolderSendTask(this);

	/**
	 * 响应长按事件：文件夹显示操作菜单，文件显示对应类型的图标
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		// Position 0 is the up row, as in FolderItemClickListener, not an entry of paths.
		if (position == 0)
			return true;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup popupView = (ViewGroup) inflater.inflate(R.layout.popup_app, null,
				true);
		ImageView image = (ImageView) popupView.findViewById(R.id.imageView1);

		selectedFile = new File(paths.get(position).toString());
		// With false, the type is compared below against "image", "audio", "video" and "apk"; any
		// other value gets the generic file icon.
		String ftype = FileUtils.getMediaType(selectedFile, false);

		if (selectedFile.isDirectory()) {
			// Directories go straight to the action menu, which offers only delete.
			showItemMenu(position, "long");
		} else {
			if ("image".equals(ftype)) {
				image.setImageResource(R.drawable.image);

			} else if ("audio".equals(ftype)) {
				image.setImageResource(R.drawable.audio);
			} else if ("video".equals(ftype)) {
				image.setImageResource(R.drawable.video);
			} else if ("apk".equals(ftype)) {
				image.setImageResource(R.drawable.apk);
			} else
				image.setImageResource(R.drawable.file);
			image.setAlpha(155);
			popup = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, x, y);
			popup.update();

			// A new detector on every long press; FolderSendCallback gets only this activity and
			// so works from selectedFile, set above.
			shakeDetector = new ShakeDetector(this);
			shakeDetector.setListener(new FolderSendCallback(this));

		}
		return true;
	}

	Handler handler = new FolderMessageHandler(this);

	@Override
	protected void onResume() {
		// Sets the shared SupertoothActivity.selectMode to 4 on every resume, so it is restored
		// when the user returns from another screen.
		SupertoothActivity.selectMode = 4;
		super.onResume();
	}

	private BroadcastReceiver receiver = new FolderBroadcastReceiver(this);

}
