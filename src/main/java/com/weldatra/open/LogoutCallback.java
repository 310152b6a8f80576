/*
 * The callback that MCApi.logout calls with "1" after it has cleared the player's state.
 */
package com.weldatra.open;

/** Told the logout's result: "1" when the player is logged out. */
public interface LogoutCallback {
    void logoutResult(String result);
}
