/*
 * Shows either the user agreement or the introduction text, chosen by the title resource id passed
 * in the intent. The raw resource is read in full, decoded as UTF-8, and its placeholders are
 * filled by MessageFormat with the app name and values from OemConfigure.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class RegisterProtocolActivity extends BaseActivity {

	private TextView mTvProtocol;
	private int curType = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		// A missing extra gives 0, which leads to the introduction branch.
		int title = getIntent().getIntExtra("title", 0);
		initTitle(title);
		mTvProtocol = (TextView) this.findViewById(R.id.tv_protocol);

		InputStream inputStream;
		if (title == R.string.title_protocol) {
			curType = R.raw.protocol;
			inputStream = getResources().openRawResource(R.raw.protocol);
		} else {
			curType = R.raw.introduce;
			inputStream = getResources().openRawResource(R.raw.introduce);
		}

		// 8 KB is only the starting capacity. The buffer grows as bytes are appended one at a time
		// until read returns -1.
		ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(8 * 1024);
		try {
			int i;
			for (;;) {
				i = inputStream.read();
				if (i == -1) {
					break;
				}
				arrayBuffer.append(i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.printInfo(EncodingUtils.getString(arrayBuffer.toByteArray(),
				"UTF8"));

		// Windows line endings become single newlines. As a MessageFormat pattern, the text's {0},
		// {1} and {2} take the values below, and a single quote starts a quoted section instead of
		// printing.
		String str = EncodingUtils.getString(arrayBuffer.toByteArray(), "UTF8")
				.replaceAll("\r\n", "\n");
		// The agreement uses the full OEM name for both {1} and {2}; the introduction uses the
		// mail and web addresses.
		if (curType == R.raw.protocol) {
			mTvProtocol.setText(MessageFormat.format(str, getResources()
					.getString(R.string.app_name),
					OemConfigure.getOemConfigure(this).fullName,
					OemConfigure.getOemConfigure(this).fullName));
		} else {
			mTvProtocol.setText(MessageFormat.format(
									str,
									getResources().getString(
											R.string.app_name),
									OemConfigure.getOemConfigure(this).mail,
									OemConfigure.getOemConfigure(this).webAddr));
		}

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}
}
