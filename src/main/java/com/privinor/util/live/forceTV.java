package com.privinor.util.live;

import com.drarilin.android.ForceTV;

public class forceTV extends liveBase
{
	private ForceTV force = null;
	/**
	 * Each new instance also starts the ForceTV server.
	 */
	public forceTV()
	{
		force = new ForceTV();
		ForceTV.StartForceServer();
	}

	@Override
	public boolean isFactory( String url )
	{
		return url.startsWith( "p2p://" );
	}

	@Override
	public boolean parser( String url )
	{
		// Returns true whatever ForceTV.parser yields.
		m_url = ForceTV.parser( url );

		return true;
	}

}
