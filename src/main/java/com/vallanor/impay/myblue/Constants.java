/*
 * Holds the integer codes used around the card-reader flow and turns them into Chinese user-facing
 * text: two key codes, transaction progress statuses resolved by getTransStatus, and error codes
 * resolved by getErrorDesc. Both lookups are plain switches over the constants declared beside
 * them. A new code therefore needs both its constant and a case, or the lookup falls back to its
 * default. Status codes sit in the non-negative range 0 to 4 and every error code is negative, so
 * the two sets never overlap.
 */
package com.vallanor.impay.myblue;

/**
 * Only static members are declared here, so the nested classes act purely as namespaces and
 * nothing holds state.
 */
public class Constants {

    /**
     * Written in hex: 0x0D is 13 and 0x1B is 27 in decimal.
     */
    public static final int OK_KEY = 0x0D;                        //确定键
    public static final int CANCEL_KEY = 0x1B;                    //取消键

    /**
     * Progress stages of a card transaction, numbered 0 to 4 without gaps; getTransStatus turns
     * each stage into a prompt string.
     */
    public static class TransStatus {
        public static final int FLOT_PAN = 0x00;                  //请刷卡
        public static final int PIN_INPUT = 0x01;                 //请输入密码
        public static final int MAC_INPUT = 0x02;                 //mac计算中
        public static final int STOP_PAN = 0x03;                  //停止刷卡
        public static final int FINISH_PAN = 0x04;               //完成刷卡


        /**
         * Picks the prompt by switching on the stage code. Any value outside 0..4, including a
         * negative error code, gets the generic in-progress text. For example, 0x02 returns "MAC
         * 加密中" and 7 returns "交易中".
         */
        public static String getTransStatus(int randCode) {

            // The empty start value is always replaced, because the default branch also assigns,
            // so the result is never empty.
            String desc = "";
            switch (randCode) {
                case FLOT_PAN:
                    desc = "请刷卡";
                    break;
                case PIN_INPUT:
                    desc = "请输入密码";
                    break;
                case MAC_INPUT:
                    desc = "MAC 加密中";
                    break;
                case STOP_PAN:
                    desc = "停止刷卡";
                    break;
                case FINISH_PAN:
                    desc = "完成刷卡";
                    break;
                default:
                    desc = "交易中";
                    break;
            }
            return desc;
        }
    }

    /**
     * Every code here is negative. Only codes with a case in getErrorDesc get readable text; every
     * other value comes back as its own digits.
     */
    public static class ErrorCode {

        /**
         * Neither this constant nor the other -1000x codes below has a case in getErrorDesc, so
         * each is returned as its number, for example "-10001".
         */
        public static final int TRACK_DES_ERROR = -10001;
        public static final int BLUETEECH_UNABLE = -10002;   //蓝牙未打开


        public static final int FLOT_DOWN_TRANS = -10003;
        public static final int CANCEL_FLOT = -10004;        //取消刷卡
        public static final int TRANS_ERORR = -10005;        //交易异常

        /**
         * -1, -999 and -998 all map to the same Bluetooth communication failure text in
         * getErrorDesc.
         */
        public static final int TRANS_ERORR_1 = -1;
        public static final int TRANS_ERORR_999 = -999;
        public static final int TRANS_ERORR_998 = -998;
        public static final int DEVICE_DISCONNECT = -997;     //设备未连接;
        public static final int TRANS_ERORR_INTRADE = -996;        //交易正在进行中，如果不处于交易请取消刷卡后再试

        /**
         * From here on the codes fall into bands by their leading digits after the sign: 12xx,
         * 13xx, 14xx, 16xx, 17xx and 21xx. Each constant in these bands has a matching case in
         * getErrorDesc.
         */
        public static final int TRANS_ERORR_1201 = -1201;      //数据存储缓存区溢出，请断开关机重启，再做交易
        public static final int TRANS_ERORR_1202 = -1202;      //交易重复，请重新做交易交易
        public static final int TRANS_ERORR_1301 = -1301;      //AID列表选择，请换一张银行卡
        public static final int TRANS_ERORR_1302 = -1302;      //AID已退出
        public static final int TRANS_ERORR_1303 = -1303;      //AID选择失败，请重试
        public static final int TRANS_ERORR_1304 = -1304;      //AID返回数据不存在FCI模板，请换一张银行卡
        public static final int TRANS_ERORR_1305 = -1305;      //AID返回数据不存在DF，请换一张银行卡
        public static final int TRANS_ERORR_1306 = -1306;      //AID返回数据不存在FCI，请换一张银行卡
        public static final int TRANS_ERORR_1307 = -1307;      //AID返回数据不存在FDOL，请换一张银行卡
        /**
         * -1308 is not declared, so that value would come back from getErrorDesc as the string
         * "-1308".
         */
        public static final int TRANS_ERORR_1309 = -1309;      //ICC降级交易，请换ic卡插入消费
        public static final int TRANS_ERORR_1310 = -1310;      //获取的应用标签重定义
        public static final int TRANS_ERORR_1311 = -1311;      //获取的应用首选名称重定义
        public static final int TRANS_ERORR_1312 = -1312;      //ICC 数据格式错误
        public static final int TRANS_ERORR_1313 = -1313;      //PPSE返回数据不存在FCI模板，请换卡交易
        public static final int TRANS_ERORR_1314 = -1314;      //PPSE返回数据不存在DF，请换卡交易
        public static final int TRANS_ERORR_1315 = -1315;      //PPSE返回数据不存在FCI，请换卡交易
        public static final int TRANS_ERORR_1316 = -1316;      //TOG顺序错误，请联系客服
        public static final int TRANS_ERORR_1317 = -1317;      //PPSE返回数据不存在PDOL，请换卡交易
        /**
         * This constant carries the same text as -1317 here and in getErrorDesc, so the message
         * alone does not tell the two codes apart.
         */
        public static final int TRANS_ERORR_1318 = -1318;      //PPSE返回数据不存在PDOL，请换卡交易
        public static final int TRANS_ERORR_1319 = -1319;      //应用名称不一致
        public static final int TRANS_ERORR_1320 = -1320;      //交易类型不存在，请联系客服
        public static final int TRANS_ERORR_1321 = -1321;      //PPSE命令返回失败，请重新交易
        public static final int TRANS_ERORR_1322 = -1322;      //AID没有匹配成功
        public static final int TRANS_ERORR_1323 = -1323;      //ICC 执行上电失败
        public static final int TRANS_ERORR_1324 = -1324;      //获取金额失败，重新交易
        public static final int TRANS_ERORR_1325 = -1325;      //持卡人应用选择确认时退出
        public static final int TRANS_ERORR_1326 = -1326;      //持卡人退出应用列表选择
        public static final int TRANS_ERORR_1327 = -1327;      //获取电子现金余额失败，请重新交易
        public static final int TRANS_ERORR_1328 = -1328;      //没有能够使用的AID,请换卡交易
        public static final int TRANS_ERORR_1329 = -1329;      //获取终端aid配置失败，请重新交易
        public static final int TRANS_ERORR_1330 = -1330;      //用户在账户类型选择退出
        public static final int TRANS_ERORR_1331 = -1331;      //QPBOC获取余额失败，请重新交易
        public static final int TRANS_ERORR_1332 = -1332;      //应用被锁
        public static final int TRANS_ERORR_1333 = -1333;      //卡片被锁


        /**
         * -1413 is missing from this band, so that value would be shown as digits.
         */
        public static final int TRANS_ERORR_1401 = -1401;     //数据对象打包失败，请重新交易
        public static final int TRANS_ERORR_1402 = -1402;     //GPO指令返回拒绝
        public static final int TRANS_ERORR_1403 = -1403;     //GPO指令返回错误响应码
        public static final int TRANS_ERORR_1404 = -1404;     //GPO指令返回解析失败
        public static final int TRANS_ERORR_1405 = -1405;     //GPO指令返回数据不包含80模板
        public static final int TRANS_ERORR_1406 = -1406;     //GPO指令返回数据不包含AIP
        public static final int TRANS_ERORR_1407 = -1407;     //GPO指令返回AIP长度错误
        public static final int TRANS_ERORR_1408 = -1408;     //GPO指令返回数据不包含AFL
        public static final int TRANS_ERORR_1409 = -1409;     //GPO指令返回数据AFL长度错误
        public static final int TRANS_ERORR_1410 = -1410;     //GPO指令返回无效数据
        public static final int TRANS_ERORR_1411 = -1411;     //应用初始化卡片返回PDOL错误
        public static final int TRANS_ERORR_1412 = -1412;     //应用初始化卡片返回数据异常
        public static final int TRANS_ERORR_1414 = -1414;     //用户终止电子现金交易
        public static final int TRANS_ERORR_1415 = -1415;     //卡片只支持电子现金交易，余额不足交易拒绝

        /**
         * In the 16xx band, -1601, -1604, -1606 to -1609 and -1612 to -1619 are not declared and
         * would render as digits.
         */
        public static final int TRANS_ERORR_1602 = -1602;    //公钥证书数据长度错误
        public static final int TRANS_ERORR_1603 = -1603;    //发行证书解密失败
        public static final int TRANS_ERORR_1605 = -1605;    //证书类型错误
        public static final int TRANS_ERORR_1610 = -1610;    //证书日期失效
        public static final int TRANS_ERORR_1611 = -1611;    //证书被列入黑名单
        public static final int TRANS_ERORR_1620 = -1620;    //icc公钥数据不存在
        public static final int TRANS_ERORR_1621 = -1621;    //获取icc随机数失败
        /**
         * This code returns the same text as -1702.
         */
        public static final int TRANS_ERORR_1622 = -1622;    //脱机PIN加密失败，请重新交易

        public static final int TRANS_ERORR_1701 = -1701;     //持卡人验证列表长度错误
        public static final int TRANS_ERORR_1702 = -1702;    //脱机PIN加密失败，请重新交易
        public static final int TRANS_ERORR_1703 = -1703;    //联机PIN加密失败，请重新交易
        public static final int TRANS_ERORR_1704 = -1704;    //交易授权金额不存在

        /**
         * -2119 and -2120 are not declared in this band.
         */
        public static final int TRANS_ERORR_2112 = -2112;    //卡片返回错误，请重新交易
        public static final int TRANS_ERORR_2113 = -2113;    //读应用数据失败，请重新交易
        public static final int TRANS_ERORR_2114 = -2114;    //卡片黑名单
        public static final int TRANS_ERORR_2115 = -2115;    //卡片未生效
        public static final int TRANS_ERORR_2116 = -2116;    //卡片已失效
        public static final int TRANS_ERORR_2117 = -2117;    //卡片数据认证失败
        public static final int TRANS_ERORR_2118 = -2118;    //卡片二磁道等价数据失败
        public static final int TRANS_ERORR_2121 = -2121;    //卡片拒绝
        public static final int TRANS_ERORR_2122 = -2122;    //卡片AIP没有数据认证
        public static final int TRANS_ERORR_2123 = -2123;    //开片9F10返回数据结果错误
        public static final int TRANS_ERORR_2124 = -2124;    //FDDA失败

        /**
         * 错误码描述，未知错误码返回其数字本身
         */
        public static String getErrorDesc(int trackCode) {
            // Runs on every lookup, before the switch, with the code appended to a fixed text.
            LogUtil.d("getErrorDesc", "trackDesError......" + trackCode);
            // This is the fallback result, the decimal form of the code, so -1308 becomes "-1308".
            // Only a matching case below replaces it, because the switch has no default branch.
            String desc = trackCode + "";
            // Cases compare against the compile-time constants above, so changing a constant's
            // value changes which case it hits. Two constants with equal values here would fail to
            // compile as duplicate labels.
            switch (trackCode) {

                // Three labels fall through to one assignment, so these codes share a single
                // message.
                case TRANS_ERORR_999:
                case TRANS_ERORR_998:
                case TRANS_ERORR_1:
                    desc = "蓝牙通讯失败";
                    break;
                case DEVICE_DISCONNECT:
                    desc = "设备未连接";
                    break;
                case TRANS_ERORR_INTRADE:
                    desc = "交易正在进行中，如果不处于交易请取消刷卡后再试";
                    break;
                case TRANS_ERORR_1201:
                    desc = "数据存储缓存区溢出，请断开关机重启，再做交易";
                    break;

                case TRANS_ERORR_1202:
                    desc = "交易重复，请重新做交易交易";
                    break;

                case TRANS_ERORR_1301:
                    desc = "AID列表选择，请换一张银行卡";
                    break;
                case TRANS_ERORR_1302:
                    desc = "AID已退出";
                    break;
                case TRANS_ERORR_1303:
                    desc = "AID选择失败，请重试";
                    break;
                case TRANS_ERORR_1304:
                    desc = "AID返回数据不存在FCI模板，请换一张银行卡";
                    break;
                case TRANS_ERORR_1305:
                    desc = "AID返回数据不存在DF，请换一张银行卡";
                    break;
                case TRANS_ERORR_1306:
                    desc = "AID返回数据不存在FCI，请换一张银行卡";
                    break;
                case TRANS_ERORR_1307:
                    desc = "AID返回数据不存在FDOL，请换一张银行卡";
                    break;

                case TRANS_ERORR_1309:
                    desc = "ICC降级交易，请换ic卡插入消费";
                    break;
                case TRANS_ERORR_1310:
                    desc = "获取的应用标签重定义";
                    break;
                case TRANS_ERORR_1311:
                    desc = "获取的应用首选名称重定义";
                    break;
                case TRANS_ERORR_1312:
                    desc = "ICC数据格式错误";
                    break;
                case TRANS_ERORR_1313:
                    desc = "PPSE返回数据不存在FCI模板，请换卡交易";
                    break;
                case TRANS_ERORR_1314:
                    desc = "PPSE返回数据不存在DF，请换卡交易";
                    break;
                case TRANS_ERORR_1315:
                    desc = "PPSE返回数据不存在FCI，请换卡交易";
                    break;
                case TRANS_ERORR_1316:
                    desc = "TOG顺序错误，请联系客服";
                    break;
                case TRANS_ERORR_1317:
                    desc = "PPSE返回数据不存在PDOL,请换卡交易";
                    break;
                case TRANS_ERORR_1318:
                    desc = "PPSE返回数据不存在PDOL,请换卡交易";
                    break;
                case TRANS_ERORR_1319:
                    desc = "应用名称不一致";
                    break;
                case TRANS_ERORR_1320:
                    desc = "交易类型不存在，请联系客服";
                    break;
                case TRANS_ERORR_1321:
                    desc = "PPSE命令返回失败，请重新交易";
                    break;
                case TRANS_ERORR_1322:
                    desc = "AID未匹配成功";
                    break;


                // Callers get this longer text, which also asks for the card to be reinserted.
                case TRANS_ERORR_1323:
                    desc = "ICC上电未成功，请插插好卡，重新交易";
                    break;
                case TRANS_ERORR_1324:
                    desc = "获取金额失败，重新交易";
                    break;

                case TRANS_ERORR_1325:
                    desc = "持卡人应用选择确认时退出";
                    break;
                case TRANS_ERORR_1326:
                    desc = "持卡人退出应用列表选择";
                    break;
                case TRANS_ERORR_1327:
                    desc = "获取电子现金余额失败，请重新交易";
                    break;
                case TRANS_ERORR_1328:
                    desc = "没有能够使用的AID,请换卡交易";
                    break;
                case TRANS_ERORR_1329:
                    desc = "获取终端aid配置失败，请重新交易";
                    break;
                case TRANS_ERORR_1330:
                    desc = "用户再账户类型选择退出";
                    break;
                case TRANS_ERORR_1331:
                    desc = "QPBOC获取余额失败，请重新交易";
                    break;
                case TRANS_ERORR_1332:
                    desc = "应用被锁";
                    break;
                case TRANS_ERORR_1333:
                    desc = "卡片被锁";
                    break;

                case TRANS_ERORR_1401:
                    desc = "数据对象打包失败，请重新交易";
                    break;
                case TRANS_ERORR_1402:
                    desc = "GPO指令返回拒绝";
                    break;
                case TRANS_ERORR_1403:
                    desc = "GPO指令返回错误响应码";
                    break;
                case TRANS_ERORR_1404:
                    desc = "GPO指令返回解析失败";
                    break;
                case TRANS_ERORR_1405:
                    desc = "GPO指令返回数据不包含80模板";
                    break;
                case TRANS_ERORR_1406:
                    desc = "GPO指令返回数据不包含AIP";
                    break;
                case TRANS_ERORR_1407:
                    desc = "GPO指令返回AIP长度错误";
                    break;
                case TRANS_ERORR_1408:
                    desc = "GPO指令返回数据不包含AFL";
                    break;
                case TRANS_ERORR_1409:
                    desc = "GPO指令返回数据AFL长度错误";
                    break;
                case TRANS_ERORR_1410:
                    desc = "GPO指令返回无效数据";
                    break;
                case TRANS_ERORR_1411:
                    desc = "应用初始化卡片返回PDOL错误";
                    break;
                case TRANS_ERORR_1412:
                    desc = "应用初始化卡片返回数据异常";
                    break;
                case TRANS_ERORR_1414:
                    desc = "用户终止电子现金交易";
                    break;
                case TRANS_ERORR_1415:
                    desc = "卡片只支持电子现金交易，余额不足交易拒绝";
                    break;

                case TRANS_ERORR_1602:
                    desc = "公钥证书数据长度错误";
                    break;
                case TRANS_ERORR_1603:
                    desc = "发行证书解密失败";
                    break;
                case TRANS_ERORR_1605:
                    desc = "证书类型错误";
                    break;
                case TRANS_ERORR_1610:
                    desc = "证书日期失效";
                    break;
                case TRANS_ERORR_1611:
                    desc = "证书被列入黑名单";
                    break;
                case TRANS_ERORR_1620:
                    desc = "icc公钥数据不存在";
                    break;
                case TRANS_ERORR_1621:
                    desc = "获取icc随机数失败";
                    break;
                case TRANS_ERORR_1622:
                    desc = "脱机PIN加密失败，请重新交易";
                    break;

                case TRANS_ERORR_1701:
                    desc = "持卡人验证列表长度错误";
                    break;
                case TRANS_ERORR_1702:
                    desc = "脱机PIN加密失败，请重新交易";
                    break;
                case TRANS_ERORR_1703:
                    desc = "联机PIN加密失败，请重新交易";
                    break;
                case TRANS_ERORR_1704:
                    desc = "交易授权金额不存在";
                    break;


                case TRANS_ERORR_2112:
                    desc = "卡片返回错误，请重新交易";
                    break;
                case TRANS_ERORR_2113:
                    desc = "读应用数据失败，请重新交易";
                    break;
                case TRANS_ERORR_2114:
                    desc = "卡片黑名单";
                    break;
                case TRANS_ERORR_2115:
                    desc = "卡片未生效";
                    break;
                case TRANS_ERORR_2116:
                    desc = "卡片已失效";
                    break;
                case TRANS_ERORR_2117:
                    desc = "卡片数据认证失败";
                    break;
                case TRANS_ERORR_2118:
                    desc = "卡片二磁道等价数据失败";
                    break;
                case TRANS_ERORR_2121:
                    desc = "卡片拒绝";
                    break;
                case TRANS_ERORR_2122:
                    desc = "卡片AIP没有数据认证";
                    break;
                case TRANS_ERORR_2123:
                    desc = "开片9F10返回数据结果错误";
                    break;
                case TRANS_ERORR_2124:
                    desc = "FDDA失败";
                    break;
            }
            // The result is never null: it is either a case's text or the numeric fallback.
            return desc;
        }
    }
}
