/*
 * Single-method contract for receiving a key event and returning whether it was handled.
 */
package com.live.widget;

import android.view.KeyEvent;

public interface KeyEventHandler {
    public boolean handleKeyEvent(KeyEvent ev);
}
