/*
 * Callback interface whose single method receives the clicked view.
 */
package com.privinor.widget;

import android.view.View;

public interface VideoClickListener {
	void onClick(View v);
}
