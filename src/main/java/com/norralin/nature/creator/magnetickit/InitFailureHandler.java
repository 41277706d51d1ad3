/*
 * Handler that shows a short toast on the application context for any message it receives. The
 * toast says initialization failed because there is no network access.
 */
package com.norralin.nature.creator.magnetickit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;

class InitFailureHandler extends Handler {

		final MagneticKitApplication application;

		InitFailureHandler(MagneticKitApplication application) {
			this.application = application;
		}

		@Override
		public void handleMessage(Message msg) {
            ToastManager.makeText(
            		application.getApplicationContext(), "初始化失败，当前无网络访问！",
                    Toast.LENGTH_SHORT).show();
		} 
	}
