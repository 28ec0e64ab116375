/*
 * A SurfaceView that plays one URI through a MediaPlayer it recreates for each open. Once both the
 * URI and the surface exist, tryOpen broadcasts a music pause, and scheduleOpen posts openVideo on
 * the main looper, debounced to 1.2 s. The listener classes write back into package-private fields
 * such as prepared, videoWidth and bufferPercent, and PreparedListener posts StartPlaybackTask to
 * begin playback. The lock is held while a player is created or released, and most player calls
 * also synchronize on the player object itself.
 */
package com.live.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoView extends SurfaceView
{

    private Uri videoUri;
    /**
     * getDuration caches the value once it is positive; -1 means unknown, and openVideo resets it
     * on each open.
     */
    private int duration;
    String logTag = "VideoView";
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Posts to the main looper, so open, pause and start tasks run on the UI thread whichever
     * thread schedules them.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never changed from true, so openVideo always takes the prepareAsync path.
     */
    private boolean asyncPrepare = true;
    /**
     * Time of the last scheduleOpen call, used for the 1.2 s debounce.
     */
    private long lastPostTime = 0L;
    /**
     * Keeps the last scheduled task so a newer request can cancel it with removeCallbacks.
     */
    Runnable pendingTask = null;
    /**
     * Set false at each open and true by PreparedListener; the getters return defaults until then.
     */
    boolean prepared;
    MediaPlayerCallback mediaListener;
    /**
     * Acquired by openVideo, release and surfaceDestroyed, so a player is not swapped or released
     * while another of them runs.
     */
    Lock lock = new ReentrantLock();
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);
    /**
     * Start at 4 by 3 from init and are overwritten by PreparedListener or VideoSizeListener;
     * onMeasure uses them as the default size.
     */
    int videoWidth;
    int videoHeight;
    int bufferPercent;
    boolean stopped;
    /**
     * A nonzero value is sought to and then cleared by SurfaceCallback when the surface matches
     * the video size.
     */
    int seekPosition;
    private MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    private Context context;
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    SizeChangeListener sizeChangeListener;
    private Handler handlerParam;

    public VideoView(Context context, Handler handler)
    {
        super(context);

        this.context = context;
        handlerParam = handler;
        init();
    }

    public int getVideoWidth()
    {
        return videoWidth;
    }

    public int getVideoHeight()
    {
        return videoHeight;
    }

    /**
     * Changes the existing layout params in place, so the view must already have params from a
     * parent; setLayoutParams then requests a new layout.
     */
    public void setViewSize(int width, int height)
    {
        getLayoutParams().height = height;
        getLayoutParams().width = width;
        setLayoutParams(getLayoutParams());
    }

    public void setMySizeChangeLinstener(SizeChangeListener sizeChangeListener)
    {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize returns the video size only under UNSPECIFIED and the spec's size under
        // AT_MOST or EXACTLY. The video size therefore matters only when the parent leaves the
        // size open, and the aspect ratio is not kept.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setMediaListener(MediaPlayerCallback mediaListener)
    {
        this.mediaListener = mediaListener;
    }

    private void init()
    {
        videoWidth = 4;
        videoHeight = 3;
        getHolder().addCallback(surfaceCallback);
        // 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS; platforms that deprecate this setting
        // ignore it.
        getHolder().setType(3);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setVideoPath(String videoPath)
    {
        // Null becomes an empty string, so Uri.parse always receives a non-null value.
        if (videoPath == null)
            videoPath = "";
         
        this.setVideoURI(Uri.parse(videoPath));
    }

    private void setVideoURI(Uri uri)
    {
        videoUri = uri;
        // Each new URI clears stopped and any saved seek position before the open is attempted.
        stopped = false;
        seekPosition = 0;
        tryOpen();
    }

    // Replaces any pending task with a pause task; the task is not posted here.
    public void schedulePause()
    {
        // Removing the old task also cancels a queued open or start, so a pause requested during
        // the 1.2 s delay prevents that open.
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }

        pendingTask = new PauseTask(this);
    }

    public Uri getVideoURI()
    {
        return videoUri;
    }

    public void release()
    {
        // Player calls here run under the lock. release sits in finally, so the native player is
        // freed even if pause or stop throws in a state where they are not allowed.
        if (mediaPlayer != null) {
            lock.lock();

            try {
                mediaPlayer.pause();
                mediaPlayer.stop();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }

            mediaPlayer = null;
            lock.unlock();
        }

    }

    final void tryOpen()
    {
        // Both the URI and the surface are needed. setVideoURI and surfaceCreated each call this,
        // so whichever happens second triggers the open.
        if (videoUri != null && surfaceHolder != null)
        {
            // Broadcasts the music service's pause command so other audio pauses before the video
            // starts.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            context.sendBroadcast(i);
            scheduleOpen();
        }
    }

    private void setSource(MediaPlayer mediaPlayer) throws IOException
    {
        String path = videoUri.toString();
        String prefix = "file:///assets/";
        if (path.indexOf(prefix) >= 0) {
            path = path.substring(prefix.length());
            AssetFileDescriptor descriptor = context.getAssets().openFd(path);
            try {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
            } finally {
                // Closed in finally so the descriptor does not leak if setDataSource throws.
                descriptor.close();
            }
        }
        else
            mediaPlayer.setDataSource(context, videoUri);
    }

    final void openVideo()
    {
        // Every catch below only prints, so the unlock after them is reached after any Exception
        // from the open.
        lock.lock();

        try {
            if (mediaPlayer != null) {
                synchronized (mediaPlayer) {
                    try {
                        // stop throws IllegalStateException when the old player never reached a
                        // stoppable state; it is caught so the teardown continues.
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Clearing the listeners before release keeps callbacks from the old player
                    // from writing to this view's fields.
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnVideoSizeChangedListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnBufferingUpdateListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setScreenOnWhilePlaying(false);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            // A fresh player is built for every open, since the previous one was released above.
            mediaPlayer = new MediaPlayer();
            synchronized (mediaPlayer)
            {
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                // prepared goes false so isPlaying, getDuration and getCurrentPosition return
                // defaults until PreparedListener sets it again.
                prepared = false;
                Log.v(logTag, "reset duration to -1 in openVideo");
                duration = -1;
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnInfoListener(infoListener);
                bufferPercent = 0;
                // Uses the holder saved by SurfaceCallback.surfaceCreated.
                mediaPlayer.setDisplay(surfaceHolder);
                // 3 is AudioManager.STREAM_MUSIC.
                mediaPlayer.setAudioStreamType(3);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // prepareAsync returns at once; PreparedListener later marks the player prepared
                // and posts StartPlaybackTask.
                if (asyncPrepare) {
                    setSource(mediaPlayer);
                    mediaPlayer.prepareAsync();
                } else {
                    mediaPlayer.prepare();
                    prepared = true;
                    videoWidth = 800;
                    videoHeight = 480;
                    mediaPlayer.start();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lock.unlock();
    }

    // Opens at once unless the previous request came within 1.2 s; then it is delayed.
    private void scheduleOpen()
    {
        // With two calls 500 ms apart, the second sees 500 <= 1200, cancels the first task if
        // still queued and posts a new one 1.2 s later. lastPostTime updates on every call, so a
        // steady stream of requests keeps pushing the open back.
        long now = System.currentTimeMillis();

        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }

        if (now - lastPostTime > 1200L) {
            pendingTask = new OpenVideoTask(this);
            handler.post(pendingTask);
        } else {
            pendingTask = new DelayedOpenVideoTask(this);
            handler.postDelayed(pendingTask, 1200L);
        }

        lastPostTime = now;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning false here and in onTrackballEvent leaves those events to other views.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
        return false;
    }

    public void pausePlayback()
    {
        // Pausing needs a prepared player; otherwise only stopped is reset.
        if ((mediaPlayer != null) && (prepared)) {
            synchronized (mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }
        stopped = false;
    }

    public long getDuration()
    {
        if ((mediaPlayer != null) && (prepared))
        {
            // Only a positive duration is cached, so a result of 0 or below is queried again on
            // the next call.
            if (duration > 0) {
                return duration;
            }

            synchronized (mediaPlayer) {
                duration = mediaPlayer.getDuration();
                return duration;
            }
        }

        // Without a prepared player the cache resets to -1, which callers receive as unknown.
        duration = -1;

        return duration;
    }

    public int getCurrentPosition() {
        if ((mediaPlayer != null) && (prepared)) {
            synchronized (mediaPlayer) {
                return mediaPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        if ((mediaPlayer != null) && (prepared)) {
            synchronized (mediaPlayer) {
                return mediaPlayer.isPlaying();
            }
        }
        return false;
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            // BufferingUpdateListener sets this value, and openVideo resets it to 0 on each open.
            return bufferPercent;
        }

        return 0;
    }
}
