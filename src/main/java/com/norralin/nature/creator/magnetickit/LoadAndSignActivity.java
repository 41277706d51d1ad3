/*
 * The start screen: it routes a first-time user to the guide, then tries to sign in on its own,
 * and otherwise shows a login form. On later starts, onCreate binds the views and turns on Wi-Fi.
 * It then calls login at once when the "fromMain" extra is true, or else posts a runnable to run
 * one second later. login checks the network, then validates a stored token, logs in with saved
 * credentials, or reveals the form. Results return through onValidate and onLogin, which open the
 * map loading screen or show an error state. Screen changes are posted to the UI thread as
 * runnables.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.util.AndroidVersion;
import com.solvefen.ConnectionUtil;
import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthListener;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.auth.UserInfo;

public class LoadAndSignActivity extends Activity implements AuthListener {
	private Button registerButton;
	private Button retryButton;
	private Button loginButton;
	private Button forgetButton;
	ImageButton clearEmailButton;
	ImageButton clearPasswordButton;
	EditText emailEdit;
	TextView errorText;
	private Button reloginButton;
	private ImageView progressBar;
	private ConnectionUtil loader;
	RelativeLayout signArea;
	RelativeLayout errorArea;
	RelativeLayout progressArea;
	int status = 1;
	private TextView progressText;
	MagneticKitApplication app;
	UserInfo accountInfo;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean canRetry = true;
	/**
	 * One click listener object, built with this activity when the fields are set up, serves all
	 * seven buttons bound in bindViews.
	 */
	private View.OnClickListener clickListener = new LoadAndSignClickListener(this);
	/**
	 * Each watcher gets the id of the clear button it controls: cleanPwd for the email field and
	 * cleanPwd2 for the password field.
	 */
	private TextWatcher emailWatcher = new ClearButtonWatcher(this, R.id.cleanPwd);
	private TextWatcher passwordWatcher = new ClearButtonWatcher(this, R.id.cleanPwd2);
	EditText passwordEdit;

	/**
	 * Can be called from any thread because the work is posted to the UI thread. state is the state
	 * code passed to LoadAndSignStateRunnable; 1 and 2 are used in this class.
	 */
	void showError(final String message, final int state, final boolean shake) {
		runOnUiThread(new LoadAndSignStateRunnable(this, state, shake, message));
	}

	/**
	 * Must run after accountInfo is created, because it fills the email field from the stored
	 * account. The sign and error areas both start hidden while the progress image spins.
	 */
	private void bindViews() {
		forgetButton = (Button) findViewById(R.id.loadandsign_forget);
		reloginButton = (Button) findViewById(R.id.loadandsign_relogin);
		loginButton = (Button) findViewById(R.id.alterConfirm);
		registerButton = (Button) findViewById(R.id.loadandsign_signin);
		retryButton = (Button) findViewById(R.id.loadandsign_retry);
		clearEmailButton = (ImageButton) findViewById(R.id.cleanPwd);
		clearPasswordButton = (ImageButton) findViewById(R.id.cleanPwd2);
		signArea = (RelativeLayout) findViewById(R.id.loadandsign_signarea);
		errorArea = (RelativeLayout) findViewById(R.id.loadandsign_errorarea);
		progressArea = (RelativeLayout) findViewById(R.id.loadandsign_progress);
		progressBar = (ImageView) findViewById(R.id.loadandsign_progressbar);
		progressText = (TextView) findViewById(R.id.loadandsign_progresstext);
		emailEdit = (EditText) findViewById(R.id.alterPwd);
		passwordEdit = (EditText) findViewById(R.id.alterPwd2);
		errorText = (TextView) findViewById(R.id.loadandsign_error);
		forgetButton.setOnClickListener(clickListener);
		reloginButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		clearEmailButton.setOnClickListener(clickListener);
		clearPasswordButton.setOnClickListener(clickListener);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_never_stop);
		progressBar.startAnimation(animation);
		emailEdit.setSingleLine();
		// The saved email is filled in before the watcher is attached, so the clear button's first
		// state comes from the length check below instead.
		emailEdit.setText(accountInfo.getEmail());
		emailEdit.addTextChangedListener(emailWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
		// For example, a stored address of five characters shows the clear button, while an empty
		// one hides it.
		if (emailEdit.getText().toString().length() > 0) {
			clearEmailButton.setVisibility(View.VISIBLE);
		} else {
			clearEmailButton.setVisibility(View.GONE);
		}
		signArea.setVisibility(View.INVISIBLE);
		errorArea.setVisibility(View.INVISIBLE);
	}

	/**
	 * The work is posted to the UI thread, so this can be called from auth callbacks or delayed
	 * runnables.
	 */
	final void showSignForm() {
		runOnUiThread(new LoadAndSignAnimRunnable(this));
	}

	final void login() {
		// With no network, a toast is shown, only the error area becomes visible, and no request
		// is made.
		if (!AndroidVersion.isNetworkAvailable(this)) {
			ToastManager.makeText(getApplicationContext(),
					getResources().getString(R.string.noMobileData),
					Toast.LENGTH_SHORT).show();
			errorArea.setVisibility(View.VISIBLE);
		} else {
			errorArea.setVisibility(View.INVISIBLE);
			signArea.setVisibility(View.INVISIBLE);
			progressArea.setVisibility(View.VISIBLE);
			AuthManager am = AuthManager.getInstance(getApplicationContext());
			// The listener is set before any request so that results reach onValidate or onLogin
			// on this screen.
			am.setListener(this);
			// A non-empty token is always tried first. Only without one do a saved email and
			// ticket lead to a full login. If either of those is empty, the form is shown.
			if (am.getToken() != null && !am.getToken().equals("")) {
				am.validate();
			} else {
				if (accountInfo != null && !accountInfo.getEmail().equals("")
						&& !accountInfo.getTicket().equals("")) {
					am.login(AppConfig.loginUrl, accountInfo);
				} else {
					showSignForm();
				}
			}
		}
	}

	final void openRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	final void openForgetPwd() {
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		startActivity(intent);
	}

	@Override
	public void onLogin(boolean success, String result) {
		if (success) {
			// 登陆信息缓存到全局
			app.setCachedString(result);
			// 跳转到地图
			Intent intent = new Intent(this,
					LoadingMapSourceActivity.class);
			startActivity(intent);
			finish();
		} else {
			ToastManager.makeText(
					getApplicationContext(),
					getResources().getString(R.string.loadandsignWrongPwd),
					Toast.LENGTH_SHORT).show();
			// A failed login shows error state 2 with the server's result text, and the saved
			// account details are cleared.
			showError(result, 2, false);
			accountInfo.clear();
		}
	}

	@Override
	public void onConfig(boolean success, String result, String extra) {
	}

	@Override
	public void onValidate(boolean valid, boolean networkFailed) {
		if (valid) {
			Intent intent = new Intent(this,
					LoadingMapSourceActivity.class);
			startActivity(intent);
			finish();
		} else {
			// When the server could not be reached, the token and credentials are kept and state 1
			// (retry) is shown. When it refused the token, the session is logged out, the
			// credentials are cleared and state 2 (sign form) is shown.
			if (networkFailed) {
				ToastManager.makeText(
						getApplicationContext(),
						getResources().getString(R.string.loadAndSignAuthFailed),
						Toast.LENGTH_SHORT).show();
				showError(
						getResources().getString(R.string.loadAndSignAuthFailed),
						1, false);
			} else {
				AuthManager.getInstance(getApplicationContext()).logout();
				ToastManager.makeText(
						getApplicationContext(),
						getResources().getString(R.string.loadAndSignAuthFailed),
						Toast.LENGTH_SHORT).show();
				showError(
						getResources().getString(R.string.loadAndSignAuthFailed),
						2, false);
				accountInfo.clear();
			}
		}
	}

	/**
	 * Only when no network is available does it ask to switch on both Wi-Fi and mobile data.
	 */
	public void ensureNetwork() {
		if (!AndroidVersion.isNetworkAvailable(getApplicationContext())) {
			AndroidVersion.enableWifi(getApplicationContext());
			AndroidVersion.enableMobileData(getApplicationContext());
		}
	}

	/**
	 * Back finishes the activity, closes the connection helper created in onCreate, and then ends
	 * the whole process.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
		loader.close();
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadandsign);
		prefs = getSharedPreferences("NatureCreator", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// On first run the flag is committed as false before the guide starts, so later launches
		// skip it. This activity then finishes without binding any views.
		if (prefs.getBoolean("isFirstGuide", true)) {
			prefsEditor.putBoolean("isFirstGuide", false);
			prefsEditor.commit();
			Intent guideIntent = new Intent();
			guideIntent.setClass(getApplicationContext(), GuideActivity.class);
			startActivity(guideIntent);
			finish();
		}
		else{
			app = (MagneticKitApplication) this.getApplication();
			accountInfo = new UserInfo(this.getApplicationContext());
			bindViews();
			// Wi-Fi is switched on every time the sign-in path runs, before any network check.
			AndroidVersion.enableWifi(this);
			loader = new ConnectionUtil();
			boolean fromMain = getIntent().getBooleanExtra("fromMain", false);
			if (fromMain) {
				this.login();
			} else {
				// Without the extra, the next step runs from a runnable posted to this thread's
				// handler one second later.
				new Handler().postDelayed(new LoadAndSignRunnable(this), 1000);
			}
		}
		// The static flag on LoadingMapSourceActivity is set on both branches, including the
		// first-run guide path.
		LoadingMapSourceActivity.needsRefresh = true;
	}

}
