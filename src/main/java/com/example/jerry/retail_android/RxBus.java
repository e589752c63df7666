/*
 * Process-wide listener list: register and unregister edit it, and send calls each listener in
 * registration order.
 */
package com.example.jerry.retail_android;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：send 把事件交给所有已注册的监听者。
 */
public class RxBus {
    public interface Listener {
        void onEvent(Object event);
    }

    private static final RxBus sInstance = new RxBus();
    private final List<Listener> mListeners = new ArrayList<>();

    public static RxBus getInstance() {
        return sInstance;
    }

    public void register(Listener listener) {
        mListeners.add(listener);
    }

    public void unregister(Listener listener) {
        mListeners.remove(listener);
    }

    public void send(Object event) {
        // A copy is iterated, so listeners may register or unregister during dispatch; one
        // registered twice is called twice.
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onEvent(event);
        }
    }
}
