/*
 * Keeps one shared BLEF2FCmdTest in a static field, built on the first getInstance call with a
 * listener whose callbacks do nothing. setListener later swaps in a working listener, so it must
 * be called only after getInstance has created the command.
 */
package com.vallanor.impay.itron.blue;

import android.content.Context;

import com.itron.protol.android.CommunicationListener;

public class ItronBlueController {

	 public static BLEF2FCmdTest command = null;


	 /** 通讯监听 */
	 public static CommunicationListener commListener = null ;
	 
	 public static BLEF2FCmdTest getInstance(Context con){
		 // The Context is used only on the first call; later calls return the same command
		 // whatever context they pass.
		 if(command==null){
			 commListener = new CommunicationListener() {
				@Override
				public void onWaitingcard() {			
				
				}
				
				@Override
				public void onWaitingPin() {
				
				}
				
				@Override
				public void onWaitingOper() {
					
				}
				
				@Override
				public void onTimeout() {
		
				}
				
				@Override
				public void onShowMessage(String arg0) {
				
				}
				
				@Override
				public void onICWaitingOper() {
				
				}
				
				@Override
				public void onError(int arg0, String arg1) {
					
				}
			} ; //接口回调方式实现 CommunicationListener
			 command = new BLEF2FCmdTest(con, commListener);
		 }

		 return command;
	 }
	 
	 /**
	  * Replaces both the static listener and the one held by the existing command; if getInstance
	  * has not run yet, command is null here.
	  */
	 public static void setListener(CommunicationListener listener){
		 commListener = listener;
		 command.setlistener(commListener);
	 }
	 
}
