/*
 * Callback reporting which company view was clicked and its list index.
 */
package com.drabebex.hurrutab.listeners;

import android.view.View;

public interface ItemCompanyListener {

    void itemClicked(View clickedItem, int index);
}
