package com.galsadex.supertooth;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Item Click Listener class
 * 
 *
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final FolderActivity activity;
	FolderItemClickListener(FolderActivity activity) {
		this.activity=activity;
	}
	/**
	 * Initiates actions on item selection.
	 * position is the 0-based position of the selected item 
	 */
	@Override
	public void onItemClick(AdapterView parent, View view,
	                     int position, long id) {

		// "Folder Up" button.
		if(position==0){
			// Position 0 is the up entry. It does nothing with no current path or at the root;
			// otherwise message 9 goes up one level.
			if((activity.currentPath!=null)&&(!activity.currentPath.equals(activity.rootPath))){
				Message msg=new Message();
				msg.what=9;
				activity.handler.sendMessage(msg);
			}
		}
		else{
		  // paths is indexed by grid position, with the up entry occupying index 0.
		  activity.selectedFile=new File(activity.paths.get(position).toString());
		  // If an item is a folder then open it. Otherwise
		  // show the item menu.
		  if(activity.selectedFile.isDirectory()){
			  String newPath=activity.selectedFile.getPath();
			  // Save the current navigation position.
			  if(activity.listDirectory(newPath)){
				  activity.savedPositions.add(activity.firstVisiblePosition);
			  }
		  }
		  else{
			  activity.showItemMenu(position,"long");
		  }
		}
	}
}
