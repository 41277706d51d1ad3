/*
 * Shows the about screen. onCreate writes the app's version name after a heading string, writes
 * the value from Locator.getVersion with an "SDK " prefix, and hands clicks on the clause button
 * to an AboutClauseListener.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvefen.util.AndroidVersion;
import com.calvaza.core.nature.newlib.Locator;
import com.norralin.nature.R;

public class AboutActivity extends Activity {

	/**
	 * 版本号 关于 button
	 */
	private TextView versionText;
	private TextView sdkVersionText;
	private Button clauseButton;
    /**
     * Built when the field is initialised, so it exists before onCreate attaches it to the clause
     * button.
     */
    private View.OnClickListener clickListener = new AboutClauseListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		versionText = (TextView) findViewById(R.id.about_version);
		sdkVersionText = (TextView) findViewById(R.id.aboutSdkVersion);
		clauseButton = (Button) findViewById(R.id.btn_clause);

		// The heading and the version name are joined with no separator, so any space has to be
		// part of the string resource.
		versionText.setText(this.getResources().getString(
					R.string.aboutActivityHead)
				+ AndroidVersion.getVersionName(this));
		String version = Locator.getVersion();
		sdkVersionText.setText("SDK " + version);

		clauseButton.setOnClickListener(clickListener);
	}

}
