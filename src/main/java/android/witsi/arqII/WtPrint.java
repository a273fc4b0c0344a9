/*
 * Prints text or a bitmap on the device printer through ArqPrinter, running each job on an
 * AsyncTask. A job sets the grey level, sends the content, then polls the printer status until it
 * reads a final code. It reports the resulting PRINT_STATE and the last return code to the
 * listener on the main thread. A negative return from any checked printer call ends the job with
 * the matching error state.
 */
package android.witsi.arqII;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

// 打印接口定义
public class WtPrint 
{
	private ArqPrinter mArqPrinter;
	/**
	 * Both task types share this field and read it only when they finish. A print call made before
	 * an earlier job completes therefore makes the earlier job report to the new listener.
	 */
	private onPrintListener mListener;
	private AsyncTask<String, Integer, Drawable[]> itask = null;
	
	public WtPrint (Context ctx, ArqService arqService)
	{
		// The printer is initialised once here, and both print calls rely on that.
		mArqPrinter = new ArqPrinter(ctx, arqService);
		mArqPrinter.initPrinter();
	}
	/**
	 * 打印字符（补充度量：1字节=1个半角字符, 2字节=1个全角字符）
	 * @param grey 灰度
	 * @param list 打印字符集合
	 * @param listener 回调监听
	 */
	public void printString(int grey, List<WtPrintStringSet> list, onPrintListener listener)
	{
		this.mListener = listener;
		itask = new PrintStringTask(grey, list);
		itask.execute();
	}
	/**
	 * 打印图片（支持位图）
	 * @param grey 灰度
	 * @param image 图片
	 * @param listener 监听回调
	 */
	public void printImage(int grey, WtPrintImageSet image, onPrintListener listener)
	{
		this.mListener = listener;
		itask = new PrintImageTask(grey, image);
		itask.execute();
	}
	private class PrintImageTask extends AsyncTask<String, Integer, Drawable[]>
	{
		private int grey = 0;
		private WtPrintImageSet image;
		private onPrintListener.PRINT_STATE mState;
		private int errCode = 0;

		public PrintImageTask(int grey, WtPrintImageSet image)
		{
			this.grey = grey;
			this.image = image;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Drawable[] doInBackground(String... params) 
		{
			// errCode keeps the last printer return value, so onComplete receives the failing code
			// on error or the last status read on success.
			errCode = mArqPrinter.setGrey(grey);
			if (errCode < 0)
			{
				mState = onPrintListener.PRINT_STATE.STATE_SET_GREY_ERR;
			}
			else
			{					
				errCode = mArqPrinter.printImage(image.getXsize(), image.getYsize(), image.getXpos(), image.getBitmap());
				if (errCode < 0)
				{
					mState = onPrintListener.PRINT_STATE.STATE_WRITE_IMAGE_ERR;
				}
				else
				{
					// Printing starts only after the image data has been written without error.
					mArqPrinter.startPrinter();
					byte[] status = new byte[1];
					// Status 0x00 ends the job as done, and 0x02, 0x03 and 0x04 map to the paper,
					// heat and voltage states. Any other value counts as still busy and is polled
					// again with no delay, until a final code or a read error.
					while (true)
					{
						errCode = mArqPrinter.getStatus(status);
						if (errCode < 0)
						{
							this.mState = onPrintListener.PRINT_STATE.STATE_GET_STATUS_ERR;
							break;
						}
						else
						{
							switch (status[0])
							{
							case 0x00:
								this.mState = onPrintListener.PRINT_STATE.STATE_PRINT_SUCC;
								return null;
							case 0x02:
								this.mState = onPrintListener.PRINT_STATE.STATE_NO_PAPER;
								return null;
							case 0x03:
								this.mState = onPrintListener.PRINT_STATE.STATE_OVER_HEAT;
								return null;
							case 0x04:
								this.mState = onPrintListener.PRINT_STATE.STATE_VOLTAGE_ANOMALY;
								return null;
							default:
								continue;
							}
						}
					}
				}			
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Drawable[] result) 
		{
			// Runs on the main thread after doInBackground, so the listener may touch the UI.
			mListener.onComplete(mState, errCode);
		}
	}
	private class PrintStringTask extends AsyncTask<String, Integer, Drawable[]>
	{
		private int grey;
		private List<WtPrintStringSet> list;
		private List<String> listString;
		private onPrintListener.PRINT_STATE mState;
		private int errCode = 0;

		public PrintStringTask(int grey, List<WtPrintStringSet> list)
		{
			this.grey = grey;
			this.list = list;
			this.listString = new ArrayList<String>();
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Drawable[] doInBackground(String... params) 
		{
			int len = 0;
			errCode = mArqPrinter.setGrey(grey);
			if (errCode >= 0)
			{				
				// This loop sends each item's font, underline and spacing and only queues its
				// text; all the text is sent afterwards, in the loop below.
				for (int i = 0; i < list.size(); i++)
				{
					WtPrintStringSet tmp = list.get(i);				
					try 
					{
						len = tmp.getData().getBytes("GBK").length;
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}		
					errCode = mArqPrinter.setPrintFont(tmp.getHzFont(), tmp.getAscFont());
					if (errCode < 0)
					{
						this.mState = onPrintListener.PRINT_STATE.STATE_SET_FONT_ERR;
						return null;
					}
					errCode = mArqPrinter.setUnderline(tmp.getIsUnderline());
					if (errCode < 0)
					{
						this.mState = onPrintListener.PRINT_STATE.STATE_SET_UNDERLINE_ERR;
						return null;
					}
					errCode = mArqPrinter.setSpacing(tmp.getBorder(), tmp.getColumn(), tmp.getRow());
					if (errCode < 0)
					{
						this.mState = onPrintListener.PRINT_STATE.STATE_SET_SPACING_ERR;
						return null;
					}
					else
					{
						// 长字符串按512个字符分段
						if (len >= 1024)
						{
							// Text of 1024 or more GBK bytes is cut into 512-character pieces
							// while the remainder exceeds 1024 bytes. For example, 700 two-byte
							// characters (1400 bytes) become pieces of 512 and 188 characters.
							// Text of exactly 1024 bytes skips the loop and stays whole.
							String tempString = tmp.getData();
							int tempLen = len;
							while (tempLen > 1024)
							{
								// GBK uses at most two bytes per character, so more than 1024
								// bytes means more than 512 characters, which keeps substring(0,
								// 512) within range.
								listString.add(tempString.substring(0, 512));
								tempString = tempString.substring(512);
								try 
								{
									tempLen = tempString.getBytes("GBK").length;
								} catch (UnsupportedEncodingException e) 
								{
									e.printStackTrace();
								}
							}
							if (tempString != null)
								listString.add(tempString);
						}
						else
							listString.add(tmp.getData());
							
					}
				}
				// Pieces are sent in order, and the first negative return stops the job with the
				// later pieces unsent.
				for (String str : listString)
				{
					errCode = mArqPrinter.printData(str);
					if  (errCode < 0)
					{
						this.mState = onPrintListener.PRINT_STATE.STATE_WRITE_STRING_ERR;
						return null;
					}
				}
				// Polls status the same way PrintImageTask does.
				byte[] status = new byte[1];
				while (true)
				{
					errCode = mArqPrinter.getStatus(status);
					if (errCode < 0)
					{
						this.mState = onPrintListener.PRINT_STATE.STATE_GET_STATUS_ERR;
						break;
					}
					else
					{
						switch (status[0])
						{
						case 0x00:
							this.mState = onPrintListener.PRINT_STATE.STATE_PRINT_SUCC;
							return null;
						case 0x02:
							this.mState = onPrintListener.PRINT_STATE.STATE_NO_PAPER;
							return null;
						case 0x03:
							this.mState = onPrintListener.PRINT_STATE.STATE_OVER_HEAT;
							return null;
						case 0x04:
							this.mState = onPrintListener.PRINT_STATE.STATE_VOLTAGE_ANOMALY;
							return null;
						default:
							continue;
						}
					}
				}
			}
			else
			{
				// Nothing is sent when the grey level cannot be set.
				this.mState = onPrintListener.PRINT_STATE.STATE_SET_GREY_ERR;
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Drawable[] result) 
		{
			mListener.onComplete(mState, errCode);
		}
	}
}
