/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

public class MposDialogContent {
	private final String[] lines = new String[4];

	public void setTitle(int attr, String text) {
		lines[0] = text;
	}

	public void setLine1(int attr, String text) {
		lines[1] = text;
	}

	public void setLine2(int attr, String text) {
		lines[2] = text;
	}

	public void setLine3(int attr, String text) {
		lines[3] = text;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String l : lines) {
			if (l != null) {
				sb.append(l).append('\n');
			}
		}
		return sb.toString();
	}
}
