package com.vallanor.impay.protocol;

/**
 * 账户类JSON返回报文基类 (same envelope and contract as QZResponseMessage2).
 */
public abstract class QZResponseMessage extends QZResponseMessage2 {
}
