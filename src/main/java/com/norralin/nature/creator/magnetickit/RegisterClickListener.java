/*
 * Routes each click on the registration form. The clear buttons empty their fields, the sign-in
 * link returns to the login flow, and the rule link opens the terms page in BrowserActivity. The
 * confirm button registers only when the rules box is ticked.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class RegisterClickListener implements View.OnClickListener {
    final RegisterActivity activity;
    
    RegisterClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login: {
                activity.goToLoadAndSign();
                break;
            }
            case R.id.cleanPwd: {
                // The cleanPwd button clears the email field, while cleanPwd2 clears the password.
                Log.d("Creator", "clean Email");
                activity.emailEdit.setText("");
                break;
            }
            case R.id.cleanPwd2: {
                activity.passwordEdit.setText("");
                break;
            }
            case R.id.alterConfirm: {
                // When the box is ticked, break skips the toast; when it is unticked, control
                // falls through to the error toast and no registration is sent.
                if (activity.ruleCheck.isChecked()) {
                    activity.register();
                    break;
                }
                ToastManager.makeText(
                        this.activity.getApplicationContext(),
                        this.activity.getResources().getString(
                                R.string.registerError),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.loadandsign_clear_name: {
                activity.nameEdit.setText("");
                break;
            }
            case R.id.loadandsign_clear_pwd2: {
                activity.passwordConfirmEdit.setText("");
                break;
            }
            case R.id.tvRule: {
                Intent intent = new Intent();
                // Reads AppConfig.registerRuleUrl, which stays null unless AppConfig.init has run.
                intent.putExtra("url",
                        AppConfig.registerRuleUrl);
                intent.setClass(
                        this.activity.getApplicationContext(),
                        BrowserActivity.class);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
