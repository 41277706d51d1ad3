/*
 * Callback that a MaterialDialog button calls with the clicked view before the dialog is
 * dismissed.
 */
package com.prilavan.widgetx;

import android.view.View;

public interface ButtonClickListener {

    public void onClick(View v);

}
