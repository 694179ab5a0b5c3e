/*
 * Lets an adapter report a tapped item's view, position and data object.
 */
package com.quavonex.livetalk.strangerscall.custom;

import android.view.View;

public interface Adapter_Click_Listener {
    public void onItemClick(View view, int position, Object obj);
}
