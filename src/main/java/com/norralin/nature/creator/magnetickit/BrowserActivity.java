/*
 * Shows a web page in a WebView. The page address, action bar title and tutorial flag all come
 * from the launching Intent's extras. onCreate styles the action bar, makes the button close the
 * screen, and loads the address once JavaScript is on and the client is attached.
 * onCreateOptionsMenu later reads the tutorial flag stored by onCreate to decide whether to add a
 * skip item. onDestroy releases the WebView.
 */
package com.norralin.nature.creator.magnetickit;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.solvefen.util.AndroidVersion;
import com.norralin.nature.R;

public class BrowserActivity extends Activity {

	private String title;
	WebView webView;

	private boolean tutorialMode;
	private Button knowButton;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		title = getIntent().getStringExtra("title");
		// The action bar exists only from API level 11, so older devices skip the styling and the
		// title; a missing or empty title keeps the default one.
		if (AndroidVersion.getSdkVersion() >= 11) {
			ActionBar bar = getActionBar();
			bar.show();
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.actionBarColor)));
			if (title != null && !title.equals("")) {
				bar.setTitle(title);
			}
		}
		knowButton = (Button) findViewById(R.id.btnIKnow);
		knowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.wv_register_page);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadData("", "text/html", "UTF-8");
		webView.setWebViewClient(new BrowserWebViewClient(this));
		Intent intent = BrowserActivity.this.getIntent();
		String url = intent.getStringExtra("url");
		// Stored in a field because onCreateOptionsMenu, which runs after onCreate, needs it.
		tutorialMode = intent.getBooleanExtra("tutorial", false);
		// With no "url" extra, the view keeps the empty HTML document loaded above.
		if (url != null) {
			webView.loadUrl(url);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In tutorial mode the title from the "title" extra is replaced, and a skip item is pinned
		// to the action bar with its own listener object.
		if (tutorialMode) {
			getActionBar().setTitle("使用教程");
			MenuItem item = menu.add("跳过").setOnMenuItemClickListener(
					new BrowserExitListener(this));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so its resources are released while the
		// activity is still being torn down.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

}
