/*
 * A TextView whose isFocused always returns true, so anything TextView gates on focus, such as
 * marquee scrolling of ellipsized text, runs as if the view held focus.
 */
package com.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@ViewDebug.ExportedProperty(category = "focus")
	@Override
	public boolean isFocused() {
		return true;
	}
}
