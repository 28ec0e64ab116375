package com.mirono.logsdk.reaback;

/**
 * Result of a log capture: 101 no space, 104 capture failed, 105 upload failed, 107 uploaded.
 */
public interface RebackInterface {

	void reaback(int code, String describation);
}
