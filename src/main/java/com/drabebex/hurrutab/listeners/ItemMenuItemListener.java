/*
 * Callback reporting the clicked view together with its menu item data.
 */
package com.drabebex.hurrutab.listeners;

import android.view.View;

import com.drabebex.hurrutab.data.ItemMenuItem;

public interface ItemMenuItemListener {

    void itemClicked(View clickedItem, ItemMenuItem item);
}
