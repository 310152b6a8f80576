/*
 * Holds the current player as a singleton created on first use. login stores the ids and token
 * with null turned into "". logout stores empty strings and drops the role by replacing the
 * ChannelAndGame. RequestParamUtil reads the user id and token from here for every request body.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.open.RoleInfo;

/** The logged-in player; its strings are never null ("" when logged out). */
public class PersonalCenterModel {
    private static PersonalCenterModel instance;
    private String userId = "";
    private String account = "";
    private String token = "";
    private String smallAccountUserID = "";
    private ChannelAndGame channelAndGame = new ChannelAndGame();

    public static PersonalCenterModel getInstance() {
        if (instance == null) {
            instance = new PersonalCenterModel();
        }
        return instance;
    }

    /**
     * All four values are overwritten on each call, so nothing from an earlier login is kept.
     */
    public void login(String userId, String account, String token, String smallAccountUserID) {
        this.userId = userId == null ? "" : userId;
        this.account = account == null ? "" : account;
        this.token = token == null ? "" : token;
        this.smallAccountUserID = smallAccountUserID == null ? "" : smallAccountUserID;
    }

    public void logout() {
        // Reusing login with empty strings keeps the never-null rule after logout too.
        login("", "", "", "");
        // A new ChannelAndGame drops the last role rather than clearing it in place, so a
        // reference a caller kept from before still holds the old role.
        channelAndGame = new ChannelAndGame();
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getSmallAccountUserID() {
        return smallAccountUserID;
    }

    /**
     * Returns the same object until the next logout, so a caller sets the role on this object
     * directly.
     */
    public ChannelAndGame getChannelAndGame() {
        return channelAndGame;
    }

    /** The player's current game role, null until the game uploads one. */
    public static class ChannelAndGame {
        /**
         * Stays null after logout until a role is set again.
         */
        private RoleInfo roleInfo;

        public RoleInfo getRoleInfo() {
            return roleInfo;
        }

        public void setRoleInfo(RoleInfo roleInfo) {
            this.roleInfo = roleInfo;
        }
    }
}
