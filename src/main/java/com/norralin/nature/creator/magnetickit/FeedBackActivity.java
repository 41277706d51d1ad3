/*
 * Collects a contact address and a message and sends them, with device details, through the
 * AuthManager instance using its token. onCreate registers this activity as the manager's
 * listener. The commit menu item is handled by a separate listener object. The send result comes
 * back in onConfig, which either closes the screen with a success toast or sends the user to
 * login. onLogin and onValidate are empty because only the send result matters here.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.solvefen.util.AndroidVersion;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthListener;
import com.norralin.nature.auth.AuthManager;

import java.util.HashMap;

public class FeedBackActivity extends Activity implements AuthListener {

	private String email;
	private String content;
	private AuthManager feedbackClient;
	private EditText emailEdit;
	private EditText contentEdit;
	private MagneticKitApplication app;

	private void findViews() {
		emailEdit = (EditText) findViewById(R.id.etFeedBackEmail);
		contentEdit = (EditText) findViewById(R.id.etContent);
	}

	final void submitFeedback() {
		email = emailEdit.getText().toString();
		content = contentEdit.getText().toString();
		// Both fields must be non-empty; if either is "", a failure toast is shown and nothing is
		// sent.
		if ((email != null && content != null)
				&& (!(email.equals("") || content.equals("")))) {
			HashMap<String, String> postParams = new HashMap<String, String>();
			// "email" is the signed-in account's address from the application's user info, while
			// "contact" is what the user typed. "machine" is the fixed value "1", and "sdk" is the
			// API level as text, for example "19".
			postParams.put("email", app.getUserInfo().getEmail());
			postParams.put("contact", email);
			postParams.put("content", content);
			postParams.put("machine", "1");
			postParams.put("sdk", "" + Build.VERSION.SDK_INT);
			postParams.put("phone_name", Build.MODEL);
			feedbackClient.sendWithToken(AppConfig.feedbackUrl, postParams);

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.feedBackFail),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A strict greater-than, so API level 11 itself takes the no-title branch. Window features
		// must be requested before setContentView below.
		if (AndroidVersion.getSdkVersion() > 11) {
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_feed_back);
		if (AndroidVersion.getSdkVersion() > 11) {
			ActionBar bar = getActionBar();
			bar.setTitle("意见反馈");
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.actionBarColor)));
		}
		app = (MagneticKitApplication)getApplication();
		findViews();
		feedbackClient = AuthManager.getInstance(getApplicationContext());
		// Registering here means the send result arrives in onConfig below.
		feedbackClient.setListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(
				getResources().getString(R.string.feedBackCommit))
				.setOnMenuItemClickListener(new FeedbackMenuListener(this));
		item.setIcon(R.drawable.feedback_send);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onLogin(boolean success, String result) {
	}

	@Override
	public void onValidate(boolean success, boolean failureByServerDenial) {
	}

	/**
	 * The result text is only logged. Any unsuccessful send is treated as needing sign-in and
	 * hands off to the login screen.
	 */
	@Override
	public void onConfig(boolean success, String result, String extra) {
		Log.d("PostResult", "" + result);
		if (success) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.feedBackSuccess),
					Toast.LENGTH_SHORT).show();
			FeedBackActivity.this.finish();
		} else {
			feedbackClient.redirectToLogin(this);
		}
	}

}
