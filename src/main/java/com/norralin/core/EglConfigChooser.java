/*
 * Chooses the EGL config for the map surface: an 8-bit RGB window surface with a 16-bit depth
 * buffer, asking first for 2-sample multisampling.
 */
package com.norralin.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 
 *
 * 定义EGL上下文的设置
 */
final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

		// 窗口表面，RGB888，16位深度缓冲，2倍多重采样
		int[] attributes = new int[] { EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
				EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_SAMPLE_BUFFERS, 1,
				EGL10.EGL_SAMPLES, 2,
				EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] result = new int[1];
		// Only one matching config is requested. If none matches, the same is asked without
		// multisampling.
		egl.eglChooseConfig(display, attributes, configs, 1, result);
		if (result[0] == 0) {
			// Index 10 holds EGL_SAMPLE_BUFFERS; writing EGL_NONE there ends the list early and
			// drops both sample entries.
			attributes[10] = EGL10.EGL_NONE;
			egl.eglChooseConfig(display, attributes, configs, 1, result);
		}
		// If the second request also matches nothing, this returns null.
		return configs[0];
	}

}
