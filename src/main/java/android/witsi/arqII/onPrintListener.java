/*
 * Single callback through which WtPrint reports how a job ended; each state except
 * STATE_PRINT_SUCC names the failing step or printer condition.
 */
package android.witsi.arqII;

public interface onPrintListener 
{
	public enum PRINT_STATE
	{
		STATE_SET_GREY_ERR,
		STATE_SET_FONT_ERR,
		STATE_SET_UNDERLINE_ERR,
		STATE_SET_SPACING_ERR,
		STATE_WRITE_STRING_ERR,
		STATE_WRITE_IMAGE_ERR,
		STATE_GET_STATUS_ERR,
		STATE_NO_PAPER,
		STATE_OVER_HEAT,
		STATE_VOLTAGE_ANOMALY,
		STATE_PRINT_SUCC,
	};
	public void onComplete(PRINT_STATE state, int errCode);
}
