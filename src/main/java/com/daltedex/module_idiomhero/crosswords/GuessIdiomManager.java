/*
 * Runs a four-block idiom guessing game: loads level data from a bundled asset or the network,
 * lays out a row of character blocks and a seven-column grid of answer tiles, and moves tiles
 * between them as the player taps. initGameLand and initAnswerGrid return early until a load has
 * finished. Placing a tile runs calMapPos, which checks a full row, then selects the next blank
 * via jumpToNextBlank or, when every block is correct, advances the level via upgrade. A timer
 * thread adds a second per tick to mGameDuration under the manager's lock and posts the total to a
 * Handler.
 */
package com.daltedex.module_idiomhero.crosswords;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.android.http.DaltedexHttp;
import com.daltedex.android.http.callback.BaseCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.data.AnswerWordPiece;
import com.daltedex.module_idiomhero.crosswords.data.PassLimit;
import com.daltedex.module_idiomhero.crosswords.data.WordPiece;
import com.daltedex.module_idiomhero.crosswords.data.guess_idiom.GuessIdiomBean;
import com.daltedex.module_idiomhero.crosswords.data.guess_idiom.GuessIdiomConfig;
import com.daltedex.module_idiomhero.crosswords.livedata.LiveEventBus;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.view.AnswerGridAdapter;
import com.daltedex.module_idiomhero.crosswords.view.WordBlockView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.FileUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuessIdiomManager {

    /**
     * Used as Message.what for each timer tick; msg.obj carries the accumulated duration in
     * milliseconds, boxed as a Long.
     */
    public static final int TIMER_MESSAGE_WHAT = 1;
    private static final String TAG = "GamePlay";
    /**
     * Receives longTimeNoTime from setDurationNoPlay; while it is null, idle warnings are skipped
     * and timesNoPlay does not grow.
     */
    private GuessIdiomListener mListener;
    private Activity mActivity;
    private GridLayout mGameLand;
    private GridView mAnswerGrid;
    private ArrayList<WordPiece> mAnswerList;
    private AnswerGridAdapter mAnswerAdapter;
    /**
     * Width of the playing row; calMapPos bounds both coordinates by it, and jumpToNextBlank's
     * distance limit of 3 is the widest gap between two columns of a four-wide row.
     */
    private int MAP_SCALE = 4;
    /**
     * 0-based index into initMap and the level data list; the stats and the done screen report
     * mLevel + 1, while tvLevel shows it unchanged.
     */
    private int mLevel = 0; //默认是第一关
    /**
     * Indexed [column][0]: four columns, one row. setmGameLand fills it; a column whose piece is
     * null gets a Space in the layout but no view here.
     */
    private WordBlockView[][] mWordViewMap;
    /**
     * Indexed [level][column]; a null entry means that column has no block on that level.
     */
    private WordPiece[][] initMap;
    /**
     * Column of the picked block; upgrade resets it to 0 on every level change.
     */
    private int mSelectedX = 0;
    private int mSelectedY = 0;
    private Timer mCountTimer;
    private TimerTask mTimerTask;

    private GuessIdiomConfig mLevelConfig; //全局变量 一次性数据
    private PassLimit mPassLimit;

    /**
     * Milliseconds elapsed in the current level; both the timer thread and the UI thread write it,
     * so every access in this class locks on the manager.
     */
    private long mGameDuration; //累加时间
    private TextView tvLevel;
    private ImageView imageViewPic;

    /**
     * Set only by the remote load in getData; initData(int) leaves it untouched.
     */
    private boolean isInitSuccess = false;

    /**
     * Kept so recycle can cancel both requests.
     */
    private Disposable mChangeDataPosable;
    private Disposable mGetIdiomPosable;

    /**
     * Must be set before startGameTimer or upgrade runs, since both call it without a null check.
     */
    private GuessIdiomCallBack callBack;

    /**
     * Takes the same lock as the timer task, so a reset does not interleave with the task's
     * read-modify-write of the duration.
     */
    public void setmGameDuration(long mGameDuration) {
        synchronized (this) {
            this.mGameDuration = mGameDuration;
        }
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public GuessIdiomManager(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Loads levels from the bundled guess.json instead of the network and returns false when the
     * asset is empty. The row and answer pool are built for the current mLevel (0 for a new
     * manager); level only reaches PassLimit, whose limit is 8 here as in getData.
     */
    public boolean initData(int level) {
        String json = FileUtil.readAssetsFile("guess.json", mActivity);
        if (TextUtils.isEmpty(json)) {

            return false;
        } else {
            GuessIdiomBean guessIdiomBean = new Gson().fromJson(json, GuessIdiomBean.class);
            mLevelConfig = new GuessIdiomConfig(guessIdiomBean);
            mWordViewMap = new WordBlockView[MAP_SCALE][1];
            mAnswerList = new ArrayList<>();
            initMap = mLevelConfig.getWordPieceMap();
            randomAnswerArray();
            mGameDuration = 0;
            mPassLimit = new PassLimit(level, 8);
            return true;
        }
    }

    /**
     * Entry point for the remote load; the callback is stored first because getData's response
     * handlers and the timer both read it.
     */
    public void initData(GuessIdiomCallBack callBack) {

        this.callBack = callBack;
        getData();
    }

    public interface GuessIdiomCallBack {
        void onSuccess();

        void onFail();

        void resetTime(int level);

        int getAllTime();

    }

    /**
     * Requests the idiom data with an empty key. On success it rebuilds the same state as
     * initData(int), with PassLimit at level 0, calls onSuccess, then prefetches spare data with
     * featchChangeData(false); isInitSuccess turns true only after onSuccess returns. A null body
     * leaves isInitSuccess false and calls neither callback method. Responses that arrive while
     * the activity is finishing are dropped.
     */
    public void getData() {
        mGetIdiomPosable = ApiService.getInstance().getIdiomWareHouse("", new BaseCallBack<GuessIdiomBean>() {
            @Override
            public void onStart() {
                Log.i(TAG, "getIdiomWareHouseonStart");
            }

            @Override
            public void onCompleted() {
                Log.i(TAG, "getIdiomWareHouseonCompleted");
            }

            @Override
            public void onError(CooHttpException e) {
                Log.i(TAG, "getIdiomWareHouseonError=" + e.getMessage());
                // Returning here means a closing screen gets no onFail call.
                if (mActivity.isFinishing()) {
                    return;
                }
                isInitSuccess = false;
                if (callBack != null) {
                    callBack.onFail();
                }

            }

            @Override
            public void onSuccess(GuessIdiomBean guessIdiomBean) {
                Log.i(TAG, "getIdiomWareHouseonSuccess");

                if (mActivity.isFinishing()) {
                    return;
                }
                if (guessIdiomBean != null) {
                    mLevelConfig = new GuessIdiomConfig(guessIdiomBean);
                    mWordViewMap = new WordBlockView[MAP_SCALE][1];
                    mAnswerList = new ArrayList<>();
                    initMap = mLevelConfig.getWordPieceMap();
                    randomAnswerArray();
                    mGameDuration = 0;
                    mPassLimit = new PassLimit(0, 8);

                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    featchChangeData(false);
                    isInitSuccess = true;
                } else {
                    isInitSuccess = false;
                    return;
                }

            }
        });

    }

    /**
     * Requests data under the "change" key and stores it as the config's spare set. When
     * isAfterFail is true, the success handler calls changeIdiom, which then uses the new spare
     * set. Request errors are only logged, so a failed fetch leaves the spare set as it was.
     */
    public void featchChangeData(boolean isAfterFail) {
        mChangeDataPosable = ApiService.getInstance().getIdiomWareHouse("change", new BaseCallBack<GuessIdiomBean>() {
            @Override
            public void onStart() {
                Log.i(TAG, "ChangeIdiomonStart");
            }

            @Override
            public void onCompleted() {
                Log.i(TAG, "ChangeIdiomonCompleted");
            }

            @Override
            public void onError(CooHttpException e) {
                Log.i(TAG, "ChangeIdiomonError=" + e.getMessage());
            }

            @Override
            public void onSuccess(GuessIdiomBean guessIdiomBean) {
                Log.i(TAG, "ChangeIdiomonSuccess");
                if (mActivity.isFinishing()) {
                    return;
                }
                // When mLevelConfig is null the received spare data is discarded.
                if (guessIdiomBean != null&&mLevelConfig!=null) {

                    mLevelConfig.setSpareData(guessIdiomBean);
                }
                if (isAfterFail) {
                    changeIdiom();
                }
            }
        });
    }

    /**
     * Cancels both outstanding requests so their handlers do not run for a torn-down screen; the
     * timer is stopped separately with pauseTimer.
     */
    public void recycle() {
        if (mGetIdiomPosable != null) {
            DaltedexHttp.cancelSubscription(mGetIdiomPosable);

        }
        if (mChangeDataPosable != null) {
            DaltedexHttp.cancelSubscription(mChangeDataPosable);

        }
    }

    /**
     * Swaps the current level's idiom for spare data without advancing: upgrade(false) redraws
     * row, pool and picture at the same mLevel. If changeData reports failure,
     * featchChangeData(true) fetches spare data and calls changeIdiom again on success; otherwise
     * it only prefetches the next spare set.
     */
    public void changeIdiom() {
        if (mLevelConfig == null) {
            return;
        }
        boolean isSucess = mLevelConfig.changeData(mLevel);
        upgrade(false);
        featchChangeData(!isSucess);


    }


    /**
     * Sets up a single row of four columns; returns early if no data is loaded.
     */
    public void initGameLand(GridLayout gamePlay) {

        if (mLevelConfig == null) {

            return;
        }
        mGameLand = gamePlay;
        mGameLand.setRowCount(1);
        mGameLand.setColumnCount(4);
        mGameLand.setOrientation(GridLayout.HORIZONTAL);
        // Deferred to a later UI-thread message because setmGameLand sizes blocks from getWidth,
        // which is 0 before the grid is laid out.
        mGameLand.post(new Runnable() {
            @Override
            public void run() {
                setmGameLand(true);
            }
        });
    }


    /**
     * Rebuilds the blocks of the current level. Fixed pieces are shown complete and get no click
     * listener; the rest start empty, carry their correct word and respond to taps. After the
     * build, jumpToNextBlank(0, 0) picks the first blank.
     */
    void setmGameLand(boolean showEglevel) {

        if (showEglevel) {
            StatRecorder.record(StatConstants.MATRIX_PATH_GUESS, "show_every_level", "" + (mLevel + 1));
        }
        // The usable width is split into seven units. For example, 700 px with no padding gives
        // 100 px blocks, a 130 px margin before the first block and 12 px before each of the
        // others, so the row takes 566 px.
        int block_width = (mGameLand.getWidth()
                - mGameLand.getPaddingLeft()
                - mGameLand.getPaddingRight()) / 7;

        mGameLand.removeAllViews();
        for (int i = 0; i < 4; i++) {
            GridLayout.LayoutParams para = new GridLayout.LayoutParams();
            para.columnSpec = GridLayout.spec(i, 1);
            para.rowSpec = GridLayout.spec(0, 1);

            para.width = block_width;
            para.height = block_width;
            if (i == 0) {
                para.leftMargin = (int) (1.3 * block_width);
            } else {
                para.leftMargin = (int) (0.125 * block_width);
            }


            if (initMap[mLevel][i] != null) {
                WordPiece wp = initMap[mLevel][i];
                WordBlockView wordBlockView = new WordBlockView(mActivity);
                if (wp.isFixed()) {
                    wordBlockView.initFixedWordPiece(wp, i, 0);
                } else {
                    wordBlockView.initEmptyWordPiece(wp.getWord(), i, 0);
                    wordBlockView.setMapClickListener(gameLandClickListener);
                }
                wordBlockView.setLayoutParams(para);
                mWordViewMap[i][0] = wordBlockView;
                mGameLand.addView(wordBlockView);

            } else {
                // The Space keeps the column occupied, so later blocks stay in their own columns.
                Space space = new Space(mActivity);
                space.setLayoutParams(para);
                mGameLand.addView(space);
            }


        }
        jumpToNextBlank(0, 0);
    }

    /**
     * Needs a non-empty answer list from a load. The adapter wraps mAnswerList itself, so later
     * clears and refills of that list feed the same adapter.
     */
    public void initAnswerGrid(GridView answerGrid) {
        if (mAnswerList == null || mAnswerList.size() == 0) {
            return;
        }
        mAnswerGrid = answerGrid;

        // Seven tile columns, the same seven units setmGameLand uses for block width.
        mAnswerGrid.setNumColumns(7);
        mAnswerAdapter = new AnswerGridAdapter(mActivity, mAnswerList);
        mAnswerAdapter.setGuess(true);
        mAnswerGrid.setAdapter(mAnswerAdapter);
        mAnswerAdapter.setItemClickListener(answerItemClickListener);
    }

    public void initLevel(TextView mLevel, ImageView imageViewpic) {
        this.tvLevel = mLevel;
        this.imageViewPic = imageViewpic;
        refreshLevelAndImg();
    }

    /**
     * Shows the level number and loads the level's picture through Glide; the load is skipped when
     * the URL is empty or the activity is finishing.
     */
    private void refreshLevelAndImg() {
        if (mLevelConfig == null) {
            return;
        }
        if (tvLevel != null) {
            tvLevel.setText(mLevel + "");
        }

        if (imageViewPic != null && mLevelConfig.getLevelDataList() != null) {
            if (mLevelConfig.getLevelDataList().get(mLevel) != null && !TextUtils.isEmpty(mLevelConfig.getLevelDataList().get(mLevel).getPic()) && !mActivity.isFinishing()) {
                Glide.with(mActivity).load(mLevelConfig.getLevelDataList().get(mLevel).getPic()).into(imageViewPic);
            }
        }
    }

    /**
     * 重制所有字块
     */
    private void resetWord() {
        // The answer-slot index that removeWith returns is discarded here, so the adapter's
        // applied flags are left as they were.
        for (int i = 0; i < mWordViewMap.length; i++) {
            WordBlockView[] wordLines = mWordViewMap[i];
            for (int j = 0; j < wordLines.length; j++) {

                mWordViewMap[i][j].removeWith();

            }
        }
    }

    /**
     * Hint: puts the correct character into the picked block. A character already there goes back
     * to the pool first, then the first unused tile with the correct word is taken. If no free
     * tile matches, the correct character is pulled from another non-fixed, not-correct block, its
     * tile is returned and reused. When neither source has it, nothing is placed. A successful
     * hint runs calMapPos, as a normal tap does.
     */
    public void fillAnswer() {
        if (mSelectedX < 0 || mWordViewMap[mSelectedX] == null) {
            return;
        }

        AnswerWordPiece answerWordPiece = null;
        WordBlockView wordBlockView = mWordViewMap[mSelectedX][mSelectedY];
        String rightWord = wordBlockView.getCorrectWord();
        //先取出原字
        if (wordBlockView.isFilled()) {

            int index = wordBlockView.removeWith();
            mAnswerAdapter.setApplied(index, false);

        }
        int answerIndex = -1;
        //先从答案列表中寻找是否有目标答案
        for (int i = 0; i < mAnswerAdapter.getCount(); i++) {
            // Tiles already placed in a block are skipped, so a tile in use is not placed a second
            // time.
            if (((AnswerWordPiece) mAnswerAdapter.getItem(i)).isApplied()) {
                continue;
            }
            AnswerWordPiece tempData = (AnswerWordPiece) mAnswerAdapter.getItem(i);
            if (rightWord.equals(tempData.getWord())) {
                answerIndex = i;
                answerWordPiece = tempData;
                break;
            }
        }
        //如果目标答案在答案列表中
        if (answerWordPiece != null) {

            mAnswerAdapter.setApplied(answerIndex, true);
            mWordViewMap[mSelectedX][mSelectedY].renderHintAnim();
            mWordViewMap[mSelectedX][mSelectedY].fillWith(answerWordPiece, answerIndex);

            calMapPos(mSelectedX, mSelectedY);
        } else {
            // Each block holds one tile, and the search stops at the first match.
            for (int solvedX = 0; solvedX < mWordViewMap.length; solvedX++) {
                if (mWordViewMap[solvedX][0] == null) {
                    continue;
                }
                WordBlockView w = mWordViewMap[solvedX][0];
                // Fixed and correctly placed blocks keep their characters; only misplaced ones
                // give theirs up.
                if (w.isFixed() || w.isCorrect()) {
                    continue;
                }
                if (rightWord.equals(mWordViewMap[solvedX][0].getCurrentWord())) {
                    answerIndex = mWordViewMap[solvedX][0].removeWith();
                    mAnswerAdapter.setApplied(answerIndex, false);
                    answerWordPiece = (AnswerWordPiece) mAnswerAdapter.getItem(answerIndex);
                    break;
                }
            }
            if (answerWordPiece != null) {
                mAnswerAdapter.setApplied(answerIndex, true);
                mWordViewMap[mSelectedX][mSelectedY].renderHintAnim();
                mWordViewMap[mSelectedX][mSelectedY].fillWith(answerWordPiece, answerIndex);

                calMapPos(mSelectedX, mSelectedY);

            }
        }
    }

    /**
     * Ticks once per second after a one-second delay. Each tick adds 1000 ms to mGameDuration and
     * sends the total to the handler, which delivers it on its own looper; the tick also feeds
     * setDurationNoPlay. A restart continues from the stored duration because pauseTimer does not
     * reset it.
     */
    public void startGameTimer(Handler handler) {
        // The start screen and the target card both start the timer: only one may run.
        pauseTimer();
        mCountTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                long duration;
                synchronized (GuessIdiomManager.this) {
                    mGameDuration += 1000;
                    duration = mGameDuration;
                }
                Message msg = Message.obtain();
                msg.what = TIMER_MESSAGE_WHAT;
                msg.obj = duration;
                //剩余时间是否小于等于5
                int leaveSecond = ((int) (callBack.getAllTime() - (duration / 1000)));
                setDurationNoPlay(leaveSecond <= 5);
                handler.sendMessage(msg);

            }
        };
        mCountTimer.schedule(mTimerTask, 1000, 1000);
    }

    //**************************timer 相关
    private int DurationNoPlay = 0;
    /**
     * DurationNoPlay counts idle ticks in a row; timesNoPlay counts warnings sent, which
     * setDurationNoPlay caps at 2.
     */
    private int timesNoPlay = 0;

    /**
     * Taps and the last five seconds of a level call this with true, other ticks with false. Ten
     * false calls in a row fire longTimeNoTime(1), the next ten fire longTimeNoTime(2), and after
     * that every call returns at once. The counter goes back to 0 when it reaches 10, so the
     * division and modulo test is true only at 10.
     */
    public synchronized void setDurationNoPlay(boolean hasPlay) {
        if (timesNoPlay >= 2) {
            return;
        }
        if (hasPlay) {
            DurationNoPlay = 0;
        } else {
            DurationNoPlay++;
            if (DurationNoPlay / 10 > 0 && DurationNoPlay % 10 == 0) {
                if (mListener != null) {
                    mListener.longTimeNoTime(++timesNoPlay);
                }
                DurationNoPlay = 0;
            }
        }
    }

    /**
     * Cancels the task and the timer and drops both, so startGameTimer can create fresh ones;
     * mGameDuration is kept.
     */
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

    /**
     * Counts the filled blocks next to the picked one in each direction and checks the run once it
     * spans four blocks, the picked one plus three neighbours. For selecY 0 both vertical loops
     * run zero times, so only the horizontal run can complete. Example: picked x 1 with all four
     * filled gives leftNum 1 and rightNum 2. A correct run plays confirm animations and the
     * correct sound, then moves on; a wrong run shakes, marks non-fixed blocks as errors, keeps
     * the pick and plays the error sound.
     */
    private void calMapPos(int selecX, int selecY) {
        // Keeps the neighbour loops from indexing outside the map.
        if (selecX < 0 || selecY < 0 || selecX >= MAP_SCALE || selecY >= MAP_SCALE) {
            return;
        }
        if (mWordViewMap[selecX][selecY] == null) {
            return;
        }

        int topNum = 0;
        int downNum = 0;
        int leftNum = 0;
        int rightNum = 0;

        for (int i = 1; i <= selecY; i++) {
            if (mWordViewMap[selecX][0] == null) {
                break;
            }
            if (!mWordViewMap[selecX][0].isFilled()) {
                break;
            }
            topNum++;
        }

        for (int i = 1; i < mWordViewMap[selecX].length - selecY; i++) {
            if (mWordViewMap[selecX][selecY + i] == null) {
                break;
            }
            if (!mWordViewMap[selecX][selecY + i].isFilled()) {
                break;
            }
            downNum++;
        }

        for (int i = 1; i <= selecX; i++) {
            if (mWordViewMap[selecX - i][selecY] == null) {
                break;
            }
            if (!mWordViewMap[selecX - i][selecY].isFilled()) {

                break;
            }
            leftNum++;
        }

        for (int i = 1; i < MAP_SCALE - selecX; i++) {
            if (mWordViewMap[selecX + i][selecY] == null) {

                break;
            }
            if (!mWordViewMap[selecX + i][selecY].isFilled()) {

                break;
            }
            rightNum++;
        }
        TLog.i(TAG, "topNum: " + topNum + ", downNum: " + downNum + ", leftNum: " + leftNum + ", rightNum: " + rightNum);

        // 两个方向都未填满，直接跳到下一个空格
        if (topNum + downNum < 3 && leftNum + rightNum < 3) {
            jumpToNextBlank(selecX, selecY);
            return;
        }

        boolean vResult = false;
        boolean hResult = false;

        if (topNum + downNum >= 3) {
            //检查垂直方向
            vResult = true;
            for (int i = selecY - topNum; i <= selecY + downNum; i++) {
                WordBlockView wb = mWordViewMap[selecX][0];
                if (!wb.isFixed() && !wb.isCorrect()) {
                    vResult = false;
                    break;
                }
            }

            if (vResult) {
                int count = 0;
                for (int i = selecY - topNum; i <= selecY + downNum; i++) {
                    mWordViewMap[selecX][0].scaleConfirmAnim(count);
                    count++;
                }
                TLog.i(TAG, "right in vertical");
            } else {
                mWordViewMap[selecX][selecY].setPicked(true);
                for (int i = selecY - topNum; i <= selecY + downNum; i++) {
                    WordBlockView wb = mWordViewMap[selecX][0];
                    wb.shakeErrorAnim();
                    if (!wb.isFixed()) {
                        wb.setError();
                    }

                }
                TLog.i(TAG, "error in vertical");
            }
        }

        if (leftNum + rightNum >= 3) {
            //检查水平方向
            hResult = true;
            // The run is right when each block is either fixed or holds its correct character.
            for (int i = selecX - leftNum; i <= selecX + rightNum; i++) {
                WordBlockView wb = mWordViewMap[i][selecY];
                if (!wb.isFixed() && !wb.isCorrect()) {
                    hResult = false;
                    break;
                }
            }
            if (hResult) {
                // count staggers the confirm animation from left to right.
                int count = 0;
                for (int i = selecX - leftNum; i <= selecX + rightNum; i++) {
                    mWordViewMap[i][selecY].scaleConfirmAnim(count);
                    count++;
                }
                TLog.i(TAG, "right in horizontal");
            } else {
                // The picked block stays selected, so the player can correct the row in place.
                mWordViewMap[selecX][selecY].setPicked(true);
                for (int i = selecX - leftNum; i <= selecX + rightNum; i++) {
                    WordBlockView wb = mWordViewMap[i][selecY];
                    wb.shakeErrorAnim();
                    if (!wb.isFixed()) {
                        wb.setError();
                    }
                }
                TLog.i(TAG, "error in horizontal");
            }
        }

        if (hResult || vResult) {
            SoundManager.getSoundManager().playCorrect();
            jumpToNextBlank(selecX, selecY);
        } else {
            SoundManager.getSoundManager().playError();
        }
    }

    /**
     * 跳跃到下一个空格
     */
    private void jumpToNextBlank(int selectX, int selectY) {
        //-------------find the next blank block-----------
        int bestDisX = 1, bestDisY = 0;
        // Looks through the current level's pieces for the nearest empty block by column distance.
        // A blank is taken when strictly closer, or on a tie when selectY is 0, so the later piece
        // in initMap order wins ties. From x 0, a single blank at x 3 has distance 3, equal to the
        // limit, and is still chosen. With no blank at all, bestDisX keeps its default of 1, which
        // is then seen as filled.
        int minDis = 3; // initial distance limit for the candidate search
        for (int i = 0; i < initMap[mLevel].length; i++) {
            if (initMap[mLevel][i] == null) {
                continue;
            }
            int sX = initMap[mLevel][i].getCorrectX();
            // A piece whose block is already filled is not a candidate.
            if (mWordViewMap[sX] != null && mWordViewMap[sX][0].isFilled()) {
                continue;
            }
            int distance = Math.abs(selectX - sX) + Math.abs(selectY - 0);
            if (distance < minDis //距离比最小值小，一定选
                    || (distance == minDis  //距离相等
                    && ((sX == selectX && bestDisX != selectX)
                            || selectY == 0)))

            {

                minDis = distance;
                bestDisX = sX;
                bestDisY = 0;
            }
        }
        //-------------jump to the next blank block--------
        TLog.i(TAG, "next blank x: %d,  distance: %d", bestDisX, minDis);

        // Reached when no blank was found (the default column 1 is filled) or the chosen column
        // has no view.
        if (mWordViewMap[bestDisX][bestDisY] == null || mWordViewMap[bestDisX][bestDisY].isFilled()) { //不是有效的点
            if (isAllFillCorrect()) {
                TLog.i(TAG, "all correct!!!");

                // The level change runs 600 ms later; isUpgrade is checked and then cleared, so a
                // second pending post for the same finish does not advance the level twice.
                mWordViewMap[selectX][selectY].postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isUpgrade) {

                            return;
                        }

                        // mLevel 7 is the eighth level, matching the limit 8 given to PassLimit.
                        // Reaching it opens the done screen with the 1-based count, stops the
                        // timer and posts msg_finish_level one second later.
                        boolean isPassAll = mLevel >= 7;
                        if (isPassAll) {
                            StatRecorder.record(StatConstants.MATRIX_PATH_GUESS, "click_pass_guess", 1);
                            IntentUtils.gotoGuessDoneActivity(mActivity, mLevel + 1);
                            pauseTimer();
                            LiveEventBus.get().with("msg_finish_level", Boolean.class).postDelay(true, 1000);
                        } else {
                            isUpgrade = false;
                            upgrade(true);

                        }
                    }
                }, 600);
            } else {
                // A full but wrong row sets isUpgrade again, so a later correct fill can advance
                // the level.
                isUpgrade = true;
                TLog.i(TAG, "uncorrect!!!");

            }

            return;
        }
        // The level still has a blank, so the next all-correct finish may advance it.
        isUpgrade = true;
        if (mSelectedX >= 0 && mSelectedY >= 0 && mWordViewMap[mSelectedX][mSelectedY] != null)

            mWordViewMap[mSelectedX][mSelectedY].setPicked(false);
        mWordViewMap[bestDisX][bestDisY].setPicked(true);
        // Only the column moves; mSelectedY keeps its value.
        mSelectedX = bestDisX;
    }

    /**
     * Guard for the delayed level-up in jumpToNextBlank: set while the level still has a blank or
     * a wrong fill, cleared by the delayed task just before upgrade(true).
     */
    boolean isUpgrade = false;

    /**
     * True only when every map entry exists, is filled and is correct; the break leaves just the
     * inner loop, which has one entry per column.
     */
    private boolean isAllFillCorrect() {
        boolean allCorrect = true;
        for (int i = 0; i < mWordViewMap.length; i++) {
            WordBlockView[] wordLines = mWordViewMap[i];
            for (int j = 0; j < wordLines.length; j++) {
                boolean correct = mWordViewMap[i][j] != null && mWordViewMap[i][j].isFilled() && mWordViewMap[i][j].isCorrect();
                if (!correct) {
                    allCorrect = false;
                    break;
                }
            }
        }
        return allCorrect;
    }


    /**
     * Moves to the next level when islevelUp is true, or redraws the same level for changeIdiom.
     * mLevel must change before the steps below because each of them indexes data by it. Only a
     * real level-up records the level-shown stat.
     */
    private void upgrade(boolean islevelUp) {
        if (islevelUp) {
            mLevel++;
        }
        // callBack must be non-null here.
        callBack.resetTime(mLevel);
        // 1.重置游戏时间
        synchronized (this) {
            mGameDuration = 0;
        }

        // 2.设置选中坐标为第一个
        mSelectedX = 0;
        mSelectedY = 0;

        // 3.刷新等级进度和成语图片内容
        refreshLevelAndImg();

        // 4.填充游戏区域
        setmGameLand(islevelUp);

        // 5.重新换回答案列表
        randomAnswerArray();
        mAnswerAdapter.setData(mAnswerList);

    }

    /**
     * Tapping a block selects it; if it held a character, that tile goes back to the pool and the
     * delete sound plays. A tap does not run calMapPos, so the row is only checked after a tile is
     * placed.
     */
    private WordMapClickListener gameLandClickListener = new WordMapClickListener() {
        @Override
        public void onClick(int x, int y) {
            // Any tap resets the idle counter.
            setDurationNoPlay(true);
            if (mSelectedX >= 0
                    && mSelectedY >= 0
                    && mWordViewMap[mSelectedX] != null) {

                mWordViewMap[mSelectedX][mSelectedY].setPicked(false);
            }
            if (mWordViewMap[x] != null) {
                //如果是点击一个已经填写的字块，直接删除字块内容，并把答案置回答案区
                if (mWordViewMap[x][y].isFilled()) {
                    int index = mWordViewMap[x][y].removeWith();
                    mAnswerAdapter.setApplied(index, false);
                    SoundManager.getSoundManager().playDeleteChecked();
                }
                mWordViewMap[x][y].setPicked(true);
                mSelectedX = x;
                mSelectedY = y;
            }

        }
    };

    /**
     * Placing a tile: the tile is marked used, any tile already in the picked block is returned,
     * the new one is placed, and calMapPos then checks the row and may move the pick. Nothing
     * happens while there is no valid pick.
     */
    private AnswerGridAdapter.OnItemClickListener answerItemClickListener = new AnswerGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, WordPiece data) {
            setDurationNoPlay(true);
            if (mSelectedX >= 0
                    && mSelectedY >= 0 && mWordViewMap[mSelectedX] != null) {
                SoundManager.getSoundManager().playClickWord();
                mAnswerAdapter.setApplied(position, true);

                // 到字需要feeling引导隐藏
                if (data.getWord().equals("到")) {
                    PrefUtil.setKey("KEY_FIRST_SHAKE", false);
                }
                // mLevel 1 is the second level.
                if (mLevel == 1) {
                    PrefUtil.setKey("KEY_SHOW_GUIDE_MSG", false);
                }
                WordBlockView wordBlockView = mWordViewMap[mSelectedX][mSelectedY];

                if (wordBlockView.isFilled()) {
                    int index = wordBlockView.removeWith();
                    mAnswerAdapter.setApplied(index, false);
                }
                mWordViewMap[mSelectedX][mSelectedY].fillWith(data, position);

                calMapPos(mSelectedX, mSelectedY);
            }
        }
    };

    /**
     * Refills mAnswerList in place from the current level's pool strings, adding a new WordPiece
     * with 0 as its second argument for each string, in pool order. A null or empty pool leaves
     * the previous list unchanged. Refilling in place keeps the list instance the adapter was
     * created with.
     */
    private void randomAnswerArray() {
        if (mLevelConfig == null) {
            return;
        }
        List<String> dataList = mLevelConfig.getLevelDataList().get(mLevel).getPool();

        if (dataList != null && dataList.size() > 0) {
            mAnswerList.clear();
            for (int i = 0; i < dataList.size(); i++) {


                for (int j = 0; j < initMap[mLevel].length; j++) {
                    if (dataList.get(i).equals(initMap[mLevel][j])) {
                        mAnswerList.add(initMap[mLevel][j]);
                        break;
                    }
                }


                WordPiece wordPiece = new WordPiece(dataList.get(i), 0);
                mAnswerList.add(wordPiece);


            }

        }

    }

    public void setGuessIdiomListener(GuessIdiomListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Built by either load, with the limit 8.
     */
    public PassLimit getPassLimit() {
        return mPassLimit;
    }

    /**
     * The 0-based level index.
     */
    public int getmLevel() {
        return mLevel;
    }


}
