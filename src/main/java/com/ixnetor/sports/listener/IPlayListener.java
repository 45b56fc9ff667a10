/*
 * Reports the outcome of fetching a play URL: failure, or success with the URL.
 */
package com.ixnetor.sports.listener;

public interface IPlayListener {
    void onGetPlayUrlFail();

    void onGetPlayUrlSuccess(String url);
}
