/*
 * Holds the game id and package name as a singleton created on first use. MCApi.init sets both,
 * and RequestParamUtil adds them to every request body unless the caller set them.
 */
package com.weldatra.paysdk.bean;

/** The game and app the SDK runs for, filled at init. */
public class SdkDomain {
    private static SdkDomain instance;
    private String gameId = "";
    private String packageName = "";

    public static SdkDomain getInstance() {
        if (instance == null) {
            instance = new SdkDomain();
        }
        return instance;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Unlike PersonalCenterModel, this does no null check; RequestParamUtil turns null into ""
     * when it builds a body.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
