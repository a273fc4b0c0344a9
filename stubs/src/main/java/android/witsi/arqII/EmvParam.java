/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

/** What the app asks of the EMV kernel; the stand-in kernel (ArqEmvLib) reads the fields it acts on. */
public class EmvParam {
	public enum TransType {
		EMV_TRANS_CASH, EMV_TRANS_INQUIRY
	}

	public enum TransMode {
		TRAN_MODE_ICC, TRAN_MODE_RF
	}

	public enum RfTransId {
		ONLY_PBOC
	}

	public enum TransReqAmt {
		EMV_TRANS_REQAMT_BFTRANS
	}

	public enum TransEmvSeq {
		EMV_PROC_TO_READAPPDATA, EMV_PROC_CONTINUE
	}

	public enum TransOnlineResult {
		EMV_TRANS_ONLINEFAIL, EMV_TRANS_ONLINESUCC_ACCEPT
	}

	public void setTransMode(TransMode m) {
	}

	public void setRfTransId(RfTransId id) {
	}

	double cash;
	TransType transType;
	TransEmvSeq seq;
	TransOnlineResult onlineResult;

	public void setCash(double amount) {
		cash = amount;
	}

	public void setTransReqAmt(TransReqAmt r) {
	}

	public void setTransType(TransType t) {
		transType = t;
	}

	public void setTransEmvSeq(TransEmvSeq s) {
		seq = s;
	}

	public void setPinAlgorithm(byte a) {
	}

	public void setPinParam(byte[] p) {
	}

	public void setExtendParam(byte[] p) {
	}

	public void setForceOnline(boolean b) {
	}

	public void setAccounSel(boolean b) {
	}

	public void setAuthRespCode(byte[] code, int off) {
	}

	public void setTransOnlineResult(TransOnlineResult r) {
		onlineResult = r;
	}

	public void setRecvField55(byte[] data, int off, int len) {
	}
}
