/*
 * Builds a video view from four stacked children: the player surface, a cover image, a dark mask
 * and a controls layer. The cover and a spinner show until the player reports the video ready. The
 * play, pause and replay buttons drive the player directly, and taps on the player surface go to
 * every registered listener. Before a move to a full-width container, prepareFullscreen hides the
 * controls and mask. restoreLayout gives each child its layout again when the view returns.
 */
package com.daltedex.ads.naga.core.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.ads.naga.download.VideoPlayListener;
import com.daltedex.ads.naga.download.VideoPlayer;
import com.daltedex.ads.naga.download.VideoPlayerBase;
import com.daltedex.ads.naga.download.VideoPlayerListener;

import java.util.ArrayList;

/**
 * The SDK's video view: the player, a placeholder image (the cover) until the video is ready, a
 * dark mask over a finished video, and the controls (play, pause, replay, progress).
 */
public class VideoView extends VideoPlayerBase {
    /**
     * Created with this view as its second argument, so the player can report back to the
     * listeners held here.
     */
    public final VideoPlayer player;
    public final Controller controller;
    public final View maskView;
    public final ImageView placeHolderView;
    /**
     * Kept so the current cover can be read back later; the ImageView alone does not expose it.
     */
    public Bitmap placeHolderBitmap;
    /**
     * Only restoreLayout writes this, and it sets it to false.
     */
    public boolean fullscreen;

    public VideoView(Context context) {
        super(context);
        player = new VideoPlayer(context, this);
        // Children are added bottom to top: player, cover, mask, controls. Changing this order
        // changes which layer covers which.
        addView(player.getPlayerView());
        placeHolderView = new ImageView(context);
        placeHolderView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(placeHolderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(0x99000000);
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new Controller(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.getPlayerView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iterates over a copy, so a listener may add or remove listeners during the
                // callback without breaking the loop.
                for (VideoPlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onVideoClick();
                }
            }
        });
        controller.playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pause handler swaps the button visibilities. After play, any change to
                // them is left to other code.
                player.start();
            }
        });
        controller.pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing swaps the buttons itself, so play shows again at once.
                player.pause();
                controller.setPauseButtonVisibility(false);
                controller.setPlayButtonVisibility(true);
            }
        });
        controller.replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay clears the mask and the cover before restarting, so the first frames are
                // not hidden.
                setMaskVisibility(false);
                setPlaceHolderVisibility(false);
                // Seeking is skipped while no media player exists, and start is still called.
                if (player.mediaPlayer != null) {
                    player.mediaPlayer.seekTo(0);
                }
                player.start();
            }
        });
        addListener(new VideoPlayListener() {
            @Override
            public void onVideoReady(int duration) {
                // Once the player reports the video ready, the cover and the spinner give way to
                // the video.
                setPlaceHolderVisibility(false);
                controller.setProgressVisibility(false);
            }
        });
    }

    public void setVideoUrl(String url) {
        // The spinner is shown before the source is set. It stays until onVideoReady.
        controller.setProgressVisibility(true);
        player.setDataSource(url);
    }

    public void setPlaceHolderBitmap(Bitmap bitmap) {
        placeHolderBitmap = bitmap;
        placeHolderView.setImageBitmap(bitmap);
    }

    /**
     * The return type is Object, so callers must cast to VideoPlayer to use it.
     */
    public Object getPlayer() {
        return player;
    }

    public Controller getController() {
        return controller;
    }

    public Bitmap getPlaceHolderBitmap() {
        return placeHolderBitmap;
    }

    public void setMaskVisibility(boolean visible) {
        maskView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPlaceHolderVisibility(boolean visible) {
        placeHolderView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Before the view moves to a full-width container: the controls hide until tapped. */
    public void prepareFullscreen() {
        // The controls stay hidden until something makes them visible again; this method does not.
        controller.setControllerVisibility(false);
        setMaskVisibility(false);
    }

    /** Back in its own place: the children take their original size again. */
    public void restoreLayout(FrameLayout.LayoutParams params) {
        fullscreen = false;
        // Each child gets its own params object copied from the argument, since one params
        // instance is not shared between views.
        player.getPlayerView().setLayoutParams(new LayoutParams(params));
        controller.setLayoutParams(new LayoutParams(params));
        maskView.setLayoutParams(new LayoutParams(params));
        placeHolderView.setLayoutParams(new LayoutParams(params));
        controller.setControllerVisibility(true);
    }

    /** The video's controls, over the player. */
    public static class Controller extends FrameLayout {
        /**
         * All four controls are centred on top of each other. Only the play button starts visible.
         */
        public final TextView playButton;
        public final TextView pauseButton;
        public final TextView replayButton;
        public final ProgressBar progress;

        public Controller(Context context) {
            super(context);
            playButton = button(context, "播放");
            pauseButton = button(context, "暂停");
            pauseButton.setVisibility(GONE);
            replayButton = button(context, "重播");
            replayButton.setVisibility(GONE);
            progress = new ProgressBar(context);
            progress.setVisibility(GONE);
            // The spinner is added after the buttons, so it is drawn above them.
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        /**
         * Adds the new button to this layer as well as creating it. Calling it again adds one more
         * centred child.
         */
        private TextView button(Context context, String text) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0x88000000);
            button.setPadding(24, 12, 24, 12);
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return button;
        }

        public void setPlayButtonVisibility(boolean visible) {
            playButton.setVisibility(visible ? VISIBLE : GONE);
        }

        public void setPauseButtonVisibility(boolean visible) {
            pauseButton.setVisibility(visible ? VISIBLE : GONE);
        }

        public void setReplayButtonVisibility(boolean visible) {
            replayButton.setVisibility(visible ? VISIBLE : GONE);
        }

        public void setProgressVisibility(boolean visible) {
            progress.setVisibility(visible ? VISIBLE : GONE);
        }

        public void setControllerVisibility(boolean visible) {
            setVisibility(visible ? VISIBLE : GONE);
        }

        public View getRelayButton() {
            // Despite the method's name, this returns the replay button.
            return replayButton;
        }

        public View getPlayButton() {
            return playButton;
        }

        public View getControllerView() {
            return this;
        }
    }
}
