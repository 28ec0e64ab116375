// Stand-in for the support library's GravityCompat, which the served support-v4 (r7) does not
// hold yet: the member the app calls, handed on to the platform's Gravity.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {

	public static int getAbsoluteGravity(int gravity, int layoutDirection) {
		return Gravity.getAbsoluteGravity(gravity, layoutDirection);
	}
}
