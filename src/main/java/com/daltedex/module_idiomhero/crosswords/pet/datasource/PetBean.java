package com.daltedex.module_idiomhero.crosswords.pet.datasource;

import com.daltedex.module_idiomhero.common.IdiomConstants;

import java.io.File;

/**
 * One pet of the pet data file (pet/lottie_json_data_v2.json, read by Gson). level_index is both
 * the level that unlocks the pet and its price in coins. The icon fields name files under the
 * external files folder, where the pet data is installed.
 */
public class PetBean {
    private int id;
    private int pet_id;
    private int level_index;
    private String pet_nickname;
    private String icon_pet;
    private String icon_pet_dark;
    private String unlock_hint;
    private int skill_1;
    private int skill_2;
    private int skill_3;
    private String skill_1_Str;
    private String skill_2_Str;
    private String skill_3_Str;

    public int getId() {
        return id;
    }

    public int getPet_id() {
        return pet_id;
    }

    public int getLevel_index() {
        return level_index;
    }

    public String getPet_nickname() {
        return pet_nickname;
    }

    /** Full path of the colour icon. */
    public String getIcon_pet() {
        return IdiomConstants.EXTERNAL_FILES_DIR + File.separator + icon_pet;
    }

    /** Full path of the dark icon shown while the pet is not owned. */
    public String getIcon_pet_dark() {
        return IdiomConstants.EXTERNAL_FILES_DIR + File.separator + icon_pet_dark;
    }

    public String getUnlock_hint() {
        return unlock_hint;
    }

    public int getSkill_1() {
        return skill_1;
    }

    public int getSkill_2() {
        return skill_2;
    }

    public int getSkill_3() {
        return skill_3;
    }

    public String getSkill_1_Str() {
        return skill_1_Str;
    }

    public String getSkill_2_Str() {
        return skill_2_Str;
    }

    public String getSkill_3_Str() {
        return skill_3_Str;
    }

    @Override
    public String toString() {
        return "PetBean{pet_id=" + pet_id + ", level_index=" + level_index + ", pet_nickname='" + pet_nickname + "'}";
    }
}
