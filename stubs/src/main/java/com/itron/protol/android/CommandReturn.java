/*
 * Stand-in for the itron reader protocol SDK's CommandReturn (com.itron.protol.android): the answer
 * to a reader command. The app reads only the PSAM number, as BCD bytes.
 */
package com.itron.protol.android;

public class CommandReturn {
	public byte[] Return_PSAMNo;
}
