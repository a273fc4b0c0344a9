package com.vallanor.impay.bbpos.blue;

import android.os.Bundle;

import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;

/**
 * M188 刷卡界面（swiper_mode 3009）：M188 与 M360 同为 WisePad 刷卡器，读卡号、查余额、支付的流程和返回码
 * 都与 BlueSearchCheckAcivity 相同；自检界面连上的 m188Controller 在此交给 MyMposEmvswipeLister 接收回调。
 */
public class BbposM188Activity extends BlueSearchCheckAcivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (SelfCheckSwiperActivity.m188Controller != null) {
			MyMposEmvswipeLister.wisePadController = null;
			MyMposEmvswipeLister.isConntectedBlue = SelfCheckSwiperActivity.isM188connected;
		}
		super.onCreate(savedInstanceState);
	}
}
