package com.daltedex.module_idiomhero.crosswords.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed message channels on LiveData. An observer gets the messages posted after it subscribed,
 * on the main thread, while its owner is at least started; a message posted earlier is not
 * replayed to it.
 */
public final class LiveEventBus {
    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Channel<Object>> mChannels = new HashMap<>();

    public static LiveEventBus get() {
        return INSTANCE;
    }

    /** The channel for key; every call with the same key gives the same channel. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> with(String key, Class<T> type) {
        Channel<Object> channel = mChannels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            mChannels.put(key, channel);
        }
        return (Channel<T>) (Channel<?>) channel;
    }

    public static class Channel<T> extends MutableLiveData<T> {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final Map<Observer<T>, Observer<T>> mWrappers = new HashMap<>();
        /** Counts the messages set on this channel, so an observer can skip the one before it. */
        private int mVersion;

        /** Sends at once on the main thread, or through the main thread from another one. */
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }

        public void postDelay(final T value, long delayMillis) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            }, delayMillis);
        }

        @Override
        public void setValue(T value) {
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, final Observer<T> observer) {
            final int subscribedAt = mVersion;
            Observer<T> wrapper = new Observer<T>() {
                @Override
                public void onChanged(@Nullable T value) {
                    if (mVersion > subscribedAt) {
                        observer.onChanged(value);
                    }
                }
            };
            mWrappers.put(observer, wrapper);
            super.observe(owner, wrapper);
        }

        @Override
        public void removeObserver(Observer<T> observer) {
            // LiveData itself removes the wrapper when its owner is destroyed.
            Observer<T> wrapper = mWrappers.remove(observer);
            if (wrapper == null) {
                mWrappers.values().remove(observer);
            }
            super.removeObserver(wrapper != null ? wrapper : observer);
        }
    }
}
