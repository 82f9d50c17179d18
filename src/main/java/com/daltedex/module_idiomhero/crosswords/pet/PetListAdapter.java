/*
 * Shows every configured pet in a RecyclerView in reverse config order and styles each row in one
 * of three states: not yet reachable at the player's finished level, reachable but not owned, or
 * owned. The pet list and the finished level are read once from PetManager and preferences when
 * the adapter is built. The owned ids come from setMyPets, which should be called before the rows
 * bind or be followed by a refresh. Row taps and unlock-button taps go to a single
 * PetListItemClickListener, or through an adapter to a position-based PetItemOnClick.
 */
package com.daltedex.module_idiomhero.crosswords.pet;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.CustomClickListener;
import com.daltedex.module_idiomhero.crosswords.pet.datasource.PetBean;
import com.daltedex.module_idiomhero.crosswords.view.GradientTextView;
import com.daltedex.module_idiomhero.crosswords.view.StrokeGradientColorFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PetListAdapter extends RecyclerView.Adapter {

    private List<PetBean> mPets;
    private Activity mAttachActivity;
    private PetListItemClickListener mListener;

    private int mUserCurrentLevel;

    /**
     * Owned pet ids; until setMyPets runs this is empty, so every reachable pet shows the unlock
     * button.
     */
    private ArrayList<Integer> myPets = new ArrayList<>();

    public PetListAdapter(Activity activity) {
        this.mAttachActivity = activity;
        mPets = new ArrayList<>();
        // The list is copied, so reversing it below leaves PetManager's list in config order; if
        // the config failed to load, the adapter shows no rows.
        if (PetManager.getInstance().getPets() != null) {
            mPets.addAll(PetManager.getInstance().getPets());
        }
        // Rows show the last config entry first, so adapter positions refer to this reversed
        // order, not to PetManager's order.
        Collections.reverse(mPets);
        mInflater = LayoutInflater.from(activity);
        // Read once: a level finished after construction does not change which rows are reachable
        // until a new adapter is built.
        mUserCurrentLevel = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0);
    }

    private LayoutInflater mInflater;


    /**
     * Replaces the owned set rather than merging into it; duplicates in the array are kept but
     * only affect contains checks.
     */
    public void setMyPets(int[] pets) {
        myPets.clear();
        for (int i = 0; i < pets.length; i++) {
            myPets.add(pets[i]);
        }
    }

    public interface PetListItemClickListener {
        void onItemClick(PetBean bean, boolean isOwn, boolean canUnlock);

        void onUnlockBtnClick(PetBean bean);
    }

    public void setListItemOnClick(PetListItemClickListener listener) {
        this.mListener = listener;
    }

    public interface PetItemOnClick {
        void onItemOnClick(View v, int position);
    }

    /**
     * A tap on a row, or on its unlock button, reports the row's position.
     */
    public void setListItemOnClick(final PetItemOnClick onClick) {
        // Positions come from indexOf on the reversed list, so they match getData and the bound
        // rows; a bean that is not in the list gives -1, and the View argument is always null.
        setListItemOnClick(new PetListItemClickListener() {
            @Override
            public void onItemClick(PetBean bean, boolean isOwn, boolean canUnlock) {
                onClick.onItemOnClick(null, mPets.indexOf(bean));
            }

            @Override
            public void onUnlockBtnClick(PetBean bean) {
                onClick.onItemOnClick(null, mPets.indexOf(bean));
            }
        });
    }

    public PetBean getData(int position) {
        return mPets.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_pet, null);
        return new PetItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PetItemViewHolder) {
            ((PetItemViewHolder) holder).render(mPets.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mPets != null ? mPets.size() : 0;
    }

    /**
     * Holds one row's views; the same holder is reused for other pets, so render must reset every
     * view and listener it changes.
     */
    public class PetItemViewHolder extends RecyclerView.ViewHolder {

        private View mUnlock;
        private ImageView mIconPet;
        private TextView mStatus;
        private StrokeGradientColorFontTextView mPetNickname;
        private RelativeLayout itemBg;
        private GradientTextView mHint;

        public PetItemViewHolder(View view) {
            super(view);
            mIconPet = view.findViewById(R.id.img_icon);
            mPetNickname = view.findViewById(R.id.icon_pet_name);
            mHint = view.findViewById(R.id.pethint);
            mUnlock = view.findViewById(R.id.img_unlock);
            mStatus = view.findViewById(R.id.tv_status);
            itemBg = view.findViewById(R.id.itembg);
            // Starts with the not-owned nickname and hint colours; render overwrites them for each
            // state.
            mPetNickname.setFontTextColor(Color.
                    parseColor("#ffffff"), Color.parseColor("#e3e3e3"));
            mHint.setStartColor(Color.parseColor("#000000"));
            mHint.setEndColor(Color.parseColor("#000000"));
        }


        public void render(PetBean bean) {

            if (bean == null) {
                return;
            }
            // Reachable means the pet's level_index is at most the finished level: with 8 levels
            // finished, a pet at level 10 is locked and a pet at level 8 is reachable. An unknown
            // pet id counts as locked.
            boolean canUnLock =
                    PetManager.getInstance().canUnlock(mUserCurrentLevel, bean.getPet_id());
            try {
                // Locked state: dark icon, no unlock button, and a status line naming the
                // unlocking level, so level_index 10 gives 第10关解锁.
                if (!canUnLock) {
                    mPetNickname.setFontTextColor(Color.
                            parseColor("#ffffff"), Color.parseColor("#e3e3e3"));
                    mIconPet.setImageBitmap(BitmapFactory.decodeFile(bean.getIcon_pet_dark()));
                    mUnlock.setVisibility(View.GONE);
                    mStatus.setText(String.format("第%s关解锁", bean.getLevel_index()));
                    mStatus.setTextColor(Color.parseColor("#345f59"));
                    mStatus.setVisibility(View.VISIBLE);
                    itemBg.setBackgroundResource(R.drawable.idiom_pet_list_bg_02);
                    mPetNickname.setBorderColor(R.color.idiom_petinfo_nicknamebordercolor2);
                    mHint.setStartColor(Color.parseColor("#000000"));
                    mHint.setEndColor(Color.parseColor("#000000"));
                    mHint.setIsShadow(false);
                    // Listeners are set on every bind because the holder is recycled; without
                    // this, a row would report the pet it showed before.
                    itemBg.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(bean, false, canUnLock);
                            }
                        }
                    });
                } else if (myPets == null || !myPets.contains(bean.getPet_id())) {
                    mUnlock.setVisibility(View.VISIBLE);
                    mStatus.setVisibility(View.GONE);
                    mIconPet.setImageBitmap(BitmapFactory.decodeFile(bean.getIcon_pet_dark()));
                    itemBg.setBackgroundResource(R.drawable.idiom_pet_list_bg_02);
                    mPetNickname.setFontTextColor(Color.
                            parseColor("#ffffff"), Color.parseColor("#e3e3e3"));
                    mPetNickname.setBorderColor(R.color.idiom_petinfo_nicknamebordercolor2);
                    mHint.setStartColor(Color.parseColor("#000000"));
                    mHint.setEndColor(Color.parseColor("#000000"));
                    mHint.setIsShadow(false);
                    itemBg.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(bean, false, canUnLock);
                            }
                        }
                    });
                    mUnlock.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            if (mListener != null) {
                                mListener.onUnlockBtnClick(bean);
                            }
                        }
                    });
                } else {
                    // Owned state: bright icon, 已拥有 status, highlighted background and a shadowed
                    // gradient hint; row taps report isOwn as true.
                    mUnlock.setVisibility(View.GONE);
                    mStatus.setText("已拥有");
                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.setTextColor(Color.parseColor("#ffffff"));
                    itemBg.setBackgroundResource(R.drawable.idiom_pet_list_bg_01);
                    mPetNickname.setFontTextColor(Color.
                            parseColor("#ffffff"), Color.parseColor("#7fe0cc"));
                    mPetNickname.setBorderColor(R.color.idiom_petinfo_nicknamebordercolor1);
                    mHint.setEndColor(Color.parseColor("#ffc951"));
                    mHint.setStartColor(Color.parseColor("#ffffff"));
                    mHint.setIsShadow(true);
                    mIconPet.setImageBitmap(BitmapFactory.decodeFile(bean.getIcon_pet()));
                    itemBg.setOnClickListener(new CustomClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(bean, true, canUnLock);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception while styling leaves the row partly updated with an empty icon;
                // the name and hint below are still set.
                e.printStackTrace();
                mIconPet.setImageBitmap(null);
            }
            // These are set in every state, outside the try, so text from a recycled row never
            // lingers.
            mPetNickname.setText(bean.getPet_nickname());
            mHint.setText(bean.getUnlock_hint());
        }
    }
}
