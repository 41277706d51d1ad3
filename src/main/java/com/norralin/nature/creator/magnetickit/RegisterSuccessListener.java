/*
 * Button of the registration success dialog: it takes the user on to sign-in through the activity,
 * reached via the handler.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class RegisterSuccessListener implements ButtonClickListener {
    final RegisterHandler owner;
    
    RegisterSuccessListener(RegisterHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.goToLoadAndSign();
    }
    
}
