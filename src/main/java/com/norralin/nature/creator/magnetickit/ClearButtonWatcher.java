/*
 * A TextWatcher that shows or hides a clear button according to the field's text length.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a field's clear button only while the field holds text (sign-in and register screens).
 */
class ClearButtonWatcher implements TextWatcher
{

	ClearButtonWatcher(Activity activity, int clearButtonId)
	{
		this.activity = activity;
		this.clearButtonId = clearButtonId;
	}

	final Activity activity;

	/**
	 * A view id that is looked up in the activity on every change, not a view reference.
	 */
	private final int clearButtonId;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// GONE rather than INVISIBLE, so the hidden button takes no space; deleting the last
		// character hides it.
		activity.findViewById(clearButtonId).setVisibility(
				s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
