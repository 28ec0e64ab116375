/*
 * Records the player's latest buffering percentage on the VideoView, where getBufferPercentage
 * returns it while a player exists.
 */
package com.live.widget;

import android.media.MediaPlayer;

class BufferingUpdateListener
  implements MediaPlayer.OnBufferingUpdateListener
{
  final VideoView videoView;

  BufferingUpdateListener(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer player, int percent)
  {
      videoView.bufferPercent = percent;
  }
}
