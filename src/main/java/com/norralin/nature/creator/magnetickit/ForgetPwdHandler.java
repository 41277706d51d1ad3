package com.norralin.nature.creator.magnetickit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solvefen.util.AndroidVersion;
import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

/**
 * Shows the result of the password-reset request as a toast, on the handler's looper, using codes
 * posted by ForgetPwdCallback. Code 1 shows a fixed confirmation text. Code 2 picks between a
 * no-network message and a fixed failure text. Other codes do nothing.
 */
class ForgetPwdHandler extends Handler
{

	ForgetPwdHandler(ForgetPwdActivity activity)
	{
		this.activity = activity;
	}

	final ForgetPwdActivity activity;
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
			{
				ToastManager.makeText(
						activity.getApplicationContext(),
						"验证邮件已发送，请到您的邮箱里重置密码!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 2:
			{
				// On failure, a missing network is checked first. The user then sees the
				// connectivity string rather than a hint to check the email address.
				if(!AndroidVersion.isNetworkAvailable(activity))
				{
					ToastManager.makeText(
							activity.getApplicationContext(),
							activity.getResources().getString(R.string.noMobileData),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					ToastManager.makeText(
							activity,
							"验证邮件发送失败，请您核对您的Email地址并稍候再试！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
		}
	}
	

}
