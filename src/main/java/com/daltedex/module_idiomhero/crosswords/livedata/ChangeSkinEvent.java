package com.daltedex.module_idiomhero.crosswords.livedata;

/**
 * EventBus event: the skin changed, so skinned screens redraw.
 */
public class ChangeSkinEvent {
}
