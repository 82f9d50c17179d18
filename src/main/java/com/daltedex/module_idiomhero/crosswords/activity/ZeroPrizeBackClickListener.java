/*
 * Click handler for the prize list's back button that closes the list by calling finish on the
 * given activity.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

class ZeroPrizeBackClickListener implements View.OnClickListener {
	ZeroPrizeBackClickListener(ZeroPrizeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	private final ZeroPrizeListActivity activity;
}
