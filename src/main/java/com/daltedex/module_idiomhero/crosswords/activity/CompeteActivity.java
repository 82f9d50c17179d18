/*
 * Runs a timed idiom challenge by swapping a prepare page, a game page fed one CompeteBean at a
 * time, and a finish page into R.id.container. The number of remaining plays comes from the server
 * on first entry and is counted down locally in switchToPrepareFragment; the ad-backed
 * GuessChanceDialog can restore one play. TimerUtil drives onTimeChanged, which switches to a
 * countdown animation at five seconds and opens the time-up dialog at zero. onCompeteOneStep
 * either advances through the beans or pauses for the killed dialog. The dialogs call back into
 * onGameContinue, onGameStart and onToGamePrepare, and these callbacks share the timeup,
 * mCurrentIndex, mSuccessCount and mGameCount fields.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.base.IdiomheroBaseFragment;
import com.daltedex.module_idiomhero.crosswords.compete.SourceManager;
import com.daltedex.module_idiomhero.crosswords.dialog.GuessChanceDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.fragment.CompeteGameFinishFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.CompeteGameFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.CompetePrepareFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.ConfirmQuitDialogFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.CongratsDialogFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.KilledDialogFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.RewardDialogFragment;
import com.daltedex.module_idiomhero.crosswords.fragment.TimerUtil;
import com.daltedex.module_idiomhero.crosswords.fragment.TimeupDialogFragment;
import com.daltedex.module_idiomhero.crosswords.listener.ICompeteRunningListener;
import com.daltedex.module_idiomhero.crosswords.listener.ICompeteStartListener;
import com.daltedex.module_idiomhero.crosswords.listener.IGameContinueListener;
import com.daltedex.module_idiomhero.crosswords.listener.ITaskTimeListener;
import com.daltedex.module_idiomhero.crosswords.listener.IToGamePrepareListener;
import com.daltedex.module_idiomhero.crosswords.model.AddCompeteCountResult;
import com.daltedex.module_idiomhero.crosswords.model.CompeteCount;
import com.daltedex.module_idiomhero.crosswords.model.CompeteGameRecordBean;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.pet.CompeteBean;
import com.daltedex.module_idiomhero.crosswords.utils.BenefitHelper;
import com.daltedex.module_idiomhero.crosswords.utils.FragmentUtil;
import com.daltedex.module_idiomhero.crosswords.view.HProgressView;
import com.daltedex.module_idiomhero.crosswords.widget.StrokeTextView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class CompeteActivity
  extends FullScreenBaseAppCompatActivity
  implements ICompeteRunningListener, ICompeteStartListener, IGameContinueListener, ITaskTimeListener, IToGamePrepareListener
{
  public static final String KEY_LAST_SUCCESS_TIME = "KEY_LAST_SUCCESS_TIME";
  public static final int TOTAL_COUNT = 21;
  /**
   * Static, so a value read from the controller stays in effect for later instances; initTotalTime
   * overwrites it on each onCreate.
   */
  private static int TOTAL_SECONDS = 40;
  /**
   * True between onResume and onPause; onTimeChanged plays the five-second sound only while this
   * is set.
   */
  private boolean isLive;
  private boolean isShowKill;
  private View mBoxView;
  private CompeteGameFragment mCompeteGameFragment;
  private List<CompeteBean> mCompeteBeanList = new ArrayList<>();
  private ConfirmQuitDialogFragment mConfirmQuitDialogFragment;
  /**
   * Index into mCompeteBeanList of the bean being played; it is reset to 0 before each round so
   * doGameStart starts from the first bean.
   */
  private int mCurrentIndex = 0;
  private IdiomheroBaseFragment mCurrentFragment;
  /**
   * Last value reported by onTimeChanged; onGameContinue reads it to decide whether to resume the
   * countdown animation.
   */
  private int mCurrentTime = 21;
  /**
   * Plays left. It is 0 until the server answers, set from leftTimes, decremented on each return
   * to the prepare page, and forced to 1 after an ad restores a chance.
   */
  private int mGameCount = 0;
  private HProgressView mHProgressView;
  private SourceManager mSourceManager;
  private int mSuccessCount = 0;
  private LottieAnimationView mTimerAnimView;
  private TimerUtil mTimerUtil;
  private StrokeTextView mTimerView;
  private DialogFragment mTimeupDialogFragment;
  /**
   * Set when the countdown reaches zero and cleared on continue or on return to the prepare page;
   * it suppresses the killed dialog and makes onResume reopen the time-up dialog.
   */
  private boolean timeup;
  
  public static void start(Context context)
  {
    // A null caller falls back to the application context, so the launch still goes ahead.
    if (context == null) {
      context = BaseUtil.getAppContext();
    }
    Intent intent = new Intent(context, CompeteActivity.class);
    // Contexts that are not an Activity get the extra intent flag.
    if (!(context instanceof Activity))
    {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
  
  /**
   * Hides the timer, animation, progress bar and box, then shows the finish page; it is used both
   * when no plays remain and when the count request fails.
   */
  private void showGameFinishView()
  {
    this.mTimerView.setVisibility(View.GONE);
    this.mTimerAnimView.setVisibility(View.GONE);
    this.mHProgressView.setVisibility(View.GONE);
    this.mBoxView.setVisibility(View.GONE);
    SoundManager.getSoundManager().stopFiveFinish();
    CompeteGameFinishFragment fragment = CompeteGameFinishFragment.newInstance();
    FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.container, fragment);
    this.mCurrentFragment = fragment;
  }
  
  private void initTotalTime()
  {
    // An empty controller value keeps the default of 40 seconds; a non-numeric value makes
    // Integer.parseInt throw NumberFormatException.
    String controllerResult = IdiomHeroEntry.getControllerResult("idiomsword_wulidahui_time");
    if (TextUtils.isEmpty(controllerResult))
    {
      TOTAL_SECONDS = 40;
      return;
    }
    TOTAL_SECONDS = Integer.parseInt(controllerResult);
  }
  
  private void initView()
  {
    this.mTimerView = ((StrokeTextView)findViewById(R.id.txt_timer));
    this.mTimerAnimView = ((LottieAnimationView)findViewById(R.id.txt_timer_anim));
    this.mTimerAnimView.setAnimation("lottie/five_finish/data.json");
    this.mTimerAnimView.setImageAssetsFolder("lottie/five_finish/images");
    this.mBoxView = findViewById(R.id.img_box);
    this.mHProgressView = ((HProgressView)findViewById(R.id.progress_view));
    findViewById(R.id.btn_back).setOnClickListener(new CompeteActivity$1(this));
  }
  
  private void showNetErrorDialog()
  {
    NetErrorDialog dialog = new NetErrorDialog(this);
    dialog.setOnListener(new NetErrorDialog.NetErrorDialogListener()
    {
      @Override
      public void onReconnect()
      {
        // Connectivity is checked again on reconnect; while still offline, only a toast is shown
        // and the dialog callback returns.
        if (NetworkUtil.isConnected(CompeteActivity.this))
        {
          CompeteActivity.this.doGameStart();
          return;
        }
        ToastUtil.showMessage(CompeteActivity.this, "网络连接异常");
      }
      
      @Override
      public void onCancel() {}
    });
    dialog.show();
  }
  
  private void uploadGameRecord()
  {
    // Only logs the server's reply; errors are dropped and never affect game flow.
    ApiService.getInstance().uploadCompeteGameRecord(new SimpleCallBack<CompeteGameRecordBean>()
    {
      @Override
      public void onSuccess(CompeteGameRecordBean bean)
      {
        TLog.i(CompeteActivity.this.TAG, "uploadGameRecord competeGameRecordBean=[%s]", bean);
      }
      
      @Override
      public void onError(CooHttpException e) {}
    });
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_compete);
    // initView must run before switchToPrepareFragment, which writes to the timer and progress
    // views. initTotalTime must run before TimerUtil is built so the timer gets the configured
    // length.
    initView();
    initTotalTime();
    this.mTimerUtil = new TimerUtil(this, TOTAL_SECONDS);
    this.mSourceManager = new SourceManager();
    // This list sizes the progress bar; doGameStart reloads it from SourceManager at the start of
    // each round.
    this.mCompeteBeanList.addAll(this.mSourceManager.getCompeteLevelDataSource());
    this.mHProgressView.bind(this.mCompeteBeanList.size());
    // true makes the play count come from the server instead of being decremented locally.
    switchToPrepareFragment(true);
    StatRecorder.record("path_idiomsword_wulin", "key_wulin_page_show", "show");
    BenefitHelper.setBackFromWulin(true);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.mCompeteGameFragment = null;
    this.mTimeupDialogFragment = null;
    this.mConfirmQuitDialogFragment = null;
    this.mCurrentFragment = null;
  }
  
  @Override
  public void finish()
  {
    // Every exit goes to the home screen first; after that, the timer and the countdown sound are
    // stopped. The guard covers a finish before onCreate has created mTimerUtil.
    IntentUtils.goToHome(this, false, false);
    super.finish();
    TimerUtil timerUtil = this.mTimerUtil;
    if (timerUtil != null)
    {
      timerUtil.doTimePause();
      SoundManager.getSoundManager().stopFiveFinish();
    }
  }
  
  /**
   * With no plays loaded yet (mGameCount 0), or while the prepare page is showing, the activity
   * finishes directly; during a game the user must confirm in ConfirmQuitDialogFragment first.
   */
  final void doQuit()
  {
    if (this.mGameCount != 0)
    {
      IdiomheroBaseFragment currentFragment = this.mCurrentFragment;
      if ((currentFragment != null) && ((currentFragment instanceof CompetePrepareFragment)))
      {
        finish();
        return;
      }
      this.mConfirmQuitDialogFragment = ConfirmQuitDialogFragment.newInstance(this);
      this.mConfirmQuitDialogFragment.show(getSupportFragmentManager(), "ConfirmQuitDialogFragment");
      return;
    }
    finish();
  }
  
  @Override
  public void onBackPressed()
  {
    doQuit();
  }
  
  @Override
  public void onCompeteOneStep(boolean correct)
  {
    // mCurrentIndex and mSuccessCount rise together from 0. With 3 beans, the third correct answer
    // makes both equal 3, no next bean is set, and doGameFinish runs.
    if (correct)
    {
      SoundManager.getSoundManager().playCorrect();
      this.mSuccessCount += 1;
      this.mCurrentIndex += 1;
      // The index advances even without a game fragment; only the next bean, the progress update
      // and the win check wait for it.
      if (this.mCompeteGameFragment != null)
      {
        if (this.mCurrentIndex < this.mCompeteBeanList.size()) {
          this.mCompeteGameFragment.setCompeteBean(this.mCompeteBeanList.get(this.mCurrentIndex));
        }
        this.mHProgressView.updateProgress(this.mSuccessCount);
        if ((this.mCurrentIndex == this.mCompeteBeanList.size()) && (this.mSuccessCount == this.mCompeteBeanList.size()))
        {
          doGameFinish();
          SoundManager.getSoundManager().playChallengeSuccess();
          StatRecorder.record("path_idiomsword_wulin", "KEY_WULIN_WIN", 1);
        }
      }
    }
    else
    {
      StatRecorder.record("path_idiomsword_wulin", "KEY_WULIN_ANSWER_WRONG", 1);
      SoundManager.getSoundManager().stopFiveFinish();
      // A wrong answer always pauses the clock; the killed dialog for the current bean is skipped
      // once time is up, because the time-up dialog has already taken over.
      this.mTimerUtil.doTimePause();
      if (!this.timeup)
      {
        this.mTimerAnimView.pauseAnimation();
        SoundManager.getSoundManager().pauseFiveFinish();
        this.isShowKill = true;
        KilledDialogFragment.newInstance(this.mCompeteBeanList.get(this.mCurrentIndex), this, this).show(getSupportFragmentManager(), "");
      }
    }
  }
  
  @Override
  public void onGameContinue(int type)
  {
    // Type 1 resumes the paused clock, and if fewer than 5 seconds were left it brings the
    // countdown animation back. Type 2 adds 30 seconds before resuming. Any other type only clears
    // timeup and resets the game status. Both branches need mCompeteGameFragment to be non-null.
    if (type == 1)
    {
      this.mTimerUtil.doTimeStart();
      this.mCompeteGameFragment.resetGameUi();
      if (this.mCurrentTime < 5)
      {
        this.mTimerView.setVisibility(View.GONE);
        this.mTimerAnimView.setVisibility(View.VISIBLE);
        this.mTimerAnimView.resumeAnimation();
        TLog.i("quhw", "mCurrentTime <5");
        SoundManager.getSoundManager().playFiveFinished();
      }
    }
    else if (type == 2)
    {
      this.mTimerUtil.increaseTime(30);
      this.mTimerUtil.doTimeStart();
      this.mCompeteGameFragment.resetGameUi();
    }
    this.timeup = false;
    this.mCompeteGameFragment.resetGameStatus();
  }
  
  @Override
  public void onGameStart()
  {
    // When offline, the round does not start; the network-error dialog offers a retry through
    // doGameStart.
    if (NetworkUtil.isConnected(this))
    {
      doGameStart();
      return;
    }
    showNetErrorDialog();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Audio stops on pause; isLive blocks the five-second sound from starting while the screen is
    // hidden.
    this.isLive = false;
    SoundManager.getSoundManager().stopBgm();
    SoundManager.getSoundManager().stopFiveFinish();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    this.isLive = true;
    SoundManager.getSoundManager().playHomePageBgm();
    // If time ran out while the screen was hidden, the quit-confirmation dialog is closed and the
    // time-up dialog is shown again, unless it is already showing.
    if (this.timeup)
    {
      if ((this.mConfirmQuitDialogFragment != null) && (this.mConfirmQuitDialogFragment.getDialog() != null) && (this.mConfirmQuitDialogFragment.getDialog().isShowing())) {
        this.mConfirmQuitDialogFragment.dismissAllowingStateLoss();
      }
      if ((this.mTimeupDialogFragment != null) && (this.mTimeupDialogFragment.getDialog() != null) && (this.mTimeupDialogFragment.getDialog().isShowing())) {
        return;
      }
      // mGameCount - 1 matches the count that switchToPrepareFragment(false) will leave: with 3
      // plays, the dialog gets 2.
      this.mTimeupDialogFragment = TimeupDialogFragment.newInstance(this.mSuccessCount, this.mGameCount - 1, this, this);
      this.mTimeupDialogFragment.show(getSupportFragmentManager(), "TimeupDialogFragment");
    }
  }
  
  @Override
  public void onTimeChanged(int currentTime)
  {
    TLog.i(this.TAG, "totalSeconds=[%d]", currentTime);
    // The time is stored before the liveness check, so onGameContinue sees the latest value even
    // when UI updates are skipped.
    this.mCurrentTime = currentTime;
    if (!ContextUtil.activityIsAlive(this)) {
      return;
    }
    // Zero or below ends the round: a dialog left open from the quit confirmation is dismissed,
    // the display is pinned to 0, and the time-up dialog takes over.
    if (currentTime <= 0)
    {
      StatRecorder.record("path_idiomsword_wulin", "KEY_WULIN_TIMEUP", 1);
      this.timeup = true;
      if ((this.mConfirmQuitDialogFragment != null) && (this.mConfirmQuitDialogFragment.getDialog() != null) && (this.mConfirmQuitDialogFragment.getDialog().isShowing())) {
        this.mConfirmQuitDialogFragment.dismissAllowingStateLoss();
      }
      this.mTimerView.setTextContent(String.format("%d秒", 0));
      this.mTimeupDialogFragment = TimeupDialogFragment.newInstance(this.mSuccessCount, this.mGameCount - 1, this, this);
      this.mTimeupDialogFragment.show(getSupportFragmentManager(), "TimeupDialogFragment");
      this.mTimerView.setVisibility(View.VISIBLE);
      this.mTimerAnimView.setVisibility(View.GONE);
      SoundManager.getSoundManager().stopFiveFinish();
      CompeteGameFragment competeGameFragment = this.mCompeteGameFragment;
      if (competeGameFragment != null) {
        competeGameFragment.resetGameStatus();
      }
    }
    else
    {
      // At exactly 5 seconds the plain text gives way to the Lottie countdown. The text is still
      // updated underneath so it is correct when it becomes visible again.
      if (currentTime == 5)
      {
        this.mTimerView.setVisibility(View.GONE);
        this.mTimerAnimView.setVisibility(View.VISIBLE);
        this.mTimerAnimView.playAnimation();
        if (this.isLive) {
          SoundManager.getSoundManager().playFiveFinished();
        }
      }
      this.mTimerView.setTextContent(String.format("%d秒", currentTime));
    }
  }
  
  @Override
  public void onToGamePrepare(int type)
  {
    // All three types lead to the same non-first-entry path; any other value is ignored.
    if (type == 1) {
      switchToPrepareFragment(false);
    } else if (type == 2) {
      switchToPrepareFragment(false);
    } else if (type == 3) {
      switchToPrepareFragment(false);
    }
  }
  
  private void showPreparePage()
  {
    this.mTimerView.setVisibility(View.VISIBLE);
    this.mTimerAnimView.setVisibility(View.GONE);
    this.mHProgressView.setVisibility(View.VISIBLE);
    this.mBoxView.setVisibility(View.VISIBLE);
    // mGameCount is passed so the prepare page reflects the remaining plays.
    CompetePrepareFragment fragment = CompetePrepareFragment.newInstance(this.mGameCount, this);
    FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.container, fragment);
    this.mCurrentFragment = fragment;
  }
  
  private void showWulinChanceDialog()
  {
    if (!ContextUtil.activityIsAlive(this)) {
      return;
    }
    GuessChanceDialog dialog = new GuessChanceDialog(this, AdConstants.AD_WULINDAHUI_CHANCE_IDIOM_REWARD_TU);
    dialog.show();
    StatRecorder.record(StatConstants.MATRIX_PATH, "show_gain_chance_dialog", 1);
    dialog.setOnClickListener(new GuessChanceDialog.OnClickListener()
    {
      @Override
      public void onAdClose()
      {
        // The ad closing triggers a server request for an extra play; nothing changes locally
        // unless that request succeeds.
        CompeteActivity.this.addWulinCompeteCount();
      }
    });
  }
  
  private void switchToPrepareFragment(boolean isFirstEnter)
  {
    // The previous round's score is recorded before mSuccessCount is reset, so this line must stay
    // ahead of the reset.
    StatRecorder.record("path_idiomsword_wulin", "KEY_WULIN_MAX_RIGHT_ANSWER", this.mSuccessCount);
    this.timeup = false;
    this.mCurrentIndex = 0;
    this.mSuccessCount = 0;
    this.mHProgressView.updateProgress(this.mSuccessCount);
    this.mTimerView.setTextContent(String.format("%d秒", TOTAL_SECONDS));
    // The clock is paused and reset to the full length, so each round starts from TOTAL_SECONDS
    // whatever was left.
    this.mTimerUtil.doTimePause();
    SoundManager.getSoundManager().stopFiveFinish();
    this.mTimerUtil.resetTime(TOTAL_SECONDS);
    if (isFirstEnter)
    {
      ApiService.getInstance().getCompeteCount(new SimpleCallBack<CompeteCount>()
      {
        @Override
        public void onError(CooHttpException e)
        {
          TLog.i(CompeteActivity.this.TAG, "getCompeteCount error");
          CompeteActivity.this.showGameFinishView();
        }
        
        @Override
        public void onSuccess(CompeteCount count)
        {
          TLog.i(CompeteActivity.this.TAG, "getCompeteCount=[%s]", count);
          // Zero or negative leftTimes leaves mGameCount at 0 and goes straight to the finish page
          // with the offer of an extra chance.
          if (count.leftTimes > 0)
          {
            CompeteActivity.this.mGameCount = count.leftTimes;
            CompeteActivity.this.showPreparePage();
            RewardDialogFragment.newInstance().show(CompeteActivity.this.getSupportFragmentManager(), "");
            return;
          }
          CompeteActivity.this.showGameFinishView();
          CompeteActivity.this.showWulinChanceDialog();
        }
      });
      return;
    }
    // With mGameCount 1, returning here drops it to 0, and the finish page and chance dialog are
    // shown instead of another round.
    this.mGameCount -= 1;
    if (this.mGameCount <= 0)
    {
      showGameFinishView();
      StatRecorder.record("path_idiomsword_wulin", "event", "value_wulin_chance_dialog");
      showWulinChanceDialog();
      return;
    }
    showPreparePage();
  }
  
  private void addWulinCompeteCount()
  {
    ApiService.getInstance().addCompeteCount(new SimpleCallBack<AddCompeteCountResult>()
    {
      @Override
      public void onError(CooHttpException e)
      {
        ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常");
        TLog.printStackTrace(e);
      }
      
      @Override
      public void onSuccess(AddCompeteCountResult result)
      {
        // Any positive res grants exactly one play, and mGameCount is overwritten, not added to;
        // res of 0 or below does nothing.
        if (result.res > 0)
        {
          CompeteActivity.this.mGameCount = 1;
          CompeteActivity.this.showPreparePage();
        }
      }
    });
  }
  
  private void doGameFinish()
  {
    // The key string equals KEY_LAST_SUCCESS_TIME, and the value is the server time from
    // NewTimeLimitManager, not the device clock.
    PrefUtil.setKey("KEY_LAST_SUCCESS_TIME", NewTimeLimitManager.getInst().getServerTime());
    this.mCurrentIndex = 0;
    this.mTimerUtil.doTimePause();
    SoundManager.getSoundManager().stopFiveFinish();
    CongratsDialogFragment.newInstance(this).show(getSupportFragmentManager(), "CongratsDialogFragment");
  }
  
  private void doGameStart()
  {
    // The list is rebuilt from SourceManager for each round. get(mCurrentIndex) relies on
    // mCurrentIndex being 0 and on the source returning at least one bean; an empty list throws
    // IndexOutOfBoundsException.
    this.mCompeteBeanList.clear();
    this.mCompeteBeanList.addAll(this.mSourceManager.getCompeteLevelDataSource());
    this.mCompeteGameFragment = CompeteGameFragment.newInstance(this.mCompeteBeanList.get(this.mCurrentIndex), this);
    FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.container, this.mCompeteGameFragment);
    this.mHProgressView.updateProgress(this.mSuccessCount);
    // The clock starts only after the game fragment is placed, so onTimeChanged and
    // onCompeteOneStep have a fragment to reset.
    this.mTimerUtil.doTimeStart();
    this.mCurrentFragment = this.mCompeteGameFragment;
    uploadGameRecord();
  }
}
