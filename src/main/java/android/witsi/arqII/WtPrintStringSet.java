package android.witsi.arqII;

/**
 * 打印字符属性设置类
 *
 */
public class WtPrintStringSet
{	
	/**
	 * Sizes and spacing default to 0 with no underline. data stays null until setData, and the
	 * print task needs it to be set.
	 */
	private int hzFont = 0;			// 汉字大小
	private int ascFont = 0;		// 字母大小
	private int border = 0;			// 边框
	private int column = 0;		// 列间距
	private int row = 0;				// 行间距
	private boolean isUnderline = false;	// 是否打印下划线
	private String data;				// 打印字符
	/**
	 * 设置汉字大小
	 * @param hzFont 汉字大小
	 */
	public void setHzFont(int hzFont)
	{
		// Values are not range-checked here and are passed to the printer as given.
		this.hzFont = hzFont;
	}
	/**
	 * 获取所设置汉字大小
	 * @return 汉字大小
	 */
	protected int getHzFont()
	{
		// Getters are protected, so outside this package only subclasses can read the settings.
		return this.hzFont;
	}
	/**
	 * 设置字母大小
	 * @param ascFont 字母大小
	 */
	public void setAscFont(int ascFont)
	{
		this.ascFont = ascFont;
	}
	/**
	 * 获取所设置字母大小
	 * @return 字母大小
	 */
	protected int getAscFont()
	{
		return this.ascFont;
	}
	/**
	 * 设置边框
	 * @param border 边框
	 */
	public void setBorder(int border)
	{
		this.border = border;
	}
	/**
	 * 获取所设置边框
	 * @return 边框
	 */
	protected int getBorder()
	{
		return this.border;
	}
	/**
	 * 设置列间距
	 * @param column 列间距
	 */
	public void setColumn(int column)
	{
		this.column = column;
	}
	/**
	 * 获取所设置列间距
	 * @return 列间距
	 */
	protected int getColumn()
	{
		return this.column;
	}
	/**
	 * 设置行间距
	 * @param row 行间距
	 */
	public void setRow(int row)
	{
		this.row = row;
	}
	/**
	 * 获取所设置行间距
	 * @return 行间距
	 */
	protected int getRow()
	{
		return this.row;
	}
	/**
	 * 设置是否打印下划线
	 * @param isUnderline 是否打印下划线
	 */
	public void setIsUnderline(boolean isUnderline)
	{
		this.isUnderline = isUnderline;
	}
	/**
	 * 是否打印下划线
	 * @return 是否打印下划线
	 */
	protected boolean getIsUnderline()
	{
		return this.isUnderline;
	}
	/**
	 * 设置所打印字符
	 * @param data 所打印字符
	 */
	public void setData(String data)
	{
		// Measured in GBK bytes when printed. Text over 1024 bytes is sent in 512-character
		// pieces.
		this.data = data;
	}
	/**
	 * 获取所打印字符
	 * @return 所打印字符
	 */
	protected String getData()
	{
		return this.data;
	}
}
