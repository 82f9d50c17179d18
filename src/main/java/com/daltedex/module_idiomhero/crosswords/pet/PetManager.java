/*
 * Loads the pet catalogue once per process and answers questions about it and about which pets the
 * user owns. On first use the singleton copies the bundled pet files from assets to external
 * storage if needed. It then parses the JSON config with Gson into a list, an id map and a list of
 * unlock levels. Any failure is swallowed and leaves those fields null, so lookups then return
 * null or false. Owned ids come from the server through queryMyPetIds, which caches the last
 * successful MyPetModel that haveNewUnlock and getPetsInfoFromLocal later read.
 */
package com.daltedex.module_idiomhero.crosswords.pet;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.daltedex.android.http.callback.BaseCallBack;
import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.crosswords.model.MyPetModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.pet.datasource.PetBean;
import com.daltedex.module_idiomhero.crosswords.title.TitleManager;
import com.daltedex.module_idiomhero.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class PetManager {

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PetManager sInstance;
    private ArrayList<PetBean> mPets;
    /**
     * Keyed by pet_id; if two config entries share an id, the later one wins here while mPets
     * keeps both.
     */
    private HashMap<Integer, PetBean> mPetSet;
    /**
     * Each pet's level_index in config order, with duplicates kept; read only by isPetUnlockLevel.
     */
    private ArrayList<Integer> mUnlockLevel;

    public static PetManager getInstance() {
        if (sInstance == null) {
            synchronized (PetManager.class) {
                if (sInstance == null) {
                    sInstance = new PetManager();
                }
            }
        }
        return sInstance;
    }

    private PetManager() {
        String json;
        try {
            // Runs before the read so a fresh install finds the config; an IOException skips
            // parsing and leaves all catalogue fields null.
            installPetData();
            json = FileUtil.readFromExternalFile(IdiomConstants.EXTERNAL_FILES_DIR + File.separator + "pet/lottie_json_data_v2.json");
            TLog.i(TitleManager.class, "pet source = %s", json);
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<PetBean>>() {
                }.getType();
                mPets = new Gson().fromJson(json, type);
                if (mPets != null) {
                    mPetSet = new HashMap<>();
                    mUnlockLevel = new ArrayList<>();
                    for (PetBean bean : mPets) {
                        mPetSet.put(bean.getPet_id(), bean);
                        mUnlockLevel.add(bean.getLevel_index());
                    }
                }
            }
            TLog.i(TitleManager.class, "pet = %s", mPets);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the pet data shipped in assets/pet (the config and its icons) to the external files
     * folder the config is read from, unless it is there already.
     */
    private static void installPetData() throws IOException {
        // Only the presence of the config file decides; icon files are not checked one by one.
        File dir = new File(IdiomConstants.EXTERNAL_FILES_DIR, "pet");
        if (new File(dir, "lottie_json_data_v2.json").exists()) {
            return;
        }
        dir.mkdirs();
        AssetManager assets = BaseUtil.getAppContext().getAssets();
        for (String name : assets.list("pet")) {
            // try-with-resources closes both streams even when a copy fails; the exception then
            // propagates and stops the remaining files.
            try (InputStream in = assets.open("pet/" + name); OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports end of stream with -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    public ArrayList<PetBean> getPets() {
        return mPets;
    }

    /**
     * Returns null when the config did not load or the id is unknown.
     */
    public PetBean getPetById(int id) {
        TLog.i(PetManager.class, "pet id = [%s]", id);
        if (mPetSet != null) {
            return mPetSet.get(id);
        }
        return null;
    }

    /***
     * 该宠物是否可解锁
     * @param currentLevel
     * @param id
     * @return
     */
    public boolean canUnlock(int currentLevel, int id) {
        TLog.i(PetManager.class, " levelIndex = [%s] pet id = [%s]", currentLevel, id);
        // Example: currentLevel 8 allows a pet whose level_index is 8 or lower; a missing
        // catalogue or an unknown id gives false.
        if (mPetSet != null) {
            PetBean bean = mPetSet.get(id);
            if (bean != null) {
                if (bean.getLevel_index() <= currentLevel) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Last successful server answer; stays null until queryMyPetIds succeeds and is not cleared on
     * error.
     */
    public MyPetModel myPetModel;
    //已解锁宠物
    public LinkedHashSet<Integer> myPetsIdsHash;

    /**
     * 查询已有宠物
     */
    public void queryMyPetIds(SimpleCallBack<MyPetModel> callback) {
        ApiService.getInstance().queryMyPet(new SimpleCallBack<MyPetModel>() {
            @Override
            public void onError(CooHttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(MyPetModel t) {
                // Cached before the caller is told, so code run from the caller's onSuccess, such
                // as getPetsInfoFromLocal, already sees this model.
                myPetModel = t;
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }
        });
    }

    public void haveNewUnlock(NewUnlockPetCallback callback) {
        // The server is asked only when nothing usable is cached; a failed query reports no new
        // pet. The callback must not be null.
        if (myPetModel == null || myPetModel.p_id_list == null) {
            queryMyPetIds(new SimpleCallBack<MyPetModel>() {

                @Override
                public void onError(CooHttpException e) {
                    callback.result(false);
                }

                @Override
                public void onSuccess(MyPetModel model) {
                    haveNewUnlockPet(model, callback);
                }
            });
            return;
        }
        MyPetModel model = myPetModel;
        haveNewUnlockPet(model, callback);
    }

    /**
     * Reports true as soon as one catalogue pet is reachable at the saved finished level but
     * missing from the owned ids. Example: with finished level 12 and pets at levels 5 and 15,
     * owning only the level-5 pet gives false, and owning nothing gives true.
     */
    private void haveNewUnlockPet(MyPetModel model, NewUnlockPetCallback callback) {
        List<Integer> myPetIds = new ArrayList<>();
        if (model != null) {
            if (model.p_id_list != null && model.p_id_list.length > 0) {
                for (int i = 0; i < model.p_id_list.length; i++) {
                    myPetIds.add(model.p_id_list[i]);
                }
            }
        }

        int level = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0);
        ArrayList<PetBean> allPets = getInstance().getPets();
        // An empty catalogue means no pet can be new.
        if (allPets == null || allPets.size() == 0) {
            callback.result(false);
            return;
        }
        for (int i = 0; i < allPets.size(); i++) {
            PetBean bean = allPets.get(i);
            boolean canUnlock =
                    getInstance().canUnlock(level, bean.getPet_id());
            if (!myPetIds.contains(bean.getPet_id()) && canUnlock) {
                callback.result(true);
                return;
            }
        }
        callback.result(false);
    }

    public interface NewUnlockPetCallback {
        void result(boolean newUnlockPet);
    }

    /**
     * 当前我的宠物
     */
    public void getMyPetsInfo(BaseCallBack callBack) {
        // Unlike haveNewUnlock, this always queries the server, so the owned list is fresh; an
        // empty or missing id list reports null rather than an empty list.
        queryMyPetIds(new SimpleCallBack<MyPetModel>() {
            @Override
            public void onError(CooHttpException e) {
                callBack.onError(e);
            }

            @Override
            public void onSuccess(MyPetModel t) {
                if (t == null || t.p_id_list == null || t.p_id_list.length == 0) {
                    callBack.onSuccess(null);
                } else {
                    getPetsInfoFromLocal(callBack);
                }
            }
        });
    }

    /**
     * Filters the catalogue by the cached owned ids and keeps catalogue order; owned ids with no
     * catalogue entry are dropped.
     */
    private void getPetsInfoFromLocal(BaseCallBack back) {
        if (myPetModel != null && myPetModel.p_id_list != null) {
            int[] ps = myPetModel.p_id_list;
            List<Integer> myPetIds = new ArrayList<>();
            for (int i = 0; i < ps.length; i++) {
                myPetIds.add(ps[i]);
            }
            ArrayList<PetBean> allPets = PetManager.getInstance().getPets();
            if (allPets == null || allPets.size() == 0) {
                back.onSuccess(null);
                return;
            }
            ArrayList<PetBean> result = new ArrayList<>();
            for (int i = 0; i < allPets.size(); i++) {
                PetBean bean = allPets.get(i);
                if (myPetIds.contains(bean.getPet_id())) {
                    result.add(bean);
                }
            }
            back.onSuccess(result);
        } else {
            back.onSuccess(null);
        }
    }

    /**
     * True when some pet unlocks at exactly this level: pets at levels 5 and 15 match 15 but not
     * 14. Returns false if the config did not load.
     */
    public boolean isPetUnlockLevel(int level) {
        if(mUnlockLevel  != null){
            if(mUnlockLevel.contains(level)){
                return true;
            }
            return false;
        }else {
            return false;
        }
    }
}
