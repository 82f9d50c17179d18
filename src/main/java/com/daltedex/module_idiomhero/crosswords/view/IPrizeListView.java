package com.daltedex.module_idiomhero.crosswords.view;

import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;

/**
 * The view that PrizeListPresenter hands the fetched prize list to.
 */
public interface IPrizeListView {
    void onGetPrizeList(BenefitPrizeListWrapper data);

    void onGetPrizeListFailed(String msg);
}
