/*
 * Runs one card read on the payment device. A worker thread polls the magnetic reader and switches
 * to the EMV contact or contactless flow when a chip card is flagged. The card data, the PIN and a
 * MAC are then encrypted on the device and passed to the listener as one hex packet. The magnetic
 * path goes through processMagcFlot, desMagcData, startInputPin and desMacData; the chip path goes
 * through processIccFlot, startEmv, retEmvDeal, desIccData and desMacData. Both paths append to
 * dataBuffer and macBuffer in a fixed order, and each failure goes through backOnError, which
 * reports once and resets the session.
 */
package com.vallanor.impay.myblue;

import android.util.Log;
import android.witsi.arqII.ArqEmvCommon;
import android.witsi.arqII.ArqEmvLib;
import android.witsi.arqII.ArqEncryption;
import android.witsi.arqII.ArqIcc;
import android.witsi.arqII.ArqKey;
import android.witsi.arqII.ArqMagc;
import android.witsi.arqII.EmvParam;
import android.witsi.arqII.EmvReturn;
import android.witsi.arqII.MagcCard;
import android.witsi.arqII.PinInput_II;

import java.io.UnsupportedEncodingException;

/**
 * 刷卡处理：读取磁条卡或IC卡，加密卡数据、密码并计算MAC后回调客户端。
 */
public class FlogCardImpl {
    private ArqMagc mArqMagc;//磁条卡操作类对象
    private ArqEmvLib mArqEmvLib;//Emv卡操作类对象
    private ArqEmvCommon arqEmvCommon;//emv辅助操作类对象
    private ArqKey mArqKey; //按键操作类(键盘)
    /**
     * Device cipher used for every data encryption, PIN entry and MAC call; startFlogCard rebuilds
     * it for each session.
     */
    ArqEncryption maArqEncryption;
    /**
     * Used only to poll card presence in processIccFlot; it is created only after emvInit
     * succeeds.
     */
    private ArqIcc mArqIcc;

    private FlotCardListener listener;
    private MposMain mposMain;
    /**
     * Put after a random and "FF" to form every encryption parameter, so it must be set before any
     * cipher call; stops clear it to empty.
     */
    private String transNo;
    /**
     * Its bytes, as hex, close the MAC input in desMacData.
     */
    private String orderId;
    private double cash;

    private static FlogCardImpl flogCardImpl;

    private static String TAG = FlogCardImpl.class.getSimpleName();

    /**
     * Loop flag for ThreadMag, which reads it on each pass. It is volatile so that a stopFlogCard
     * call from another thread is seen by the worker.
     */
    private volatile boolean flag = false;
    /**
     * Chip PIN block; retEmvDeal overwrites or renews it before desIccData reads it.
     */
    private byte[] PIN = new byte[8];
    /**
     * Hex packet built step by step and passed whole to backDesData; the order of the appends is
     * the packet layout, so moving one changes the format.
     */
    private StringBuffer dataBuffer;
    private EmvParam.TransType transType;
    private ThreadMag treadMag;

    /**
     * Part of the packet (cipher texts, randoms, PIN block) that desMacData extends with more data
     * and then runs through the MAC.
     */
    private StringBuffer macBuffer;

    /**
     * When true, a session only shows and reports the card number and then stops, with no
     * encryption and no PIN entry.
     */
    private boolean readCardNo;

    private static final int TIME_OUT = 5000;

    /**
     * Output object shared by startEmv and senPayResult; retEmvDeal reads the outcome of the last
     * startEmv from it.
     */
    private EmvReturn mEmvReturn;

    /**
     * Reports only while flag is still set. It then always resets the session and ends EMV without
     * acceptance, and since that clears flag, a later failure in the same session is not reported
     * again. When a description is given, that text is shown and sent with errorCode. Without one,
     * the text comes from Constants.ErrorCode for errorCode, but the listener receives -10001 as
     * the code.
     */
    private void backOnError(int errorCode, String... desc) {
        LogUtil.d("backOnError...", "backOnError...." + errorCode + desc);
        if (flag) {
            if (desc != null && desc.length > 0) {
                mposMain.transBeginShow(transType, 0, desc[0], readCardNo);
                listener.onError(errorCode, desc[0]);
            } else {
                String str = Constants.ErrorCode.getErrorDesc(errorCode);
                listener.onError(-10001, str);
                //增加返回客户端
                mposMain.transBeginShow(transType, 0, str, readCardNo);
            }
        }
        // Runs even when nothing was reported, so buffers, canCancel and the EMV library are reset
        // on every error path.
        stopFlogCard(false);
        stopEmv(0);
    }

    /**
     * Creates the singleton on the first call; later calls ignore their MposMain and listener, so
     * the first listener receives every callback.
     */
    public static FlogCardImpl getInstance(MposMain mposmain, FlotCardListener cardListener) {
        if (null == flogCardImpl) {
            flogCardImpl = new FlogCardImpl(mposmain, cardListener);
        }
        return flogCardImpl;
    }

    private FlogCardImpl(MposMain mposmain, FlotCardListener cardListener) {
        this.mposMain = mposmain;
        this.listener = cardListener;
        // This EmvReturn is reused by every startEmv call of the instance.
        mEmvReturn = new EmvReturn();
    }

    /**
     * Status values sent to backStatus: 0 when the swipe prompt is shown, 1 after the magnetic
     * tracks are encrypted, 2 after PIN entry and 4 when the worker loop ends. backCandNo is
     * called before encryption starts, on both paths.
     */
    public interface FlotCardListener {
        void onError(int errorCode, String msg);

        void backDesData(String cardNo, String desData, int cardType);

        void backStatus(int status);

        void onBackCancelFlot();

        void backCandNo(String cardNo);

        /**
         * Card types passed to backDesData: desIccData sends 1 and the magnetic path sends 2.
         */
        public static final int ICC_READ_TYPE = 1;
        public static final int MAG_READ_TYPE = 2;
    }

    /**
     * Starts only when no session is running (flag clear) and the previous worker has finished
     * (notOnProcess set); otherwise it returns 1 and changes nothing. Synchronized, so two
     * concurrent calls cannot both pass that gate. A negative emvInit result is reported through
     * backOnError and returned, and the worker is not started.
     */
    public synchronized int startFlogCard(EmvParam.TransType transType0, double amt,
            String transNo0, String orderId0, boolean readCardNo0) {
        if (!flag && notOnProcess) {
            flag = true;
            selfStopFlot = false;
            // Stays true until a card is read, so a user stop succeeds while the reader is only
            // waiting.
            canCancel = true;
            dataBuffer = new StringBuffer();
            macBuffer = new StringBuffer();
            transNo = transNo0;
            orderId = orderId0;
            cash = amt;
            transType = transType0;
            readCardNo = readCardNo0;
            // The device objects are rebuilt each session; mArqEmvLib in particular must be,
            // because stopEmv sets it to null.
            mArqMagc = new ArqMagc(mposMain.context, MposMain.mArqService);
            mArqEmvLib = new ArqEmvLib(mposMain.context, MposMain.mArqService);
            arqEmvCommon = new ArqEmvCommon(mposMain.context, MposMain.mArqService);
            mArqKey = new ArqKey(mposMain.context, MposMain.mArqService);

            maArqEncryption = new ArqEncryption(mposMain.context, MposMain.mArqService);
            LogUtil.d("startFlogCard", "startFlogCard...." + MposMain.mArqService);
            //IC卡参数
            int initCode = arqEmvCommon.emvInit(0);
            // The IC reader and the worker are created only when emvInit returns zero or more.
            if (initCode >= 0) {
                mArqIcc = new ArqIcc(mposMain.context, MposMain.mArqService);

                treadMag = new ThreadMag(false);
                treadMag.start();
                return 1;
            } else {
                backOnError(initCode, "加载icc交易配置失败:" + initCode + ",请重新交易");
                return initCode;
            }
        }
        return 1;
    }

    /*
     * 降级交易确认：等待按键
     * 返回：1，确认键 2，其他按键 -1，取消或超时
     */
    private int processDownTrans() {
        int code = 1;
        byte[] downCleartext = new byte[1];
        // A non-zero getKey return, which covers the timeout, ends the session with the fallback
        // error. The cancel key ends it with the user-cancel error. Both report through
        // backOnError before -1 is returned, so the caller only has to return.
        int ret = mArqKey.getKey(downCleartext, 10000);//键盘处理
        if (ret == 0) {
            if (downCleartext[0] != 13) {//非确认键
                if (downCleartext[0] != 27) {
                    code = 2;
                } else { //取消键
                    code = -1;
                    backOnError(-100, "用户取消刷卡");
                }
            }
        } else {//超时或硬件问题
            backOnError(-10003, "降权交易限制，请插入ic卡");
            code = -1;
        }
        return code;
    }

    /**
     * IC卡处理：接触式IC卡走ICC流程，非接卡走射频流程。
     */
    private int processIccFlot(EmvParam.TransType type, double amt) {
        // Returns -1 when no card is flagged, the negative iccPresent code on a reader error, the
        // startEmv code when the start fails, or the code decided by retEmvDeal.
        int code = -1;
        byte[] icStat = new byte[5];
        //返回值小于0说明底层错误
        int ret = mArqIcc.iccPresent(icStat);
        if (ret < 0) {
            LogUtil.i(TAG, "processIccFlot ...ret : " + ret);
            code = ret;
        } else {
            // Bit 0 of icStat[0] must be set for either branch; bit 0 of icStat[4] then selects
            // contact (clear) or contactless (set). When bit 0 of icStat[0] is clear, code stays
            // -1 and the worker goes back to the magnetic read.
            if (((icStat[0] & 0x01) == 0x01) && ((icStat[4] & 0x01) != 0x01)) {
                // From here on, stopFlogCard(true) returns -1 and leaves the buffers intact,
                // though it still clears flag.
                canCancel = false;
                //ic卡处理
                ret = startEmv(EmvParam.TransMode.TRAN_MODE_ICC, type, amt);
                if (ret == 0) {
                    code = retEmvDeal(mEmvReturn);
                } else {
                    backOnError(ret);
                    code = ret;
                }
            } else if (((icStat[0] & 0x01) == 0x01) && ((icStat[4] & 0x01) == 0x01)) {
                canCancel = false;
                //非接卡
                ret = startEmv(EmvParam.TransMode.TRAN_MODE_RF, type, amt);
                if (ret == 0) {
                    code = retEmvDeal(mEmvReturn);
                } else {
                    backOnError(ret);
                    code = ret;
                }
            }
        }
        return code;
    }

    /**
     * 磁条卡读取处理
     */
    private int processMagcFlot() {
        // Returns 1 for a handled card or a cancel, 3 after a fallback prompt ended the session,
        // and -1 for an empty track, a retry choice or a positive read code. Negative read codes
        // are returned unchanged, and ThreadMag uses them to choose between a retry prompt and the
        // IC path.
        int code = -1;
        MagcCard mMagc = new MagcCard();
        mMagc.setTimeout(TIME_OUT);
        //读取磁道1、2、3
        mMagc.setReadFlag((byte) 7);
        int ret = mArqMagc.magcRead(mMagc);
        LogUtil.d(TAG, "return mArqMagc.magcRead ret = " + ret);
        //磁条卡读取返回值检测
        if (0 == ret) {
            // Cleared once a swipe succeeds, so a later user stop no longer wipes the buffers.
            canCancel = false;
            byte[] trackdata2 = mMagc.getTrack2Data();
            if (trackdata2.length == 0) {
                code = -1;
            } else {
                byte[] accountNumber = mMagc.getMainAccount();
                //卡号处理
                String accountNo = TOOL.hexByte2HexStr(accountNumber, 0, 10);
                String mypanNo = accountNo.replace("F", "");
                mypanNo = mypanNo.replaceAll(" ", "");
                listener.backCandNo(mypanNo);
                // In card-number mode the session ends here with code 1, before any encryption.
                if (readCardNo) {
                    mposMain.transBeginShow(transType, 0, "卡号:\n" + mypanNo, true);
                    stopFlogCard(false);
                    code = 1;
                } else {
                    String svc = "" + mMagc.getSvr()[0];
                    //服务代码以2或6开头的卡带有芯片
                    if ("50".equals(svc) || "54".equals(svc)) {
                        mposMain.transBeginShow(transType, 0, "提示:请确认此卡是否纯磁条卡," +
                                "如果为纯磁条卡请按确认键继续交易", false);
                        // A cancel or timeout (-1) returns 3. That code is non-negative, so
                        // ThreadMag shows no retry prompt, and flag is already clear from
                        // backOnError, so the loop ends. Any key other than confirm returns -1,
                        // and the loop waits for a new card.
                        int result = processDownTrans();
                        if (result <= 0) {
                            return 3;
                        }
                        if (result != 1) {
                            mposMain.transBeginShow(transType, cash, "请刷卡或插入IC卡", readCardNo);
                            return -1;
                        }
                    }
                    // This prompt stays on screen while startInputPin waits for a key.
                    mposMain.transBeginShow(transType, 0, "请按确认键确认卡号:\n" + mypanNo, false);
                    byte[] track3 = mMagc.getTrack3Data();
                    byte[] mExpData = mMagc.getExpireDate();
                    desMagcData(mypanNo, mExpData, trackdata2, track3);
                    code = 1;
                }

            }

        } else if (ret == -5) {
            // The reader's -5 is handled as a user cancel. The session is reported and stopped,
            // and code 1 keeps ThreadMag from showing the retry prompt.
            code = 1;
            backOnError(-10004, "用户取消刷卡");
        } else if (ret != -9 && ret >= 0) {
            // A positive read code is handled as no card, so the loop tries again.
            code = -1;
        } else {
            code = ret;
        }
        return code;
    }

    /**
     * 刷卡线程：循环读取磁条卡，检测到IC卡时转入IC卡处理。
     */
    private class ThreadMag extends Thread {
        /**
         * Set by retEmvDeal on EMV result -14, so every later pass runs the IC path even without a
         * -9 from the magnetic read.
         */
        boolean iccTrans;

        public ThreadMag(boolean icc) {
            iccTrans = icc;
        }

        public void setIccCan(boolean icc) {
            iccTrans = icc;
        }

        /**
         * Keeps notOnProcess false for the whole run, so startFlogCard refuses a new session until
         * the loop exits. A negative result from the first prompt is reported as a link failure,
         * and the loop is not entered.
         */
        @Override
        public void run() {
            notOnProcess = false;
            int resultLcd = mposMain.transBeginShow(transType, cash,
                    " 请刷卡或插入IC卡", readCardNo);
            if (resultLcd >= 0) {
                listener.backStatus(0);
                while (flag) {
                    LogUtil.d(TAG, "start mArqMagc.magcRead");
                    int code = -1;
                    try {
                        if (flag) {
                            code = processMagcFlot();
                            // The codes -9, -5, -4 and -1, and all non-negative codes, skip the
                            // retry prompt. Any other negative code shows it and waits up to 20000
                            // for a key. Cancel ends the session and leaves the loop; any other
                            // key, or a timeout, restores the swipe prompt.
                            if (code < 0
                                    && code != -9
                                    && code != -5
                                    && code != -4
                                    && code != -1) {
                                mposMain.transBeginShow(transType, 0,
                                        "刷卡失败，请按'确认'键重新刷卡", readCardNo);
                                byte[] cleartext = new byte[1];
                                int ret = mArqKey.getKey(cleartext, 20000);
                                if (ret == 0) {
                                    if (cleartext[0] == 27) {
                                        backOnError(-100, "用户取消刷卡");
                                        break;
                                    }
                                }
                                mposMain.transBeginShow(transType, cash,
                                        "请刷卡或插入IC卡", readCardNo);

                            }
                        }
                        if (flag) {
                            // A -9 from the magnetic read, or iccTrans set by an earlier EMV pass,
                            // sends this pass to the IC path; its return value is only logged.
                            if (code == -9 || iccTrans) {
                                code = processIccFlot(transType, cash);
                            }
                        }
                        LogUtil.d("ThreadMag.....", "result....." + code + flag);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                            backOnError(-10005, "交易未知错误" + e.getMessage());
                        }
                        // An exception clears flag, so the loop ends rather than retrying.
                        flag = false;
                    }
                }
                // selfStopFlot is set only by a user stop that canCancel allowed, so only that
                // case shows the cancel text and calls onBackCancelFlot. Every exit then sends
                // status 4 and reopens startFlogCard.
                if (selfStopFlot) {
                    mposMain.transBeginShow(transType, 0, "用户取消刷卡",
                            readCardNo);
                    selfStopFlot = false;
                    listener.onBackCancelFlot();
                }
                listener.backStatus(4);
                notOnProcess = true;
            } else {
                backOnError(-1, "蓝牙通讯失败，请重新交易");
                notOnProcess = true;
            }
        }
    }

    /**
     * Random drawn by reateIcPinkey for the startEmv PIN parameter; desIccData appends it after
     * the chip PIN block.
     */
    private String iccDesPinRandom;

    /**
     * Cleared once a card is read; while it is false, stopFlogCard(true) leaves the transaction
     * data alone.
     */
    private boolean canCancel = true;
    private boolean notOnProcess = true;
    /**
     * Set by an accepted user stop and consumed by the worker after its loop.
     */
    private boolean selfStopFlot = false;

    /*
     * 启动EMV流程
     * EMV_PROC_TO_READAPPDATA：只读取卡号
     * EMV_PROC_CONTINUE：继续EMV交易流程
     */
    private int startEmv(EmvParam.TransMode icc, EmvParam.TransType type, double amt) {
        // Builds the parameters for one chip or contactless run and starts it, with the outcome
        // written to mEmvReturn. In card-number mode the flow stops after reading application
        // data, and no PIN parameters are set. Otherwise reateIcPinkey draws a new random, so
        // iccDesPinRandom belongs to this run. If GBK is unavailable, the extend parameter is left
        // unset and the start still goes ahead.
        EmvParam mEmvParam = new EmvParam();
        if (EmvParam.TransMode.TRAN_MODE_ICC == icc) {
            mEmvParam.setTransMode(EmvParam.TransMode.TRAN_MODE_ICC);
        } else {
            mEmvParam.setTransMode(EmvParam.TransMode.TRAN_MODE_RF);
            mEmvParam.setRfTransId(EmvParam.RfTransId.ONLY_PBOC);
        }

        mEmvParam.setCash(amt);
        mEmvParam.setTransReqAmt(EmvParam.TransReqAmt.EMV_TRANS_REQAMT_BFTRANS);
        mEmvParam.setTransType(type);
        if (readCardNo) {
            mEmvParam.setTransEmvSeq(EmvParam.TransEmvSeq.EMV_PROC_TO_READAPPDATA);
        } else {
            mEmvParam.setTransEmvSeq(EmvParam.TransEmvSeq.EMV_PROC_CONTINUE);
            byte pinAlgorithm = 1;
            mEmvParam.setPinAlgorithm(pinAlgorithm);
            byte[] iccDesPinParam = reateIcPinkey();
            mEmvParam.setPinParam(iccDesPinParam);
        }
        try {
            mEmvParam.setExtendParam(TOOL.convertTransType(type).getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mEmvParam.setForceOnline(true);
        mEmvParam.setAccounSel(false);
        LogUtil.d("startEmv.....", "startEmv.......");

        return mArqEmvLib.startEmv(mEmvParam, mEmvReturn);
    }

    /**
     * Turns the EMV result into a loop code. For results 0 and 3 outside card-number mode, it
     * reads the card data and hands it to desIccData. PIN is refreshed first, so a run without a
     * PIN gets a fresh 8-byte block instead of the previous card's. Only -14 yields a negative
     * code; every other result returns 1, and failures are already reported through
     * showTransResult.
     */
    private int retEmvDeal(EmvReturn emvReturn) {
        LogUtil.d(TAG, "emvReturn.getTransRet() = " + emvReturn.getTransRet());
        //读取PIN
        if (emvReturn.isPinExist()) {
            System.arraycopy(emvReturn.getPin(), 0, PIN, 0, 8);
        } else {
            PIN = new byte[8];
        }
        int code = 1;
        switch (emvReturn.getTransRet()) {
            case 0:
            case 3:
                byte[] result = new byte[1024];
                int[] source = new int[1];
                source[0] = 0x005A;
                //取卡号
                int retLen = mArqEmvLib.getEmvData(1, source, result, 1000);
                if (retLen < 0) {
                    Log.d("getEmvData", "getEmvData 卡号。。。。" + retLen);
                    showTransResult(-1, retLen);
                    code = 1;
                } else {
                    byte[] panNo = new byte[retLen - 2];
                    System.arraycopy(result, 2, panNo, 0, retLen - 2);
                    String accountNo = TOOL.hexByte2HexStr(panNo);
                    // The reported number has its 'F' characters removed, but desIccData receives
                    // the hex of panNo before stripping and strips it again itself.
                    String mypanNo = accountNo.replace("F", "");
                    listener.backCandNo(mypanNo);
                    if (readCardNo) {
                        mposMain.transBeginShow(transType, 0, "卡号:\n" + mypanNo, true);
                        stopFlogCard(false);
                        stopEmv(1);
                        code = 1;
                    } else {
                        int[] source1 = new int[1];
                        source1[0] = 0x5F34;
                        retLen = mArqEmvLib.getEmvData(1, source1, result, 1000);
                        if (retLen < 0) {
                            Log.d("getEmvData", "getEmvData  获取卡序列号。。。。" + retLen);
                            showTransResult(-1, retLen);
                            code = 1;
                        } else {
                            byte[] panSer = new byte[retLen - 3];
                            System.arraycopy(result, 3, panSer, 0, retLen - 3);
                            //取有效期
                            source1 = new int[1];
                            source1[0] = 0x5F24;
                            retLen = mArqEmvLib.getEmvData(1, source1, result, 1000);
                            if (retLen < 0) {
                                Log.d("getEmvData", "getEmvData  获取卡有效期。。。。" + retLen);
                                showTransResult(-1, 0);
                                code = 1;
                            } else {
                                byte[] exp = new byte[retLen - 3];
                                System.arraycopy(result, 3, exp, 0, retLen - 3);
                                //取二磁道数据
                                source1 = new int[1];
                                source1[0] = 0x0057;
                                retLen = mArqEmvLib.getEmvData(1, source1, result, 1000);
                                StringBuffer tag57 = new StringBuffer();
                                if (retLen < 0) {
                                    Log.d("getEmvData", "getEmvData  获取二磁道数据。。。。" + retLen);
                                    showTransResult(-1, 0);
                                    code = 1;
                                } else {
                                    byte[] track2Data = new byte[retLen - 2];
                                    System.arraycopy(result, 2, track2Data, 0, retLen - 2);
                                    LogUtil.d(TAG, "track2data 1111 retLen = " + retLen);
                                    // The track-2 hex has '=' replaced by 'D' and every 'F'
                                    // removed. Its length in hex, unpadded, is then put in front,
                                    // so a 37-digit track gives "25" followed by the digits.
                                    String track2 = TOOL.hexByte2HexStr(track2Data).replace("=", "D").replaceAll("F", "");
                                    String lens = Integer.toHexString(track2.length());
                                    tag57.append(lens);
                                    tag57.append(track2);

                                    LogUtil.d("track2data......", "track2data length......." + track2.length());
                                    // The packetTag ids are fetched in one call. The byte count is
                                    // doubled to count hex characters and padded to four by
                                    // TOOL.formatLength, so 120 bytes give "f0" before padding.
                                    // The block itself follows as hex, so tag57 ends up as track-2
                                    // length, track 2, block length and block.
                                    int[] source2 = packetTag();
                                    int len = source2.length;
                                    //获取55域数据
                                    retLen = mArqEmvLib.getEmvData(len, source2, result, 1000);
                                    LogUtil.d(TAG, "track2data 2222 retLen = " + retLen);
                                    if (retLen < 0) {
                                        //获取emv流程重要数据失败
                                        showTransResult(-1, 0);
                                        code = 1;
                                    } else {
                                        lens = Integer.toHexString(retLen * 2);
                                        lens = TOOL.formatLength(lens, 4);
                                        tag57.append(lens);
                                        byte[] subData = new byte[retLen];
                                        System.arraycopy(result, 0, subData, 0, retLen);
                                        tag57.append(TOOL.hexByte2HexStr(subData));
                                        desIccData(tag57.toString(), TOOL.hexByte2HexStr(panNo), panSer, exp);
                                        code = 1;

                                    }

                                }
                            }

                        }
                    }
                }
                break;
            case 1:
            case 2:
                code = 1;
                break;
            // showTransResult shows 13 as accepted and keeps the session; it shows 14 as rejected
            // and ends the session through backOnError.
            case 13:
                showTransResult(emvReturn.getTransRet(), 0);
                code = 1;
                break;
            case 14:
                showTransResult(emvReturn.getTransRet(), 0);
                code = 1;
                break;
            // -14 does not end the session: it returns -1 and makes every later worker pass go to
            // the IC path.
            case -14:
                code = -1;
                if (treadMag != null) {
                    treadMag.setIccCan(true);
                }
                break;
            // showTransResult ends the session with the EMV detail code for any other result.
            default:
                code = 1;
                showTransResult(emvReturn.getTransRet(), emvReturn.getResult());
                break;
        }

        return code;
    }

    /**
     * 结束EMV流程，result为1时按交易接受结束
     */
    private void stopEmv(int result) {
        // Only 1 maps to acceptance; any other value, such as 0 from backOnError or 5 from
        // senPayResult, ends as TRAN_OTHER. The library field is set to null in every case, so a
        // later stopEmv or senPayResult skips the library call.
        ArqEmvLib.TransRes res = ArqEmvLib.TransRes.TRAN_OTHER;
        if (result == 1) {
            res = ArqEmvLib.TransRes.TRAN_ACCEPT;
        }
        int retStop = 0;
        if (mArqEmvLib != null) {
            retStop = mArqEmvLib.stopEmv(EmvParam.TransMode.TRAN_MODE_ICC, res);
        }
        mArqEmvLib = null;
        LogUtil.d(TAG, "stopEmv ret = " + retStop);
    }

    /**
     * 1 and 13 only update the screen, and the session keeps running. 2 and 14 end it with the
     * reject text and the given code. Other values end it with the text looked up for that code.
     */
    private void showTransResult(int trans_ret, int result) {
        String msg;
        if (trans_ret == 1 || trans_ret == 13) {
            msg = "交易接受 \n";
            mposMain.transBeginShow(transType, 0, msg, readCardNo);
        } else {
            if (trans_ret == 2 || trans_ret == 14) {
                msg = "交易拒绝 \n";
                backOnError(result, msg);
            } else {
                backOnError(result);
            }
        }
    }

    private int[] packetTag() {
        // Passed whole to getEmvData in retEmvDeal, with the array length as the count.
        int[] tag = {0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x0095, 0x009A, 0x009C, 0x9F02,
                0x5F2A, 0x0082, 0x9F1A, 0x9F03, 0x9F33, 0x9F34, 0x9F35, 0x9F1E, 0x0084, 0x9F09, 0x9F41};
        return tag;
    }

    /**
     * 停止刷卡并重置交易数据
     */
    public int stopFlogCard(boolean onUser) {
        // Always clears flag, which ends the worker loop after its current step. A user stop
        // resets the data, sets selfStopFlot and returns 1 only while canCancel holds; otherwise
        // it returns -1. An internal stop returns 0, resets the data and sets canCancel back to
        // true. The EMV library is left alone; callers that need it ended call stopEmv as well.
        int code = 1;
        flag = false;
        LogUtil.d("stopFlogCard", "stopFlogCard.......");
        if (onUser) {
            if (canCancel) {
                selfStopFlot = true;
                macBuffer = new StringBuffer();
                dataBuffer = new StringBuffer();
                transNo = "";
                orderId = "";
                cash = 0;
                iccDesPinRandom = "";
                treadMag = null;
            } else {
                code = -1;
            }
        } else {
            code = 0;
            canCancel = true;
            macBuffer = new StringBuffer();
            dataBuffer = new StringBuffer();
            transNo = "";
            orderId = "";
            cash = 0;
            iccDesPinRandom = "";
            treadMag = null;
        }
        return code;
    }

    /**
     * IC卡密码加密参数：8位随机数 + FF + 交易流水号
     *
     * @return 加密参数
     */
    private byte[] reateIcPinkey() {
        // The parameter is 8 random digits, "FF" and then transNo, as hex text converted to bytes,
        // the same layout every cipher call here uses.
        String ranNum = TOOL.creatRandomNum(8);
        iccDesPinRandom = ranNum;
        String param = ranNum + "FF" + transNo;
        return TOOL.hexStr2HexByte(param);

    }

    /**
     * 磁条卡处理：加密磁道数据，拼接设备信息和卡号后进入密码输入
     */
    private void desMagcData(String cardNo0, byte[] expdate0, byte[] track2, byte[] track3) {
        // Encrypts tracks 2 and 3 under a new random and writes the magnetic header and cipher
        // text to dataBuffer. It adds the cipher text and the random to macBuffer, then moves on
        // to PIN entry. A missing PSAM info or a failed encryption ends the session, and PIN entry
        // is skipped.
        String ranNum = TOOL.creatRandomNum(8);
        String param = ranNum + "FF" + transNo;

        byte[] parabuf = TOOL.hexStr2HexByte(param);
        if (track2 != null) {
            // The track bytes are taken as text and run through TOOL.hexStr2HexByte, so the
            // lengths below are those of the converted arrays.
            track2 = TOOL.hexStr2HexByte(new String(track2));
        }
        if (track3 != null) {
            track3 = TOOL.hexStr2HexByte(new String(track3));
        }
        //根据数据块算法需要，8B 为一个不可切割单位
        byte[] trackNoSplic2 = track2;
        byte[] trackNoSplic3;
        // Track 2 is forced to exactly 24 bytes: shorter data is filled with 0x46, and longer data
        // is cut at 24.
        if (track2.length != 24) {
            LogUtil.d("desMagcData", "trackLength2...." + track2.length);
            trackNoSplic2 = new byte[24];
            for (int i = 0; i < trackNoSplic2.length; i++) {
                if (i < track2.length) {
                    trackNoSplic2[i] = track2[i];
                } else {
                    //不够 补 F
                    trackNoSplic2[i] = (byte) 0x46;
                }
            }
        }
        if (track3 != null) {
            int trackLength3 = 0;
            // Track 3 is kept as is when its length is a multiple of 16. Otherwise it grows to the
            // next multiple of 8 above its length, filled with 0x46: 37 bytes become 40, and 24
            // bytes become 32.
            if (track3.length % 16 != 0) {
                trackLength3 = (track3.length + 8) / 8;
                trackLength3 = trackLength3 * 8;
                trackNoSplic3 = new byte[trackLength3];
                for (int i = 0; i < trackNoSplic3.length; i++) {
                    if (i < track3.length) {
                        trackNoSplic3[i] = track3[i];
                    } else {
                        //不够 补 F
                        trackNoSplic3[i] = 0x46;
                    }
                }
            } else {
                trackNoSplic3 = track3;
            }
        } else {
            trackNoSplic3 = new byte[0];
        }
        byte[] trackdata = new byte[trackNoSplic2.length + trackNoSplic3.length];
        // The output array is twice the input size, and the non-negative return from
        // commDataEncrypt is used as the number of characters to read from it.
        byte[] desdata = new byte[(trackNoSplic2.length + trackNoSplic3.length) * 2];
        System.arraycopy(trackNoSplic2, 0, trackdata, 0, trackNoSplic2.length);
        if (track3 != null) {
            System.arraycopy(trackNoSplic3, 0, trackdata, trackNoSplic2.length, trackNoSplic3.length);
        }


        int result = maArqEncryption.commDataEncrypt(1, trackdata, trackdata.length, parabuf, parabuf.length, desdata);
        LogUtil.d("desMagcData", "des data length...." + trackdata.length);
        if (result >= 0) {

            // Header order: "00"; the track 2 and track 3 lengths in bytes (24 and 40 give "18"
            // and "28"); "04"; the PSAM info length in bytes; the card number length in
            // characters. Then come the cipher text, the random, the PSAM info and the card
            // number's bytes as hex.
            dataBuffer.append("00");
            dataBuffer.append(TOOL.formatLength(Integer.toHexString(trackNoSplic2.length), 2));
            dataBuffer.append(TOOL.formatLength(Integer.toHexString(trackNoSplic3.length), 2));
            dataBuffer.append("04");
            String psamInfo = mposMain.getPsamInfo();
            if (psamInfo == null) {
                backOnError(-10005, "获取设备信息失败,请重新交易");
            } else {
                dataBuffer.append(TOOL.formatLength(Integer.toHexString(psamInfo.length() / 2), 2));
                dataBuffer.append(TOOL.formatLength(Integer.toHexString(cardNo0.length()), 2));
                dataBuffer.append(TOOL.formatLength(new String(desdata, 0, result), 2));
                macBuffer.append(TOOL.formatLength(new String(desdata, 0, result), 2));

                dataBuffer.append(ranNum);
                macBuffer.append(ranNum);

                dataBuffer.append(psamInfo);
                dataBuffer.append(TOOL.hexByte2HexStr(cardNo0.getBytes()));
                listener.backStatus(1);
                //开始输入密码
                startInputPin(cardNo0, TOOL.processExpDate(expdate0));
            }

        } else {
            //加密失败回调
            backOnError(-10001, "加密数据失败..." + result);
        }

    }

    /**
     * Waits up to 3000 for a key at the card-number prompt; only the cancel key ends the session.
     * The PIN is read under a new random, with the card number set on the input. On success, "0C",
     * the PIN block and its random are added to both buffers as shown, and then the expiry goes
     * into dataBuffer. mArqEmvLib is then set to null, so senPayResult skips the EMV step for this
     * card.
     */
    private void startInputPin(String cardNo0, String expdate) {
        byte[] cleartext = new byte[1];
        int ret = mArqKey.getKey(cleartext, 3000);
        //按取消键则结束交易
        if (ret == 0) {
            if (cleartext[0] == 27) {
                backOnError(-10001, "用户取消交易...");
                return;
            }
        }
        String ranNum = TOOL.creatRandomNum(8);
        String param = ranNum + "FF" + transNo;
        byte[] parabuf = TOOL.hexStr2HexByte(param);
        LogUtil.d("startInputPin", "startInputPin.....");
        PinInput_II mPinInput = new PinInput_II();
        mPinInput.setLimitLen((byte) 8); /* 限制密码长度 */
        mPinInput.setPan(cardNo0);
        mPinInput.setTimeOutS(40);
        mPinInput.setX(50);
        mPinInput.setY(45);
        mposMain.transBeginShow(transType, cash, "密码:", false);
        byte[] pinData = new byte[8];
        int resultEnpin = maArqEncryption.commPinInput(1, mPinInput, parabuf.length,
                parabuf, pinData);

        if (resultEnpin == 0) {
            mposMain.transBeginShow(transType, 0.0, "正在交易中.....", false);
            String pin = TOOL.hexByte2HexStr(pinData, 0, pinData.length);
            dataBuffer.append("0C");
            dataBuffer.append(pin);

            macBuffer.append(pin);//加密MAC的需要
            dataBuffer.append(ranNum);
            macBuffer.append(ranNum);

            dataBuffer.append(expdate);
            listener.backStatus(2);
            desMacData(cardNo0, 2);

            mArqEmvLib = null;
        } else {
            //加密密码失败
            backOnError(resultEnpin, "加密密码错误" + resultEnpin);

        }

    }

    /**
     * 计算MAC：macBuffer + 设备信息 + 订单号，补零到16的倍数后加密
     */
    private void desMacData(String cardNo, int type) {
        // The MAC input is macBuffer plus the PSAM info plus the order id's bytes as hex, filled
        // by TOOL.creatZero to a multiple of 16 characters: 150 characters get 10 more, giving
        // 160, which is 80 bytes. On success, the first 8 result characters and the random close
        // the packet. The card number without 'F' and the card type then go to backDesData, and
        // the session is reset. On failure the session ends instead.
        String psamInfo = mposMain.getPsamInfo();
        macBuffer.append(psamInfo);
        macBuffer.append(TOOL.hexByte2HexStr(orderId.getBytes()));

        String paramData = macBuffer.toString();
        int datalengh = paramData.length();
        if (datalengh % 16 != 0) {
            int areaLenght = 16 - (datalengh % 16);
            String areaZero = TOOL.creatZero(areaLenght);
            paramData = paramData + areaZero;
        }

        byte[] desData = TOOL.hexStr2HexByte(paramData);
        String ranNum = TOOL.creatRandomNum(8);
        String param = ranNum + "FF" + transNo;
        LogUtil.d("desMacData", "mac.length...." + desData.length);
        byte[] parabuf = TOOL.hexStr2HexByte(param);
        byte[] desresult = new byte[desData.length * 2]; // 保存加密后的数据内容
        int result = maArqEncryption.commMac(1, desData, desData.length,
                parabuf, parabuf.length, desresult);

        if (result >= 0) {
            dataBuffer.append(new String(desresult, 0, 8));
            dataBuffer.append(ranNum);
            listener.backDesData(cardNo.replace("F", ""), dataBuffer.toString(), type);
            LogUtil.d("desMacData...", "des mac success" + result);
            stopFlogCard(false);
        } else {
            LogUtil.d("desMacData...", "des mac error" + result);
            backOnError(result, "加密MAC 错误" + result);
        }

    }

    /**
     * IC卡处理：加密IC卡数据和卡号，拼接卡序列号、密码、有效期后计算MAC
     *
     * @param expData 卡有效期
     * @param panData 卡序列号
     */
    private void desIccData(String iccData, String mypanNo, byte[] panData, byte[] expData) {
        // Encrypts the chip block and the card number separately, each under its own random. It
        // then writes lengths, cipher texts, randoms, PSAM info, sequence number, chip PIN block,
        // iccDesPinRandom and expiry before the MAC step. PIN and iccDesPinRandom must come from
        // the same EMV run.
        LogUtil.d("desIccData 1111", "" + iccData.length());
        // Odd hex text gets a trailing 'F' so it converts to whole bytes. The bytes are then
        // zero-filled to a multiple of 8, so 125 bytes become 128.
        if (iccData.length() % 2 == 1) {
            iccData += "F";
        }
        byte[] byteData = TOOL.hexStr2HexByte(iccData);
        byte[] desData = byteData;
        if (byteData.length % 8 != 0) {
            int dataLength = (byteData.length + 8) / 8;
            desData = new byte[dataLength * 8];
            for (int i = 0; i < desData.length; i++) {
                if (i < byteData.length) {
                    desData[i] = byteData[i];
                } else {
                    desData[i] = 0;
                }
            }
        }
        String ranNum = TOOL.creatRandomNum(8);
        String param = ranNum + "FF" + transNo;
        byte[] parabuf = TOOL.hexStr2HexByte(param);
        LogUtil.d("desIccData", "desIccData .....length..."
                + desData.length + "...." + parabuf.length);
        byte[] desresult = new byte[desData.length * 2]; // 保存加密后的数据内容
        int result = maArqEncryption.commDataEncrypt(1, desData, desData.length,
                parabuf, parabuf.length, desresult);
        if (result < 0) {
            //ICC  des encrytp error.
            backOnError(result, "ICC加密数据错误");
        } else {
            // desresult.length / 2 equals the padded input length in bytes and is written as four
            // hex characters; the random's half-length follows in two.
            dataBuffer.append(TOOL.formatLength(
                    Integer.toHexString(desresult.length / 2), 4));

            dataBuffer.append(TOOL.formatLength(
                    Integer.toHexString(ranNum.length() / 2), 2));
            // The card number is prefixed with its digit count in hex. 16 digits give "10" plus
            // the digits, 18 characters, which make 9 bytes and are zero-filled to 16 before
            // encryption.
            String pan = mypanNo.replaceAll("F", "");
            String panNo = TOOL.formatLength(
                    Integer.toHexString(pan.length()), 2) + pan;
            if (panNo.length() % 2 == 1) {
                panNo = panNo + "F";
            }
            byte[] panBuffer = TOOL.hexStr2HexByte(panNo);
            byte[] desPanBuffer = panBuffer;
            if (panBuffer.length % 8 != 0) {
                int dataLength = (panBuffer.length + 8) / 8;
                desPanBuffer = new byte[dataLength * 8];
                for (int i = 0; i < desPanBuffer.length; i++) {
                    if (i < panBuffer.length) {
                        desPanBuffer[i] = panBuffer[i];
                    } else {
                        desPanBuffer[i] = 0;
                    }
                }
            }
            //加密卡号
            String desPanRandom = TOOL.creatRandomNum(8);
            String desPanParam = desPanRandom + "FF" + transNo;
            dataBuffer.append(TOOL.formatLength(
                    Integer.toHexString(desPanRandom.length() / 2), 2));
            String psamInfo = mposMain.getPsamInfo();
            if (psamInfo == null) {
                backOnError(-10005, "获取设备信息失败：,请重新交易");
            } else {
                dataBuffer.append(TOOL.formatLength(Integer.toHexString(psamInfo.length() / 2), 2));

                byte[] desPandata = TOOL.hexStr2HexByte(desPanParam);

                LogUtil.d("desIccData", "desIccData panData length...." +
                        desPanBuffer.length);

                byte[] trackdata = new byte[desPanBuffer.length * 2];
                int panResult = maArqEncryption.commDataEncrypt(1, desPanBuffer, desPanBuffer.length,
                        desPandata, desPandata.length, trackdata);


                if (panResult < 0) {
                    //加密数据错误
                    backOnError(panResult, "ICC_PAN卡号加密失败" + panResult + "，请重新交易");

                } else {
                    // trackdata.length / 2 equals the padded card-number length in bytes. Of what
                    // follows, only the chip cipher text and its random go into macBuffer at this
                    // point.
                    dataBuffer.append(TOOL.formatLength(Integer.toHexString(trackdata.length / 2), 2));
                    //icData
                    dataBuffer.append(new String(desresult, 0, result));
                    macBuffer.append(new String(desresult, 0, result));
                    dataBuffer.append(ranNum);
                    macBuffer.append(ranNum);
                    dataBuffer.append(psamInfo);
                    dataBuffer.append(new String(trackdata, 0, panResult));

                    //卡号加密随机数
                    dataBuffer.append(desPanRandom);
                    byte[] panSerBuf = panData;
                    // cratePanSer turns the sequence number into digit characters, and their bytes
                    // are appended as hex.
                    panSerBuf = cratePanSer(panSerBuf);
                    String panSerTxt = TOOL.hexByte2HexStr(panSerBuf);
                    dataBuffer.append(panSerTxt);
                    dataBuffer.append("0C");
                    String pindata = TOOL.hexByte2HexStr(PIN);
                    dataBuffer.append(pindata);
                    macBuffer.append(pindata);//加密MAC的需要
                    dataBuffer.append(iccDesPinRandom);
                    macBuffer.append(iccDesPinRandom);

                    String exp = TOOL.processExpDate(expData);
                    dataBuffer.append(exp);
                    desMacData(pan, 1);

                }
            }
        }
    }

    /**
     * A single byte becomes "0" plus two uppercase hex digits, so 0x01 gives "001". Two bytes
     * become "0" plus each byte's signed decimal value, so {0, 1} also gives "001". The text is
     * returned as bytes; any other length is returned unchanged.
     */
    static byte[] cratePanSer(byte[] panSerBuf) {
        StringBuffer buffer = new StringBuffer();
        if (panSerBuf.length == 1) {
            buffer.append("0").append(String.format("%02X", panSerBuf[0] & 0xFF));
        } else if (panSerBuf.length == 2) {
            buffer.append("0").append(panSerBuf[0]).append(panSerBuf[1]);
        } else {
            return panSerBuf;
        }
        panSerBuf = buffer.toString().getBytes();
        return panSerBuf;
    }

    /**
     * Shows the host message. Only while an EMV session is still open, it sends one two-byte
     * response code with the accept result on success, or another with the online-fail result,
     * plus any field 55 data. It then ends with stopEmv(1), or stopEmv(5), which ends as
     * TRAN_OTHER. Null data is treated as empty, and the main view is shown in every case.
     */
    public void senPayResult(boolean paySucc, String resultMag, byte[] data) {
        String msg = resultMag;
        mposMain.transBeginShow(transType, 0, msg, false);
        if (mArqEmvLib != null) {
            if (data == null) {
                data = new byte[0];
            }
            byte[] result = {0x30, 0x39};
            EmvParam.TransOnlineResult onlineResult = EmvParam.TransOnlineResult.EMV_TRANS_ONLINEFAIL;
            if (paySucc) {
                result = new byte[]{0x30, 0x30};
                onlineResult = EmvParam.TransOnlineResult.EMV_TRANS_ONLINESUCC_ACCEPT;
            }
            EmvParam mEmvParam = new EmvParam();
            mEmvParam.setAuthRespCode(result, 0);
            mEmvParam.setTransOnlineResult(onlineResult);
            if (data.length > 0) {
                mEmvParam.setRecvField55(data, 0, data.length);
            }
            mArqEmvLib.startEmv(mEmvParam, mEmvReturn);
            if (paySucc) {
                stopEmv(1);
            } else {
                stopEmv(5);
            }
        }
        mposMain.showMainView();
    }

    /**
     * Becomes false as soon as any stop or error clears flag, which can happen before the worker
     * has finished.
     */
    public boolean flogCardStatus() {
        return flag;
    }
}
