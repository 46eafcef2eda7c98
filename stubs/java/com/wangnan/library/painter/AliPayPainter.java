// Stand-in for the GestureLockView library's blue "AliPay" style painter (library not served).
package com.wangnan.library.painter;

public class AliPayPainter extends Painter {

    public AliPayPainter() {
        normalColor = 0xFFB0C4DE;
        pressColor = 0xFF1E88E5;
        errorColor = 0xFFE53935;
    }
}
