/*
 * Starts the ForceTV server on an AsyncTask worker thread, ignoring its Integer parameters and
 * always returning 0.
 */
package com.privinor.util;

import android.os.AsyncTask;

import com.drarilin.android.ForceTV;

public class App extends AsyncTask<Integer, Integer, Integer> {

	@Override
	protected Integer doInBackground(Integer... params) {
		ForceTV.StartForceServer();
		return 0;
	}
}
