package com.daltedex.module_idiomhero.crosswords;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.widget.GridView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.data.AnswerWordPiece;
import com.daltedex.module_idiomhero.crosswords.data.LevelConfig;
import com.daltedex.module_idiomhero.crosswords.data.LevelDataBean;
import com.daltedex.module_idiomhero.crosswords.data.PassLimit;
import com.daltedex.module_idiomhero.crosswords.data.WordPiece;
import com.daltedex.module_idiomhero.crosswords.layout.WordMapGridLayout;
import com.daltedex.module_idiomhero.crosswords.livedata.LiveEventBus;
import com.daltedex.module_idiomhero.crosswords.view.AnswerGridAdapter;
import com.daltedex.module_idiomhero.crosswords.view.WordBlockView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.FileUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The crossword engine of one level: the square word map with its fixed and empty blocks, the
 * answer pieces below it, the check of each completed idiom, combos, the game clock and the end of
 * the level.
 */
public class GamePlayManager {

    /**
     * The handler receives the elapsed milliseconds as msg.obj under this what value.
     */
    public static final int TIMER_MESSAGE_WHAT = 1;
    /**
     * The levels, in order, in assets. Level n plays entry n-1; past the last entry they start
     * over.
     */
    public static final String LEVEL_FILE = "crossword_levels.json";
    private static final String TAG = "GamePlay";

    private Activity mActivity;
    private GamePlayListener mListener;
    private WordMapGridLayout mGameLand;
    private AnswerGridAdapter mAnswerAdapter;
    private LevelConfig mLevelConfig;
    private PassLimit mPassLimit;
    private int mLevel;
    private int mScale;
    private WordBlockView[][] mWordViewMap;
    private boolean[][] mConfirmed;
    private ArrayList<WordPiece> mAnswerList;
    private int mSelectedX = -1;
    private int mSelectedY = -1;
    private Timer mCountTimer;
    private TimerTask mTimerTask;
    private volatile long mGameDuration;
    private int mComboCount;
    private int mMaxCombo;
    private boolean isFinished;

    public GamePlayManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The highest level finished so far, 0 before the first.
     */
    public static int getCurLevelDone() {
        return PrefUtil.getKeyInt(IdiomConstants.KEY_FINISHED_LEVEL, 0);
    }

    public static int getNextLevel() {
        return getCurLevelDone() + 1;
    }

    /**
     * Loads the level (1-based) from assets. False when the file is missing or the level has no
     * piece to place.
     */
    public boolean initData(int level) {
        String json = FileUtil.readAssetsFile(LEVEL_FILE, mActivity);
        if (TextUtils.isEmpty(json) || level < 1) {
            return false;
        }
        List<LevelDataBean> levels = new Gson().fromJson(json, new TypeToken<List<LevelDataBean>>() {
        }.getType());
        if (levels == null || levels.isEmpty()) {
            return false;
        }
        LevelConfig config = new LevelConfig(levels.get((level - 1) % levels.size()));
        WordPiece[][] map = config.getWordPieceMap();
        if (map == null) {
            return false;
        }
        ArrayList<WordPiece> answers = new ArrayList<>();
        for (WordPiece[] column : map) {
            for (WordPiece piece : column) {
                if (piece != null && !piece.isFixed()) {
                    answers.add(piece);
                }
            }
        }
        if (answers.isEmpty()) {
            return false;
        }
        Collections.shuffle(answers);
        mLevelConfig = config;
        mLevel = level;
        mScale = config.getScale();
        mWordViewMap = new WordBlockView[mScale][mScale];
        mConfirmed = new boolean[mScale][mScale];
        mAnswerList = answers;
        mGameDuration = 0;
        mPassLimit = new PassLimit(level, config.getIdiomList() != null ? config.getIdiomList().size() : 0);
        return true;
    }

    public void initGameLand(WordMapGridLayout gameLand) {
        if (mLevelConfig == null) {
            return;
        }
        mGameLand = gameLand;
        mGameLand.removeAllViews();
        mGameLand.setRowCount(mScale);
        mGameLand.setColumnCount(mScale);
        // Deferred until after layout so getWidth() is no longer zero.
        mGameLand.post(new Runnable() {
            @Override
            public void run() {
                layoutBlocks();
            }
        });
    }

    private void layoutBlocks() {
        if (mActivity.isFinishing()) {
            return;
        }
        int blockWidth = (mGameLand.getWidth() - mGameLand.getPaddingLeft() - mGameLand.getPaddingRight()) / mScale;
        WordPiece[][] map = mLevelConfig.getWordPieceMap();
        for (int y = 0; y < mScale; y++) {
            for (int x = 0; x < mScale; x++) {
                GridLayout.LayoutParams para = new GridLayout.LayoutParams(GridLayout.spec(y, 1), GridLayout.spec(x, 1));
                para.width = blockWidth;
                para.height = blockWidth;
                WordPiece wp = map[x][y];
                if (wp == null) {
                    Space space = new Space(mActivity);
                    space.setLayoutParams(para);
                    mGameLand.addView(space);
                    continue;
                }
                WordBlockView block = new WordBlockView(mActivity);
                if (wp.isFixed()) {
                    block.initFixedWordPiece(wp, x, y);
                } else {
                    block.initEmptyWordPiece(wp.getWord(), x, y);
                    block.setMapClickListener(gameLandClickListener);
                }
                block.setLayoutParams(para);
                mWordViewMap[x][y] = block;
                mGameLand.addView(block);
            }
        }
        jumpToNextBlank(0, 0);
    }

    public void initAnswerGrid(GridView answerGrid) {
        if (mAnswerList == null) {
            return;
        }
        mAnswerAdapter = new AnswerGridAdapter(mActivity, mAnswerList);
        mAnswerAdapter.setItemClickListener(answerItemClickListener);
        answerGrid.setAdapter(mAnswerAdapter);
    }

    public void setGamePlayListener(GamePlayListener listener) {
        mListener = listener;
    }

    /**
     * Ticks first after one second, then every second, on the Timer thread, so results go through
     * the handler. A finished level's clock stays stopped.
     */
    public void startGameTimer(final Handler handler) {
        if (isFinished) {
            return;
        }
        pauseTimer();
        mCountTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mGameDuration += 1000;
                Message msg = Message.obtain();
                msg.what = TIMER_MESSAGE_WHAT;
                msg.obj = mGameDuration;
                handler.sendMessage(msg);
            }
        };
        mCountTimer.schedule(mTimerTask, 1000, 1000);
    }

    public void pauseTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer.purge();
            mCountTimer = null;
        }
    }

    public void clearCombo() {
        setCombo(0);
    }

    public PassLimit getPassLimit() {
        return mPassLimit;
    }

    /**
     * Hint prop: puts the right piece into the selected block. The piece is taken from the answer
     * area, or back from a block where it was placed wrongly.
     */
    public void fillAnswer() {
        if (mAnswerAdapter == null || !isBlank(mSelectedX, mSelectedY, true)) {
            return;
        }
        WordBlockView block = mWordViewMap[mSelectedX][mSelectedY];
        String rightWord = block.getCorrectWord();
        if (block.isFilled()) {
            mAnswerAdapter.setApplied(block.removeWith(), false);
        }
        int answerIndex = -1;
        for (int i = 0; i < mAnswerAdapter.getCount(); i++) {
            AnswerWordPiece piece = (AnswerWordPiece) mAnswerAdapter.getItem(i);
            if (!piece.isApplied() && rightWord.equals(piece.getWord())) {
                answerIndex = i;
                break;
            }
        }
        if (answerIndex < 0) {
            for (WordBlockView[] column : mWordViewMap) {
                for (WordBlockView other : column) {
                    if (other != null && !other.isFixed() && other.isFilled() && !other.isCorrect()
                            && rightWord.equals(other.getCurrentWord())) {
                        answerIndex = other.removeWith();
                        mAnswerAdapter.setApplied(answerIndex, false);
                        break;
                    }
                }
                if (answerIndex >= 0) {
                    break;
                }
            }
        }
        if (answerIndex < 0) {
            return;
        }
        mAnswerAdapter.setApplied(answerIndex, true);
        block.renderHintAnim();
        block.fillWith((WordPiece) mAnswerAdapter.getItem(answerIndex), answerIndex);
        calMapPos(mSelectedX, mSelectedY);
    }

    /**
     * A block that can take a piece: on the map, not printed and not yet confirmed. With
     * filledToo false it must also be empty.
     */
    private boolean isBlank(int x, int y, boolean filledToo) {
        if (mWordViewMap == null || x < 0 || y < 0 || x >= mScale || y >= mScale) {
            return false;
        }
        WordBlockView block = mWordViewMap[x][y];
        return block != null && !block.isFixed() && !mConfirmed[x][y] && (filledToo || !block.isFilled());
    }

    /**
     * Counts the filled blocks next to (x, y) in one direction, up to the first gap.
     */
    private int countFilled(int x, int y, int dx, int dy) {
        int count = 0;
        for (int i = x + dx, j = y + dy; i >= 0 && j >= 0 && i < mScale && j < mScale; i += dx, j += dy) {
            if (mWordViewMap[i][j] == null || !mWordViewMap[i][j].isFilled()) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Checks the idioms through a block just filled. Only a run of four (the block plus three
     * more) in a row or a column is judged: a right one is confirmed and adds to the combo, a
     * wrong one shakes, keeps the block picked and ends the combo.
     */
    private void calMapPos(int selecX, int selecY) {
        if (!isBlank(selecX, selecY, true)) {
            return;
        }
        int topNum = countFilled(selecX, selecY, 0, -1);
        int downNum = countFilled(selecX, selecY, 0, 1);
        int leftNum = countFilled(selecX, selecY, -1, 0);
        int rightNum = countFilled(selecX, selecY, 1, 0);
        TLog.i(TAG, "topNum: " + topNum + ", downNum: " + downNum + ", leftNum: " + leftNum + ", rightNum: " + rightNum);

        boolean vertical = topNum + downNum >= 3;
        boolean horizontal = leftNum + rightNum >= 3;
        if (!vertical && !horizontal) {
            jumpToNextBlank(selecX, selecY);
            return;
        }
        int right = 0;
        if (vertical && judgeRun(selecX, selecY - topNum, 0, 1, topNum + downNum + 1)) {
            right++;
        }
        if (horizontal && judgeRun(selecX - leftNum, selecY, 1, 0, leftNum + rightNum + 1)) {
            right++;
        }
        if (right > 0) {
            SoundManager.getSoundManager().playCorrect();
            setCombo(mComboCount + right);
            jumpToNextBlank(selecX, selecY);
        } else {
            SoundManager.getSoundManager().playError();
            setCombo(0);
            mWordViewMap[selecX][selecY].setPicked(true);
        }
    }

    /**
     * Judges the run of blocks from (x, y) in the given direction and animates the outcome.
     */
    private boolean judgeRun(int x, int y, int dx, int dy, int length) {
        boolean correct = true;
        for (int i = 0; i < length; i++) {
            WordBlockView block = mWordViewMap[x + i * dx][y + i * dy];
            if (!block.isFixed() && !block.isCorrect()) {
                correct = false;
                break;
            }
        }
        for (int i = 0; i < length; i++) {
            WordBlockView block = mWordViewMap[x + i * dx][y + i * dy];
            if (correct) {
                block.scaleConfirmAnim(i);
                mConfirmed[x + i * dx][y + i * dy] = true;
                block.setPicked(false);
            } else {
                block.shakeErrorAnim();
                if (!block.isFixed()) {
                    block.setError();
                }
            }
        }
        TLog.i(TAG, (correct ? "right" : "error") + (dx == 0 ? " in vertical" : " in horizontal"));
        return correct;
    }

    private void setCombo(int count) {
        if (count == mComboCount) {
            return;
        }
        mComboCount = count;
        mMaxCombo = Math.max(mMaxCombo, count);
        if (mListener != null) {
            mListener.onComboUpdate(count);
        }
    }

    /**
     * Picks the empty block nearest to (selectX, selectY). With none left the level ends when
     * every block is right; otherwise the board waits for corrections.
     */
    private void jumpToNextBlank(int selectX, int selectY) {
        int bestX = -1;
        int bestY = -1;
        int minDis = Integer.MAX_VALUE;
        for (int x = 0; x < mScale; x++) {
            for (int y = 0; y < mScale; y++) {
                if (!isBlank(x, y, false)) {
                    continue;
                }
                int distance = Math.abs(selectX - x) + Math.abs(selectY - y);
                if (distance < minDis) {
                    minDis = distance;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        if (bestX < 0) {
            if (isAllFillCorrect()) {
                TLog.i(TAG, "all correct!!!");
                mGameLand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishLevel();
                    }
                }, 600);
            }
            return;
        }
        if (isBlank(mSelectedX, mSelectedY, true)) {
            mWordViewMap[mSelectedX][mSelectedY].setPicked(false);
        }
        mWordViewMap[bestX][bestY].setPicked(true);
        mSelectedX = bestX;
        mSelectedY = bestY;
    }

    private boolean isAllFillCorrect() {
        for (WordBlockView[] column : mWordViewMap) {
            for (WordBlockView block : column) {
                if (block != null && !(block.isFixed() || block.isFilled() && block.isCorrect())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stops the clock, scores the stars, stores the level as finished and opens the result
     * screen.
     */
    private void finishLevel() {
        if (isFinished || mActivity.isFinishing()) {
            return;
        }
        isFinished = true;
        pauseTimer();
        mPassLimit.setResult(true, mGameDuration, mMaxCombo);
        if (mLevel > getCurLevelDone()) {
            PrefUtil.setKey(IdiomConstants.KEY_FINISHED_LEVEL, mLevel);
        }
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_finish_level", mLevel);
        IntentUtils.goToDone(mActivity, mLevel, new ArrayList<>(mLevelConfig.getIdiomList()), mPassLimit);
        LiveEventBus.get().with("msg_finish_level", Boolean.class).postDelay(true, 1000);
    }

    private WordMapClickListener gameLandClickListener = new WordMapClickListener() {
        @Override
        public void onClick(int x, int y) {
            if (isBlank(mSelectedX, mSelectedY, true)) {
                mWordViewMap[mSelectedX][mSelectedY].setPicked(false);
            }
            WordBlockView block = mWordViewMap[x][y];
            // A tap on a filled block takes its piece back to the answer area.
            if (block.isFilled()) {
                mAnswerAdapter.setApplied(block.removeWith(), false);
                mConfirmed[x][y] = false;
                SoundManager.getSoundManager().playDeleteChecked();
            }
            block.setPicked(true);
            mSelectedX = x;
            mSelectedY = y;
        }

        /**
         * A tap on the picked block: it stays the one to fill, and a piece on it goes back.
         */
        @Override
        public void onMapCancel(int x, int y) {
            onClick(x, y);
        }
    };

    private AnswerGridAdapter.OnItemClickListener answerItemClickListener = new AnswerGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, WordPiece data) {
            if (!isBlank(mSelectedX, mSelectedY, true)) {
                return;
            }
            SoundManager.getSoundManager().playClickWord();
            // The tapped piece is marked applied before the block's old piece is released, so
            // the two indices stay distinct.
            mAnswerAdapter.setApplied(position, true);
            // The first-level guide points at this piece; once used, it stops shaking.
            if (data.getWord().equals(IdiomHeroEntry.useNew100EasyLevel() ? "消" : "到")) {
                PrefUtil.setKey("KEY_FIRST_SHAKE", false);
            }
            if (mLevel == 1) {
                PrefUtil.setKey("KEY_SHOW_GUIDE_MSG", false);
                if (mListener != null) {
                    mListener.hideGuide();
                }
            }
            WordBlockView block = mWordViewMap[mSelectedX][mSelectedY];
            if (block.isFilled()) {
                mAnswerAdapter.setApplied(block.removeWith(), false);
            }
            block.fillWith(data, position);
            calMapPos(mSelectedX, mSelectedY);
        }
    };
}
