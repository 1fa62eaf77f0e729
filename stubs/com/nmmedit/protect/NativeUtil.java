// Stand-in for com.nmmedit.protect.NativeUtil (the native-method registration helper of a code
// protector). The methods it registered now have Java bodies, so there is nothing to register.
package com.nmmedit.protect;

public final class NativeUtil {
    private NativeUtil() {
    }

    /** Called from static initialisers with the class's index; does nothing. */
    public static void classes3Init0(int index) {
    }
}
