/*
 * The callback that MCApi.exitDialog calls when the player presses one of the dialog's two
 * buttons.
 */
package com.weldatra.open;

/** Told the player's answer to the exit dialog. */
public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
