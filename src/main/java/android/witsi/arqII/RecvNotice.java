/*
 * Holds one received command: its type and id as unsigned values, a copy of the payload, and a
 * flag that callers set when the frame is ready.
 */
package android.witsi.arqII;

import android.util.Log;

public class RecvNotice 
{
	private final static String TAG = "RecvNotice";
	private int cmdType;
	private int cmdId;
 	private int dataLen;
 	private byte[] tmpBuf = null;
 	private boolean retFrameReady;
 	
	public int putArrayBytes(byte[] inBuf)
	{
		int ret = 0;
		this.dataLen = inBuf.length;
		// Allocates a new buffer on each call, so later changes to inBuf do not reach the stored
		// payload; the method always returns 0.
		this.tmpBuf  = new byte[this.dataLen];
		for (int i=0; i<this.dataLen; i++)
		{
			this.tmpBuf[i] = inBuf[i];
		}
		return ret;
	}
	public int readArrayBytes(byte[] outBuf)
	{
		int ret = 0;
		// Copies dataLen bytes, so outBuf must be at least that long; returns -2 if no payload has
		// been stored.
		if (this.tmpBuf != null)
		{
			for (int i=0; i<this.dataLen; i++)
			{
				outBuf[i] = this.tmpBuf[i];
			}
		}
		else
		{
			Log.e(TAG, "Bad args: outBuf == null.");
			ret = -2;
		}
		return ret;
	}
 	public void setTypeAndId (byte type, byte id)
 	{
 		this.cmdType = type & 0xff;
 		this.cmdId   = id & 0xff;
 	}
 	public int getType ()
 	{
 		return this.cmdType;
 	}
 	public int getId ()
 	{
 		return this.cmdId;
 	}
 	public void setRecvFlag (boolean flag)
 	{
 		this.retFrameReady = flag;
 	}
 	public boolean getRecvFlag ()
 	{
 		return this.retFrameReady;
 	}
}
