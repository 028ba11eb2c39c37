/*
 * Callback reporting which category view was clicked and its list index.
 */
package com.drabebex.hurrutab.listeners;

import android.view.View;

public interface ItemCategoryListener {

    void itemClicked(View clickedItem, int index);
}
