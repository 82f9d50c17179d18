package com.daltedex.module_idiomhero.crosswords.livedata;

/**
 * RxBus event: the user's prize pieces changed, so prize lists refetch.
 */
public class PieceChangeEvent {
}
