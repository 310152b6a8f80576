/*
 * Carries the exit dialog's answer, one of the two codes below, to an IGPExitObsv.
 */
package com.weldatra.open;

/** The exit dialog's answer: 1 leave the game, 0 stay. */
public class GPExitResult {
    public static final int GPSDKExitResultCodeExitGame = 1;
    public static final int GPSDKExitResultCodeCloseWindow = 0;

    public int mResultCode;

    public GPExitResult(int resultCode) {
        this.mResultCode = resultCode;
    }
}
