/*
 * Navigates the folder chooser. Row 0 lists the parent folder unless currentPath is already
 * rootPath, other rows open the tapped directory, and taps on plain files do nothing.
 */
package com.galsadex.supertooth;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Changes to a selected directory.
 * 
 *
 */
class FolderSelectItemClickListener implements AdapterView.OnItemClickListener {
	final FolderSelectActivity activity;
	FolderSelectItemClickListener(FolderSelectActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView parent, View view,
            int position, long id) {
		// "Folder Up" button of the folder view.
		if(position==0){	
			if(!activity.currentPath.equals(activity.rootPath)){
				File f =new File(activity.currentPath);
				activity.listFolder(f.getParent());
			}
		}
		else{
			File f=new File(activity.filePaths.get(position).toString());
			if(f.isDirectory()){
				activity.listFolder(f.getPath());
				// currentPath is set to the tapped directory only after listFolder has run.
				activity.currentPath=f.getPath();
			}
		}
	}
}
