package com.drabebex.hurrutab.listeners;

import android.view.View;

import com.drabebex.hurrutab.data.ItemMenuItem;

/**
 * Reports a clicked menu item with its own index and its parent index.
 */
public interface ItemMenuCategoryListener {

    void itemClicked(View clickedItem, ItemMenuItem item, int index, int parentIndex);
}
