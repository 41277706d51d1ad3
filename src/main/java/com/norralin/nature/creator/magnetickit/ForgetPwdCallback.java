/*
 * Turns the outcome of the password-reset request into message codes on the activity's handler.
 * Code 1 means sent and code 2 means failed, and ForgetPwdHandler reads both on its looper.
 */
package com.norralin.nature.creator.magnetickit;

import com.solvefen.HttpResponse;
import com.solvefen.ResponseCallback;

class ForgetPwdCallback implements ResponseCallback
{

	ForgetPwdCallback(
			ForgetPwdActivity activity)
	{
		this.activity = activity;
	}

	final ForgetPwdActivity activity;
	
	@Override
	public void onResponse(HttpResponse response)
	{
		// Sends 1 for every response without inspecting it.
		this.activity.handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onError(Exception e)
	{
		this.activity.handler.sendEmptyMessage(2);
	}
}
