/*
 * Turns registration outcomes into UI on the handler's thread. Message 1 shows a non-cancelable
 * success dialog whose button leads to sign-in. Message 2 shows an error toast chosen by the
 * activity's state code, which RegisterResponseCallback sets before it sends the message.
 */
package com.norralin.nature.creator.magnetickit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilavan.widgetx.MaterialDialog;
import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class RegisterHandler extends Handler {
    final RegisterActivity activity;
    
    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                MaterialDialog dialog = new MaterialDialog(this.activity);
                dialog.setTitle("\u6ce8\u518c\u6210\u529f");
                dialog.showMessage(activity.getResources().getString(R.string.registerOK));
                dialog.setPositiveButton("\u786e\u5b9a", new RegisterSuccessListener(this));
                dialog.show();
                dialog.setCancelable(false);
                // Only on success the new email is stored, which prefills the sign-in form.
                activity.userInfo.setEmail(activity.email);
                break;
            }
            case 2: {
                // Only codes 1 and 2 have toasts, so a code such as 3 shows nothing. After a parse
                // error state keeps its earlier value, and that old value picks the toast.
                switch (activity.state) {
                    case 1: {
                        ToastManager.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.registerErrorOne), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 2: {
                        ToastManager.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.registerErrorTwo), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            }
        }
    }
}
