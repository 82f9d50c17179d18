/*
 * Builds a settings panel from a layout and wires each item to an action: toggling background
 * music or short sound effects, opening the privacy or user policy page, emailing feedback,
 * showing a real-name auth dialog, or starting a data-clearing tips screen. The two toggles read
 * their preference key when clicked, ask SoundManager to switch to the opposite state, then redraw
 * their label and icon. Initial drawing uses the same keys, with both defaulting to on. Most items
 * first report a numeric code to an optional listener set through setClickListener; the privacy
 * and logout items report nothing.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.activity.ClearDataTipsActivity;
import com.daltedex.module_idiomhero.crosswords.dialog.RealNameAuthDialog;
import com.daltedex.module_idiomhero.crosswords.layout.SettingMenuClickListener;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.FeedbackUtil;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

public class SettingMenuView extends RelativeLayout {

    private View rootView;
    Context mContext;

    private GradientColorFontTextView musicSwitch;
    private GradientColorFontTextView soundSwitch;
    private GradientColorFontTextView privacyOpen;
    private GradientColorFontTextView userOpen;
    private GradientColorFontTextView feedback;
    private GradientColorFontTextView realAuth;
    private GradientColorFontTextView logout;
    private View settingContainer;
    /**
     * Stays null until setClickListener is called; callback skips reporting while it is null.
     */
    private SettingMenuClickListener settingMenuClickListener;

    public SettingMenuView(Context context) {
        this(context, null);
    }

    public SettingMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors both delegate here, so init runs on every construction path, after
     * super has set up the view.
     */
    public SettingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        rootView = inflate(mContext, R.layout.view_setting_menu, this);
        musicSwitch = rootView.findViewById(R.id.open_music);
        soundSwitch = rootView.findViewById(R.id.open_sound);
        privacyOpen = rootView.findViewById(R.id.open_privacy);
        userOpen = rootView.findViewById(R.id.open_user);
        feedback = rootView.findViewById(R.id.feedback);
        realAuth = rootView.findViewById(R.id.real_auth);
        logout = rootView.findViewById(R.id.logout);
        settingContainer = rootView.findViewById(R.id.setting_container);
        // Being clickable, the container consumes taps on the panel background instead of letting
        // them reach views beneath it.
        settingContainer.setClickable(true);

        // Both keys default to true, so with no stored value the panel shows music and sounds as
        // playing.
        boolean isPlayMusic = PrefUtil.getKeyBoolean("PLAY_BGM", true);
        boolean isPlayShortMusic = PrefUtil.getKeyBoolean("PLAY_SHORT", true);
        renderMusicSwitch(isPlayMusic);
        renderSoundSwitch(isPlayShortMusic);

        musicSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes sent to the listener: sound 0, music 1, user policy 3, feedback 4,
                // real-name auth 5; nothing here sends 2.
                callback(1);
                // The state is read fresh on each click rather than cached. For example, stored
                // true leads to switchBGM(false), the "open" label, and a stat value of "off".
                boolean isPlayMusic = PrefUtil.getKeyBoolean("PLAY_BGM", true);
                SoundManager.getSoundManager().switchBGM(!isPlayMusic);
                renderMusicSwitch(!isPlayMusic);
                SoundManager.getSoundManager().playClickEnter();
                // The recorded value names the new state: it is "off" when music was playing
                // before the click.
                StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_music_switch", isPlayMusic ? "off" : "on");
            }
        });
        soundSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback(0);
                // Despite its name, this local holds the short-sound setting from the PLAY_SHORT
                // key.
                boolean isPlayMusic = PrefUtil.getKeyBoolean("PLAY_SHORT", true);
                SoundManager.getSoundManager().switchShort(!isPlayMusic);
                renderSoundSwitch(!isPlayMusic);
                SoundManager.getSoundManager().playClickEnter();
                StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_sound_switch", isPlayMusic ? "off" : "on");
            }
        });
        privacyOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // offline: fall back to the bundled local copy of the privacy policy
                if (NetworkUtil.isConnected(getContext())){
                    // Unlike the other items, this one never calls callback, so the listener is
                    // not told about privacy clicks.
                    IdiomHeroEntry.launchWebActivity(IdiomConstants.PRIVACY_URL);
                }else {
                    IdiomHeroEntry.launchWebActivity(getContext().getString(R.string.separate_privacy_local_link));
                }
            }
        });
        userOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback(3);
                IdiomHeroEntry.launchWebActivity(IdiomConstants.USER_POLICY_URL);
            }
        });
        feedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback(4);
                StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "setting_feedback_btn_clk");
                FeedbackUtil.sendEmail(mContext);
            }
        });
        realAuth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback(5);
                StatRecorder.recordEvent("path_fangchenmi", "click_setting_show_auth_dialog");

                // Showing the dialog needs a FragmentActivity's support fragment manager; if the
                // view's context does not resolve to one, the click ends after the callback and
                // stat.
                FragmentActivity activity = ContextUtil.getFragmentActivity(v.getContext());
                if (activity == null) {
                    return;
                }
                RealNameAuthDialog realNameAuthDialog = RealNameAuthDialog.newInstance(false);
                realNameAuthDialog.show(activity.getSupportFragmentManager(), "real name dialog");
            }
        });
        logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "click_setting_logout_btn");
                // Logout reports only a stat event and never calls callback.
                mContext.startActivity(new Intent(mContext, ClearDataTipsActivity.class));
            }
        });
    }

    /**
     * Forwards a click code to the listener when one is set; the toggle handlers call it before
     * changing any state.
     */
    final void callback(int type) {
        if(settingMenuClickListener != null) {
            settingMenuClickListener.onClick(type);
        }
    }

    /**
     * The label offers the opposite action: while music plays it shows the close-music text with
     * the music-off icon, otherwise the open text with the music-on icon.
     */
    final void renderMusicSwitch(boolean isPlaying) {
        if(isPlaying) {
            musicSwitch.setText(getResources().getString(R.string.idiom_close_bgm));
            musicSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.idiom_setting_music_off, 0, 0, 0);
        } else {
            musicSwitch.setText(getResources().getString(R.string.idiom_open_bgm));
            musicSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.idiom_setting_music_on, 0, 0, 0);
        }
    }

    /**
     * Mirrors renderMusicSwitch for short sound effects, again showing the action the next click
     * would take.
     */
    final void renderSoundSwitch(boolean isPlaying) {
        if(isPlaying) {
            soundSwitch.setText(getResources().getString(R.string.idiom_close_short));
            soundSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.idiom_setting_sound_off, 0, 0, 0);
        } else {
            soundSwitch.setText(getResources().getString(R.string.idiom_open_short));
            soundSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.idiom_setting_sound_on, 0, 0, 0);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off click reporting.
     */
    public void setClickListener(SettingMenuClickListener settingMenuClickListener) {
        this.settingMenuClickListener = settingMenuClickListener;
    }
}
