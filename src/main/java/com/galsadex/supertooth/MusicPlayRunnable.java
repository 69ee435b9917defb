package com.galsadex.supertooth;

/**
 * 
 * A Runnable that plays a selected file.
 *
 */
class MusicPlayRunnable implements Runnable{
		final MusicActivity activity;
	    MusicPlayRunnable(MusicActivity activity) {
			this.activity=activity;
		}

		@Override
		public void run(){
			// position is read when this runs, so it plays the latest value set.
			activity.playSong(activity.position,"play");
		}
}
