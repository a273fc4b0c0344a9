/*
 * Stand-in for the BBPOS EMV audio SDK's CAPK (com.bbpos.emvswipe), a card authority public key
 * record. The app only names the type in listener signatures; the stand-in reader holds no keys.
 */
package com.bbpos.emvswipe;

public class CAPK {
}
