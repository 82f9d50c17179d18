/*
 * Keeps per-piece collection counts and a running money total in preferences, with item_0 to
 * item_10 holding the count for each of the 11 piece ids. getPieceBeans seeds those keys on first
 * use and otherwise builds a fresh list from them. addPieceCount and updatePieceBeans write the
 * same keys, and getPiecePrizeName maps an id to a name from a string array.
 */
package com.daltedex.module_idiomhero.hundredlottery.manager;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.hundredlottery.bean.PieceBean;

import java.util.ArrayList;
import java.util.List;

public class HundredPieceManager {
    public static final String PIECE_TYPE = "piece_type";
    public static final String MONEY_TYPE = "money_type";

    public static final int PIECE_TYPE_NUM = 11;
    private static HundredPieceManager mHundredPieceManager;
    private List<PieceBean> mPieceBeans;

    public static HundredPieceManager getInstance() {
        if (mHundredPieceManager == null) {
            synchronized (HundredPieceManager.class) {
                if (mHundredPieceManager == null) {
                    mHundredPieceManager = new HundredPieceManager();
                }
            }
        }
        return mHundredPieceManager;
    }

    public List<PieceBean> getPieceBeans() {

        List<PieceBean> list = new ArrayList<>();

        // PIECE_TYPE doubles as an initialized flag: 0 means the item keys were never written, so
        // they are set to zero and the flag to 11.
        int type = PrefUtil.getKeyInt(PIECE_TYPE, 0);
        if (type == 0) {
            PrefUtil.setKey(PIECE_TYPE, PIECE_TYPE_NUM);

            for (int i = 0; i < PIECE_TYPE_NUM; i++) {
                PrefUtil.setKey("item_" + i, 0);
                PieceBean pieceBean = new PieceBean();
                pieceBean.mCount = 0;
                pieceBean.mId = i;
                list.add(pieceBean);
            }
        } else {
            for (int i = 0; i < PIECE_TYPE_NUM; i++) {
                int count = PrefUtil.getKeyInt("item_" + i, 0);
                PieceBean pieceBean = new PieceBean();
                pieceBean.mCount = count;
                pieceBean.mId = i;
                list.add(pieceBean);
            }
        }

        return list;
    }

    public void updatePieceBeans(int index, int value) {
        int type = PrefUtil.getKeyInt(PIECE_TYPE, 0);
        // Writes are dropped until getPieceBeans has seeded the keys.
        if (type > 0) {
            PrefUtil.setKey("item_" + index, value);
        }
    }

    public void addPieceCount(int id, int prizePieceNumber) {
        // Fetching the list also seeds the keys on first use; an id outside 0 to 10 matches no
        // bean and changes nothing. Example: item_3 at 2 plus 3 pieces stores 5.
        List<PieceBean> beans = getPieceBeans();
        for (PieceBean item : beans) {
            if (item.mId == id) {
                int pieceCount = PrefUtil.getKeyInt("item_" + id, 0);
                PrefUtil.setKey("item_" + id, pieceCount + prizePieceNumber);
            }
        }
    }

    public float getMoney() {
        return PrefUtil.getKeyFloat(MONEY_TYPE, 0);
    }

    public void addMoney(float prizeMoney) {
        PrefUtil.setKey(MONEY_TYPE, getMoney() + prizeMoney);
    }

    public String getPiecePrizeName(Context context, int id) {
        String[] names = context.getResources().getStringArray(R.array.hundred_piece_name);
        // An id beyond the array's length throws ArrayIndexOutOfBoundsException.
        return names[id];
    }
}
