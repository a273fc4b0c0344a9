package com.vallanor.impay.bbpos.blue;

import com.vallanor.impay.blue.BlueSearchCheckAcivity;

/**
 * M188 刷卡界面（swiper_mode 3009）：M188 与 M360 同为 WisePad 刷卡器，连接、读卡号、查余额、支付的流程和
 * 返回码都与 BlueSearchCheckAcivity 相同。
 */
public class BbposM188Activity extends BlueSearchCheckAcivity {
}
