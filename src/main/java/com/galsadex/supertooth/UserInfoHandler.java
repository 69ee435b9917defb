/*
 * On any message, rebuilds the avatar grid's adapter from avatarList on the UI thread. The message
 * contents are not read.
 */
package com.galsadex.supertooth;

import android.os.Handler;
import android.os.Message;

import com.galsadex.util.UserIconAdapter;

class UserInfoHandler extends Handler {
    
    final UserInfoActivity activity;

    UserInfoHandler(UserInfoActivity userInfoActivity) {
        activity = userInfoActivity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.avatarGrid.setAdapter(new UserIconAdapter(activity,
                activity.avatarList));
        super.handleMessage(message);
    }
}
