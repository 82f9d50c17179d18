/*
 * Shows an ad landing page in a scrolling web view below a collapsible app bar that can hold a
 * video view taken over from another screen. createIntent passes the URL and DownloadRequest as
 * extras, and the markup and video through static fields. onCreate sets up the web view and bridge
 * as BrowserActivity does, registers a player listener and moves the video into video_container
 * through layoutVideo. onDestroy returns the video to its former parent and layout. The fullscreen
 * flag, toggleControls and hideControllerTask together decide which controller buttons show, and
 * they hide the controls again after three seconds.
 */
package com.daltedex.ads.naga.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.core.view.video.VideoView;
import com.daltedex.ads.naga.download.AdUtils2;
import com.daltedex.ads.naga.download.BaseActivity2;
import com.daltedex.ads.naga.download.BridgeCallback;
import com.daltedex.ads.naga.download.BrowserWebView;
import com.daltedex.ads.naga.download.DownloadRequest;
import com.daltedex.ads.naga.download.EventTracker;
import com.daltedex.ads.naga.download.JsBridge2;
import com.daltedex.ads.naga.download.JsBridgeBase;
import com.daltedex.ads.naga.download.OverScrollListener;
import com.daltedex.ads.naga.download.ScrollInitRunnable;
import com.daltedex.ads.naga.download.TaskExecutor;
import com.daltedex.ads.naga.download.VideoBackListener;
import com.daltedex.ads.naga.download.VideoBrowserOffsetListener;
import com.daltedex.ads.naga.download.VideoCloseListener;
import com.daltedex.ads.naga.download.VideoContainerClickListener;
import com.daltedex.ads.naga.download.VideoPlayListener;
import com.daltedex.ads.naga.download.VideoPlayer;
import com.daltedex.ads.naga.download.VideoPlayerBase;
import com.daltedex.ads.naga.download.VideoPlayerListener;
import com.daltedex.ads.naga.download.VideoRetryListener;
import com.daltedex.ads.naga.download.VideoScrollListener;
import com.daltedex.ads.naga.download.VideoWebView;

public class VideoBrowserActivity extends BaseActivity2 implements BrowserWebView.WebListener {

    public String url;
    public static String html;
    /**
     * Hands the video from createIntent to onCreate, which takes it and clears the field, so only
     * the first screen created afterwards receives it. A screen recreated later, for example after
     * a rotation, gets null and shows no video.
     */
    public static VideoView pendingVideo;
    public VideoView videoView;
    public VideoPlayerListener playerListener;

    /**
     * Flipped on each video click and passed to toggleControls as the controller's visibility, so
     * it holds the visibility last requested by a click.
     */
    public boolean fullscreen;
    /**
     * The player's wasPlaying value as read in onCreate; onDestroy writes it back, so the player
     * leaves with the value it had when this screen opened.
     */
    public boolean wasPlaying;

    /**
     * All three are saved by layoutVideo just before it takes the video out of its parent, and
     * onDestroy uses them to put the video back where and how it was. They stay null if the video
     * was never moved.
     */
    public FrameLayout.LayoutParams originalVideoParams;
    public ViewGroup.LayoutParams originalLayoutParams;
    public ViewGroup originalParent;

    /**
     * Posted by toggleControls to run 3000 ms after the controls are shown. It hides the
     * controller along with its play and pause buttons, then brings back only the play button when
     * the video is paused and the replay button is not showing. A paused video therefore still
     * offers play, while a finished one offers only replay.
     */
    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            videoView.getController().setPlayButtonVisibility(false);
            videoView.getController().setPauseButtonVisibility(false);
            videoView.getController().setControllerVisibility(false);
            if (!((VideoPlayer) videoView.getPlayer()).isPlaying() && videoView.getController().getRelayButton().getVisibility() != View.VISIBLE) {
                videoView.getController().setPlayButtonVisibility(true);
            }
        }
    };

    public VideoWebView webView;
    public TextView titleView;
    public Button retryBtn;
    public ProgressBar progressBar;
    public ImageView placeHolderView;
    public ProgressBar videoProgress;
    public FrameLayout videoContainer;
    public CoordinatorLayout coordinator;
    public CustomScrollView scrollView;
    public AppBarLayout appBar;

    public DownloadRequest option;

    /**
     * Works like BrowserActivity.createIntent, but also parks the video in a static field; neither
     * url nor video is null-checked here.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String url,
                                      @NonNull DownloadRequest option, @NonNull VideoView video, @Nullable String html) {
        AdUtils2.checkNotNull(option);
        AdUtils2.checkNotNull(context);
        Intent intent = new Intent(context, VideoBrowserActivity.class);
        intent.putExtra("extra_option", option);
        intent.putExtra("extra_url", url);
        VideoBrowserActivity.html = html;
        pendingVideo = video;
        return intent;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = pendingVideo;
        pendingVideo = null;
        Intent intent = getIntent();
        // With no Intent, url stays null and the check below finishes the screen.
        if (intent != null) {
            url = intent.getStringExtra("extra_url");
            option = intent.getParcelableExtra("extra_option");
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.__naga__activity_video_browser);
        titleView = findViewById(R.id.titleTv);
        scrollView = findViewById(R.id.scroll_view);
        progressBar = findViewById(R.id.progress_bar);
        coordinator = findViewById(R.id.coordinator);
        ViewGroup container = findViewById(R.id.web_container);
        findViewById(R.id.closeBtn).setOnClickListener(new VideoCloseListener(this));
        findViewById(R.id.backBtn).setOnClickListener(new VideoBackListener(this));

        try {
            // A failed web view build finishes the screen before layoutVideo can move the video.
            // onDestroy then finds no saved parent and leaves the video where it is.
            webView = new VideoWebView(this, option);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // View.post defers ScrollInitRunnable until after this method returns and the web view is
        // attached to the layout.
        webView.setOnOverScrollListener(new OverScrollListener(this));
        webView.post(new ScrollInitRunnable(this));
        scrollView.setOnScrollChangeListener(new VideoScrollListener(this));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        container.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebListener(this);
        webView.setOriginalUrl(url);

        webView.initialize();

        retryBtn = (Button) findViewById(R.id.retryBtn);
        retryBtn.setOnClickListener(new VideoRetryListener(this));

        // Same bridge chain as BrowserActivity, exposed to page scripts as nagabridge before the
        // first load.
        EventTracker tracker = new EventTracker(webView);
        BridgeCallback callback = new BridgeCallback(this, tracker);
        JsBridge2 jsBridge = new JsBridge2(webView, callback);
        final JsBridgeBase bridge = new JsBridgeBase(this, option, jsBridge);
        webView.addJavascriptInterface(bridge, "nagabridge");

        // Non-empty markup loads with the URL as its base, so its relative links resolve against
        // it; otherwise the URL is fetched.
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }

        // The video part is set up only when a video was handed over and the screen is not already
        // finishing; otherwise the page is shown alone.
        if (videoView != null) {
            if (!isFinishing()) {
                wasPlaying = ((VideoPlayer) videoView.getPlayer()).wasPlaying;
                // onVideoReady reruns layoutVideo, which now takes its ready branch and moves the
                // video in. onVideoStarted hides every controller button and the progress
                // indicator. onVideoClick flips the fullscreen flag and shows or hides the
                // controls. onVideoComplete covers the video with the mask and placeholder, leaves
                // only the replay button, and collapses the app bar.
                playerListener = new VideoPlayListener() {
                    @Override
                    public void onVideoReady(int duration) {
                        updateVideoLayout(VideoBrowserActivity.this);
                    }

                    @Override
                    public void onVideoStarted() {
                        videoView.getController().setProgressVisibility(false);
                        videoView.getController().setPlayButtonVisibility(false);
                        videoView.getController().setPauseButtonVisibility(false);
                        videoView.getController().setReplayButtonVisibility(false);
                    }

                    @Override
                    public void onVideoClick() {
                        fullscreen = !fullscreen;
                        toggleControls(VideoBrowserActivity.this, fullscreen);
                    }

                    @Override
                    public void onVideoComplete() {
                        videoView.setMaskVisibility(true);
                        videoView.setPlaceHolderVisibility(true);
                        videoView.getController().setProgressVisibility(false);
                        videoView.getController().setPlayButtonVisibility(false);
                        videoView.getController().setPauseButtonVisibility(false);
                        videoView.getController().setReplayButtonVisibility(true);
                        // Collapse
                        appBar.setExpanded(false);
                    }
                };
                VideoPlayerBase playerBase = videoView;
                if (playerListener != null && playerBase.listeners.contains(playerListener)) {
                    playerBase.listeners.remove(playerListener);
                }
                videoView.addListener(playerListener);

                // These views are looked up only in the video branch, and layoutVideo returns
                // early while videoContainer is null.
                videoContainer = findViewById(R.id.video_container);
                videoContainer.setOnClickListener(new VideoContainerClickListener(this));

                appBar = findViewById(R.id.app_bar);
                appBar.addOnOffsetChangedListener(new VideoBrowserOffsetListener(this));

                // The spinner and placeholder image are made in code and added to the container
                // only by layoutVideo's not-ready branch.
                videoProgress = new ProgressBar(this);
                videoProgress.setVisibility(View.VISIBLE);

                placeHolderView = new ImageView(this);
                placeHolderView.setScaleType(ImageView.ScaleType.FIT_XY);

                // On this first layout, a ready video is moved in at once; otherwise the
                // placeholder and spinner show until onVideoReady calls layoutVideo again.
                layoutVideo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores the controller toggle state and returns it.
     */
    public static boolean setFullscreen(VideoBrowserActivity activity, boolean isFullscreen) {
        activity.fullscreen = isFullscreen;
        return isFullscreen;
    }

    public static void updateVideoLayout(VideoBrowserActivity activity) {
        activity.layoutVideo();
    }

    /**
     * Places the video, or its placeholder image while the player is not ready, in
     * video_container. Portrait content gets a height of 300 dp and a width scaled to keep its
     * aspect ratio; landscape content gets the full screen width and a scaled height. It runs from
     * onCreate and again from onVideoReady.
     */
    public final void layoutVideo() {
        if (videoView == null || isFinishing() || videoContainer == null) {
            return;
        }
        videoContainer.setVisibility(View.VISIBLE);
        if (((VideoPlayer) videoView.getPlayer()).ready) {
            if (placeHolderView != null) {
                placeHolderView.setVisibility(View.GONE);
            }
            if (videoProgress != null) {
                videoProgress.setVisibility(View.GONE);
            }
            originalLayoutParams = videoView.getLayoutParams();
            originalParent = (ViewGroup) videoView.getParent();
            // The player view's params must be FrameLayout.LayoutParams, or this cast throws
            // ClassCastException; their width and height set the aspect ratio used below.
            originalVideoParams = (FrameLayout.LayoutParams) ((VideoPlayer) videoView.getPlayer()).getPlayerView().getLayoutParams();
            if (originalParent != null) {
                originalParent.removeView(videoView);
            }

            int originalWidth = originalVideoParams.width;
            int originalHeight = originalVideoParams.height;
            String videoTag = "VideoBrowserActivity ";
            String originalSize = videoTag + "originalWidth = " + originalWidth + " originalHeight = " + originalHeight;
            FrameLayout.LayoutParams currentVideoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Integer math multiplies before dividing and then truncates. Portrait 540x960 with a
            // 300 dp height of 600 px gives a width of 540*600/960 = 337. Landscape 1280x720 on a
            // 1080 px wide screen gives a width of 1080 and a height of 720*1080/1280 = 607.
            if (originalWidth < originalHeight) {
                int targetHeight = AdUtils2.dpToPx(300.0F, this);
                currentVideoParams.width = originalWidth * targetHeight / originalHeight;
                currentVideoParams.height = targetHeight;
            } else {
                currentVideoParams.width = getResources().getDisplayMetrics().widthPixels;
                currentVideoParams.height = originalHeight * currentVideoParams.width / originalWidth;
            }

            String currentSize = videoTag + "currentWidth = " + currentVideoParams.width + " currentHeight = " + currentVideoParams.height;
            currentVideoParams.gravity = Gravity.CENTER;
            // The controller, player view, mask and placeholder all get the same centered size, so
            // the layers sit exactly over one another.
            videoView.prepareFullscreen();
            videoView.fullscreen = true;
            videoView.controller.getControllerView().setLayoutParams(currentVideoParams);
            ((VideoPlayer) videoView.player).getPlayerView().setLayoutParams(currentVideoParams);
            videoView.maskView.setLayoutParams(currentVideoParams);
            videoView.placeHolderView.setLayoutParams(currentVideoParams);
            videoView.controller.setProgressVisibility(false);
            ((VideoPlayer) videoView.getPlayer()).getPlayerView().setClickable(true);
            videoView.controller.getPlayButton().setClickable(true);
            // Portrait only: the controller view and the video's slot in the container span the
            // full screen width at the video's height. The controls stretch across while the
            // picture stays narrower and centered. These params replace the controller params set
            // above.
            if (originalWidth < originalHeight) {
                FrameLayout.LayoutParams controllerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                controllerParams.width = getResources().getDisplayMetrics().widthPixels;
                controllerParams.height = currentVideoParams.height;
                controllerParams.gravity = Gravity.CENTER;
                videoView.getController().getControllerView().setLayoutParams(controllerParams);
                videoContainer.addView(videoView, controllerParams);
            } else {
                videoContainer.addView(videoView, currentVideoParams);
            }
        } else {
            // When the player is not ready, the placeholder bitmap is sized by the same portrait
            // and landscape rules, with a 30 dp spinner centered over it. Nothing is added without
            // a bitmap or when a dimension is zero, which also keeps the divisions below from
            // dividing by zero.
            Bitmap bitmap = videoView.getPlaceHolderBitmap();
            if (bitmap != null) {
                int targetHeight;
                int targetWidth;
                int bitmapWidth = videoView.getPlaceHolderBitmap().getWidth();
                int bitmapHeight = videoView.getPlaceHolderBitmap().getHeight();

                if (bitmapWidth > 0 && bitmapHeight > 0) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    if (bitmapWidth < bitmapHeight) {
                        targetHeight = AdUtils2.dpToPx(300.0F, this);
                        targetWidth = bitmapWidth * targetHeight / bitmapHeight;
                        layoutParams.width = targetWidth;
                        layoutParams.height = targetHeight;
                    } else {
                        targetWidth = getResources().getDisplayMetrics().widthPixels;
                        targetHeight = bitmapHeight * targetWidth / bitmapWidth;
                        layoutParams.width = targetWidth;
                        layoutParams.height = targetHeight;
                    }
                    placeHolderView.setImageBitmap(bitmap);
                    layoutParams.gravity = Gravity.CENTER;
                    // Once the video is ready, the ready branch hides these two views rather than
                    // removing them.
                    videoContainer.addView(placeHolderView, layoutParams);
                    int size = AdUtils2.dpToPx(30.0F, this);
                    FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(size, size);
                    progressParams.gravity = Gravity.CENTER;
                    videoContainer.addView(videoProgress, progressParams);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate in reverse. It cancels a pending hide so it cannot touch the controller
        // after this screen is gone, and restores the player's wasPlaying. It moves the video from
        // the container back to its saved parent and params, restores the player's layout, and
        // unregisters the listener so the player stops calling into this screen.
        super.onDestroy();
        if (videoView != null) {
            TaskExecutor.cancel(hideControllerTask);
            ((VideoPlayer) videoView.getPlayer()).setWasPlaying(wasPlaying);
            if (videoContainer != null) {
                videoContainer.removeView(videoView);
            }
            // Both saved values exist only if layoutVideo's ready branch moved the video out.
            if (originalParent != null && originalLayoutParams != null) {
                originalParent.addView(videoView, originalLayoutParams);
            }
            if (originalVideoParams != null) {
                videoView.restoreLayout(originalVideoParams);
            }
            VideoPlayerBase playerBase = videoView;
            if (playerListener != null && playerBase.listeners.contains(playerListener)) {
                playerBase.listeners.remove(playerListener);
            }
        }
        if (webView != null) {
            webView.destroy();
        }
        if (!isChangingConfigurations()) {
            html = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // resumeTimers restarts JavaScript timers for all WebViews in the process, so page
            // timers keep running while this screen is paused.
            webView.onPause();
            webView.resumeTimers();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (webView != null) {
            webView.onHostRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // Reports landing_page_resumed on every resume, the first right after onCreate.
            EventTracker tracker = new EventTracker(webView);
            tracker.track(null, "landing_page_resumed");
            webView.onHostResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.onHostStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onHostStop();
            webView.afterHostStop();
        }
    }

    @Override
    public void onLoadError(int errCode, String desc, String failedUrl) {
        // Each view is checked for null, so a callback arriving before onCreate has found that
        // view changes nothing.
        if (retryBtn != null) {
            retryBtn.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onCloseRequested(boolean isFinishing) {
        if (isFinishing) {
            finish();
        }
    }

    @Override
    public void showLoading(String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (retryBtn != null) {
            retryBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the controller's visibility and picks the center button. When shown, it offers pause
     * while playing, play while paused, and neither once the replay button is visible, then
     * schedules the hide task. When hidden, play and pause go, but play returns for a paused video
     * without replay, as in hideControllerTask.
     */
    public static void toggleControls(VideoBrowserActivity activity, boolean visibility) {
        TaskExecutor.cancel(activity.hideControllerTask);
        activity.videoView.getController().setControllerVisibility(visibility);
        if (visibility) {
            if (((VideoPlayer) activity.videoView.getPlayer()).isPlaying()) {
                activity.videoView.getController().setPlayButtonVisibility(false);
                activity.videoView.getController().setPauseButtonVisibility(true);
            } else {
                activity.videoView.getController().setPlayButtonVisibility(true);
                activity.videoView.getController().setPauseButtonVisibility(false);
                if (activity.videoView.getController().getRelayButton().getVisibility() == View.VISIBLE) {
                    activity.videoView.getController().setPlayButtonVisibility(false);
                }
            }
            // Because the previous task is cancelled first and a new one posted, the controls hide
            // 3000 ms after the most recent show, not the first.
            TaskExecutor.postDelayed(activity.hideControllerTask, 3000L);
        } else {
            activity.videoView.getController().setPlayButtonVisibility(false);
            activity.videoView.getController().setPauseButtonVisibility(false);
            if (!((VideoPlayer)activity.videoView.getPlayer()).isPlaying() && activity.videoView.getController().getRelayButton().getVisibility() != View.VISIBLE) {
                activity.videoView.getController().setPlayButtonVisibility(true);
            }
        }
    }
}
