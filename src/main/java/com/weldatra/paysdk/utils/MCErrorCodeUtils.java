/*
 * Turns a numeric result code into a Chinese message for the user. Codes 999 and 1000 to 1058 each
 * have fixed text, and any other code gets a fallback sentence that embeds the number.
 */
package com.weldatra.paysdk.utils;

public class MCErrorCodeUtils {

    /**
     * Keeps no state and only looks the code up. For example, getErrorMsg(1005) returns the
     * unknown-username text, while getErrorMsg(2000) falls out of the switch and returns the
     * fallback containing 2000.
     */
    public static String getErrorMsg(int errorCode) {
        // Each case returns directly, so no case falls through to the next. The codes are grouped
        // roughly by area: 1003 to 1013 cover account login and registration input, 1014 to 1027
        // cover phone numbers, email and verification codes, 1031 to 1034 cover gift packs, and
        // 1035 to 1040 cover profile and password changes.
        switch (errorCode) {
            case 999:
                return "购买权限不足";
            case 1000:
                return "操作数据或游戏ID不能为空";
            case 1001:
                return "游戏不存在或未通过审核";
            case 1002:
                return "验签失败";
            case 1003:
                return "账号信息丢失";
            case 1004:
                return "密码错误，请重新登录";
            case 1005:
                return "用户名不存在";
            case 1006:
                return "密码错误";
            case 1007:
                return "账号被锁定";
            case 1008:
                return "未知注册类型";
            case 1009:
                return "账号名称不能为空";
            case 1010:
                return "账号密码不能为空";
            case 1011:
                return "账号名称格式错误";
            case 1012:
                return "账号密码格式错误";
            case 1013:
                return "确认密码和密码不匹配";
            case 1014:
                return "该手机号已被注册或绑定过";
            case 1015:
                return "验证码发送失败，请重新获取";
            case 1016:
                return "没有配置短信发送";
            case 1017:
                return "请先获取验证码";
            // Several texts repeat under different codes: 1017 matches 1025, 1019 matches 1027,
            // and 1006 matches 1039, so the message alone does not identify the code.
            case 1018:
                return "验证码已失效，请重新获取";
            case 1019:
                return "验证码不正确，请重新输入";
            case 1020:
                return "手机号码格式错误";
            case 1021:
                return "邮箱地址格式错误";
            case 1022:
                return "该邮箱已被注册或绑定过";
            case 1023:
                return "发送失败，请检查邮箱地址是否正确";
            case 1024:
                return "验证码发送过于频繁，请稍后再试";
            case 1025:
                return "请先获取验证码";
            case 1026:
                return "验证码超时";
            case 1027:
                return "验证码不正确，请重新输入";
            case 1028:
                return "注册失败";
            case 1029:
                return "账号未绑定手机号或邮箱";
            case 1030:
                return "未知找回密码方式";
            case 1031:
                return "礼包不存在或已过期";
            case 1032:
                return "礼包已领取完";
            case 1033:
                return "您已领取过该礼包";
            case 1034:
                return "领取礼包失败";
            case 1035:
                return "修改信息不明确";
            case 1036:
                return "昵称已被使用";
            case 1037:
                return "修改失败";
            case 1038:
                return "新密码与原始密码不能相同";
            case 1039:
                return "密码错误";
            case 1040:
                return "上传头像失败";
            case 1041:
                return "用户数据异常";
            case 1042:
                return "身份证号码填写不正确";
            // From here on, 1042, 1043 and 1047 to 1050 concern identity verification and
            // authorization, 1051 to 1054 concern WeChat login setup, and 1055 to 1058 concern
            // payment.
            case 1043:
                return "身份证号码已被使用";
            case 1044:
                return "短信数量已经使用完";
            case 1045:
                return "连接接口失败";
            case 1046:
                return "用户数据不匹配";
            case 1047:
                return "实名认证失败";
            case 1048:
                return "此游戏不支持支付宝快捷认证";
            case 1049:
                return "此游戏未开启支付宝快捷认证";
            case 1050:
                return "授权失败";
            case 1051:
                return "微信登录appid/appsecret为空";
            case 1052:
                return "请到微信开放平台（open.weixin.qq.com）绑定公众号";
            case 1053:
                return "服务器未配置此参数";
            case 1054:
                return "腾讯公司应用未打通 未将所有appid设置统一unionID";
            case 1055:
                return "订单号重复，请关闭支付页面重新支付";
            case 1056:
                return "凭证重复";
            case 1057:
                return "支付状态修改失败";
            case 1058:
                return "支付失败";
        }
        // Reached only for codes without a case, such as 0 or negative values.
        return "未找到与返回码：" + errorCode + "对应的错误信息";
    }

}
