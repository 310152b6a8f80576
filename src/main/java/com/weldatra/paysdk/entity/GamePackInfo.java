/*
 * Holds one gift pack as the server gave it. Every value is fixed at construction and there are no
 * setters. The constructor always replaces the field initializers, with null arguments included.
 */
package com.weldatra.paysdk.entity;

/** A VIP gift pack: status "1" means the player may copy its code. */
public class GamePackInfo {
    private String packName = "";
    private String packDesc = "";
    private String packCode = "";
    private String packStatus = "";
    private String startTime = "";
    private String endTime = "0";
    private int vipLimit;
    private int surplus;

    public GamePackInfo(String packName, String packDesc, String packCode, String packStatus,
                        String startTime, String endTime, int vipLimit, int surplus) {
        // Arguments are stored as given, so unlike GPUserResult a null stays null here and the
        // getters may return it.
        this.packName = packName;
        this.packDesc = packDesc;
        this.packCode = packCode;
        this.packStatus = packStatus;
        this.startTime = startTime;
        this.endTime = endTime;
        this.vipLimit = vipLimit;
        this.surplus = surplus;
    }

    public String getPackName() {
        return packName;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public String getPackCode() {
        return packCode;
    }

    public String getPackStatus() {
        return packStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getVipLimit() {
        return vipLimit;
    }

    public int getSurplus() {
        return surplus;
    }
}
