/*
 * The callback the game sets through MCApi.initRealNameAuthenticationCallback; MCApi hands it out
 * again through getRealNameCallback.
 */
package com.weldatra.open;

/** Told the player's real-name (age) result, kept in {@link AuthenticationResult}. */
public interface RealNameAuthenticationCallback {
    void authenticationResult(AuthenticationResult result);
}
