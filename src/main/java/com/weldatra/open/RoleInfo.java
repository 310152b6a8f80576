/*
 * The role fields the game fills and passes to MCApi.uploadRole; every field is a string,
 * including the level and combat values.
 */
package com.weldatra.open;

/** The player's game role, as the game reports it. */
public class RoleInfo {
    public String serverId;
    public String serverName;
    public String roleName;
    public String roleId;
    public String roleLevel;
    public String roleCombat;
    public String playerReserve;
}
