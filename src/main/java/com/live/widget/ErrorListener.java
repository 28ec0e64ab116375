/*
 * Logs every player error and forwards it to the media listener while holding the player's
 * monitor. Returning true marks the error as handled, so MediaPlayer does not go on to call the
 * completion listener.
 */
package com.live.widget;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener
  implements MediaPlayer.OnErrorListener
{
  final VideoView videoView;

  ErrorListener(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public boolean onError(MediaPlayer player, int what, int extra)
  {
      Log.d(videoView.logTag, "Error: " + what + "," + extra);

      if ((videoView.mediaListener != null) && (videoView.mediaPlayer != null))
        synchronized (videoView.mediaPlayer)
        {
            videoView.mediaListener.onError(videoView.mediaPlayer, what, extra);
        }

        return true;
  }
}
