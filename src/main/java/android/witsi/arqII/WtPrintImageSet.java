/*
 * Turns an Android Bitmap into the printer's 1-bit raster. imageSet scales the image down by an
 * integer divisor onto a white canvas, records the resulting width and height, and packs each
 * non-white pixel as a set bit. WtPrint reads the size, position and packed bytes through the
 * getters.
 */
package android.witsi.arqII;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class WtPrintImageSet 
{
	private byte[] mBitmap;
	private int xsize;
	private int ysize;
	private int xPos = 0;
	
	/**
	 * 将原始位图进行缩小，并置为位图
	 * @param bitmapOrg 原始位图
	 * @param divisor 缩小参数
	 * @return 返回缩放后的位图.
	 */
	private Bitmap compressPic(Bitmap bitmapOrg, int divisor) 
	{  
		//getWidth()、getHeigth()方法获得该位图对象的宽和高  
		int width = bitmapOrg.getWidth();  
		int height = bitmapOrg.getHeight();  
		// Uses integer division, so 100x50 with divisor 3 gives 33x16; the divisor must keep both
		// sizes at least 1, since createBitmap rejects a zero size.
		int newWidth = width/divisor;  
		int newHeight = height/divisor;  
		//createBitmap()方法实例化位图  
		Bitmap targetBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);  
		// 创建画布
		Canvas targetCanvas = new Canvas(targetBmp);
		// Fills the canvas with opaque white first, so transparent areas stay white and are not
		// printed as dots.
		targetCanvas.drawColor(0xffffffff);
		//划出原始位图的任意部分
		targetCanvas.drawBitmap(bitmapOrg, new Rect(0, 0, width, height),
			new Rect(0,0, newWidth, newHeight), null);
		return targetBmp;  
	}
	/**
	 * 按缩小参数用矩阵缩放位图
	 * @param bitmapOrg 原始位图
	 * @param divisor 缩小参数
	 * @return 返回缩放后的位图
	 */
	private Bitmap compressBitmap(Bitmap bitmapOrg, int divisor)
	{
		int width = bitmapOrg.getWidth();  
		int height = bitmapOrg.getHeight();  
		int newWidth = width/divisor;  
		int newHeight = height/divisor;  
		// Scale factors come from the rounded-down sizes, so scaling 100 to 33 gives 0.33.
		float scaleWidth = ((float)newWidth)/width;
		float scaleHeight = ((float)newHeight)/height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
			height, matrix, true);  
		return resizedBitmap;
	}
	/**
	 * 将位图转化为数组（非白色像素置1，每行按字节对齐）
	 * @param inBitmap 位图
	 * @return 位图数组
	 */
	private byte[] Bitmap2Bytes(Bitmap inBitmap)
	{
		// Bytes per row, rounded up so that a partial byte holds the last pixels; a width of 10
		// gives 2.
		int width  = (inBitmap.getWidth() + 7) / 8;
		int height =  inBitmap.getHeight();
		byte[] bitbuf = new byte[(width * height)];
		for (int y = 0; y < inBitmap.getHeight(); y++)
		{ 
			for (int x = 0; x < inBitmap.getWidth(); x++)
			{ 
				// -1 is opaque white (0xFFFFFFFF), and any other colour sets a bit with the
				// leftmost pixel in the high bit; x = 9 sets 0x40 in byte 1 of its row.
				if(inBitmap.getPixel(x, y)!= -1)
					bitbuf[(y * width + (x >> 3))] |= (byte)(0x80 >> (x & 7));
			} 
		} 
		return bitbuf;
	}
	/**
	 * 如果有缩小参数，则压缩位图置为数组
	 * @param xPos 打印位置
	 * @param divisor 缩小参数
	 * @param mBitmap 位图
	 */
	public void imageSet(int xPos, int divisor, Bitmap mBitmap)
	{
		this.xPos = xPos;
		// A zero or negative divisor falls back to 1, which keeps the full size.
		if (divisor <= 0)
			divisor = 1;
		Bitmap mBitmapTemp = compressPic(mBitmap, divisor);
		this.xsize = mBitmapTemp.getWidth();
		this.ysize = mBitmapTemp.getHeight();
		this.mBitmap = this.Bitmap2Bytes(mBitmapTemp);
	}
	/**
	 * 直接压缩位图转换数组
	 * @param xPos 打印位置
	 * @param mBitmap 位图
	 */
	public void imageSet(int xPos, Bitmap mBitmap)
	{
		this.xPos = xPos;
		// Behaves like the other overload with divisor 1, so the image is still redrawn onto a
		// white canvas.
		Bitmap mBitmapTemp = compressPic(mBitmap, 1);
		this.xsize = mBitmapTemp.getWidth();
		this.ysize = mBitmapTemp.getHeight();
		this.mBitmap = this.Bitmap2Bytes(mBitmapTemp);
	}
	/**
	 * 返回位图宽度
	 */
	public int getXsize()
	{
		return this.xsize;
	}
	/**
	 * 返回位图高度
	 */
	public int getYsize()
	{
		return this.ysize;
	}
	/**
	 * 返回位图数组
	 */
	public byte[] getBitmap()
	{
		return this.mBitmap;
	}
	/**
	 * 返回打印位置
	 */
	public int getXpos()
	{
		return this.xPos;
	}
}
