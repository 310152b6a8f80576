/*
 * MCApi.init calls this once per init: with -1 when the game id is missing and 0 otherwise.
 */
package com.weldatra.open;

/** Told once the SDK's init has finished: 0 when it is ready, another code when it is not. */
public interface IGPSDKInitObsv {
    void onInitFinish(int code);
}
