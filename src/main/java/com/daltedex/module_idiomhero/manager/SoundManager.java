package com.daltedex.module_idiomhero.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.common.IdiomConstants;

import java.io.IOException;

/**
 * Background music and short sounds, each with the on/off switch of the settings menu (stored
 * under PLAY_BGM and PLAY_SHORT, on by default). Every sound plays the one tone in the assets.
 */
public class SoundManager {
    private static final String TONE = "sound/tone.wav";
    private static SoundManager sSoundManager;

    private final SoundPool mSoundPool;
    private int mToneId;
    private boolean mToneLoaded;
    private boolean mPlayBgm;
    private boolean mPlayShort;
    /** A page asked for music and has not stopped it; the music plays while the switch allows. */
    private boolean mBgmWanted;
    private int mBgmStreamId;
    private int mFiveFinishStreamId;

    public static synchronized SoundManager getSoundManager() {
        if (sSoundManager == null) {
            sSoundManager = new SoundManager(BaseUtil.getAppContext());
        }
        return sSoundManager;
    }

    @SuppressWarnings("deprecation")
    private SoundManager(Context context) {
        mPlayBgm = PrefUtil.getKeyBoolean(IdiomConstants.PLAY_BGM, true);
        mPlayShort = PrefUtil.getKeyBoolean(IdiomConstants.PLAY_SHORT, true);
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                mToneLoaded = status == 0;
                updateBgm();
            }
        });
        try {
            mToneId = mSoundPool.load(context.getAssets().openFd(TONE), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playClickEnter() {
        playShort(0);
    }

    public void playNetworkError() {
        playShort(0);
    }

    public void playEnterGame() {
        playShort(0);
    }

    public void playCorrect() {
        playShort(0);
    }

    public void playError() {
        playShort(0);
    }

    public void playChallengeSuccess() {
        playShort(0);
    }

    public void playDeleteChecked() {
        playShort(0);
    }

    public void playClickWord() {
        playShort(0);
    }

    /** The last-five-seconds warning; it repeats until stopped or paused. */
    public void playFiveFinished() {
        stopFiveFinish();
        mFiveFinishStreamId = playShort(-1);
    }

    public void stopFiveFinish() {
        if (mFiveFinishStreamId != 0) {
            mSoundPool.stop(mFiveFinishStreamId);
            mFiveFinishStreamId = 0;
        }
    }

    public void pauseFiveFinish() {
        if (mFiveFinishStreamId != 0) {
            mSoundPool.pause(mFiveFinishStreamId);
        }
    }

    public void playHomePageBgm() {
        mBgmWanted = true;
        updateBgm();
    }

    public void playDonePageBgm() {
        mBgmWanted = true;
        updateBgm();
    }

    public void stopBgm() {
        mBgmWanted = false;
        updateBgm();
    }

    public void switchBGM(boolean on) {
        mPlayBgm = on;
        PrefUtil.setKey(IdiomConstants.PLAY_BGM, on);
        updateBgm();
    }

    public void switchShort(boolean on) {
        mPlayShort = on;
        PrefUtil.setKey(IdiomConstants.PLAY_SHORT, on);
        if (!on) {
            stopFiveFinish();
        }
    }

    /** Starts the looping music when it is wanted, allowed and loaded, and stops it otherwise. */
    private void updateBgm() {
        boolean play = mBgmWanted && mPlayBgm && mToneLoaded;
        if (play && mBgmStreamId == 0) {
            mBgmStreamId = mSoundPool.play(mToneId, 0.3f, 0.3f, 0, -1, 1f);
        } else if (!play && mBgmStreamId != 0) {
            mSoundPool.stop(mBgmStreamId);
            mBgmStreamId = 0;
        }
    }

    /** Returns the stream id, 0 when the switch is off or the tone is not loaded yet. */
    private int playShort(int loop) {
        if (!mPlayShort || !mToneLoaded) {
            return 0;
        }
        return mSoundPool.play(mToneId, 1f, 1f, 1, loop, 1f);
    }
}
