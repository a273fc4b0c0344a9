package com.vallanor.impay.data;

/**
 * 推送消息(ClientPullService)：收到即提示，不读其内容
 */
public class ServicePullInfo {
}
