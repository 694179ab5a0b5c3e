/*
 * Delivers a result packed in a Bundle to the implementing listener.
 */
package com.quavonex.livetalk.strangerscall.custom;

import android.os.Bundle;

public interface Fragment_Callback {
    public void Responce(Bundle bundle);
}
