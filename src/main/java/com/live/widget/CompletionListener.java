/*
 * Forwards playback completion to the view's media listener, passing the view's current player
 * rather than the callback argument. It does nothing if either the listener or the player is null.
 */
package com.live.widget;

import android.media.MediaPlayer;

class CompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final VideoView videoView;

  CompletionListener(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public void onCompletion(MediaPlayer player)
  {
      if ((videoView.mediaListener != null) && (videoView.mediaPlayer != null))
      	videoView.mediaListener.onCompletion(videoView.mediaPlayer);
  }
}
