package com.vallanor.impay.initiation;

/**
 * 首次启动的引导页(微信版)：同 AndyViewPagerActivity
 */
public class WeiChatAndyViewPagerActivity extends AndyViewPagerActivity {
}
