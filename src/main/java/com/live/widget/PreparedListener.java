/*
 * When the VideoView's player finishes preparing, marks the view prepared and tells the media
 * listener. It then sets the stored video size and posts StartPlaybackTask on the view's
 * main-looper handler to begin playback. The task is kept as pendingTask, so a later scheduleOpen
 * or schedulePause removes it if it has not yet run.
 */
package com.live.widget;

import android.media.MediaPlayer;

class PreparedListener
  implements MediaPlayer.OnPreparedListener
{
  final VideoView videoView;

  PreparedListener(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public void onPrepared(MediaPlayer player)
  {
      // An exception from the listener or the post is printed and swallowed; prepared stays true,
      // but playback is not started.
      try
      {
          videoView.prepared = true;
          if (videoView.mediaPlayer != null)
      	  {
              synchronized (videoView.mediaPlayer)
              {
                  if (videoView.mediaListener != null)
                      videoView.mediaListener.onPrepared(videoView.mediaPlayer);

                  // Fixed size is used instead of the reported video size.
                  videoView.videoWidth = 800;
                  videoView.videoHeight = 400;

                  if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0))
                  {
                      videoView.pendingTask = new StartPlaybackTask(this);
                      videoView.handler.post(videoView.pendingTask);
                  }
              }
      	  }
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }
}
