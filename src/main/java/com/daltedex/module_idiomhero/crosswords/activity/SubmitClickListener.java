/*
 * Click handler that hands a tap to the given exchange activity's postPrizeInfo, which checks the
 * form and submits it.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	SubmitClickListener(ZeroLotteryExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.postPrizeInfo();
	}

	private final ZeroLotteryExchangeActivity activity;
}
