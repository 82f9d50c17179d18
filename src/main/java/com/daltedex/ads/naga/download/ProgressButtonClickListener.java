/*
 * Handles taps on a reward ad's progress button. When the landing type is between 1 and 3 and a
 * deep link exists, it reports a "bar" click and lets the download controller react to the button.
 * Otherwise it opens the landing URL as a "bar" click.
 */
package com.daltedex.ads.naga.download;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.ads.naga.core.view.widget.ProgressButton;

public class ProgressButtonClickListener implements View.OnClickListener{
	public final RewardAdView owner;
	public final ProgressButton button;

	public ProgressButtonClickListener(RewardAdView owner, ProgressButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// landingType is an int checked for the range 1..3, so a value of 0 or 4 takes the landing
		// URL branch.
		if (RewardAdView.getAdRecord(owner).detail.landingType > 0 && owner.adRecord.detail.landingType <= 3 && owner.adRecord.detail.deepLink != null){
			owner.handleClick("bar");
			if (owner.downloadController != null) {
				owner.downloadController.onButtonClicked(button);
			}
		} else {
			owner.handleClick(owner.adRecord.detail.landingUrl,"bar");
		}
	}
}
