package com.ads.mraid;

/**
 * A request and the handler of its result: fetchMraid starts the work, and onComplete receives
 * what it produced (null on failure).
 */
interface LoadCallback<T> {
    void fetchMraid();

    void onComplete(T result);
}
