/*
 * Wraps a platform MediaPlayer and a TextureView. setDataSource replaces any earlier player and
 * prepares it asynchronously; onPrepared marks it ready and tells the owner's listeners the
 * duration, and start plays only once ready. The surface comes from the TextureView callbacks and
 * may arrive before or after the player exists, so both paths attach it. Errors clear ready and
 * are reported as onVideoError, and completion as onVideoComplete. Each notification iterates over
 * a copy of the owner's listener list.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Plays one video with the platform MediaPlayer on a TextureView, and reports ready, started,
 * completed and failed to the owner's listeners.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {
    public final VideoPlayerBase owner;
    public final TextureView playerView;
    public MediaPlayer mediaPlayer;
    public boolean ready;
    public boolean wasPlaying;
    public boolean muted;
    public int width;
    public int height;
    /**
     * Kept across players so that a MediaPlayer created after the texture is available gets the
     * surface at once.
     */
    private Surface videoSurface;

    public VideoPlayer(Context context, VideoPlayerBase owner) {
        this.owner = owner;
        playerView = new TextureView(context);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerView.setSurfaceTextureListener(this);
    }

    public void setDataSource(String url) {
        // Releasing first leaves at most one MediaPlayer alive, and clearing ready makes start
        // wait for the new prepare.
        release();
        ready = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        if (videoSurface != null) {
            mediaPlayer.setSurface(videoSurface);
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync goes through onError, so listeners get
            // onVideoError as they would for a playback error.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // A start before onPrepared does nothing and is not remembered, and a start while already
        // playing does not fire onVideoStarted again.
        if (ready && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            for (VideoPlayerListener listener : new ArrayList<>(owner.listeners)) {
                listener.onVideoStarted();
            }
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return ready && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public View getPlayerView() {
        return playerView;
    }

    public void setWasPlaying(boolean wasPlaying) {
        this.wasPlaying = wasPlaying;
        if (wasPlaying) {
            start();
        } else {
            pause();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            // Muted sets both channels to 0; unmuted sets them to full volume, 1.
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ready = true;
        width = mp.getVideoWidth();
        height = mp.getVideoHeight();
        // Applies the stored mute flag, since a setMuted call made before this player existed only
        // saved it.
        setMuted(muted);
        for (VideoPlayerListener listener : new ArrayList<>(owner.listeners)) {
            listener.onVideoReady(mp.getDuration());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (VideoPlayerListener listener : new ArrayList<>(owner.listeners)) {
            listener.onVideoComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ready = false;
        for (VideoPlayerListener listener : new ArrayList<>(owner.listeners)) {
            listener.onVideoError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The previous surface is released before it is replaced, so only one Surface wraps the
        // texture at a time.
        if (videoSurface != null) {
            videoSurface.release();
        }
        videoSurface = new Surface(surface);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(videoSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released, and returning true lets the
            // TextureView release the SurfaceTexture itself.
            mediaPlayer.setSurface(null);
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
