/* Stand-in for the itron SDK's CommandType (com.itron.android.data): the reader's command protocol; the app only
 * names the face-to-face (F2F) one. */
package com.itron.android.data;

public enum CommandType {
	F2FTYPE
}
