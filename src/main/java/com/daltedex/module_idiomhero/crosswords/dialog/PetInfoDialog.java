/*
 * Reads the pet id from its arguments, looks the pet up in PetManager, and fills in the name,
 * skills and ownership once the view is built. Ownership comes from the ids in PetManager's
 * myPetModel. Unlockability comes from canUnlock, checked against the finished-level count saved
 * in preferences. Tapping unlock hands the request to the hosting PetListActivity, and
 * unlockSuccess redraws the dialog as owned.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.PetListActivity;
import com.daltedex.module_idiomhero.crosswords.model.MyPetModel;
import com.daltedex.module_idiomhero.crosswords.pet.PetManager;
import com.daltedex.module_idiomhero.crosswords.pet.datasource.PetBean;

/**
 * One pet of the pet list: icon, name, skills and, while the pet is reachable but not owned, an
 * unlock button that asks PetListActivity to unlock it.
 */
public class PetInfoDialog extends CommonDialog {
    private static final String KEY_PET_ID = "pet_id";
    private PetBean mPet;
    private ImageView mIcon;
    private View mUnlock;
    private TextView mStatus;

    public static PetInfoDialog newInstance(int petId) {
        PetInfoDialog dialog = new PetInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PET_ID, petId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Does nothing for a host that is not a FragmentActivity, because showing needs its support
     * FragmentManager.
     */
    public void show(Activity activity) {
        if (activity instanceof FragmentActivity) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), "PetInfoDialog");
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Called once the server has unlocked the pet shown. */
    public void unlockSuccess() {
        showOwned(true);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_pet_info;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        mPet = PetManager.getInstance().getPetById(getArguments().getInt(KEY_PET_ID));
        mIcon = root.findViewById(R.id.img_icon);
        mUnlock = root.findViewById(R.id.tv_unlock);
        mStatus = root.findViewById(R.id.tv_status);
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        mUnlock.setOnClickListener(this);
        // For an unknown id the click listeners are still set, but name, skills, icon and status
        // keep their layout defaults, and unlock taps are ignored.
        if (mPet == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.tv_name)).setText(mPet.getPet_nickname());
        ((TextView) root.findViewById(R.id.tv_skill)).setText(mPet.getSkill_1_Str() + "\n" + mPet.getSkill_2_Str() + "\n" + mPet.getSkill_3_Str());
        MyPetModel mine = PetManager.getInstance().myPetModel;
        boolean owned = false;
        if (mine != null && mine.p_id_list != null) {
            // Scans the whole list rather than stopping at a match. For example, ids [3, 7] and
            // pet 7 give owned true.
            for (int id : mine.p_id_list) {
                owned |= id == mPet.getPet_id();
            }
        }
        showOwned(owned);
    }

    private void showOwned(boolean owned) {
        if (mPet == null) {
            return;
        }
        // The finished level is read from preferences on every call, so a level finished after the
        // dialog opened also counts.
        boolean canUnlock = PetManager.getInstance().canUnlock(PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0), mPet.getPet_id());
        mIcon.setImageBitmap(BitmapFactory.decodeFile(owned ? mPet.getIcon_pet() : mPet.getIcon_pet_dark()));
        // Owned pets never show the button. A pet that is not owned but unlockable shows the
        // button and 可解锁. A locked pet shows its unlock hint instead.
        mUnlock.setVisibility(!owned && canUnlock ? View.VISIBLE : View.GONE);
        mStatus.setText(owned ? "已拥有" : canUnlock ? "可解锁" : mPet.getUnlock_hint());
    }

    @Override
    protected void init() {
    }

    @Override
    public void onClick(View v) {
        // Unlock is forwarded only when the host is PetListActivity and the pet was found. The
        // dialog stays open until close is tapped.
        if (v.getId() == R.id.tv_unlock && getActivity() instanceof PetListActivity && mPet != null) {
            ((PetListActivity) getActivity()).unlockPet(String.valueOf(mPet.getPet_id()));
        } else if (v.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        }
    }
}
