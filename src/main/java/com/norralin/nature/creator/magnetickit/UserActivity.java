/*
 * Account screen showing the signed-in email and user name from MagneticKitApplication's user
 * info. The activity itself listens to the sign-out button. Each click builds a new confirm dialog
 * whose positive button goes to UserLoadAndSignClickListener and whose negative button goes to
 * UserLogOffCancelListener, which also receives the dialog. The change-password row goes to
 * UserPasswordClickListener.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;
import com.solvefen.util.AndroidVersion;

public class UserActivity extends Activity implements View.OnClickListener
{
    private Button signOutButton;
    private TextView accountText;
    private TextView nameText;
    private RelativeLayout changePasswordLayout;
    MagneticKitApplication app;

    @Override
    public void onClick(View v)
    {
        final MaterialDialog dialog = new MaterialDialog(this);

        dialog.setTitle(getResources().getString(R.string.loadingMapSrcLogOffConfirm));

        dialog.setPositiveButton(getResources().getString(R.string.loadingMapSrcPositiveBtn),
                new UserLoadAndSignClickListener(this));

        dialog.setNegativeButton(getResources().getString(R.string.loadingMapSrcNegativeBtn),
                new UserLogOffCancelListener(this, dialog));

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        if (AndroidVersion.getSdkVersion() >= 11)
        {
            ActionBar actionBar = this.getActionBar();
            // getActionBar can return null, for instance when the theme has no action bar, so it
            // is checked before styling.
            if (actionBar != null)
            {
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                        .getColor(R.color.actionBarColor)));
                actionBar.setTitle("个人中心");
            }
        }

        changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
        accountText = ((TextView) findViewById(R.id.userAccount));
        nameText = ((TextView) findViewById(R.id.userName));
        signOutButton = (Button) findViewById(R.id.user_signout);

        // app is assigned here, so anything that reads it through this activity sees null until
        // onCreate runs.
        app = (MagneticKitApplication) getApplication();
        // getUserInfo creates the UserInfo on first use.
        accountText.setText(app.getUserInfo().getEmail());
        nameText.setText(app.getUserInfo().getUser());

        // Only the sign-out button uses this activity's onClick, so the method does not check
        // which view was clicked.
        signOutButton.setOnClickListener(this);

        changePasswordLayout.setOnClickListener(new UserPasswordClickListener(this));
    }
}
