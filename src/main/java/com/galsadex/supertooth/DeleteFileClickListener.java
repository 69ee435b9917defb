/*
 * Deletes the file or folder chosen in AllPictureActivity when the dialog button is pressed, then
 * shows delete_compelet or erro as a toast. A directory goes through deleteDirectory and leaves
 * the list as it is. A single file is also removed from files, the adapter is refreshed, and the
 * new count is broadcast as update_allpic_num. Toasts are built with getParent(), the activity's
 * parent.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

class DeleteFileClickListener implements DialogInterface.OnClickListener {
	final AllPictureActivity parent;
	private final File file;
	
	DeleteFileClickListener(AllPictureActivity parent, File file) {
		this.parent = parent;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (file.isDirectory()) {
			boolean success = parent.deleteDirectory(file);
			if (success) 
			{
				Toast toast = Toast.makeText(parent.getParent(),
						R.string.delete_compelet, Toast.LENGTH_SHORT);
				toast.show();
			} else
			{
				Toast toast = Toast.makeText(parent.getParent(),
						R.string.erro, Toast.LENGTH_SHORT);
				toast.show();
			}

		} else {

			if (parent.deleteFile(file)) {
				// The entry is removed by index, so selectedPosition must still point at this file
				// when the dialog is confirmed.
				parent.files.remove(parent.selectedPosition);

				// lastTab is set to 2 before the adapter refresh.
				PictureActivity.lastTab = 2;
				if (parent.adapter != null) {
					parent.adapter.refresh();

					Intent intent2 = new Intent();
					intent2.setAction("update_allpic_num");
					// The count is taken after refresh, so it already excludes the deleted file.
					intent2.putExtra("allpic_num", parent.adapter.getCount());
					parent.sendBroadcast(intent2);
				}
				
				// The deleted path is always broadcast under com.galsadex.syncampic after a successful
				// file delete.
				Intent recIntent = new Intent();
				recIntent.putExtra("path", file.getPath());
				recIntent.setAction("com.galsadex.syncampic");
				parent.sendBroadcast(recIntent);
				
				Toast toast = Toast.makeText(parent.getParent(),
						R.string.delete_compelet, Toast.LENGTH_SHORT);
				toast.show();

			} else
			{
				Toast toast = Toast.makeText(parent.getParent(),
						R.string.erro, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
}
