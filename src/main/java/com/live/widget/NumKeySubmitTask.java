/*
 * Fires when number entry times out. It parses the typed digits, sends them as message 33 with the
 * number in arg1, then hides the view and clears the text for the next entry.
 */
package com.live.widget;

import android.os.Message;

class NumKeySubmitTask implements Runnable {
	final NumKeyView owner;

	NumKeySubmitTask(NumKeyView view) {
		owner = view;
	}

	@Override
	public void run() {
		String numTxt = owner.numText.getText().toString();
		Message msg = new Message();
		msg.what = 33;
		msg.arg1 = Integer.valueOf(numTxt);
		owner.handler.sendMessage(msg);
		owner.hide();
		owner.numText.setText("");
	}
}
