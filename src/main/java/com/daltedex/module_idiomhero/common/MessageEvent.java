package com.daltedex.module_idiomhero.common;

/**
 * An EventBus message naming what to refresh, such as "refresh_lotterypage" or "refresh_count".
 */
public class MessageEvent {
    public String event;

    public MessageEvent(String event) {
        this.event = event;
    }
}
