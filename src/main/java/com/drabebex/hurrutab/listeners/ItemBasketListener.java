/*
 * Callback for a basket item click by index, or changed content.
 */
package com.drabebex.hurrutab.listeners;

import android.view.View;

public interface ItemBasketListener {

    void itemClicked(View clickedItem, int index);
    void contentChanged(View clickedItem);
}
