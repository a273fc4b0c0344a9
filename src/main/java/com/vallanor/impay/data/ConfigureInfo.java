package com.vallanor.impay.data;

/**
 * 客户端配置信息 (BaseActivity holds a field of this type; no member is read yet)
 */
public class ConfigureInfo {
}
