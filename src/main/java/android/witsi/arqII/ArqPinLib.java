/*
 * Provides PIN entry and PIN encryption on top of an ArqService, with results delivered through
 * listeners. encryptPinData encrypts synchronously. The mpos start methods run a blocking input
 * call in an AsyncTask and map its return code to an onPinListener callback on the main thread.
 * pinProcessExe and the listener form of emvPinProcessExe register a receiver stub instead: it
 * acknowledges each service notice and posts a code to mHandler, which calls the
 * onPinProcessListener. Each start call replaces the stored listener and helper objects, so only
 * the most recent caller receives results.
 */
package android.witsi.arqII;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class ArqPinLib {
	private Context mContext;
	private ArqService mArqService;
	private onPinListener mPinListener;
	private onPinProcessListener mPinProcessListener;
	ArqEmvLib mArqEmvLib;
	private ArqInput mArqInput;
	private ArqEncryption mArqEncryption;
	private AsyncTask<String, Integer, Drawable[]> itask = null;
	
	/**
	 * 构造函数
	 */
	public ArqPinLib(Context ctx,ArqService arqService){
		mContext = ctx;
		mArqService = arqService;
		// The encryption and input helpers are built once here and shared by every later call on
		// this instance.
		mArqEncryption = new ArqEncryption(mContext, mArqService);
		mArqInput = new ArqInput(mContext, mArqService);
	}
	
	/**
	 * 加密PIN
	 * @param index 密钥索引
	 * @param password 密码
	 * @param pan 卡号
	 * @param retPin 存放返回的PIN码数据
	 * @return 错误码
	 */
	public int encryptPinData(int index,String password,String pan,byte[] retPin){
		// The encrypted PIN is written into retPin, which the caller must size. The int result is
		// the error code returned by pinCipherText.
		return mArqEncryption.pinCipherText(index, password, pan, retPin);
	}
	
	/** 启动PIN输入，标准Mpos输入
	 * @param type 密码加密格式
	 * @param pan 卡号或卡号域
	 * @param listener PIN输入监听 
	 */
	public void mposStandPinInputExe(int x,int y,int type,String pan,onPinListener listener){
		mPinListener = listener;
		itask = new MposPinTask(x,y,type,pan);
		// The empty String array only satisfies execute; doInBackground ignores its params.
		itask.execute(new String[0]);
	}

	/**非标准mpos输入
	 */
	public void mposUnStandPinInputExe(int x,int y,String pan,byte[] param,onPinListener listener){
		mPinListener = listener;
		// This constructor leaves the task's key index and format at their field defaults of 1.
		itask = new MposPinTaskII(x,y,pan,param);
		itask.execute(new String[0]);
	}

	/** 非标准mpos输入，指定密钥索引和加密格式
	 */
	public void mposUnStandPinInputExe(int x,int y,int keyId,int type,String pan,byte[] param,onPinListener listener){
		mPinListener = listener;
		itask = new MposPinTaskII(x,y,keyId,type,pan,param);
		itask.execute(new String[0]);
	}
	
	/** 启动PIN输入流程，结果通过listener返回
	 */
	public void pinProcessExe(int type,String pan,byte[] param,int infoByte,onPinProcessListener listener){
		mPinProcessListener = listener;
		PinInput pinInput = new PinInput();
		pinInput.setType(type);
		pinInput.setPan(pan);
		// The stub is registered before input starts so that the count and finish notices with
		// input.provider actions reach mLisetener.
		mArqInput.registerListener(mLisetener);
		mArqInput.startPinInput(pinInput, param);
	}
	
	/**
	 * 决定是否继续PIN流程
	 */
	public void pinProcessEnd(ArqEmvLib.ConfirmRes confirm){
		// The confirmation goes back through the same mArqInput that started the input.
		mArqInput.reqPinInputDone(confirm);
	}
	
	/** EMV流程中的PIN输入，结果通过listener返回
	 */
	public void emvPinProcessExe(int type,int infoByte,onPinProcessListener listener){
		mPinProcessListener = listener;
		mArqEmvLib = new ArqEmvLib(mContext, mArqService,mEmvLisetener);
		// Masking with 0x7f clears the top bit of type, so 0x81 is sent as 0x01. The notices this
		// triggers arrive on mEmvLisetener.
		mArqEmvLib.respPinInputNotice(type&0x7f, 0);
	}

	public void emvPinProcessExe(int pinInputCount,int pinResult,String encryptPinData){
		// No listener is passed here, so this overload only sends the response and produces no
		// onPinProcessListener callbacks.
		mArqEmvLib = new ArqEmvLib(mContext, mArqService);
		mArqEmvLib.respPinInputNotice(pinInputCount, pinResult, encryptPinData);
	}

	public void emvPinProcessExe(int result,byte[] ploadData){
		mArqEmvLib = new ArqEmvLib(mContext, mArqService);
		mArqEmvLib.respPinInputNotice(result, ploadData);
	}
	
	public void emvPinProcessEnd(ArqEmvLib.ConfirmRes confirmRes){
		// This uses the ArqEmvLib made by the latest emvPinProcessExe call. If none was made,
		// mArqEmvLib is null and this throws NullPointerException.
		mArqEmvLib.reqPinInputDone(confirmRes);
	}
	
	//异步线程
	private class MposPinTask extends AsyncTask<String, Integer, Drawable[]>{
		/**
		 * Eight-byte buffer that receives the PIN result and is passed unchanged to onGetPinData
		 * on success.
		 */
		byte[] pin = new byte[8];
		int pinRet = 0;
		int mType = 1;
		int mX;
		int mY;
		String mPan;
		public MposPinTask(int x,int y,int type,String pan){
			mX = x;
			mY = y;
			mPan = pan;
			mType = type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Drawable[] doInBackground(String... params) {
			PinInput_II pinInput = new PinInput_II();
			pinInput.setX(mX);
			pinInput.setY(mY);
			// The timeout is fixed at 60 seconds whatever the caller passes.
			pinInput.setTimeOutS(60);
			pinInput.setType(mType);
			pinInput.setPan(mPan);
			// The call blocks on the background thread. Its code is kept in pinRet so that
			// onPostExecute, which runs on the main thread, can report it.
			pinRet = mArqInput.pinInput(pinInput, pin);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Drawable[] result) {
			// -3049 maps to quit, -3048 to timeout, -3046 to bypass and 0 to success. Any other
			// value is a failure that carries the code, so -3001 gives the message
			// "PIN输入失败,返回码:-3001".
			switch(pinRet){
			case -3049://pin输入取消
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_QUIT, "取消PIN输入");
				break;
			case -3048:  //pin输入超时
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_TIMEOUT, "超时");
				break;
			case -3046://pin输入跳过
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_BYPASS, "跳过PIN输入");
				break;
			case 0:  //pin输入成功
				mPinListener.onGetPinData(pin);
				break;
			default:
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "PIN输入失败,返回码:"+pinRet);
				break;
			}
		}
	}
	
	
	//异步线程
	private class MposPinTaskII extends AsyncTask<String, Integer, Drawable[]>{
		byte[] pin = new byte[8];
		int pinRet = 0;
		int mType = 1;
		int mIndex = 1;
		int mX;
		int mY;
		String mPan;
		byte[] mParam;
		
		public MposPinTaskII(int x,int y,int index,int type,String pan,byte[] param){
			mX = x;
			mY = y;
			mPan = pan;
			mIndex = index;
			mType = type;
			mParam = param;
		}
		
		public MposPinTaskII(int x,int y,String pan,byte[] param){
			mX = x;
			mY = y;
			mPan = pan;
			mParam = param;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Drawable[] doInBackground(String... params) {
			PinInput_II pinInput = new PinInput_II();
			pinInput.setX(mX);
			pinInput.setY(mY);
			pinInput.setTimeOutS(60);
			pinInput.setType(mType);
			pinInput.setPan(mPan);
			// mParam.length is read here, so a null param throws NullPointerException on the
			// background thread.
			pinRet = mArqEncryption.commPinInput(mIndex, pinInput, mParam.length, mParam, pin);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Drawable[] result) {
			// This is the same return-code mapping as MposPinTask, applied to the commPinInput
			// result.
			switch(pinRet){
			case -3049://pin输入取消
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_QUIT, "取消PIN输入");
				break;
			case -3048:  //pin输入超时
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_TIMEOUT, "超时");
				break;
			case -3046://pin输入跳过
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_BYPASS, "跳过PIN输入");
				break;
			case 0:  //pin输入成功
				mPinListener.onGetPinData(pin);
				break;
			default:
				mPinListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "PIN输入失败,返回码:"+pinRet);
				break;
			}
		}
	}
	
	/**
	 * Shared by both receiver stubs. RecvPinFinishNotification fills it before message 1 is
	 * posted, and the handler passes this same array to onGetPinData.
	 */
	byte[] mPinBuf = new byte[8]; 
	/** 将PIN输入结果转到主线程回调 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 0 carries the input count in arg1 and code 1 means PIN data is ready in
			// mPinBuf. Codes 2 to 9 are specific errors, and any other code falls to the generic
			// encryption error.
			switch(msg.what){
			case 0:
				mPinProcessListener.onPinInputReturn(msg.arg1);
				break;
			case 1:
				mPinProcessListener.onGetPinData(mPinBuf);
				break;
			case 2:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_BYPASS, "跳过PIN输入");
				break;
			case 3:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_QUIT, "取消PIN输入");
				break;
			case 4:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_TIMEOUT, "超时");
				break;
			case 5:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "密码加密失败");
				break;
			case 6:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "获取PIN加密密钥失败");
				break;
			case 7:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "PIN加密次数超限");
				break;
			case 8:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "获取PIN失败");
				break;
			case 9:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "密钥未设置");
				break;
			default:
				mPinProcessListener.onError(onPinListener.ERR_STATE.STATE_PIN_FAIL, "加密错误");
				break;
			}
		}
	};
	
	/**
	 * Receives the service notices started by pinProcessExe. The stub may run off the main thread,
	 * so results are posted to mHandler rather than calling the listener directly.
	 */
	ArqReceiverListener.Stub mLisetener = new ArqReceiverListener.Stub(){

		@Override
		public void actionPerformed(ArqMessage arqmsg) {
			if(arqmsg.getAction().equals("input.provider.pin_input_count")){
				// The count notice is acknowledged to the service before the count is forwarded.
				mArqInput.respNumOfPinNotice();
				mHandler.obtainMessage(0, arqmsg.RecvPinInputCnt(), -1).sendToTarget();
			}else if(arqmsg.getAction().equals("input.provider.pin_finish_notification")){
				mArqInput.respPinInputDoneNotice();
				// Decodes the finish notice, writes any PIN data into mPinBuf, and returns which
				// outcome occurred.
				ArqInput.PinInputRes res = arqmsg.RecvPinFinishNotification(mPinBuf);
				if(res == ArqInput.PinInputRes.PIN_ENTER){
					mHandler.obtainMessage(1, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_BYPASS){
					mHandler.obtainMessage(2, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_CANCEL){
					mHandler.obtainMessage(3, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_TIMEOUT){
					mHandler.obtainMessage(4, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_ENCRYPT_FAIL){
					mHandler.obtainMessage(5, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_ENCRYPT_KEY_FAIL){
					mHandler.obtainMessage(6, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_ENCRYPT_TIMES_EXCEED){
					mHandler.obtainMessage(7, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_GET_FAIL){
					mHandler.obtainMessage(8, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_KEY_NOT_SET){
					// A result that matches none of these branches posts no message, so the
					// listener gets no callback for it.
					mHandler.obtainMessage(9, -1, -1).sendToTarget();
				}
			}
		}
	};
	
	/**
	 * Mirrors mLisetener for the EMV path. It matches the emv.provider actions and acknowledges
	 * through mArqEmvLib, which must already be assigned by emvPinProcessExe.
	 */
	ArqReceiverListener.Stub mEmvLisetener = new ArqReceiverListener.Stub(){

		@Override
		public void actionPerformed(ArqMessage arqmsg) {
			if(arqmsg.getAction().equals("emv.provider.pin_input_count")){
				mArqEmvLib.respNumOfPinNotice();
				mHandler.obtainMessage(0, arqmsg.RecvPinInputCnt(), -1).sendToTarget();
			}else if(arqmsg.getAction().equals("emv.provider.pin_finish_notification")){
				mArqEmvLib.respPinInputDoneNotice();
				ArqInput.PinInputRes res = arqmsg.RecvPinFinishNotification(mPinBuf);
				if(res == ArqInput.PinInputRes.PIN_ENTER){
					mHandler.obtainMessage(1, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_BYPASS){
					mHandler.obtainMessage(2, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_CANCEL){
					mHandler.obtainMessage(3, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_TIMEOUT){
					mHandler.obtainMessage(4, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_ENCRYPT_FAIL){
					mHandler.obtainMessage(5, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_ENCRYPT_KEY_FAIL){
					mHandler.obtainMessage(6, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_ENCRYPT_TIMES_EXCEED){
					mHandler.obtainMessage(7, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_GET_FAIL){
					mHandler.obtainMessage(8, -1, -1).sendToTarget();
				}else if(res == ArqInput.PinInputRes.PIN_KEY_NOT_SET){
					// Uses the same code numbering as mLisetener, so both paths share one handler
					// mapping.
					mHandler.obtainMessage(9, -1, -1).sendToTarget();
				}
			}
		}
	};
}
