/*
 * Feeds a grid of answer characters. setData copies each WordPiece into an AnswerWordPiece that is
 * marked not applied. getView shows each cell, hides applied cells while keeping their slot, and
 * reports taps on unapplied cells to a listener with the index and the piece. setApplied changes
 * one cell and redraws; when not in guess mode, one hint character's cell may play a scale
 * animation.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.data.AnswerWordPiece;
import com.daltedex.module_idiomhero.crosswords.data.WordPiece;
import com.daltedex.module_idiomhero.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerGridAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the pieces, so later changes to the caller's list are not seen
     * until setData runs again.
     */
    List<AnswerWordPiece> mWordList;
    private Context mContext;
    /**
     * Read on each getView call; setGuess does not redraw, so a change appears on the next
     * refresh.
     */
    private boolean isGuess = false;
    OnItemClickListener mItemClickListener;
    private ScaleAnimation mScaleAnim;

    public interface OnItemClickListener {
        void onItemClick(int idx, WordPiece word);
    }

    public AnswerGridAdapter(Context context, List<WordPiece> wordList) {
        super();
        mContext = context;
        setData(wordList);
    }

    /**
     * Resets every applied flag, because each piece is rebuilt with applied set to false.
     */
    public void setData(List<WordPiece> wordList) {
        mWordList = new ArrayList<AnswerWordPiece>();
        for (WordPiece word : wordList) {
            AnswerWordPiece answerWord = new AnswerWordPiece(word.getWord(), word.getCorrectX(), word.getCorrectY());
            answerWord.setApplied(false);
            mWordList.add(answerWord);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class AnswerViewHolder {
        ViewGroup wordContainer;
        TextView wordTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerViewHolder viewHolder = null;
        // Recycled rows reuse the holder stored in their tag, so every field below is set again on
        // each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_answer_piece, null);
            viewHolder = new AnswerViewHolder();
            viewHolder.wordContainer = convertView.findViewById(R.id.word_container);
            viewHolder.wordTv = convertView.findViewById(R.id.text_entity);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnswerViewHolder) convertView.getTag();
        }
        AnswerWordPiece entity = mWordList.get(position);
        viewHolder.wordTv.setText(entity.getWord());
        TextViewCompat.setAutoSizeTextTypeWithDefaults(viewHolder.wordTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        viewHolder.wordContainer.setBackgroundResource(R.drawable.idiom_box_05);
        // INVISIBLE keeps the grid slot occupied, so the other cells do not shift when one is
        // applied.
        viewHolder.wordContainer.setVisibility(entity.isApplied() ? View.INVISIBLE : View.VISIBLE);
        if(!isGuess){
            // && binds tighter than ||, so this reads: the new easy level is off and the text is
            // 到, or the new easy level is on and the text is 消.
            if(!IdiomHeroEntry.useNew100EasyLevel()&&viewHolder.wordTv.getText().toString().equals("到") ||IdiomHeroEntry.useNew100EasyLevel()&&viewHolder.wordTv.getText().toString().equals("消") ){
                // Animates only while the KEY_FIRST_SHAKE preference is true, which is also the
                // result when it has never been written; this adapter never changes it.
                if(PrefUtil.getKeyBoolean("KEY_FIRST_SHAKE",true)){
                    mScaleAnim=AnimationUtil.initScaleAnim();
                    if(mScaleAnim!=null){
                        convertView.startAnimation(mScaleAnim);
                    }
                }
            }
        }
        if (!entity.isApplied()) {
            // The position is copied into a final local so the anonymous listener can capture it.
            final int i = position;
            viewHolder.wordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Passes the index together with the piece currently stored at that index.
                        mItemClickListener.onItemClick(i, mWordList.get(i));
                    }
                }
            });
        } else {
            viewHolder.wordContainer.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Indexes outside 0 to size-1 are ignored without error.
     */
    public void setApplied(int i, boolean applied) {
        if (mWordList.size() > i && i >= 0) {
            mWordList.get(i).setApplied(applied);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    public void setGuess(boolean guess) {
        isGuess = guess;
    }
}
