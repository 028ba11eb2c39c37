/*
 * Checks the header buttons that open other screens and the basket button's state, on activities
 * built by Robolectric after a company sync. Each click is judged by the class of the next
 * activity the app starts, which startedClass reads.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.drabebex.hurrutab.data.ItemBasket;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActionBarTest extends AppTestBase {

    @Test
    public void settingsTablesAndBasketButtonsOpenTheirScreens() {
        syncDemoCompany();
        ViewMainDashboard dashboard = Robolectric.buildActivity(ViewMainDashboard.class).setup().get();
        dashboard.findViewById(R.id.btnSettings).performClick();
        assertEquals(ViewMainSettings.class.getName(), startedClass());
        dashboard.findViewById(R.id.btnTables).performClick();
        assertEquals(ViewMainTableSelect.class.getName(), startedClass());

        // One line is put in the basket before the menu screen is built, so its counter shows 1.
        new ItemBasket().add(4, "", "");
        ViewMainMenuCategories menu = Robolectric.buildActivity(ViewMainMenuCategories.class).setup().get();
        assertEquals(text(R.string.app_title_menu), ((TextView) menu.findViewById(R.id.txtHeader)).getText().toString());
        assertEquals("1", ((TextView) menu.findViewById(R.id.txtBasketCounter)).getText().toString());
        menu.findViewById(R.id.btnBasket).performClick();
        assertEquals(ViewMainBasket.class.getName(), startedClass());
    }

    @Test
    public void theBasketButtonIsHiddenWithoutOrderingInside() {
        // The bistro login's company flags leave the basket button invisible, not gone.
        loginAs(2, 2, BISTRO_KEY);
        syncCompany();
        ViewMainMenuCategories menu = Robolectric.buildActivity(ViewMainMenuCategories.class).setup().get();

        assertEquals(View.INVISIBLE, menu.findViewById(R.id.btnBasket).getVisibility());
    }
}
