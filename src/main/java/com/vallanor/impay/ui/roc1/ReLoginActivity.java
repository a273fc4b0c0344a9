package com.vallanor.impay.ui.roc1;

/**
 * 登录失效后重新登录：即登录界面
 */
public class ReLoginActivity extends LoginActivity {
}
