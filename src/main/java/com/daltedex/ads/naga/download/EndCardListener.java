/*
 * Forwards end-card events of a reward ad to its RewardAdView. Closing unregisters the download
 * controller's listener and notifies a RewardAdCallback. Landing and card clicks first record the
 * touch positions and then route the click with the "endcard" area.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.core.view.reward.EndCardView;

import java.util.List;

public class EndCardListener implements EndCardView.Listener{

	public final RewardAdView host;

	public EndCardListener(RewardAdView host) {
		this.host = host;
	}

	@Override
	public void onClose() {
		if (host.downloadController != null) {
			host.downloadController.unregisterListener();
		}
		if (host.callback instanceof RewardAdCallback){
			((RewardAdCallback) host.callback).onEndCardClose();
		}
	}

	@Override
	public void onLandingClick(String url, List<Integer> positions) {
		RewardAdView.applyClickPositions(host, positions);
		// A null URL falls back to the ad's landing URL.
		if (url == null) {
			url = host.adRecord.detail.landingUrl;
		}
		host.handleClick(url,"endcard");
	}

	@Override
	public void onEndCardClick(List<Integer> positions) {
		RewardAdView.applyPositions(host, positions);
		host.handleClick("endcard");
	}
}
