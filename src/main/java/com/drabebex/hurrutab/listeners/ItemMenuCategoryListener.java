package com.drabebex.hurrutab.listeners;

import android.view.View;

import com.drabebex.hurrutab.data.ItemMenuItem;

/**
 * Reports a clicked menu item with its menu type and its position in the list.
 */
public interface ItemMenuCategoryListener {

    void itemClicked(View clickedItem, ItemMenuItem item, int menuTypeID, int position);
}
