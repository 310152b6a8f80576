/*
 * The callback that MCApi stores and LoginModel calls with a success or failure GPUserResult.
 */
package com.weldatra.open;

/** Told the login's result: error code 1 when the player is logged in, -1 when not. */
public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
