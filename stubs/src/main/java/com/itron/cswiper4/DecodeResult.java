/*
 * Stand-in for the itron audio reader SDK's DecodeResult (com.itron.cswiper4): why a swipe could not
 * be decoded. The stand-in reader always decodes the presented card, so no value is needed.
 */
package com.itron.cswiper4;

public enum DecodeResult {
}
