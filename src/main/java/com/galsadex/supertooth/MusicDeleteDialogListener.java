/*
 * Deletes a confirmed file or folder for MusicActivity and reports the result with toasts shown on
 * the parent activity. Deleting a single file also drops its entry from the song lists and
 * broadcasts the new song count.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

/**
 * A Click Listener for deleting a selected song.
 * 
 *
 */
class MusicDeleteDialogListener  implements DialogInterface.OnClickListener {
	final MusicActivity activity;
	private final File file;
	MusicDeleteDialogListener(MusicActivity activity, File file) {
		this.activity=activity;
		this.file=file;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		  // A folder deletion only shows a toast; the song lists and the count broadcast are left
		  // alone.
		  if(file.isDirectory()){
			// Delete recursively.
			if(activity.deleteRecursive(file)){
				// Show the success message.
				Toast.makeText(activity.getParent(),R.string.delete_compelet,Toast.LENGTH_SHORT).show();
			}else{
				// Show the error message.
				Toast.makeText(activity.getParent(),R.string.erro,Toast.LENGTH_SHORT).show();
			}
		}
	    else{
	      // Delete a single file
		  if(activity.deleteFile(file)){
			  // Both lists lose the entry at selectedPosition, which keeps them index-aligned; the
			  // position must be valid in each.
			  activity.playlist.remove(activity.selectedPosition);
			  activity.displayItems.remove(activity.selectedPosition);
			  if(activity.adapter!=null){
				  activity.adapter.refresh();
				  Intent intent=new Intent();
                  intent.setAction("update_music_num");
                  // The count is read from the adapter after refresh() has run.
                  intent.putExtra("music_num",activity.adapter.getCount());
	      		  activity.sendBroadcast(intent);
				  
			  }
			  Toast.makeText(activity.getParent(),R.string.delete_compelet,Toast.LENGTH_SHORT).show();			  }
			else{
				Toast.makeText(activity.getParent(),R.string.erro,Toast.LENGTH_SHORT).show(); 
			}
	    }
		  
	}
}
