package com.mirono.adsdk.core.v140.helper;

import com.mirono.adsdk.core.v140.MironoAdController;

/**
 * Delay measured in play-position ms, not wall time. The action is rechecked every PlanHandler
 * tick and fires once the position has advanced by delayMs, so a paused player holds it back.
 */
public class PlanHandler$PlanAction implements Runnable {
	private int start = 0;
	private int delayMs = 0;
	private Runnable realAction = null;

	public PlanHandler$PlanAction(int delayMs, Runnable realAction) {
		this.start = MironoAdController.getInstance().getPlayPrositionGetter().getPlayProsition();
		this.delayMs = delayMs;
		this.realAction = realAction;
	}
	
	/**
	 * Restarts measuring from the current position. Any already posted check stays posted.
	 */
	public void resetDelay(int delayMs){
		this.start = MironoAdController.getInstance().getPlayPrositionGetter().getPlayProsition();
		this.delayMs = delayMs;
	}

	@Override
	public void run() {
		if (MironoAdController.getInstance().getPlayPrositionGetter().getPlayProsition() - start >= delayMs) {
			realAction.run();
			PlanHandler.mInstance.planActionSet.remove(this);
		} else {
			PlanHandler.mInstance.delayAction(this);
		}
	}
}
