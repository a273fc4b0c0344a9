/*
 * Holds two parameters of a PIN pad input dialog, a timeout and an input type. They are filled
 * either from a raw byte frame through setDialogContent or from a Parcel when the object is passed
 * between Android components.
 */
package android.witsi.arqII;

import android.os.Parcel;
import android.os.Parcelable;

// 存放密码键盘输入的基本信息
public class PinInputContent implements Parcelable
{
	private int mTimeOuts = 0;
	private int mType     = 0;
	
	public PinInputContent() {}
	/**
	 * Reads the fields in the same order writeToParcel writes them, timeout first and then type;
	 * swapping either side would exchange the two values.
	 */
	public PinInputContent(Parcel source) 
	{
		mTimeOuts  = source.readInt();
		mType      = source.readInt();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(mTimeOuts);
		dest.writeInt(mType);
	}
	// PinInput Creator
	public static final Parcelable.Creator<PinInputContent> CREATOR = new Parcelable.Creator<PinInputContent>() 
	{
		@Override
		public PinInputContent createFromParcel(Parcel source) 
		{
			return new PinInputContent(source);
		}

		@Override
		public PinInputContent[] newArray(int size) 
		{
			return new PinInputContent[size];
		}
	};
	// 设置基本信息值
	protected void setDialogContent (byte[] inArray, int startPos)
	{
		int index = startPos;
		// Each byte is read as unsigned, so a frame byte 0xC8 gives 200 rather than -56; inArray
		// must hold two bytes from startPos.
		mTimeOuts = inArray[index++] & 0xff;
		mType     = inArray[index++] & 0xff;
	}
	public int getType()
	{
		return this.mType;
	}
	public int getTimeouts() 
	{
		return mTimeOuts;
	}
	// get密码键盘输入类型信息
	public String getTypeString (int type)
	{
		String ret = null;
		// Codes 1 to 4 map to label text and any other code yields null; the argument is used, not
		// the stored mType.
		switch (type)
		{
		case 0x01:
			ret = "脱机密码";
			break;
		case 0x02:
			ret = "最后一次脱机密码";
			break;
		case 0x03:
			ret = "联机密码";
			break;
		case 0x04:
			ret = "转账密码";
			break;
		default:
			break;
		}
		return ret;
	}
}
