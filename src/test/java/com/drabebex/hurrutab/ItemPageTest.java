/*
 * Drives the item detail pages opened from the drinks category after syncDemoCompany. It checks
 * the tea page's texts, price and option widgets. Choosing a size and an extra changes the price,
 * and adding stores a cart line with its add-ons and notice. A second identical add raises that
 * line's count instead of adding a line. A choice on one pager page does not reach the next page,
 * and the page survives recreation. The helpers build the activity from an Intent, find a pager
 * page's fragment by its tag, and read the price text.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ItemPageTest extends AppTestBase {

    /** The drinks' item pages, opened at the tea from the drinks tab as the menu opens them. */
    private static ActivityController<ViewMainMenuItems> drinks() {
        // The extras ask for item 1, category 1, pager position 0 and menu type 1. The page built
        // from them is the tea page that the assertions expect.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewMainMenuItems.class);
        open.putExtra("item_id", 1);
        open.putExtra("category_id", 1);
        open.putExtra("position_id", 0);
        open.putExtra("menu_type", 1);
        return Robolectric.buildActivity(ViewMainMenuItems.class, open).setup();
    }

    /** One page of the pager, laid out. */
    private static View page(ViewMainMenuItems items, int position) {
        waitFor(() -> true);
        // FragmentPagerAdapter tags each page's fragment as "android:switcher:<pager
        // id>:<position>", so this finds the fragment shown at that position.
        View page = items.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
        laidOut(page.findViewById(R.id.recyclerView), 3000);
        return page;
    }

    private static View teaPage() {
        // Each call builds a new activity, so the second add in the first test runs on a fresh
        // screen with no earlier choices.
        return page(drinks().get(), 0);
    }

    private static String price(View page) {
        return ((TextView) page.findViewById(R.id.txtItemPrice)).getText().toString();
    }

    private static void addLargeTeaWithMilk(View page) {
        Spinner size = page.findViewById(R.id.spinner1);
        // Index 2 is the last of the spinner's three sizes. The price text is polled until it
        // reads 3.50 EUR before the steps that depend on it.
        size.setSelection(2);
        waitFor(() -> price(page).equals("3.50 EUR"));
        LinearLayout extras = page.findViewById(R.id.lstExtra1);
        ((CheckBox) extras.getChildAt(1)).setChecked(true);
        assertEquals("3.80 EUR", price(page));
        ((EditText) page.findViewById(R.id.txtItemNotice)).setText("no sugar");
        page.findViewById(R.id.btnAddToChart).performClick();
    }

    @Test
    public void optionsAndExtrasSetThePriceAndTheLineIsStoredThenMerged() {
        syncDemoCompany();
        View page = teaPage();

        assertEquals("Tea", ((TextView) page.findViewById(R.id.txtItemName)).getText().toString());
        assertEquals("Drinks", ((TextView) page.findViewById(R.id.txtItemCategory)).getText().toString());
        assertEquals("2.50 EUR", price(page));
        assertEquals("Size", ((TextView) page.findViewById(R.id.txtGroup1Title)).getText().toString());
        Spinner size = page.findViewById(R.id.spinner1);
        assertEquals(3, size.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.lstGroup2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lstExtra2).getVisibility());
        LinearLayout extras = page.findViewById(R.id.lstExtra1);
        assertEquals(3, extras.getChildCount());
        assertEquals("Milk +0.30 EUR", ((CheckBox) extras.getChildAt(1)).getText().toString());

        addLargeTeaWithMilk(page);

        assertEquals(text(R.string.app_messages_cart_added), ShadowToast.getTextOfLatestToast());
        assertEquals(ViewMainMenuCategories.class.getName(), startedClass());
        List<ItemBasket> lines = new ItemBasket().getList();
        assertEquals(1, lines.size());
        assertEquals(1, lines.get(0).itemID);
        // The line keeps two add-on ids, each followed by a comma. ItemBasketAdds holds one row
        // per id for this line, while line id -1 has none.
        assertEquals("2,3,", lines.get(0).itemAdds);
        assertEquals("no sugar", lines.get(0).itemNotice);
        assertEquals(2, new ItemBasketAdds().getList(lines.get(0).id).size());
        assertEquals(0, new ItemBasketAdds().getList(-1).size());

        // The same size, extra and notice added again from a new page merge into the stored line:
        // its count becomes 2 and the total is 2 × 3.80 = 7.6.
        addLargeTeaWithMilk(teaPage());

        lines = new ItemBasket().getList();
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).itemCount);
        assertEquals(7.6, new ItemBasket().getTotalPrice(), 0.001);
    }

    @Test
    public void aChoiceOnOnePageStaysOffTheNeighbourPage() {
        syncDemoCompany();
        ViewMainMenuItems items = drinks().get();
        View tea = page(items, 0);
        ((Spinner) tea.findViewById(R.id.spinner1)).setSelection(2);
        waitFor(() -> price(tea).equals("3.50 EUR"));

        page(items, 1).findViewById(R.id.btnAddToChart).performClick();
        tea.findViewById(R.id.btnAddToChart).performClick();

        List<ItemBasket> lines = new ItemBasket().getList();
        assertEquals(2, lines.get(0).itemID);
        assertEquals("", lines.get(0).itemAdds);
        assertEquals(1, lines.get(1).itemID);
        assertEquals("2,", lines.get(1).itemAdds);
    }

    @Test
    public void theItemPageIsKeptWhenTheScreenIsMadeAgain() {
        syncDemoCompany();
        ActivityController<ViewMainMenuItems> drinks = drinks();
        // recreate() destroys the activity and builds it again, as a configuration change does.
        // The pager must then still show the tea page first.
        drinks.recreate();

        assertEquals("Tea", ((TextView) page(drinks.get(), 0).findViewById(R.id.txtItemName)).getText().toString());
    }
}
