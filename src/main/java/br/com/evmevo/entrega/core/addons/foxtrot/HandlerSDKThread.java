/*
 * Lazily creates one background HandlerThread named sdk-thread and one Handler bound to its
 * looper, so all work posted through getHandler runs in order on that single thread. Every
 * accessor is synchronized on the class, so concurrent first calls still create only one thread
 * and one handler.
 */
package br.com.evmevo.entrega.core.addons.foxtrot;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Thread responsável por chamar os eventos do SDK
 */
public class HandlerSDKThread extends HandlerThread {

    private static HandlerSDKThread instance;
    private static Handler mHandler;

    private HandlerSDKThread() {
        super("sdk-thread");
    }

    private static synchronized HandlerSDKThread getInstance() {
        if (instance == null) {
            instance = new HandlerSDKThread();
        }
        return instance;
    }

    private static synchronized Looper getSDKLooper() {
        HandlerSDKThread sdkThread = getInstance();
        // The thread is started on first use, and getLooper then blocks until the looper is ready.
        if (!sdkThread.isAlive()) {
            sdkThread.start();
        }

        return sdkThread.getLooper();
    }

    public static synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getSDKLooper());
        }
        return mHandler;
    }
}
