/*
 * Starts the VideoView's player on the main thread after PreparedListener posts this task, then
 * clears stopped. Any exception, including one from a player already set to null by
 * surfaceDestroyed, is swallowed.
 */
package com.live.widget;

class StartPlaybackTask
  implements Runnable
{
	final PreparedListener preparedListener;
  StartPlaybackTask(PreparedListener preparedListener)
  {
      this.preparedListener = preparedListener;
  }

  @Override
  public void run()
  {
      try
      {
    	  preparedListener.videoView.mediaPlayer.start();
    	  preparedListener.videoView.stopped = false;
      }
      catch (Exception e)
      {
      }
  }
}
