/*
 * Builds the list of prize entries shown in the prize display by reading two string arrays from
 * app resources and pairing them, index by index, with two fixed drawable id tables. Entry i takes
 * the prize name, phone-number caption, picture and icon at position i, so all four sources must
 * stay in the same order.
 */
package com.daltedex.module_idiomhero.benefit.prizeshow;

import android.content.Context;

import com.daltedex.module_idiomhero.R;

import java.util.ArrayList;
import java.util.List;

public class PrizeShowManager {
    /**
     * Large prize pictures; index i must match entry i of the prize_name string array and of
     * prizeIcons.
     */
    public static int[] prizePics = {
            R.drawable.iphone11_6264,
            R.drawable.p40_6357,
            R.drawable.ipadair2_5490,
            R.drawable.nova7_8332,
            R.drawable.vivos6_4844,
            R.drawable.honor20pro_2295,
            R.drawable.vivoy3_8895,
    };

    public static int[] prizeIcons = {
            R.drawable.prize_icon_iphone11,
            R.drawable.prize_icon_p40,
            R.drawable.prize_icon_ipadair2,
            R.drawable.prize_icon_nova7,
            R.drawable.prize_icon_vivos6,
            R.drawable.prize_icon_honor20pro,
            R.drawable.prize_icon_vivoy3,
    };

    /**
     * The loop runs prizeNames.length times, so user_phone_num, prizePics and prizeIcons each need
     * at least that many entries or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static List<PrizeShowInfo> getPrizeInfos(Context context) {
        String[] prizeNames = context.getResources().getStringArray(R.array.prize_name);
        String[] userPhoneNumbers = context.getResources().getStringArray(R.array.user_phone_num);
        List<PrizeShowInfo> showInfoList = new ArrayList<>();

        for (int i = 0; i < prizeNames.length; i++) {
            PrizeShowInfo info = new PrizeShowInfo();
            info.prizeName = prizeNames[i];
            // Wraps the phone number from resources in a fixed congratulation phrase, so
            // userPhoneNum holds display text, not a raw number.
            info.userPhoneNum = "恭喜" + userPhoneNumbers[i] + " 中奖";
            info.picName = prizePics[i];
            info.prizeIcon = prizeIcons[i];
            showInfoList.add(info);
        }
        return showInfoList;
    }
}
