/*
 * Pauses the VideoView's player if it still exists. schedulePause stores this task as pendingTask
 * without posting it.
 */
package com.live.widget;

class PauseTask implements Runnable
{
    final VideoView videoView;

    PauseTask(VideoView videoView)
    {
        this.videoView = videoView;
    }

    @Override
    public void run()
    {
        if (this.videoView.mediaPlayer != null)
            videoView.mediaPlayer.pause();
    }
}
