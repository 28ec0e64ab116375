/*
 * Holds screen size and density, filled by one of two methods. notService reads the full
 * DisplayMetrics through an Activity's window. hasService uses the WindowManager service from any
 * Context and sets only width and height. Until one of them runs the getters return 0, and after
 * hasService alone the density values stay 0.
 */
package com.android.jtsysex.system;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

// <屏幕信息获取>
public class TScreen {
	private int m_width;  // <屏幕的宽度>
	private int m_height; // <屏幕的高度>
	private float m_density; // <屏幕的相对密度>
	private int m_densityDPI; // <以 DPI 表示的屏幕密度>
	public TScreen() {
	}
	
	// <不启用服务时，获取屏幕相关信息>
	public void notService( Activity activity ) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		m_width = dm.widthPixels;
		m_height = dm.heightPixels;
		m_density = dm.density;
		m_densityDPI = dm.densityDpi;
	}
	
	// <启用服务时,获取屏幕宽高>
	public void hasService( Context context ) {
		// The Display's getWidth and getHeight report pixel sizes for the default display.
		WindowManager m_WindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		m_width = m_WindowManager.getDefaultDisplay().getWidth();
		m_height = m_WindowManager.getDefaultDisplay().getHeight();
	}
	
	public int getScreenWidth() {
		return this.m_width;
	}
	
	public int getScreenHeight() {
		return this.m_height;
	}
	
	public float getScreenDensity() {
		return m_density;
	}
	
	public int getScreenDensityDPI() {
		return m_densityDPI;
	}
}
