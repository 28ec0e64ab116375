/*
 * A background service that resends queued network requests stored through DBManager. Each start
 * command launches a SyncThread unless one is already running, which the isDo flag guards; the
 * thread clears the flag in its finally block. The thread sends only when the queue holds at least
 * five entries, and it removes each entry whose request succeeded, leaving failed ones for a later
 * start.
 */
package com.mirono.epg.corelib.model.transscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.mirono.tvutils.LogUtil;
import com.mirono.tvutils.NetUtil;

import java.util.List;

public class SyncService extends Service {

	// set while a sync thread is running
	static volatile boolean isDo=false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("SyncService -- > onStartCommand isDo -->"+isDo);
		if(!isDo){
			isDo = true;
			new SyncThread().start();
		}		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// A start-only service; binding is not supported, so null is returned.
		return null;
	}

	private class SyncThread extends Thread{

		@Override
		public void run() {
			try{
				int count = DBManager.getInstance().getQueueFilmCount();
				LogUtil.d("SyncService -- > onStartCommand SyncThread count-->"+count);
				// Below five queued items nothing is sent; for example, 4 entries wait for a later
				// start command.
				if(count>=5){
					List<QueueItem> list = DBManager.getInstance().getQueueFilms();
					int size = list.size();
					for(int i=0;i<size;i++){
						// items without parameters are sent as GET, the rest as POST
						if(TextUtils.isEmpty(list.get(i).paramter)){
							// A true result from doGet marks the request as done, and the entry is
							// then removed by its id.
							if(NetUtil.doGet(list.get(i).url,2,20,10)){
								DBManager.getInstance().cancelQueue(list.get(i).id);
							}
						}else{
							// A non-null POST response counts as success.
							if(NetUtil.doPost(list.get(i).url, list.get(i).paramter)!=null){
								DBManager.getInstance().cancelQueue(list.get(i).id);
							}						
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Cleared in finally, so an exception does not block every later sync.
				SyncService.isDo = false;
			}

		}
	}

}
