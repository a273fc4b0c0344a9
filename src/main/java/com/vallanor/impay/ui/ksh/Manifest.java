/*
 * Exposes one permission name string as a compile-time constant, nested in a holder class.
 */
package com.vallanor.impay.ui.ksh;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.vallanor.impay.ui.permis0..............sion.JPUSH_MESSAGE";
    }
}
