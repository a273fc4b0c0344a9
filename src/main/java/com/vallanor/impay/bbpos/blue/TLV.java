/*
 * Holds one tag-length-value entry, optionally with nested child entries.
 */
package com.vallanor.impay.bbpos.blue;

import java.util.List;

public class TLV {

	public String tag;
	public String length;
	public String value;
	public boolean isNested;
	public List<TLV> tlvList;

}
