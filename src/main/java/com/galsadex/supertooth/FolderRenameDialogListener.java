/*
 * Renames a file or folder within its own parent folder to the name typed in pathEdit. The name is
 * appended to the parent path, checked against existing entries and a FileUtils rule, and applied
 * with File.renameTo. A success relists the parent folder, and toasts report every outcome.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galsadex.util.FileUtils;

import java.io.File;

/**
 * Rename Dialog Listener class
 * 
 *
 */
class FolderRenameDialogListener implements DialogInterface.OnClickListener {
	final FolderActivity activity;
	FolderRenameDialogListener(FolderActivity activity, File file) {
		this.activity=activity;
		this.file=file;
	}
	private final File file;
	/**
	 * Initiates a file rename
	 */
	@Override
  	public void onClick(DialogInterface dialog, int whichButton) {
  		String newName = (activity.pathEdit.getText().toString());            
  		// Parent "/sdcard/a" and the name "b.txt" give "/sdcard/a/b.txt".
  		String fileLocation=file.getParentFile().getPath()+"/";
		String reName=fileLocation+newName;
		File fileTemp= new File(reName);
  		if(fileTemp.exists()){
  			// An existing target is either the file itself, when the name is unchanged, giving
  			// name_not_notified, or another entry, giving same_name; for example, keeping "b.txt"
  			// as "b.txt" gives name_not_notified.
  			if(!newName.equals(file.getName()))
  				Toast.makeText(activity,R.string.same_name,Toast.LENGTH_LONG).show();
  			else
  				Toast.makeText(activity,R.string.name_not_notified,Toast.LENGTH_SHORT).show();
  		} else{
  			if(file.isDirectory()){
	  			if(FileUtils.isPathSafe(reName)){
	  				if(file.renameTo(fileTemp)){
		        Toast.makeText(activity,R.string.notified_compelet,Toast.LENGTH_SHORT).show();
		            activity.listDirectory(file.getParent());	             
		        }else{
		        	Toast.makeText(activity,R.string.erro,Toast.LENGTH_SHORT).show(); 
		        }
	  			}else{
	  				Toast.makeText(activity,R.string.format_erro,Toast.LENGTH_SHORT).show();
	  			}
	  		}
			else{
		  		// Files use isNameSafe and folders use isPathSafe, both on the full new path.
		  		if(FileUtils.isNameSafe(reName)){
		  			if(file.renameTo(fileTemp)){
		  				Toast.makeText(activity,R.string.notified_compelet,Toast.LENGTH_SHORT).show();
			            activity.listDirectory(file.getParent());	             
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
