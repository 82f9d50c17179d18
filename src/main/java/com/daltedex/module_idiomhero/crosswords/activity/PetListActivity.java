/*
 * Shows the player's owned pets in a vertical list and totals their three skill values into the
 * header labels. On create, the views are wired and `getMyPets` asks `PetManager` for the owned id
 * list behind a loading dialog. On success the ids go to the adapter, and each id's `PetBean`
 * skills are summed into the labels. Tapping a pet opens a `PetInfoDialog` and keeps it in
 * `petInfoDialog`, so that `unlockPet` can tell it when `ApiService` confirms an unlock; a
 * confirmed unlock also re-runs `getMyPets`. On destroy, the owned count is recorded if a list was
 * ever received.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.dialog.LoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.PetInfoDialog;
import com.daltedex.module_idiomhero.crosswords.model.MyPetModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.pet.PetListAdapter;
import com.daltedex.module_idiomhero.crosswords.pet.PetManager;
import com.daltedex.module_idiomhero.crosswords.pet.datasource.PetBean;
import com.daltedex.module_idiomhero.crosswords.view.GradientTextView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.ContextUtil;

public class PetListActivity extends FullScreenBaseAppCompatActivity {

    private RecyclerView mPetList;
    private PetListAdapter mPetAdapter;
    private GradientTextView mSkill1;
    private GradientTextView mSkill2;
    private GradientTextView mSkill3;
    /**
     * Ids from the last successful query; it stays null until then, and `onDestroy` records the
     * count only when it is set.
     */
    private int[] myPets;
    /**
     * Holds the most recently opened dialog; `unlockPet` calls `unlockSuccess` on it only while it
     * is still showing.
     */
    public PetInfoDialog petInfoDialog;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_list);
        setupViews();
        getMyPets();
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_pet_list_page", 1);
    }

    private void setupViews() {

        mSkill1 = findViewById(R.id.tv_power_limit);
        mSkill2 = findViewById(R.id.tv_power_extra);
        mSkill3 = findViewById(R.id.tv_power_diff);
        mPetList = findViewById(R.id.rv_pet_list);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Anchors the items to the bottom of the `RecyclerView`, so a short list sits at the
        // bottom rather than the top.
        manager.setStackFromEnd(true);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mPetList.setLayoutManager(manager);

        mPetAdapter = new PetListAdapter(this);
        mPetList.setAdapter(mPetAdapter);

        mPetAdapter.setListItemOnClick(new PetListAdapter.PetItemOnClick() {
            @Override
            public void onItemOnClick(View v, int position) {
                int petId = ((PetBean) mPetAdapter.getData(position)).getId();
                // An id of 0 opens no dialog and leaves `petInfoDialog` unchanged.
                if (petId != 0) {
                    PetInfoDialog dialog = PetInfoDialog.newInstance(petId);
                    dialog.show(PetListActivity.this);
                    petInfoDialog = dialog;
                }
            }
        });

        ((ImageView)findViewById(R.id.backbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PetListActivity.this.finish();
            }
        });
    }

    private void getMyPets() {
        loadingDialog = new LoadingDialog();
        // The dialog is shown only while the activity is alive, but the query is sent either way.
        if(ContextUtil.activityIsAlive(this)){
            loadingDialog.show(this);
        }
        PetManager.getInstance().queryMyPetIds(new SimpleCallBack<MyPetModel>() {
            @Override
            public void onError(CooHttpException e) {
                // The response can arrive after the activity has finished; returning early avoids
                // dismissing a dialog on, or updating the views of, a dead activity.
                if (!ContextUtil.activityIsAlive(PetListActivity.this)) {
                    return;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(MyPetModel myPetModel) {
                if (!ContextUtil.activityIsAlive(PetListActivity.this)) {
                    return;
                }
                loadingDialog.dismiss();
                // With a null model or id list the dialog is still dismissed, but the adapter and
                // labels keep their previous values.
                if (null == myPetModel || null == myPetModel.p_id_list) {
                    return;
                }
                myPets = myPetModel.p_id_list;
                mPetAdapter.setMyPets(myPets);
                mPetAdapter.notifyDataSetChanged();
                // For example, owned pets with skills (2, 1, 5) and (3, 0, 10) give "+5", "+1" and
                // "15秒". Ids with no `PetBean` add nothing, and an empty array leaves every label
                // at zero.
                int skill1 = 0;
                int skill2 = 0;
                int skill3 = 0;
                if (myPets.length > 0) {
                    for (int id : myPets) {
                        PetBean bean = PetManager.getInstance().getPetById(id);
                        if (null != bean) {
                            skill1 += bean.getSkill_1();
                            skill2 += bean.getSkill_2();
                            skill3 += bean.getSkill_3();
                        }
                    }
                }
                mSkill1.setText("+" + String.valueOf(skill1));
                mSkill2.setText("+" + String.valueOf(skill2));
                // The third total is shown with the suffix 秒 instead of the + prefix used by the
                // other two.
                mSkill3.setText(String.valueOf(skill3) + "秒");
            }
        });

    }

    /**
     * Sends an unlock request for the given pet id behind a new loading dialog. Only a non-null
     * response with `is_ok` counts as success; an error or a false `is_ok` shows the failure
     * toast.
     */
    public final void unlockPet(String id) {
        loadingDialog = new LoadingDialog();
        if(ContextUtil.activityIsAlive(this)){
            loadingDialog.show(this);
        }
        ApiService.getInstance().getPet(id, new SimpleCallBack<MyPetModel>() {
            @Override
            public void onError(CooHttpException e) {
                if (!ContextUtil.activityIsAlive(PetListActivity.this)) {
                    return;
                }
                loadingDialog.dismiss();
                Toast.makeText(PetListActivity.this, "解锁失败，请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(MyPetModel myPetModel) {
                if (!ContextUtil.activityIsAlive(PetListActivity.this)) {
                    return;
                }
                loadingDialog.dismiss();
                if (null == myPetModel) {
                    return;
                }
                if (myPetModel.is_ok) {
                    // Refetching replaces the list and recomputes all three skill totals, so the
                    // newly unlocked pet appears in both. It also creates a fresh loading dialog
                    // in `loadingDialog`.
                    getMyPets();
                    if (null != petInfoDialog && petInfoDialog.isShowing()) {
                        petInfoDialog.unlockSuccess();
                    }
                    Toast.makeText(PetListActivity.this, "解锁成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PetListActivity.this, "解锁失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home-page background music is requested on every resume, including returns from other
        // screens.
        SoundManager.getSoundManager().playHomePageBgm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != myPets) {
            // `myPets.length` is the count from the last successful query, not counting unlocks
            // whose refetch never succeeded.
            StatRecorder.record(StatConstants.MATRIX_PATH, "key_usercurrent_petscount", myPets.length);
        }
    }

}
