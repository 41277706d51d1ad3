/*
 * Opens AlterPwdActivity from the user screen. Unlike sign-out, it leaves the user screen open
 * underneath, so pressing back returns there.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

class UserPasswordClickListener implements View.OnClickListener {
    final UserActivity activity;
    
    UserPasswordClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,
                AlterPwdActivity.class);
        activity.startActivity(intent);
    }
    
}
