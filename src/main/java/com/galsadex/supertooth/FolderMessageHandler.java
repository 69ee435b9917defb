package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * Turns message codes into toasts and the go-up step. Codes can also arrive as the down extra of
 * com.galsadex.dealmsg.
 */
class FolderMessageHandler extends Handler {
		final FolderActivity activity;
		FolderMessageHandler(FolderActivity activity) {
			this.activity=activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// 0 begun, 3 sending, 1 complete, 2 failed, 7 busy, 5 received, 8 no SD card, 9 go up.
			switch (msg.what) { 
			// Show a toast upon send initiation.
			case 0:
				Toast.makeText(activity,R.string.begin_to_transfer_files,Toast.LENGTH_SHORT).show();
				break; 
			// Show a toast upon send start.
			case 3:
				Toast.makeText(activity,R.string.send_file,Toast.LENGTH_SHORT).show();
				break; 
			// Show a toast on successful send.
			case 1:		
				Toast.makeText(activity,R.string.file_transfer_complete,Toast.LENGTH_SHORT).show();
				break;
			// Show a toast on send fail.
			case 2:
				Toast.makeText(activity,R.string.file_transfer_fail,Toast.LENGTH_SHORT).show();
				break;	
			// Show a toast on send in-progress.
			case 7:		
				Toast.makeText(activity,R.string.sending,Toast.LENGTH_SHORT).show();
				break;
			// A file was received.
			case 5:
				Toast.makeText(activity,R.string.file_received,Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(activity,R.string.no_sd_card,Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(activity,R.string.content_not_null,Toast.LENGTH_SHORT).show();
  		    	break;
			case 4:
				Toast.makeText(activity,R.string.connect_others,Toast.LENGTH_SHORT).show();
  		    	break;
			// Move up one folder.
			case 9:
					  // Lists the parent first, then pops the position saved on entry. With an
					  // empty stack the grid keeps its default position.
					  final File file= new File(activity.currentPath);
					  activity.listDirectory(file.getParent());
					  // Pop the last position in the post stack and navigate to it.
					  int size=activity.savedPositions.size();
					  if(size>0){
						  int lastPosition=(Integer)activity.savedPositions.get(size-1);
						  activity.savedPositions.remove(size-1);
						  activity.gridView.setSelection(lastPosition);
					  }
					  break;		  }
		}
}
