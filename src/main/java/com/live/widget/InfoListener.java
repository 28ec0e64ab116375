/*
 * Passes player info events to the media listener under the player's monitor and returns its
 * answer. With no listener or no player it returns false, which tells MediaPlayer the info was not
 * handled.
 */
package com.live.widget;

import android.media.MediaPlayer;

class InfoListener
  implements MediaPlayer.OnInfoListener
{
  final VideoView videoView;

  InfoListener(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public boolean onInfo(MediaPlayer player, int what, int extra)
  {
      boolean ret = false;

      if ((videoView.mediaListener != null) && (videoView.mediaPlayer != null))
    	  synchronized (videoView.mediaPlayer)
    	  {
    		  ret = videoView.mediaListener.onInfo(videoView.mediaPlayer, what, extra);
    	  }

      return ret;
  }
}
