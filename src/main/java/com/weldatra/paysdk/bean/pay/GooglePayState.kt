package com.weldatra.paysdk.bean.pay

/**
 * PURCHASED and FAILED end a flow; state is its fixed numeric code.
 */
enum class GooglePayState(val state: Int) {
    DISCONNECTED(0), // 初始状态
    CONNECTING(1), // 连接中
    CONNECTED(2), // 连接成功
    CHECKING_UNFINISHED_ORDER(3), // 检查未完成订单
    CREATING_ORDER(4), // 创建订单中
    QUERYING_PRODUCT(5), // 查询商品中
    STARTING_BILLING_FLOW(6), // 启动计费流程
    VERIFYING_ORDER(7), // 校验订单
    CONSUME(8), // 核销商品
    PURCHASED(9), // 购买后检验成功，订单完成，表示流程终止
    FAILED(10), // 失败，表示流程终止
    HAS_UNFINISHED_ORDER(11), // 有未完成的订单
    NO_UNFINISHED_ORDER(12), // 没有未完成的订单
}
