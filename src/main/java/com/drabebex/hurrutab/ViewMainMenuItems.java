package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.helpers.MenuType;

import java.util.List;

/**
 * Pager of single menu items. It rebuilds the list the category fragment showed and opens at the
 * tapped position.
 */
public class ViewMainMenuItems extends ViewBase {
    private int menuTypeID;
    private int categoryID;
    private List<ItemMenuItem> itemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_main_menu_items);

            Intent intent = getIntent();
            // Missing extras throw here; the catch below prints the error and leaves the pager
            // without an adapter.
            categoryID = intent.getExtras().getInt("category_id");
            menuTypeID = intent.getExtras().getInt("menu_type");
            int pos = intent.getExtras().getInt("position_id");
            // Type -5 loads the specials; every other type, such as -3, loads by category, as
            // the category fragment does.
            itemList = getList(menuTypeID, categoryID);
            setupToolbarWithCart();
            changeTitle(menuTypeID, categoryID);

            ViewPager viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new WizardPageChangeListener());

            viewPager.setCurrentItem(pos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Run on each start so the basket count in the toolbar stays current. Types other than -5
        // and 1 keep the title from setupToolbarWithCart.
        changeTitle(menuTypeID, categoryID);
    }

    private void changeTitle(int menuTypeID, int categoryID) {
        ItemBasket basket = new ItemBasket();
        if (menuTypeID == MenuType.Special) {
            setToolbarTitles(R.string.app_title_special, basket.getItemCount());
        } else if (menuTypeID == MenuType.Menu) {
            ItemMenuCategory category = new ItemMenuCategory();
            category.fill(categoryID);
            setToolbarTitles(category.category_name, basket.getItemCount());
        }
    }

    private List<ItemMenuItem> getList(int menuTypeID, int categoryID) {
        List<ItemMenuItem> returnList;
        if (menuTypeID == MenuType.Special) {
            returnList = new ItemMenuItem().getSpecialsList();
        } else {
            returnList = new ItemMenuItem().getList(categoryID);
        }

        return returnList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Calls onBackPressed and then still passes the key to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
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

    // Pager adapter with one ViewMainMenuItemsFragment per menu item.
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives the item object itself from itemList.
            return new ViewMainMenuItemsFragment(itemList.get(position));
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return itemList.get(position).itemName;
        }
    }
}
