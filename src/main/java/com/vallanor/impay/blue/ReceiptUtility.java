/*
 * Builds the byte stream for one receipt. The stream starts with an ESC/POS reset, then sends each
 * DevPrintInfo field as a GBK text line with its label, then the optional signature as a GS v 0
 * raster image, and ends with two empty lines. The caller gets the bytes and writes them to the
 * printer.
 */
package com.vallanor.impay.blue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vallanor.impay.data.DevPrintInfo;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * M361 小票：GBK 文本行（ESC/POS）加持卡人签名的位图（GS v 0 光栅图）。
 */
public class ReceiptUtility {
	/**
	 * The print width in dots. A wider signature is scaled down to this width; a narrower one
	 * keeps its own width.
	 */
	private static final int PAPER_DOTS = 384;

	public static byte[] genReceipt222(Context context, DevPrintInfo info, Bitmap sign) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ESC @ resets the printer, so modes set by an earlier job do not carry into this ticket.
		out.write(0x1B);
		out.write('@');
		if (info != null) {
			line(out, info.getTitle());
			line(out, "终端号: " + info.getPsamNo());
			line(out, "卡号: " + info.getCardNo());
			line(out, "交易类型: " + info.getType());
			line(out, "流水号: " + info.getTransLogo());
			line(out, "日期时间: " + info.getDate());
			line(out, "金额: " + info.getAmount());
		}
		if (sign != null) {
			line(out, "持卡人签名:");
			raster(out, sign);
		}
		line(out, "");
		line(out, "");
		return out.toByteArray();
	}

	private static void line(ByteArrayOutputStream out, String text) {
		try {
			// A null text prints as an empty line. If GBK is unavailable the text is dropped, but
			// the newline is still written.
			byte[] b = (text == null ? "" : text).getBytes("GBK");
			out.write(b, 0, b.length);
		} catch (UnsupportedEncodingException e) {
		}
		out.write('\n');
	}

	/** 按纸宽缩放后以 1 位光栅输出，深色像素打印 */
	private static void raster(ByteArrayOutputStream out, Bitmap sign) {
		int w = Math.min(PAPER_DOTS, sign.getWidth());
		// The height is scaled in proportion to the width: a 600x200 signature gives w=384 and
		// h=200*384/600=128. The Math.max(1) keeps a very flat image from getting height 0.
		int h = Math.max(1, sign.getHeight() * w / sign.getWidth());
		Bitmap bmp = Bitmap.createScaledBitmap(sign, w, h, false);
		// A width of 384 gives 48 bytes per row. A width of 100 gives 13, and the unused low bits
		// of the last byte stay 0.
		int bytesPerRow = (w + 7) / 8;
		out.write(0x1D);
		out.write('v');
		out.write('0');
		// Mode 0 prints at normal size. Then come the width in bytes and the height in dots, each
		// low byte first.
		out.write(0);
		out.write(bytesPerRow & 0xff);
		out.write(bytesPerRow >> 8);
		out.write(h & 0xff);
		out.write(h >> 8);
		for (int y = 0; y < h; y++) {
			for (int xb = 0; xb < bytesPerRow; xb++) {
				int v = 0;
				for (int bit = 0; bit < 8; bit++) {
					int x = xb * 8 + bit;
					if (x < w) {
						int p = bmp.getPixel(x, y);
						int grey = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
						// A pixel prints only if it is mostly opaque and its mean RGB is below
						// 128, so transparent areas stay blank. Bit 7 holds the leftmost pixel of
						// the eight.
						if (Color.alpha(p) > 128 && grey < 128) {
							v |= 0x80 >> bit;
						}
					}
				}
				out.write(v);
			}
		}
	}
}
