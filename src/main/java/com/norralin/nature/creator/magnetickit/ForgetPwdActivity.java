/*
 * Posts the entered email, under the key "email", to AppConfig.forgetPwdUrl through
 * ConnectionUtil, with the reply going to ForgetPwdCallback; the activity is itself the send
 * button's click listener.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norralin.nature.R;
import com.solvefen.ConnectionUtil;

import java.util.HashMap;

/**
 * Forgotten password: sends the entered email; ForgetPwdHandler tells whether the reset mail went
 * out.
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener
{
	private EditText emailEdit;
	private Button sendButton;
	private ConnectionUtil httpClient;

	/**
	 * Created at field initialisation, on the thread constructing the activity.
	 */
	Handler handler = new ForgetPwdHandler(this);

	@Override
	public void onClick(View v)
	{
		// A fresh raw map on each click, so each request carries only the current text.
		HashMap map = new HashMap();
		map.put("email", emailEdit.getText().toString());
		httpClient.request(AppConfig.forgetPwdUrl, new ForgetPwdCallback(this), map);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		// httpClient is created before the listener is attached, so a click always finds it.
		httpClient = new ConnectionUtil();
		emailEdit = (EditText) findViewById(R.id.forgetPwdEmail);
		sendButton = (Button) findViewById(R.id.forgetPwdSend);
		sendButton.setOnClickListener(this);
	}
}
