/*
 * The order fields the game fills before calling MCApi.pay. GooglePay passes each string on with
 * null turned into "", and passes amount as its decimal text, so 600 becomes "600".
 */
package com.weldatra.open;

/** What the game sells in one payment; amount is the price the server order is made with. */
public class OrderInfo {
    public String productId;
    public String productName;
    public String productDesc;
    public int amount;
    public String serverName;
    public String gameServerId;
    public String roleName;
    public String roleId;
    public String roleLevel;
    public String goodsReserve;
    public String extendInfo;
    public String extra_param;
}
