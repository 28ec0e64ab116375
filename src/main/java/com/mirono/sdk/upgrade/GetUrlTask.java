/*
 * Background step of the upgrade check: it copies the upgrade-check address and the user's oemid,
 * uid and hid from AuthManager into the Upgrade fields. Then, back on the UI thread, it starts the
 * check only if both were available.
 */
package com.mirono.sdk.upgrade;

import android.os.AsyncTask;

import com.mirono.epg.ap.AuthManager;
import com.mirono.tvutils.LogUtil;

class GetUrlTask extends AsyncTask<String, Integer, Boolean> {

	final Upgrade upgrade;

	GetUrlTask(Upgrade upgrade) {
		this.upgrade = upgrade;
	}

	@Override
	protected void onPreExecute() {
		LogUtil.d("GetUrlTask-->onPreExecute");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Both the URL list and the user must be present; otherwise false is returned and
		// startCheck is never called.
		if (AuthManager.GetInstance().getUrlList() != null
				&& AuthManager.GetInstance().getUser() != null) {
			upgrade.mBaseUrl = AuthManager.GetInstance().getUrlList()
					.getUpgradeCheck();
			upgrade.mOemid = AuthManager.GetInstance().getUser().getOemid();
			upgrade.mUid = AuthManager.GetInstance().getUser().getUid();
			upgrade.mHid = AuthManager.GetInstance().getUser().getHid();
			return true;
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		LogUtil.d("GetUrlTask-->onProgressUpdate");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		LogUtil.d("GetUrlTask-->onPostExecute");
		if (result) {
			upgrade.startCheck();
		}
	}

	@Override
	protected void onCancelled() {
		LogUtil.d("GetUrlTask-->onCancelled");
	}

}
