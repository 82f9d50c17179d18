/*
 * Five landing kinds that an ad click is classified as.
 */
package com.daltedex.ads.naga.download;

public enum LandingType {
	MARKET_DEEP_LINK, DEEP_LINK, DOWNLOAD, LAND_PAGE, NONE
}
