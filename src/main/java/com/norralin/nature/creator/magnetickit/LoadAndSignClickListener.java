package com.norralin.nature.creator.magnetickit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.solvefen.util.AndroidVersion;
import com.prilavan.widgetx.AnimationLoader;
import com.prilavan.widgetx.ToastManager;
import com.calvaza.core.nature.newlib.SdkKeyManager;
import com.norralin.core.CalvaZaSdk;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.binary.StringIdentity;

/**
 * Routes every button on the login screen by view id. Buttons clear fields, validate and submit
 * credentials, retry after a failure, or log out to sign in again. Retry reads the activity's
 * status field, which LoadAndSignStateRunnable sets when an error is shown.
 */
class LoadAndSignClickListener implements View.OnClickListener
{

	LoadAndSignClickListener(LoadAndSignActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadAndSignActivity activity;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// cleanPwd clears the email field. cleanPwd2 clears the password field.
			case R.id.cleanPwd:
			{
				if (this.activity.emailEdit != null)
				{
					this.activity.emailEdit.setText("");
				}
				break;
			}
			case R.id.cleanPwd2:
			{
				if (this.activity.passwordEdit != null)
				{
					this.activity.passwordEdit.setText("");
				}
				break;
			}
			case R.id.alterConfirm:
			{
				ConnectivityManager connectivityManager = (ConnectivityManager) this.activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// A null active network counts the same as one that is not available.
				if (activeNetInfo == null ? true : !activeNetInfo
						.isAvailable())
				{
					ToastManager
							.makeText(
									this.activity.getApplicationContext(),
									this.activity.getResources().getString(
											R.string.loadandsignWrongConnect),
									Toast.LENGTH_SHORT).show();

					// Shows the connection error with code 2 and no shake. The stored account info
					// is then emptied, so no stale credentials stay in memory.
					this.activity.showError(this.activity.getResources()
							.getString(R.string.loadandsignWrongConnect), 2,
							false);
					this.activity.accountInfo.clear();
				}
				else
				{
					// If either field is empty, both fields shake and no login is tried.
					if (this.activity.emailEdit.getText().toString().equals("")
							|| this.activity.passwordEdit.getText().toString()
									.equals(""))
					{
						this.activity.emailEdit
								.startAnimation(AnimationLoader
										.loadShake(this.activity
												.getApplicationContext()));
						this.activity.passwordEdit
								.startAnimation(AnimationLoader
										.loadShake(this.activity
												.getApplicationContext()));
					}
					else
					{
						// Both values pass through StringIdentity.identity. They are then put in
						// accountInfo and saved through the app before login() is called.
						String email = StringIdentity
								.identity(this.activity.emailEdit.getText()
										.toString());
						String password = StringIdentity
								.identity(this.activity.passwordEdit.getText()
										.toString());
						this.activity.accountInfo.setEmail(email);
						this.activity.accountInfo.setTicket(password);
						this.activity.app.saveAccount(this.activity.accountInfo);
						
						this.activity.login();
					}
				}
				break;
			}
			case R.id.loadandsign_signin:
			{
				this.activity.openRegister();
				break;
			}
			case R.id.loadandsign_forget:
			{
				this.activity.openForgetPwd();
				break;
			}
			case R.id.loadandsign_retry:
			{
				// With a network but an invalid SDK key, the SDK and key manager are set up again.
				// A NullPointerException here is only printed, so the retry below still runs.
				try
				{
					if (AndroidVersion
							.isNetworkAvailable(this.activity)
							&& !CalvaZaSdk.isKeyValid())
					{
						CalvaZaSdk.init(this.activity
								.getApplicationContext(), AppConfig
								.getAppDir());
						SdkKeyManager.getInstance(this.activity);
					}
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}

				// status 1 retries the login. status 2 returns to the sign-in form. Any other
				// value makes retry do nothing.
				switch (this.activity.status)
				{
					case 1:
					{
						this.activity.ensureNetwork();
						this.activity.login();
						break;
					}
					case 2:
					{
						this.activity.ensureNetwork();
						this.activity.showSignForm();
						break;
					}
					default:
						break;
				}
				break;
			}
			case R.id.loadandsign_relogin:
			{
				AuthManager authManager = AuthManager
						.getInstance(this.activity.getApplicationContext());
				// The activity is set as listener before logout() so it can receive the result.
				// The sign-in form is then shown.
				authManager.setListener(this.activity);
				authManager.logout();
				this.activity.showSignForm();
				break;
			}
			default:
				break;
		}
	}

}
