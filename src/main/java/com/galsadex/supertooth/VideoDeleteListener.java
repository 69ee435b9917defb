/*
 * Runs after a delete is confirmed on the video screen. A directory is removed recursively, with a
 * result toast. A plain file is deleted, and on success its entry is dropped from both lists and
 * the new count is broadcast.
 */
package com.galsadex.supertooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

class VideoDeleteListener implements DialogInterface.OnClickListener {
    
    final VideoActivity activity;
    private final File file;

    VideoDeleteListener(VideoActivity videoActivity, File f) {
        activity = videoActivity;
        file = f;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Deleting a directory leaves videoList and cachedVideos unchanged.
        if (file.isDirectory()) {
            if (activity.deleteRecursive(file))
            {
                // Toasts use the parent activity as their context.
                Toast.makeText(activity.getParent(), R.string.delete_compelet,
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity.getParent(), R.string.erro, Toast.LENGTH_SHORT).show();
            }
        }
        else if (activity.deleteFile(file))
        {
            // Both lists lose the same index, so their sizes stay equal; VideoListHandler compares
            // these sizes to decide what to copy. selectedPosition must still point at this file's
            // entry.
            activity.videoList.remove(activity.selectedPosition);
            activity.cachedVideos.remove(activity.selectedPosition);
            if (activity.videoAdapter != null)
            {
                activity.videoAdapter.refresh();
                Intent intent = new Intent();
                intent.setAction("update_video_num");
                intent.putExtra("video_num", activity.videoAdapter
                        .getCount());
                activity.sendBroadcast(intent);
            }
        }
        else
        {
            Toast.makeText(activity.getParent(), R.string.erro, Toast.LENGTH_SHORT).show();
        }
    }
}
