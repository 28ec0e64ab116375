package com.mirono.adsdk.core;

import com.mirono.adsdk.core.interf.IAdController;
import com.mirono.adsdk.core.v140.MironoAdController;

class AdControllerFactory {
	
	public static IAdController getAdController(String version) {
		
		// The version argument is ignored; every call returns MironoAdController.getInstance().
		return MironoAdController.getInstance();
	}

}
