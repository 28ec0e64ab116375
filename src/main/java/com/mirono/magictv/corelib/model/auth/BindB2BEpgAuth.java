/*
 * Supplies a fixed User instead of authenticating: startAuth does nothing, and each getUser call
 * builds a new User from constant status, OEM, user ID and portal values, with the device MAC
 * address as hid.
 */
package com.mirono.magictv.corelib.model.auth;

import android.content.Context;

import com.mirono.epg.ap.User;
import com.mirono.epg.ap.MironoStandardAuth;
import com.mirono.tvutils.DeviceUtil;

public class BindB2BEpgAuth extends MironoStandardAuth {

	@Override
	public void startAuth(Context context) {

	}

	@Override
	public User getUser() {

		User user = new User();
		user.setStatus("0");
		user.setOemid("817");
		user.setHid(DeviceUtil.getMacAddress());
		user.setUid("21");
		user.setPortal("http://pay.vendor.example");
		return user;
	}
}
