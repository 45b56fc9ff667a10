/*
 * Two callbacks with no arguments that report whether a token step succeeded or failed.
 */
package com.ixnetor.sports.listener;

public interface ITokenListener {
    void onTokenSuccess();

    void onTokenFail();
}
