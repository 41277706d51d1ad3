/*
 * Sends the password change when the confirm button is clicked: if both password fields hold the
 * same text, it posts the session token and new password to AppConfig.alterPwdUrl, and
 * AlterPwdCallback handles the reply; otherwise both fields shake.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.AnimationLoader;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;

import java.util.HashMap;

/**
 * 修改密码业务逻辑
 */
class AlterPwdClickListener implements View.OnClickListener
{
    final AlterPwdActivity activity;

    AlterPwdClickListener(AlterPwdActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            case R.id.alterConfirm:
                // Exact string comparison, so "abc " and "abc" count as different and trigger the
                // shake.
                if (activity.pwdEdit.getText().toString().equals(activity.pwdConfirmEdit.getText().toString())) 
                {
                    // Stored on the activity before the request goes out.
                    activity.pwd = activity.pwdEdit.getText().toString();
                    HashMap map = new HashMap();
                    map.put("t", AuthManager.getInstance(activity.getApplicationContext()).getToken());
                    map.put("password", activity.pwd);
                    activity.httpClient.request(AppConfig.alterPwdUrl, new AlterPwdCallback(this), map);
                } 
                else 
                {
                    activity.pwdEdit.startAnimation(AnimationLoader.loadShake(activity.getApplicationContext()));
                    activity.pwdConfirmEdit.startAnimation(AnimationLoader.loadShake(activity.getApplicationContext()));
                }
                break;
        }
    }
}
