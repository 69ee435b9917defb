/*
 * On "ACTION_CHANGE_PIC", records the chosen avatar position and shows that avatar's resource
 * image, rounded, in the avatar view.
 */
package com.galsadex.supertooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

class UserInfoPicReceiver extends BroadcastReceiver {
    
    final UserInfoActivity activity;

    UserInfoPicReceiver(UserInfoActivity userInfoActivity) {
        activity = userInfoActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_CHANGE_PIC".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // A missing position extra gives 0. The index is kept for a later save and must be
            // valid for avatarList.
            activity.avatarIndex = extras.getInt("position");
            // avatarList holds Integer resource ids, which are decoded here at full size.
            Bitmap resource =
                    BitmapFactory.decodeResource(activity.getResources(),
                            (Integer) activity.avatarList.get(activity.avatarIndex));
            // The stored avatarIndex is the value the confirm button later saves.
            activity.avatarView.setImageBitmap(UserInfoActivity.roundBitmap(resource, 10));
        }
    }
}
