/*
 * Reads messages from a connected Bluetooth socket in a loop until running is cleared or a read or
 * write fails. Each message opens with a UTF string. "success" (followed by the peer's name) and
 * "fail" become connect broadcasts through the service. Any other string is a file name, followed
 * by a long size and that many raw bytes, which are written under rootFolder in external storage
 * while progress is broadcast. The streams and socket are closed when the loop ends.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.galsadex.util.ConnectionManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * ReceiveThread 接收线程，通过BluetoothSocket的输入流
 * 接收数据，并将接收的数据保存至文件中，并将接收进度通过广播意图通知UI更新进度
 */

public class BluetoothReceiveThread extends Thread {
	/**
	 * Read only at the top of each message, so clearing it takes effect only after a blocked
	 * readUTF or read returns.
	 */
	public volatile boolean running = true;  //状态位  
	
	private BluetoothSocket socket = null;  
	private DataOutputStream outStream;  
	private DataInputStream inStream;  
	private String storagePath;
	private final String rootFolder = "/supertooth/";
	
	final BluetoothServerService service;
	private Handler handler = null; 
	
    /**
     * If either stream cannot be opened, the socket is closed and message 3 goes to the handler; a
     * null inStream then makes the first readUTF in run() throw, ending the thread.
     */
    public BluetoothReceiveThread(BluetoothServerService bluetoothServerService,Handler handler, BluetoothSocket socket) { 
    	super();
    	service = bluetoothServerService;
    	storagePath = null;
        this.handler = handler;  
        this.socket = socket;  
         try {  
            outStream = new DataOutputStream(socket.getOutputStream());  
            inStream = new DataInputStream(new BufferedInputStream(socket  
                    .getInputStream()));  
        } catch (Exception e) {  
            try {  
                socket.close();  
            } catch (IOException e1) {  
                e1.printStackTrace();  
            }  
            handler.obtainMessage(3).sendToTarget();  
            e.printStackTrace();  
        }  
    }  
    
    /**
     * Throws IOException for a name whose canonical path leaves root, such as ../x; the trailing
     * separator stops a sibling folder whose name starts with the root's from passing.
     */
    private File resolveInRoot(File root, String name) throws IOException {
		File target = new File(root, name);
		String rootPath = root.getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(rootPath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

    public String getStoragePath() {
		// Returns null unless external storage is mounted.
		boolean storageStatus = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (storageStatus){
			return Environment.getExternalStorageDirectory().toString();}
		else {
			return null;
		}
	}
	
	@Override
	public void run() {
		long fileSize = 0;
		String fileName = null;
		DataOutputStream fileOut = null;
		while (running) {
			try {
				// storage root root folder init
				if (storagePath == null) {
					storagePath = getStoragePath();
				}
				String fileRoot = storagePath + rootFolder;
				File froot = new File(fileRoot);
				if (!froot.exists()) {
					// mkdir creates only the last folder, so the storage root must already exist.
					froot.mkdir();
				}

				byte[] buf = new byte[1024 * 8]; 
 
				//调用阻塞方法readUTF()等待发送端发送文件名或连接状态
				fileName = inStream.readUTF();
				if (fileName.equals("success")) {
					// The peer's name follows as a second UTF string and goes into
					// BluetoothConfig's static field, readable through any instance.
					String receivedName = inStream.readUTF();
					BluetoothConfig config = new BluetoothConfig();
					config.setReceivedName(receivedName);
					config.setLinkState("success");
					  Intent it = new Intent();
					  it.setAction("com.galsadex.connect");
					  it.putExtra("content", "success");
					  service.sendBroadcast(it);
				}
				if (fileName.equals("fail")) {
					Intent it = new Intent();
					it.setAction("com.galsadex.connect");
					it.putExtra("content", "failed");
					service.sendBroadcast(it);
				}
				if (fileName.equals("success") || fileName.equals("fail")) {
					continue;
				}
				
				// The transferring flag is cleared when the byte count reaches the announced size,
				// or when the stream ends first.
				service.connection = new ConnectionManager();
				service.connection.setTransferring(true);
				// A name that leaves froot throws here, before any file is created, and ends the
				// loop.
				fileName = resolveInRoot(froot, fileName).getPath();
				
				//为新获取的文件创建一个新的文件
				fileOut = new DataOutputStream(
				new BufferedOutputStream(new BufferedOutputStream(
						new FileOutputStream(fileName))));
				//调用阻塞方法readLong()等待发送端发送文件大小
				fileSize = inStream.readLong();
								
				int count = 0;
				int readCount = 0;
				
				while (true) {
					//调用阻塞的read()方法读取数据的字节数
					// No more than the file's remaining bytes, so the next message stays in the stream.
					if (inStream != null){
						readCount = inStream.read(buf, 0, (int) Math.min(buf.length, fileSize - count));
					}
					else {
						readCount = 0;
					}
					count += readCount;
					// End of stream before the announced size: progress is reset to 0, and the
					// partial file is kept and closed after this loop.
					if(readCount == -1)
					{
						service.connection.setTransferring(false);
						Intent it = new Intent();
						it.putExtra("down", Long.toString(0));
						it.setAction("com.galsadex.download");
						service.sendBroadcast(it);
						break;
					}
					else{
						// The multiply is done in long so count * 100 cannot overflow int.
						// Example: 4096 of 8192 bytes gives "50". An empty file gives "100".
						String percent = Long.toString(fileSize == 0 ? 100 : ((count * (long) 100) / fileSize)); 
						Intent it = new Intent();
						it.putExtra("down", percent);
						it.setAction("com.galsadex.download");
						service.sendBroadcast(it);
						fileOut.write(buf, 0, readCount);
					}
					
					// This also ends an empty file right after its zero-length read; the broadcast
					// carries the folder path, not the file's.
					if (fileSize == count) {
						Intent it = new Intent();
						it.putExtra("path", fileRoot);
						it.setAction("com.galsadex.endofsending");
						service.sendBroadcast(it);
						System.out.println(count + "server");
						service.connection.setTransferring(false);
						break;
					}
					
				}
				// After a complete file the loop goes back to readUTF for the next message.
				fileOut.close();
			} catch (Exception ie) {
				ie.printStackTrace();
				// Any failure ends the loop; the file being written and the streams and socket
				// below are closed.
				if (fileOut != null) try { fileOut.close(); } catch (IOException e) { e.printStackTrace(); }
				break;
			}			
		}
		
			// Each close is tried on its own, so one failure does not skip the rest.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

	}
}
