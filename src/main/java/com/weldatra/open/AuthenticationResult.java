/*
 * Keeps the logged-in player's age status and birthday in static fields; they are set when a login
 * succeeds and reset to 0 and "" at logout.
 */
package com.weldatra.open;

/** The logged-in player's real-name result. */
public class AuthenticationResult {
    /** 0 not verified, 1 under 18, 2 18 or older. */
    public static int AgeStatus;
    public static String UserBirthday = "";
}
