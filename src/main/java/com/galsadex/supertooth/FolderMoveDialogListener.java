/*
 * Moves a file or folder into the folder typed in pathEdit. An existing entry of that name, or a
 * path failing FileUtils.isPathSafe, stops the move, and a successful move lists the destination
 * folder. Toasts report each outcome.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galsadex.util.FileUtils;

import java.io.File;

/**
 *Dialog Listener Class.
 *
 */
class FolderMoveDialogListener implements DialogInterface.OnClickListener {
    final FolderActivity activity;
    FolderMoveDialogListener(FolderActivity activity, File file) {
		this.activity=activity;
		this.file=file;
	}

	private final File file;
	@Override
  	public void onClick(DialogInterface dialog, int whichButton){
  		String path=(activity.pathEdit.getText().toString());
  		
  		String newPath=null;
  			// A separator is inserted only if the typed path lacks one, so "/sdcard/b" plus
  			// "song.mp3" gives "/sdcard/b/song.mp3".
  			if(path.endsWith(File.separator)){
  				newPath=path+file.getName();
  			}
  			else{
  				newPath=path+File.separator+file.getName();
  			}
  			
  		File newFile= new File(newPath);
  		// An existing target blocks the move before any check or file operation runs.
  		if(newFile.exists()){
  			Toast.makeText(activity,R.string.same_name,Toast.LENGTH_LONG).show();
  		} else{
  			if(file.isDirectory()){
	  			if(FileUtils.isPathSafe(newFile.getPath())){
	  				// moveFolder and moveFile are passed the destination folder, newFile's parent,
	  				// not the full new path.
	  				if(activity.moveFolder(file.getPath(),newFile.getParent())){
	  					Toast.makeText(activity,R.string.move_compelet,Toast.LENGTH_SHORT).show();
	  					activity.listDirectory(newFile.getParent());
	  				}else
			        	Toast.makeText(activity,R.string.erro,Toast.LENGTH_SHORT).show(); 
	  			}else{
	  				Toast.makeText(activity,R.string.format_erro,Toast.LENGTH_SHORT).show();
	  			}

	  		}else{
		  		if(FileUtils.isPathSafe(newFile.getPath())){
		  			if(activity.moveFile(file.getPath(),newFile.getParent())){
		  				Toast.makeText(activity,R.string.move_compelet,Toast.LENGTH_SHORT).show();
			            activity.listDirectory(newFile.getParent());
			        }else{
			        	Toast.makeText(activity,R.string.erro,Toast.LENGTH_SHORT).show(); 
			        }
		  		}else{
				Toast.makeText(activity,R.string.format_erro,Toast.LENGTH_SHORT).show();
		  		}	  		
	    }
  		}
	  	
}
}
