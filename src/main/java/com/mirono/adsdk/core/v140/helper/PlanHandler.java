package com.mirono.adsdk.core.v140.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Runs on the main looper, so every action executes on the UI thread.
 */
public class PlanHandler extends Handler {

	static PlanHandler mInstance = new PlanHandler();

	/**
	 * Poll interval in wall-clock ms between checks of an action's play-position delay.
	 */
	private static final int TICKE = 300;

	/**
	 * Holds pending actions so releaseAll can remove their callbacks. A HashSet keeps re-posts of
	 * one action as a single entry.
	 */
	Set planActionSet = new HashSet();

	public static synchronized PlanHandler getInstance() {
		return mInstance;
	}

	private PlanHandler() {
		super(Looper.getMainLooper());
	}

	public synchronized void delayAction(PlanHandler$PlanAction planAction) {
		postDelayed(planAction, TICKE);
		planActionSet.add(planAction);
	}

	public synchronized void cancelAction(PlanHandler$PlanAction planAction) {
		removeCallbacks(planAction);
		planActionSet.remove(planAction);
	}

	public synchronized void releaseAll() {
		Iterator iterator = planActionSet.iterator();
		while (iterator.hasNext()) {
			PlanHandler$PlanAction planAction = (PlanHandler$PlanAction) iterator.next();
			removeCallbacks(planAction);
		}
		planActionSet.clear();
	}

}
