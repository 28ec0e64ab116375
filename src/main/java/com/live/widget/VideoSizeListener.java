/*
 * Copies the player's reported video size into the VideoView and notifies the size listener. When
 * both sides are nonzero, it fixes the surface buffer to that size; a 0 by 0 report leaves the
 * surface alone. The fixed size then triggers surfaceChanged, where SurfaceCallback compares it
 * against these same fields.
 */
package com.live.widget;

import android.media.MediaPlayer;

class VideoSizeListener
  implements MediaPlayer.OnVideoSizeChangedListener
{
  final VideoView videoView;

  VideoSizeListener(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer player, int width, int height)
  {
    videoView.videoWidth = player.getVideoWidth();
    videoView.videoHeight = player.getVideoHeight();

    if (videoView.sizeChangeListener != null)
        videoView.sizeChangeListener.onSizeChanged();

    if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0))
        videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
  }
}
