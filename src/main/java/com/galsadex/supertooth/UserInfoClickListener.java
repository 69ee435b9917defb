/*
 * Click handler for the user info screen. Cancel stores a default name when the field is empty.
 * Confirm saves the entered name and avatar index. Then the screen closes and hands over to the
 * main activity.
 */
package com.galsadex.supertooth;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class UserInfoClickListener implements View.OnClickListener {
    
    final UserInfoActivity activity;

    UserInfoClickListener(UserInfoActivity userInfoActivity) {
        activity = userInfoActivity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.cancelButton) {
            String name = activity.nameEdit.getText().toString();
            // Cancel with an empty name inserts the device model as the name, with avatar index 0.
            if (name == null || name.equals("")) {
                String deviceName = android.os.Build.MODEL;
                activity.userDb.insertConnect(deviceName,
                        String.valueOf(0));
            }
        } else {
            if (v == activity.sureButton) {
                String name = activity.nameEdit.getText().toString();
                // An empty name on confirm shows a toast and returns, so the screen stays open.
                if (name.equals("")) {
                    Toast.makeText(activity, R.string.content_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With userName set, the stored record is updated; otherwise a new one is
                // inserted.
                if (activity.userName != null) {
                    activity.userDb.updateConnect(name, String.valueOf(activity.avatarIndex));
                } else {
                    activity.userDb.insertConnect(name, String.valueOf(activity.avatarIndex));
                }
                Toast.makeText(activity, R.string.content_save_success, Toast.LENGTH_SHORT).show();
            }
        }
        // Every click that gets here ends the screen, whether from either button or any other
        // view. If SupertoothActivity.instance is set, the main screen is told to refresh through
        // "update_view_sp"; otherwise the main screen is started.
        if (SupertoothActivity.instance != null) {
            Intent intent1 = new Intent();
            intent1.setAction("update_view_sp");
            activity.sendBroadcast(intent1);
            activity.finish();
        } else {
            Intent intent1 = new Intent(activity, SupertoothActivity.class);
            activity.startActivity(intent1);
            activity.finish();
        }
    }
}
