/*
 * Shows a password-change form with an entry field and a confirmation field. onCreate creates a
 * ConnectionUtil and then initViews connects the confirm button to AlterPwdClickListener. That
 * listener and AlterPwdHandler are both built with this activity and reach its package-visible
 * edit fields, client and pwd.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solvefen.ConnectionUtil;
import com.norralin.nature.R;

public class AlterPwdActivity extends Activity {

	private Button confirmButton;
	private ImageButton clearPwdButton, clearPwdConfirmButton;
	EditText pwdEdit, pwdConfirmEdit;
	ConnectionUtil httpClient;
	String pwd;
	Handler handler = new AlterPwdHandler(this);
	private MagneticKitApplication app;
	
	/**
	 * Built when the field is initialised, so it exists before initViews attaches it to the
	 * confirm button.
	 */
	private View.OnClickListener clickListener = new AlterPwdClickListener(this);
	
	
	
	private void initViews() {
		this.pwdEdit = (EditText) findViewById(R.id.alterPwd);
		this.pwdConfirmEdit = (EditText)findViewById(R.id.alterPwd2);
		this.clearPwdButton = (ImageButton) findViewById(R.id.cleanPwd);
		this.clearPwdConfirmButton = (ImageButton) findViewById(R.id.cleanPwd2);
		this.confirmButton = (Button) findViewById(R.id.alterConfirm);
		this.confirmButton.setOnClickListener(this.clickListener);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pwd);
		this.app = (MagneticKitApplication) this.getApplication();
		// httpClient is created before initViews, so the client already exists by the time the
		// confirm button can be pressed.
		this.httpClient = new ConnectionUtil();
		this.initViews();
	}


}
