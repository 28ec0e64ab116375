/*
 * Self-reposting Runnable that writes the download rate into ChannelInfoPopup.speedText once a
 * second. The rate is averaged from the baseline set by startSpeedMonitor, not over the last
 * second.
 */
package com.live.widget;

import android.net.TrafficStats;

import java.text.DecimalFormat;

class SpeedUpdateTask implements Runnable {
	final ChannelInfoPopup popup;
	SpeedUpdateTask(ChannelInfoPopup popup) {
		this.popup = popup;
	}
	@Override
	public void run() {
		if ((popup.startRxBytes != 0L) && (popup.startTime != 0L)) {
            // 获取当前时间
            long nowTime = System.currentTimeMillis();
            // 获取到当前流量
            long nowRxBytes = TrafficStats.getTotalRxBytes();
            // 流量 差
            long diffRxBytes = nowRxBytes - popup.startRxBytes;
            // 时间差
            long diffTime = nowTime - popup.startTime;
            if ((diffRxBytes != 0) && (diffTime != 0)) {
				// Bytes times 1000 divided by milliseconds gives bytes per second; dividing by
				// 1024 gives KB/s, truncated at each step. For example, 3,072,000 bytes over 2000
				// ms gives 1500 KB/s.
				long speed = diffRxBytes * 1000 / diffTime / 1024;
				String speedTxt;
				if (speed >= 1000) {
					// From 1000 KB/s up, the rate shows in MB with two decimals. For example, 1500
					// KB/s gives "1.46 MB/S", and 1000 KB/s gives ".98 MB/S" because the pattern
					// has no integer digit.
					DecimalFormat df = new DecimalFormat( ".00");
					double allSpeed = (double)speed / 1024;
					speedTxt = df.format(allSpeed) + " MB/S";
				} else {
					speedTxt = speed + " KB/S";
				}
				popup.speedText.setText(speedTxt);
			}
		}
		// Reposted even when nothing was updated; only stopSpeedMonitor's removeCallbacks ends the
		// loop.
		popup.handler.postDelayed(popup.speedTask, 1000);
	}
}
