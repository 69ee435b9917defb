package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * Delete Dialog Listener class
 * 
 *
 */
class FolderDeleteDialogListener implements DialogInterface.OnClickListener {
	final FolderActivity activity;
	FolderDeleteDialogListener(FolderActivity activity, File file) {
		this.activity=activity;
		this.file=file;
	}
	private final File file;
	/**
	 * Deletes the file or folder.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Directories go through deleteRecursive and files through deleteFile. Either way the
		// parent is relisted only on success.
		if(file.isDirectory()){
			if(activity.deleteRecursive(file)){
				Toast.makeText(activity,R.string.delete_compelet,Toast.LENGTH_SHORT).show();
				// The listing is rebuilt first, then scrolled back to firstVisiblePosition, the
				// position saved by FolderScrollListener.
				activity.listDirectory(file.getParent());
				// Retain the position in the folder
				activity.gridView.setSelection(activity.firstVisiblePosition);
			}else
				Toast.makeText(activity,R.string.erro,Toast.LENGTH_SHORT).show();
		}
		else{
			if(activity.deleteFile(file)){
				Toast.makeText(activity,R.string.delete_compelet,Toast.LENGTH_SHORT).show();
				activity.listDirectory(file.getParent());
				// Retain the position in the folder
				activity.gridView.setSelection(activity.firstVisiblePosition);
			}else{
				Toast.makeText(activity,R.string.erro,Toast.LENGTH_SHORT).show();
			}
		}
    }
}
