/*
 * Collects the settings for a standard PIN pad prompt: screen position, input type, timeout,
 * length limit and account number. outParam serializes these settings into a byte frame for the
 * device.
 */
package android.witsi.arqII;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

// 用以存放标准密码键盘属性
public class PinInput_II implements Serializable 
{
	private final static String TAG = "PinInput_II";
	private int mX      = 0;
	private int mY      = 0;
	private int mType   = 0;
	/**
	 * Defaults are timeout 60 and length limit 12, and outParam sends each of them as one byte.
	 */
	private int mTimeout  = 0x3c;
	private byte mLimitLen = 0xc;
	private byte mPanLen  = 0;
	private byte[] mPan   ;
	
	// 设置X轴
	public void setX (int x)
	{
		this.mX = x;
	}
	// 设置Y轴
	public void setY (int y)
	{
		this.mY = y;
	}
	// 设置标准密码键盘输入密码类型
	public void setType (int type)
	{
		this.mType = type;
	}
	// 设置密码键盘超时时间
	public void setTimeOutS (int timeout)
	{
		this.mTimeout = timeout;
	}
	// get标准密码键盘设置超时时间
	public int getTimeOutS()
	{
		return mTimeout;
	}
	// 设置密码长度限制
	public int setLimitLen (byte limitLen)
	{
		int ret = -1;
		// Only values from 4 to 12 are stored, and those return 0; any other value returns -1 and
		// keeps the previous limit.
		if (limitLen >=4 && limitLen <= 12)
		{
			this.mLimitLen = limitLen;
			ret = 0;
		}
		return ret;
	}
	// 设置密码键盘主账号字段
	public void setPan (String pan)
	{
		if (pan != null)
		{
			try {
				this.mPan = pan.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The length counts GBK bytes rather than characters, so a two-byte character counts
			// twice.
			mPanLen = (byte) (mPan.length & 0xff);
		}
	}
	// 获取密码键盘属性值
	protected int outParam (byte[] outArray, int startPos)
	{
		// Writes x, y, type, timeout, limit and PAN length as one byte each, then the PAN bytes;
		// outArray needs room for 6 plus the PAN length from startPos.
		int pos = startPos;
		outArray[pos++] = (byte) (mX & 0xff);
		outArray[pos++] = (byte) (mY & 0xff);
		
		outArray[pos++] = (byte) (mType & 0xff);
		
		// A timeout above 255 is clamped to 0xFF instead of wrapping, so 300 is sent as 255, not
		// 44.
		if (mTimeout > 255)
			outArray[pos++] = (byte)(0xff);
		else
			outArray[pos++] = (byte) (mTimeout & 0xff);
		
		outArray[pos++] = (byte) (mLimitLen & 0xff);
		outArray[pos++] = (byte) (mPanLen & 0xff);
		if (mPanLen > 0)
		{
			System.arraycopy(mPan, 0, outArray, pos, mPanLen);
			pos += mPanLen;
		}
		// Returns the number of bytes written, so the PAN "6222" gives 6 + 4 = 10.
		return (pos - startPos);
	}
}
