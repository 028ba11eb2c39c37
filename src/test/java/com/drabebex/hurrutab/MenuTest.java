/*
 * Checks how the menu opens from the dashboard and how its lists lead to item pages. For the demo
 * company, whose three categories give four tabs with specials last, the menu button opens the
 * tabbed ViewMainMenuCategories. For company 2, with ten categories, it opens the
 * ViewMainCategories grid, and tapping a category opens the tabbed menu at that category. The
 * helpers make a pager page current, find its fragment by the tag FragmentPagerAdapter gives it,
 * and read item names from the laid-out rows of its list.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabebex.hurrutab.helpers.MenuType;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTestBase {

    /** The list on one page of the tabbed menu. */
    static RecyclerView page(ViewMainMenuCategories menu, int position) {
        ((ViewPager) menu.findViewById(R.id.viewPager)).setCurrentItem(position);
        waitFor(() -> true);
        Fragment fragment = menu.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return laidOut(fragment.getView().findViewById(R.id.recyclerView), 1200);
    }

    static String name(RecyclerView list, int row) {
        // getChildAt counts only the rows laid out on screen, so the row index must be one that is
        // visible.
        return ((TextView) list.getChildAt(row).findViewById(R.id.itemName)).getText().toString();
    }

    @Test
    public void fewCategoriesOpenTheTabsWithSpecialsAndAnItemOpensItsPage() {
        syncDemoCompany();
        ViewMainDashboard dashboard = Robolectric.buildActivity(ViewMainDashboard.class).setup().get();
        dashboard.findViewById(R.id.btnMenu).performClick();
        Intent open = nextStarted();
        assertEquals(ViewMainMenuCategories.class.getName(), open.getComponent().getClassName());

        ViewMainMenuCategories menu = Robolectric.buildActivity(ViewMainMenuCategories.class, open).setup().get();
        TabLayout tabs = menu.findViewById(R.id.tab_layout_activity3);
        // Three category tabs come first, and the specials tab is appended as index 3.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Drinks", tabs.getTabAt(0).getText().toString());
        assertEquals(text(R.string.app_title_special), tabs.getTabAt(3).getText().toString());

        RecyclerView specials = page(menu, 3);
        assertEquals(2, specials.getAdapter().getItemCount());
        assertEquals("Burger", name(specials, 0));
        assertEquals("Cheesecake", name(specials, 1));

        RecyclerView drinks = page(menu, 0);
        assertEquals(2, drinks.getAdapter().getItemCount());
        assertEquals("Coffee", name(drinks, 1));
        // Tapping the second drink passes its row index as position_id (1), together with its
        // category and menu type 1.
        drinks.getChildAt(1).performClick();
        Intent item = nextStarted();
        assertEquals(ViewMainMenuItems.class.getName(), item.getComponent().getClassName());
        assertEquals(1, item.getIntExtra("category_id", 0));
        assertEquals(1, item.getIntExtra("position_id", 0));
        assertEquals(1, item.getIntExtra("menu_type", 0));
    }

    @Test
    public void manyCategoriesOpenTheGridAndACategoryItsTab() {
        loginAs(2, 2, BISTRO_KEY);
        syncCompany();
        ViewMainDashboard dashboard = Robolectric.buildActivity(ViewMainDashboard.class).setup().get();
        dashboard.findViewById(R.id.btnMenu).performClick();
        Intent open = nextStarted();
        assertEquals(ViewMainCategories.class.getName(), open.getComponent().getClassName());

        ViewMainCategories grid = Robolectric.buildActivity(ViewMainCategories.class, open).setup().get();
        RecyclerView list = laidOut(grid.findViewById(R.id.recyclerView), 4000);
        // Company 2 has ten categories. The fourth cell, "Pizza", carries cat_id 3, and the tabbed
        // menu then opens at pager item 3.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Pizza", ((TextView) list.getChildAt(3).findViewById(R.id.title)).getText().toString());
        list.getChildAt(3).performClick();
        Intent tab = nextStarted();
        assertEquals(ViewMainMenuCategories.class.getName(), tab.getComponent().getClassName());
        assertEquals(3, tab.getIntExtra("cat_id", 0));

        ViewMainMenuCategories menu = Robolectric.buildActivity(ViewMainMenuCategories.class, tab).setup().get();
        assertEquals(3, ((ViewPager) menu.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Margherita", name(page(menu, 3), 0));
    }

    @Test
    public void anItemOfAnotherMenuTypeOpensItsPage() {
        syncDemoCompany();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewMainMenuItems.class);
        open.putExtra("category_id", 1);
        open.putExtra("position_id", 1);
        // With menu type Favorite the item pager holds 2 pages and opens at the requested position
        // 1.
        open.putExtra("menu_type", MenuType.Favorite);
        ViewMainMenuItems items = Robolectric.buildActivity(ViewMainMenuItems.class, open).setup().get();

        ViewPager pager = items.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theTabsAreKeptWhenTheScreenIsMadeAgain() {
        syncDemoCompany();
        // Built without extras, then recreated. Row 1 of the first tab must still read "Coffee".
        ActivityController<ViewMainMenuCategories> menu = Robolectric.buildActivity(ViewMainMenuCategories.class).setup();
        menu.recreate();

        assertEquals("Coffee", name(page(menu.get(), 0), 1));
    }
}
