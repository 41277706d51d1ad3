/*
 * Turns the password-change result codes into toasts on the activity: message 1 shows success and
 * sets LoadingMapSourceActivity.needsRefresh, message 4 shows failure, and other codes are
 * ignored.
 */
package com.norralin.nature.creator.magnetickit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class AlterPwdHandler extends Handler
{
    final AlterPwdActivity activity;

    AlterPwdHandler(AlterPwdActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            ToastManager.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.alterPwdSuccess), Toast.LENGTH_SHORT)
                    .show();
            // The flag is static, so it outlives this activity, which AlterPwdCallback finishes
            // right after sending message 1.
            LoadingMapSourceActivity.needsRefresh = true;
            break;
        case 4:
            ToastManager.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.alterPwdFail), Toast.LENGTH_SHORT)
                    .show();
            break;
        }
    }
}
