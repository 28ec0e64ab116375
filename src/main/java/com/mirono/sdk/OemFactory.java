/*
 * Chooses the IOem implementation MironoPlay uses; currentOem is fixed to Standard, so getOem
 * returns a new Standard on each call.
 */
package com.mirono.sdk;

import com.mirono.sdk.hisense.Hisense;
import com.mirono.sdk.interfaces.BaseOem;
import com.mirono.sdk.interfaces.IOem;
import com.mirono.sdk.standard.Standard;

class OemFactory {

	enum Oem {
		TCL, Hisense, Standard
	}

	private static final Oem currentOem = Oem.Standard;

	public static IOem getOem() {
		BaseOem oem;
		// Hisense builds Hisense; TCL, Standard and any other value build Standard.
		switch (currentOem) {
		case Hisense:
			oem = new Hisense();
			break;
		case TCL:
			oem = new Standard();
			break;
		case Standard:
			oem = new Standard();
			break;
		default:
			oem = new Standard();
			break;
		}
		return oem;
	}
}
