/*
 * Copies a file or folder into the folder typed in pathEdit. It refuses when an entry of the same
 * name already exists there or the target path fails a FileUtils check, and lists the destination
 * folder on success. Each outcome is reported by a toast.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galsadex.util.FileUtils;

import java.io.File;

/**
 * Dialog Listener class
 * 
 *
 */
class FolderCopyDialogListener implements DialogInterface.OnClickListener {
		final FolderActivity activity;
		FolderCopyDialogListener(FolderActivity activity, File file) {
			this.activity=activity;
			this.file=file;
		}

	private final File file;
	@Override
  	public void onClick(DialogInterface dialog, int whichButton) {
  		
  		String path=(activity.pathEdit.getText().toString());
  		
  		String newPath=null;
  			// The separator is added only when missing, so "/sdcard/a" and "/sdcard/a/" both give
  			// "/sdcard/a/x.jpg" for x.jpg.
  			if(path.endsWith(File.separator)){
  				newPath=path+file.getName();
  			}
  			else{
  				newPath=path+File.separator+file.getName();
  			}
  			
  		File newFile= new File(newPath);
  		if(newFile.exists()){
  			Toast.makeText(activity,R.string.same_name,Toast.LENGTH_LONG).show();
  		} else{
  			if(file.isDirectory()){
	  			if(FileUtils.isPathSafe(newFile.getPath())){
	  				// copyFolder and copyFile receive the destination folder, newFile's parent,
	  				// not the full new path.
	  				if(activity.copyFolder(file.getPath(),newFile.getParent())){
	  					Toast.makeText(activity,R.string.copy_compelet,Toast.LENGTH_SHORT).show();
	  					activity.listDirectory(newFile.getParent());
	  				}else
			        	Toast.makeText(activity,R.string.erro,Toast.LENGTH_SHORT).show(); 
	  			}else{
	  				Toast.makeText(activity,R.string.format_erro,Toast.LENGTH_SHORT).show();
	  			}

	  		}
			else{
		  		// Files are checked with isNameSafe and folders with isPathSafe; both get the full
		  		// new path.
		  		if(FileUtils.isNameSafe(newFile.getPath())){
		  			if(activity.copyFile(file.getPath(),newFile.getParent())){
		  				Toast.makeText(activity,R.string.copy_compelet,Toast.LENGTH_SHORT).show();
			            activity.listDirectory(newFile.getParent());
			        }else{
			        	Toast.makeText(activity,R.string.erro,Toast.LENGTH_SHORT).show(); 
			        }
		  		}else{
				Toast.makeText(activity,R.string.format_erro,Toast.LENGTH_SHORT).show();
		  		}			        
  		}
	    }}
	  	
  	}
