/*
 * Click handler that closes the exchange screen it was created with by calling finish on that
 * activity.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	CloseClickListener(ZeroLotteryExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	private final ZeroLotteryExchangeActivity activity;
}
