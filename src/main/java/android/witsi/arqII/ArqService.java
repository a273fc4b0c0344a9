/*
 * Runs a serial framing protocol over a DataTransmit link. Outgoing payloads are wrapped with
 * start, instruction and sequence bytes, a CRC16 and an end byte, and one background thread keeps
 * parsing incoming bytes back into frames. A received frame of type 0xE0 id 0x00 goes to the
 * connection-lost listener. Otherwise it goes to a pending arqSendReceive waiting for the same
 * type and id, and failing that to each listener whose id equals the frame type. The notice object
 * and the awaiting flag, guarded by the notice lock, link the sending thread with the receiving
 * thread.
 */
package android.witsi.arqII;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ArqService {
	private final String TAG = "ArqService";
	/**
	 * Being static, it is shared by every instance; it cycles from 1 to 255 and is written as the
	 * fourth byte of each outgoing frame.
	 */
	private static int frame_sequence = 0x01;
	private int tmp_frame_sequence;
	/**
	 * Holds type, id, two BCD length bytes and up to 1024 data bytes, matching FRAME_DATALEN_MAX.
	 */
	private final int MAX_CORE_FRAME_LEN = (1024 + 2 + 2);
	private final byte[] arqBuf = new byte[MAX_CORE_FRAME_LEN];
	private final RemoteCallbackList<ArqReceiverListener> mListeners = new RemoteCallbackList<ArqReceiverListener>();
	private DataTransmit mDataTransmit = null;
	private ConnectionLostListener mConnectionLostListener = null;
	private ScheduledThreadPoolExecutor stpe;
	private Runnable mTask;
	
	/**
	 * Scheduled with a 10 ms fixed delay, each run blocks for up to 500 ms in receiveframe. ret is
	 * the number of frame bytes copied into arqBuf, or -1 when no complete frame arrived.
	 */
	private Runnable arqReceiverTask = new Runnable() {
		@Override
		public void run() {
			int ret = arqReceiveFrame(arqBuf, arqBuf.length, 500);
			if (ret != 0 && ret != -1)
				Log.i(TAG, "receive frame . ret = " + ret);
			if (ret >= 0) {

				Log.w(TAG, "receive frame  = " + ArqConverts.bytesToHexString(arqBuf, 0, ret));
				
				int cmdType = (arqBuf[0] & 0xff);
				int cmdId = (arqBuf[1] & 0xff);
				
				int frLen = 0;
				byte[] bcd2 = new byte[2];
				bcd2[0] = arqBuf[2];
				bcd2[1] = arqBuf[3];
				frLen = (int) ArqConverts.bcd2Dec(bcd2, 2);
				// The BCD length counts only the data, so 4 is added for type, id and the two
				// length bytes; a length of 12 gives a 16-byte copy.
				frLen += 4;
				
				byte[] tmpBuf = new byte[frLen]; 
				for(int i = 0; i < frLen; i++)
					tmpBuf[i] = arqBuf[i];

				// This frame only signals a lost connection; it is handled on its own thread and
				// never reaches waiters or listeners.
				if (cmdType == 0xe0 && cmdId == 0x00) {
					(new HelpThread()).start();
					return;
				}
				
				synchronized (notice) {
					Log.w(TAG, "cmdType = " + cmdType + "  cmdId = " + cmdId);
					Log.w(TAG, "notice.getType() = " + notice.getType() + "  notice.getId() = " + notice.getId());
					
					// A reply that matches the pending request is taken here and not broadcast.
					if (awaiting && notice.getType() == cmdType && notice.getId() == cmdId) {
						notice.putArrayBytes(tmpBuf);
						notice.setRecvFlag(true);
						return;
					}	
				}
				
				synchronized (mListeners) {
					int N = mListeners.beginBroadcast();
					for (int i = 0; i < N; i++) {
						// The cookie is the id given at registration.
						int id = (Integer) mListeners.getBroadcastCookie(i);			
						if (id == cmdType) {
							Log.w(TAG, "cmdType = " + cmdType + "  id = " + id);
							// The outgoing sequence takes on the sequence byte of the frame just
							// parsed, so the next frame sent without addFrameSequence, as by
							// sendMessage, reuses it.
							frame_sequence = tmp_frame_sequence;
							// Each callback runs on its own thread so that a slow listener cannot
							// stall the receive loop; a RemoteException from it is ignored.
							new CallBackThread(mListeners.getBroadcastItem(i), new ArqMessage(cmdType * 256 + cmdId, tmpBuf)).start();
						}
					}
					mListeners.finishBroadcast();
				}
			}
		}
	};
	
	/**
	 * Without a transmitter no receive task is started, and the send methods return -1000.
	 */
	public ArqService(DataTransmit transmit) {
		mDataTransmit = transmit;
		if (mDataTransmit != null) {
			notice = new RecvNotice();
			stpe = new ScheduledThreadPoolExecutor(1);
			// The future is kept as a Runnable so that OnFinishService can remove it from the
			// executor queue.
			mTask = (Runnable) stpe.scheduleWithFixedDelay(arqReceiverTask, 5, 10, TimeUnit.MILLISECONDS);
		}
	}
	
	public ArqService(DataTransmit transmit, ConnectionLostListener listener) {
		mDataTransmit = transmit;
		mConnectionLostListener = listener;
		if (mDataTransmit != null) {
			notice = new RecvNotice();
			stpe = new ScheduledThreadPoolExecutor(1);
			mTask = (Runnable) stpe.scheduleWithFixedDelay(arqReceiverTask, 5, 10, TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * shutdownNow also interrupts a receive run that is in progress.
	 */
	public void OnFinishService() {
		if (stpe != null) {
			stpe.remove(mTask);
			stpe.shutdownNow();
		}
	}

	public void registerListener(ArqReceiverListener cb, int id) throws RemoteException {
		Log.i(TAG, "register call back.");
		
		if (cb != null)
			synchronized (mListeners) {
				mListeners.register(cb, id);
			}
	}

	public void unregisterListener(ArqReceiverListener cb) throws RemoteException {
		Log.i(TAG, "unregister call back.");
		
		if (cb != null)
			synchronized (mListeners) {
				mListeners.unregister(cb);
			}
	}
	
	private void addFrameSequence() {
		frame_sequence++;
		// Wraps from 255 back to 1, so 0 is never used.
		if (frame_sequence > 255)
			frame_sequence = 1;
	}

	private final int FSTX = 0x02; 				// 起始标志
	private final int FINSTRU1 = 0x81; 		// 信息指令改码1
	private final int FINSTRU2 = 0x01; 		// 信息指令改码2
	private final int FEND 		= 0x03; 			// 结束标志

	/**
	 * Writes STX, 0x81, 0x01 and the sequence, then the first (BCD length + 4) bytes of sbuf:
	 * type, id, length and data. The CRC16 covers every byte after STX and is written low byte
	 * first, followed by END. For 3 data bytes the frame is 4 + 7 + 2 + 1 = 14 bytes.
	 */
	private byte[] packetframe(byte[] sbuf) {
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		bout.write(FSTX);
		bout.write(FINSTRU1);
		bout.write(FINSTRU2);
		bout.write(frame_sequence);
		bout.write(sbuf, 0, (int)ArqConverts.bcd2Dec(sbuf, 2, 2) + 4);
		
		int crc = CRC16.crc16((short)0, bout.toByteArray(), 1, bout.toByteArray().length - 1);
		crc = crc & 0xffff;
		bout.write((crc & 0xff));
		bout.write((crc >> 8) & 0xff);
		
		bout.write(FEND);
		
		return bout.toByteArray();
	}

	public int arqSendFrame(byte[] sbuf) {
		int ret = -1;
		
		if (mDataTransmit == null) {
			ret = -1000;
			Log.e(TAG, "mDataTransmit == null");
		}
		else {
			synchronized (this) {
				// Each send first waits 10 ms while holding the lock, and the lock keeps frames
				// from interleaving. arqSendReceive already holds this lock, which is reentrant.
				ArqConverts.ProgramSleep(10);
				ret = mDataTransmit._arq_send_frame(packetframe(sbuf));
			}
		}
		return ret;
	}
	
	private ByteArrayOutputStream RecvBuff = new ByteArrayOutputStream();
	private ByteArrayOutputStream tmpBuff = new ByteArrayOutputStream();
	
	// Parses STX, instruction bytes, sequence, header, data, CRC and END step by step;
	// unparsed bytes are kept in RecvBuff for the next call.
	private int receiveframe(byte[] rbuf, int timeout) {
		int step = 0, pos = 0;
		int tmplen = 0; 
		int dataLen = 0;
		int crc = 0;
		
		// Polls the transmitter every 50 ms, so a 500 ms timeout allows 10 polls. RecvBuff
		// collects everything read during this call, so pos stays valid when the array is rebuilt
		// on each poll.
		while (timeout > 0) {
			timeout -= 50;
			ArqConverts.ProgramSleep(50);
			
			byte[]tmpBuf = mDataTransmit._arq_receive_frame();
			if (tmpBuf != null)
				RecvBuff.write(tmpBuf, 0, tmpBuf.length);
			
			tmpBuf = RecvBuff.toByteArray();
			if (tmpBuf != null) {
				while (tmpBuf.length > pos) {
					switch (step) {
					case 0:
						if (ArqConverts.Uint8(tmpBuf[pos++]) == FSTX) {
							step++;
							tmplen = 0;
							tmpBuff.reset();
							tmpBuff.write(FSTX);
						}
						break;
					case 1:
						tmpBuff.write(ArqConverts.Uint8(tmpBuf[pos++]));
						tmplen++;
						if(tmplen == 1) {
							// The two instruction bytes are accepted in either order. A first byte
							// that is neither of them restarts the search, and if that byte is STX
							// it is stepped back over so it can start a new frame.
							if(ArqConverts.Uint8(tmpBuf[pos - 1]) != FINSTRU2) {
								if(ArqConverts.Uint8(tmpBuf[pos - 1]) != FINSTRU1) {
									Log.i(TAG, "tmpBuf[pos - 1] = " + String.format("%02x", tmpBuf[pos - 1]));
									step = 0;
									tmplen = 0;
									if(ArqConverts.Uint8(tmpBuf[pos - 1]) == FSTX) 
										--pos;
								}
							}
						}
						else if (tmplen == 2) {
							if ((ArqConverts.Uint8(tmpBuf[pos - 1]) == FINSTRU2 && ArqConverts.Uint8(tmpBuf[pos - 2]) == FINSTRU1) || 
									(ArqConverts.Uint8(tmpBuf[pos - 2]) == FINSTRU2 && ArqConverts.Uint8(tmpBuf[pos - 1]) == FINSTRU1)) {
								step++;
							}
							else {
								Log.i(TAG, "tmpBuf[pos - 1] = " + String.format("%02x", tmpBuf[pos - 1]));
								Log.i(TAG, "tmpBuf[pos - 2] = " + String.format("%02x", tmpBuf[pos - 2]));
								step = 0;
								if(ArqConverts.Uint8(tmpBuf[pos - 1]) == FSTX) {
									--pos;
								}
							}
							tmplen = 0;
						}
						break;
					case 2:
						tmpBuff.write(ArqConverts.Uint8(tmpBuf[pos++]));
						tmplen++;
						if(tmplen == 1) {
							// Of the three bytes read here, the first is the peer's sequence and
							// the next two are type and id.
							tmp_frame_sequence = (tmpBuf[pos - 1] & 0xff);
						}
						if (tmplen == 3) {
							step++;
							tmplen = 0;
						}
						break;
					case 3:
						tmpBuff.write(ArqConverts.Uint8(tmpBuf[pos++]));
						tmplen++;
						if(tmplen == 2) {
							step++;
							tmplen = 0;
							dataLen = (int) ArqConverts.bcd2Dec(tmpBuf, pos - 2, 2);
							// Rejects lengths that would overflow rbuf; with arqBuf this caps the
							// data at 1024 bytes.
							if (dataLen < 0 || dataLen + 4 > rbuf.length) {
								Log.e(TAG, "frame data length out of range: " + dataLen);
								step = 0;
							}
						}
						break;
					case 4:
						// With a zero length no byte is consumed, and the CRC is computed at once.
						if (dataLen != 0) {
							tmpBuff.write(ArqConverts.Uint8(tmpBuf[pos++]));
							tmplen++;
						}
						if(tmplen == dataLen) {
							step++;
							tmplen = 0;
							// The CRC covers the bytes after STX up to the end of the data,
							// matching packetframe.
							crc = CRC16.crc16((short)0, tmpBuff.toByteArray(), 1, tmpBuff.toByteArray().length - 1);
							crc = crc & 0xffff;	
						}
						break;
					case 5:
						tmpBuff.write(ArqConverts.Uint8(tmpBuf[pos++]));
						tmplen++;
						if (tmplen == 2) {
							step++;
							tmplen = 0;
							// The received CRC arrives low byte first.
							int crcVal = (ArqConverts.Uint8(tmpBuf[pos - 1]) << 8) + ArqConverts.Uint8(tmpBuf[pos - 2]);
							if(crcVal != crc) {
								step = 0;
							}
						}
						break;
					case 6:
						if(ArqConverts.Uint8(tmpBuf[pos++]) == FEND) {
							byte[]mBuf  = tmpBuff.toByteArray();
							// Skips STX, both instruction bytes and the sequence, and drops the
							// two CRC bytes, leaving type, id, length and data. With 3 data bytes
							// mBuf holds 13 bytes and 7 are returned.
							System.arraycopy(mBuf, 4, rbuf, 0, mBuf.length - 6);
							RecvBuff.reset();
							// Bytes after END are kept for the next call.
							if (tmpBuf.length > pos) {
								RecvBuff.write(tmpBuf, pos, (tmpBuf.length - pos));
							}
							return (mBuf.length - 6);
						} 
						else {
							step = 0;
						}
						break;
					}
				}
			}
		}
		
		// On timeout, a partly parsed frame is put back starting from its STX so the next call can
		// finish it; any other buffered bytes are dropped.
		RecvBuff.reset();
		if (step != 0) {
			try {
				RecvBuff.write(tmpBuff.toByteArray());
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	private int arqReceiveFrame(byte[] rbuf, int bufLen, int timeout) {
		int ret = -1;
		
		if (mDataTransmit == null) {
			ret = -1000;
			Log.e(TAG, "mDataTransmit == null");
		}
		else {
			ret = receiveframe(rbuf, timeout);
		}
		return ret;
	}
	
	private RecvNotice notice = new RecvNotice();
	private boolean awaiting = false;
	
	/**
	 * The first two bytes of srbuf, type and id, select the reply to wait for. The sequence
	 * advances before sending, then the method polls in 5 ms steps until the receive task flags a
	 * matching reply. It returns 0 on a reply, -3 on timeout or interrupt, and the send's own code
	 * if sending fails.
	 */
	public int arqSendReceive(byte[] srbuf, int bufLen, int timeout) {
		int ret = 0;
		
		synchronized (this) {
			synchronized (notice) {
				notice.setTypeAndId(srbuf[0], srbuf[1]);
				notice.setRecvFlag(false);
				awaiting = true;
			}
			
			addFrameSequence();
			ret = arqSendFrame(srbuf);
			if(ret == 0) {
				do {
					try {
				    	Thread.sleep(5);
				    }
				    catch (InterruptedException e) {
				    	Log.d(TAG, "Waiting didnt work!!");
				      e.printStackTrace();
				      Thread.currentThread().interrupt();
				      // Setting the timeout to zero makes an interrupt report as -3, after the
				      // interrupt flag has been restored.
				      timeout = 0;
				      break;
				    }
					
					synchronized (notice) {
						if (notice.getRecvFlag()) {
							notice.readArrayBytes(srbuf);
							break;
						}
					}
					timeout -= 5;
				} while (timeout > 0);
				
				if (timeout <= 0) {
					Log.e(TAG, "arqSendReceive. timeout = " + timeout);
					ret = -3;	//接收超时
				}
			}
			else if(ret != 0) {
				Log.e(TAG, "Send frame failed. ret = " + ret);
			}
			synchronized (notice) {
				// Cleared under the notice lock so that later frames of this type go to listeners.
				awaiting = false;
			}
		}
		
		return ret;
	}
	
	private class CallBackThread extends Thread {
		private ArqReceiverListener cb = null;
		private ArqMessage msg = null;
		
		public CallBackThread(ArqReceiverListener cb, ArqMessage msg) {
			this.cb = cb;
			this.msg = msg;
		}
		
		@Override
		public void run() {
			try {
				cb.actionPerformed(msg);
			} catch (RemoteException e) {
			}
		}
	}
	
	private class HelpThread extends Thread {
		@Override
		public void run() {
			if(mConnectionLostListener != null) 
				mConnectionLostListener.onConnectionLost();
		}
	}
}
