/*
 * Ties the surface's lifetime to the VideoView's player. Creation saves the holder and calls
 * tryOpen. A size change that matches the prepared video size restarts playback with any saved
 * seek position. Destruction releases the player while holding both the player's monitor and the
 * view's lock, the same lock openVideo holds.
 */
package com.live.widget;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback
  implements SurfaceHolder.Callback
{
  final VideoView videoView;

  SurfaceCallback(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    if (this.videoView.mediaPlayer != null)
      if ((this.videoView.prepared) && (this.videoView.videoWidth == width) && (this.videoView.videoHeight == height))
        synchronized (videoView.mediaPlayer)
        {
          if (videoView.seekPosition != 0)
          {
            videoView.mediaPlayer.seekTo(videoView.seekPosition);
            videoView.seekPosition = 0;
          }
          videoView.mediaPlayer.start();
        }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    videoView.surfaceHolder = holder;
    Log.d(videoView.logTag, "surfaceCreated");
    videoView.tryOpen();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
      videoView.surfaceHolder = null;
      if (videoView.mediaPlayer != null)
      	synchronized (videoView.mediaPlayer)
      	{
      		videoView.lock.lock();
      		videoView.mediaPlayer.reset();
      		videoView.mediaPlayer.release();
      		// A null player makes later getters return their defaults, and the next openVideo
      		// builds a new player instead of touching the released one.
      		videoView.mediaPlayer = null;
      		videoView.lock.unlock();
      	}
  }
}
