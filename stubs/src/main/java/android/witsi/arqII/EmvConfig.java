/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

/** Terminal EMV configuration; the stand-in reader keeps no configuration. */
public class EmvConfig {
	public enum Status {
		PBOC2_ENB
	}

	public void setStatus(Status s) {
	}

	public void setEcIndicator(boolean b) {
	}

	public void setSmIndicator(boolean b) {
	}

	public void setTransRefConv(long v) {
	}

	public void setType(byte t) {
	}

	public void setTransCurrCode(int c) {
	}

	public void setTransCurrExp(int e) {
	}

	public void setTransRefCurrCode(int c) {
	}

	public void setTransRefCurrExp(int e) {
	}

	public void setTermCountryCode(int c) {
	}

	public void setStatusCheck(boolean b) {
	}

	public void setDefaultDdol(String s) {
	}

	public void setDefaultTdol(String s) {
	}

	public void setAcqId(long id) {
	}

	public void setTerminalId(String s) {
	}

	public void setMerchantId(String s) {
	}

	public void setMerchantName(String s) {
	}

	public void setMerCategoryCode(int c) {
	}

	public void setIfdSerialNum(String s) {
	}

	public void setPosEntry(int m) {
	}

	public void setFallbackPosentry(int m) {
	}
}
