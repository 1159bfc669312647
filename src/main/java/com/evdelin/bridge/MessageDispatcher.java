package com.evdelin.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * One queue shared by senders (send) and by waiting consumers (the worker and a blocked Sender).
 * All of them use a single lock stored under "worker".
 */
public class MessageDispatcher {
    private Map<String, Object> locks = new ConcurrentHashMap<String, Object>();
    private Map<String, JSONObject> values = new ConcurrentHashMap<String, JSONObject>();
    private LinkedBlockingQueue<JavaBridgeData> queue = new LinkedBlockingQueue<JavaBridgeData>();
    private boolean block = false;

    // Blocks until emitWithData signals when the queue is empty.
    public JavaBridgeData waitForData() throws InterruptedException {
        Object lock = this.locks.get("worker");
        if (lock == null) {
            lock = new Object();
            locks.put("worker", lock);
        }
        // The check and the wait hold the lock, so a message offered in between still wakes it;
        // the loop waits again after a wake-up that finds no message.
        synchronized (lock) {
            while (this.queue.size() == 0) {
                block = true;
                lock.wait();
            }
        }
        JavaBridgeData data = this.queue.poll();
        block = false;
        return data;
    }

    /**
     * The message is queued before the lock is taken, so a waiter that checks the queue next finds
     * it. Only one waiter is woken, and only if a consumer has marked itself blocked.
     */
    public void emitWithData(JavaBridgeData data) {
        this.queue.offer(data);
        Object lock = this.locks.get("worker");
        if (lock != null) {
            synchronized (lock) {
                if (this.block) {
                    lock.notify();
                }
            }
        }
    }
}
