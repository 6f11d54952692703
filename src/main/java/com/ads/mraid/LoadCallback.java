package com.ads.mraid;

/**
 * A request and the handler of its result: start() begins the work, and onComplete receives
 * what it produced (null on failure).
 */
interface LoadCallback<T> {
    /**
     * May do nothing when another object starts the work, as with BitmapLoader.
     */
    void start();

    /**
     * null means the work failed.
     */
    void onComplete(T result);
}
