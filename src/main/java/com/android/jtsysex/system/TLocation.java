/*
 * Wraps the system LocationManager so a caller can register and later remove a LocationListener.
 * Registration picks the best provider for coarse, low-power criteria and requests updates at most
 * every 5000 ms, with no minimum distance.
 */
package com.android.jtsysex.system;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

// <定位监听器>
public class TLocation {
	private LocationManager m_localtion;

	public TLocation( Context context ) {
		 // Acquire a reference to the system Location Manager
		m_localtion = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

   public void onResiterListener(LocationListener listener) {
	   Criteria criteria = new Criteria(); // 设置定位条件
       criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 设置定位精准度
       criteria.setAltitudeRequired(false); // 是否要求海拔高度
       criteria.setCostAllowed(true); // 设置定位方法是否允许付费
       criteria.setPowerRequirement(Criteria.POWER_LOW); // 设置对电源的需求
	   // Passing true limits the choice to enabled providers. If none fits, the method returns
	   // silently and the listener is never registered.
	   String provider = m_localtion.getBestProvider(criteria, true); // 获取最好的定位方式
	   if (provider == null) {
		   return;
	   }
	   m_localtion.requestLocationUpdates(provider, 5000, 0, listener);
   }
   
   /**
    * Pass the same listener instance that was registered so its updates stop.
    */
   public void onUnResiterListener(LocationListener listener) {
	   m_localtion.removeUpdates(listener);
   }
}
