/*
 * Runs actions on the main thread once a span of play position has passed, not a span of
 * wall-clock time. delayAction posts a PlanAction after 300 ms and records it in a set. Each
 * PlanAction compares the current play position with the one it saw when built, and then either
 * runs its wrapped action or posts itself again. While the position stands still the action keeps
 * waiting; cancelAction and releaseAll remove posted actions.
 */
package com.mirono.adsdk.core.v140.helper;

import android.os.Handler;
import android.os.Looper;

import com.mirono.adsdk.core.v140.MironoAdController;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PlanHandler extends Handler {

	static PlanHandler mInstance = new PlanHandler();

	/**
	 * Wall-clock polling interval in ms; an action runs at the first poll after enough play
	 * position has passed, so it can run up to this much late.
	 */
	private static final int TICKE = 300;

	/**
	 * Records posted actions so releaseAll can remove them; PlanAction keeps Object equality, so
	 * entries match by identity.
	 */
	Set planActionSet = new HashSet();

	public static synchronized PlanHandler getInstance() {
		return mInstance;
	}

	private PlanHandler() {
		super(Looper.getMainLooper());
	}

	public synchronized void delayAction(PlanAction planAction) {
		postDelayed(planAction, TICKE);
		planActionSet.add(planAction);
	}

	public synchronized void cancelAction(PlanAction planAction) {
		removeCallbacks(planAction);
		planActionSet.remove(planAction);
	}

	public synchronized void releaseAll() {
		Iterator iterator = planActionSet.iterator();
		while (iterator.hasNext()) {
			PlanAction planAction = (PlanAction) iterator.next();
			removeCallbacks(planAction);
		}
		planActionSet.clear();
	}

	public static class PlanAction implements Runnable {
		private int start = 0;
		private int delayMs = 0;
		private Runnable realAction = null;

		public PlanAction(int delayMs, Runnable realAction) {
			// The span counts from construction, not from posting. Example: built at position
			// 10000 with delayMs 900, it runs at the first poll that reads 10900 or more.
			this.start = MironoAdController.getInstance().getPlayPrositionGetter().getPlayProsition();
			this.delayMs = delayMs;
			this.realAction = realAction;
		}
	
		/**
		 * Restarts the measured span from the current position.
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
}
