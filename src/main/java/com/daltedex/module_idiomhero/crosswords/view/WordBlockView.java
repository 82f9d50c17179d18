/*
 * Implements one cell of an idiom crossword grid. A cell starts either fixed, showing a given
 * character and ignoring taps, or empty with a click handler. Empty cells are filled from an
 * answer list with fillWith and cleared with removeWith, which hands back the answer-list slot the
 * piece came from. Taps toggle a picked state and report the cell's grid coordinates to a
 * WordMapClickListener, which the host must set before the first tap. isCorrect compares the
 * filled word with the expected one, and the confirm, error and animation methods show the result
 * through the background, the text colors and motion.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.WordMapClickListener;
import com.daltedex.module_idiomhero.crosswords.data.WordPiece;

public class WordBlockView extends FrameLayout {

    private Context mContext;

    private View rootView;
    private ViewGroup wordContainer;
    private GradientColorFontTextView textEntity;
    private LottieAnimationView haloLottieView;

    private WordPiece mWordPiece;
    private String correctWord;

    /**
     * The slot in the answer list that the current piece came from. removeWith resets it to -1,
     * although it is 0 before the first fill.
     */
    private int answerListPos;

    /**
     * Set by initFixedWordPiece and setConfirmed. Once it is true, setPicked no longer changes the
     * background.
     */
    private boolean isFixed = false;
    private boolean isPicked;

    WordMapClickListener mapClickListener;

    /**
     * Grid coordinates, passed back to mapClickListener on every tap.
     */
    int posX;
    int posY;

    /**
     * Tapping a picked cell unpicks it and reports onMapCancel. Tapping an unpicked cell reports
     * onMapClick and leaves the cell picked, whichever boolean that call returns.
     */
    private OnClickListener blockClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isPicked) {
                setPicked(false);
                mapClickListener.onMapCancel(posX, posY);
            } else {
                if (mapClickListener.onMapClick(posX, posY)) {
                    setPicked(true);
                } else {
                    setPicked(true);
                }

            }

        }
    };

    public WordBlockView(final Context context) {
        this(context, null);
    }

    public WordBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        rootView = inflate(mContext, R.layout.item_word_piece, this);
        wordContainer = (ViewGroup) rootView.findViewById(R.id.word_container);
        textEntity = (GradientColorFontTextView) rootView.findViewById(R.id.text_entity);
        haloLottieView = (LottieAnimationView) rootView.findViewById(R.id.lottie_halo);
        haloLottieView.setImageAssetsFolder("lottie/combo/images");
        haloLottieView.setAnimation("lottie/combo/idiom_combo_lj.json");
    }

    public void initEmptyWordPiece(String word, int x, int y) {
        posX = x;
        posY = y;
        correctWord = word;
        renderEmptyBlock();
        // Only empty cells get a click handler; fixed cells never respond to taps.
        setOnClickListener(blockClickListener);
    }

    public void initFixedWordPiece(WordPiece wordPiece, int x, int y) {
        posX = x;
        posY = y;
        isFixed = true;
        // With a null piece the cell is still marked fixed, but it keeps whatever was rendered
        // before and correctWord stays unset.
        if (wordPiece != null) {
            mWordPiece = wordPiece;
            correctWord = mWordPiece.getWord();
            renderFixedBlock(mWordPiece.getWord());
        }
    }

    public boolean isFilled() {
        return mWordPiece != null;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isCorrect() {
        // False when the cell is empty or its piece's word is null; otherwise a string equality
        // check against the expected word.
        return mWordPiece != null && mWordPiece.getWord() != null ? mWordPiece.getWord().equals(correctWord) : false;
    }

    /**
     * Expects a non-null piece. pos is kept so that removeWith can return the piece to the same
     * answer slot.
     */
    public void fillWith(WordPiece wordPiece, int pos) {
        mWordPiece = wordPiece;
        answerListPos = pos;
        renderFilledBlock(mWordPiece.getWord());
    }

    /**
     * Returns the slot recorded by fillWith: for example, fillWith(p, 3) followed by removeWith()
     * returns 3 and leaves the cell empty again.
     */
    public int removeWith() {
        int preAnswerPos = answerListPos;
        mWordPiece = null;
        answerListPos = -1;
        renderEmptyBlock();
        return preAnswerPos;
    }

    public void setPicked(boolean picked) {
        this.isPicked = picked;
        // Filled cells switch between box_07 and box_02, and empty cells between box_06 and
        // box_03. Fixed cells only record the flag.
        if (!isFixed && isFilled()) {
            wordContainer.setBackgroundResource(picked ? R.drawable.idiom_box_07 : R.drawable.idiom_box_02);
        } else if (!isFixed && !isFilled()) {
            wordContainer.setBackgroundResource(picked ? R.drawable.idiom_box_06 : R.drawable.idiom_box_03);
        }
    }

    public String getCorrectWord() {
        return correctWord;
    }

    public String getCurrentWord() {
        if (mWordPiece != null) {
            return mWordPiece.getWord();
        }
        // Returns an empty string rather than null, so callers can join cell words without
        // checking.
        return "";
    }

    public void setConfirmed() {
        isFixed = true;
        // Removing the listener stops any further picks; with isFixed true, the cell now behaves
        // like a given character.
        setOnClickListener(null);
        wordContainer.setBackgroundResource(R.drawable.idiom_box_04);
        textEntity.setFontTextColor(getResources().getColor(R.color.idiom_word_confirm_start),
                getResources().getColor(R.color.idiom_word_confirm_end));
    }

    public void renderHintAnim() {
        haloLottieView.setVisibility(VISIBLE);
        haloLottieView.playAnimation();
        // A new listener is added on each call and removes itself on end or cancel, so listeners
        // do not pile up once each run finishes.
        haloLottieView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (haloLottieView != null) {
                    haloLottieView.setVisibility(GONE);
                    haloLottieView.removeAnimatorListener(this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (haloLottieView != null) {
                    haloLottieView.removeAnimatorListener(this);
                }

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setError() {
        textEntity.setFontTextColor(getResources().getColor(R.color.idiom_word_error));
    }

    public void setMapClickListener(WordMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void shakeErrorAnim() {
        final float WIDTH = 4f;
        // With CycleInterpolator(1) the offset follows one sine cycle scaled by 2 * WIDTH. The
        // cell swings to +8 px, back through 0 to -8 px, and home again within 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 2 * WIDTH, 0, 0.0f);
        translateAnimation.setInterpolator(new CycleInterpolator(1));
        translateAnimation.setDuration(200);
        startAnimation(translateAnimation);
    }

    public void scaleConfirmAnim(final int delayIndex) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // REVERSE with one repeat grows the cell to 1.2 and shrinks it back around its centre,
        // taking 400 ms in total.
        scaleAnimation.setRepeatCount(1);

        // Staggering by 60 ms per index lets a row confirm in sequence: index 0 starts at once and
        // index 3 after 180 ms. setConfirmed runs inside the delay, so the color change and the
        // bounce start together.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setConfirmed();
                startAnimation(scaleAnimation);

            }
        }, 60 * delayIndex);
    }

    /**
     * Same stagger and confirm step as scaleConfirmAnim, with a smaller 1.1 peak.
     */
    public void scaleCompeteConfirmAnim(final int delayIndex) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setConfirmed();
                WordBlockView.this.startAnimation(scaleAnimation);

            }
        }, 60 * delayIndex);
    }

    private void renderFilledBlock(String word) {
        wordContainer.setBackgroundResource(R.drawable.idiom_box_02);
        textEntity.setText(word);
        textEntity.setFontTextColor(getResources().getColor(R.color.idiom_word_filled_start), getResources().getColor(R.color.idiom_word_filled_end));
        // Applied on every render so each new character is scaled to fit the cell.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textEntity, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    private void renderFixedBlock(String word) {
        wordContainer.setBackgroundResource(R.drawable.idiom_box_01);
        textEntity.setText(word);
        textEntity.setFontTextColor(getResources().getColor(R.color.idiom_word_filled_start), getResources().getColor(R.color.idiom_word_filled_end));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textEntity, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    private void renderEmptyBlock() {
        wordContainer.setBackgroundResource(R.drawable.idiom_box_03);
        textEntity.setText("");
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textEntity, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }


    /**
     * Shows the word the same way a fixed cell does, but leaves isFixed, correctWord and the click
     * listener untouched.
     */
    public void renderCompeteBlock(String word) {
        renderFixedBlock(word);
    }
}
