/*
 * Callback reporting the clicked view, its table data and list index.
 */
package com.drabebex.hurrutab.listeners;

import android.view.View;

import com.drabebex.hurrutab.data.ItemTable;

public interface ItemTableListener {

    void itemClicked(View clickedItem, ItemTable table, int index);
}
