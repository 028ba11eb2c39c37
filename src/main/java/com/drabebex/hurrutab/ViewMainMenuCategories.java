/*
 * Shows a company's menu as swipeable tabs, one page per category, plus an extra Specials tab at
 * the end when any special items exist. onCreate builds the category list once, and the pager
 * adapter reads it for the page count, the titles and each page's fragment. onStart refreshes the
 * toolbar and basket counter each time the screen comes back. The up and back keys both leave by
 * the dashboard's menu rule: more than nine categories go to the category list screen, otherwise
 * to the dashboard.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.MenuType;

import java.util.List;

public class ViewMainMenuCategories extends ViewBase {
    /**
     * Held for the activity's life; the pager adapter and onStart index into it, so its order is
     * the tab order.
     */
    private List<ItemMenuCategory> categoryList;
    /**
     * The page position to open, taken from the cat_id extra. It is used as a tab index and is
     * never looked up as a category id.
     */
    private int selectedTabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, and the activity stays open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_main_menu_categories);

            ItemMenuCategory category = new ItemMenuCategory();
            ItemBasket basket = new ItemBasket();
            Intent intent = getIntent();
            if (intent.hasExtra("cat_id")) {
                selectedTabIndex = intent.getExtras().getInt("cat_id");
            } else {
                selectedTabIndex = 0;
            }
            categoryList = category.getList(DataManager.getInstance().SelectedCompanyID);
            setupToolbarWithCart(R.string.app_title_menu, basket.getItemCount());

            // Specials available: add them as an extra category
            if (new ItemMenuItem().getSpecialsList().size() > 0) {
                // The extra tab takes MenuType.Special as its id, and getItem maps that id to the
                // specials page type.
                ItemMenuCategory specials = new ItemMenuCategory();
                specials.id = MenuType.Special;
                specials.category_name = getString(R.string.app_title_special);
                categoryList.add(specials);
            }

            TabLayout tabLayout = findViewById(R.id.tab_layout_activity3);
            ViewPager viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new WizardPageChangeListener());
            tabLayout.setupWithViewPager(viewPager);

            // Set after the adapter is attached, because ViewPager limits the position to the
            // adapter's page count. With 4 categories, a cat_id of 2 opens the third tab.
            viewPager.setCurrentItem(selectedTabIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        setToolbarTitles(R.string.app_title_menu, new ItemBasket().getItemCount());

        ViewPager viewPager = findViewById(R.id.viewPager);
        // When the pager is on the last page, it jumps back to the saved tab; that last page is
        // the Specials tab whenever specials exist. With 5 categories plus Specials, page 5
        // returns to selectedTabIndex.
        if (viewPager.getCurrentItem() == categoryList.size() - 1) {
            viewPager.setCurrentItem(selectedTabIndex);
        }

        RefreshBasket();
    }

    /**
     * Shows the basket count in the badge when it is above 0, and removes the badge from the
     * layout at 0.
     */
    private void RefreshBasket() {
        ItemBasket basket = new ItemBasket();
        TextView txtBasketCounter = findViewById(R.id.txtBasketCounter);
        int itemCount = basket.getItemCount();

        if (itemCount > 0) {
            txtBasketCounter.setVisibility(View.VISIBLE);
            txtBasketCounter.setText(String.valueOf(itemCount));

        } else {
            txtBasketCounter.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button uses the same routing as the back key. Every menu item, home or not, is
        // reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            int categoryCount = new ItemMenuCategory().getList(DataManager.getInstance().SelectedCompanyID).size();
            if (categoryCount > 9) {
                startActivity(new Intent(ViewMainMenuCategories.this, ViewMainCategories.class));
            }else{
                startActivity(new Intent(ViewMainMenuCategories.this, ViewMainDashboard.class));
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The new screen is started before super handles the back key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            int categoryCount = new ItemMenuCategory().getList(DataManager.getInstance().SelectedCompanyID).size();
            if (categoryCount > 9) {
                startActivity(new Intent(ViewMainMenuCategories.this, ViewMainCategories.class));
            }else{
                startActivity(new Intent(ViewMainMenuCategories.this, ViewMainDashboard.class));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // A simple implementation of ViewPager.OnPageChangeListener interface.
    private class WizardPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Called when the scroll state changes: SCROLL_STATE_IDLE,
            // SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING.
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This method will be invoked when the current page is
            // scrolled, either as part of a programmatically initiated
            // smooth scroll or a user initiated touch scroll.
        }

        @Override
        public void onPageSelected(int position) {
            // This method will be invoked when a new page becomes
            // selected. Animation is not necessarily complete.
        }
    }

    // Pager adapter with one ViewMainMenuCategoriesFragment per category.
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Specials and favourites pages get their own page type, picked by their category id;
            // any other id becomes a normal menu page for that category.
            int categoryID = categoryList.get(position).id;
            int menuTypeID = MenuType.Menu;
            if (categoryID == MenuType.Special) {
                menuTypeID = MenuType.Special;
            } else if (categoryID == MenuType.Favorite) {
                menuTypeID = MenuType.Favorite;
            }

            return new ViewMainMenuCategoriesFragment(menuTypeID, categoryID);
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position).category_name;
        }
    }
}
