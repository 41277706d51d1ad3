/*
 * Sign-out action for UserActivity, attached as a ButtonClickListener.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

/**
 * Logout button: calls app.logout() before leaving, then opens LoadAndSignActivity and finishes
 * this activity.
 */
class UserLoadAndSignClickListener implements ButtonClickListener {
    final UserActivity activity;
    
    UserLoadAndSignClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.app.logout();
        Intent intent = new Intent(
                this.activity,
                LoadAndSignActivity.class);
        // Repeats the class already given to the constructor, so the target stays
        // LoadAndSignActivity.
        intent.setClass(this.activity,
                LoadAndSignActivity.class);
        intent.putExtra(
                "fromMain",
                true);
        this.activity.startActivity(intent);
        // Finishing removes the user screen from the back stack, so pressing back on the sign-in
        // screen does not return to it.
        this.activity.finish();
    }
    
}
