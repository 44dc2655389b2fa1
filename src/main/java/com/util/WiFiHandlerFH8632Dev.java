/*
 * Reuses all W90 handling, swapping the clientW90 built by the parent constructor for a
 * client8632.
 */
package com.util;

import android.content.Context;

import com.ralmerex.client8632;

public class WiFiHandlerFH8632Dev extends WiFiHandlerFHW90Dev {

    public WiFiHandlerFH8632Dev(Context context, int controlDataFormat) {
        super(context, controlDataFormat);
        setClient(new client8632(context));
    }
}
