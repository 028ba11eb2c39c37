/*
 * Shows the selected company's menu categories in a two-column staggered grid and opens a
 * category's items on tap. When any specials exist, a synthetic specials category is added at the
 * end. Home and back lead to the dashboard.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabebex.hurrutab.adapter.ItemCategoryAdapter;
import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.MenuType;
import com.drabebex.hurrutab.listeners.ItemCategoryListener;

import java.util.List;

public class ViewMainCategories extends ViewBase implements ItemCategoryListener {

    List<ItemMenuCategory> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_categories);

        ItemMenuCategory category = new ItemMenuCategory();
        ItemBasket basket = new ItemBasket();

        // This list is passed directly to the adapter, so the specials entry appended below shows
        // as the last tile.
        categoryList = category.getList(DataManager.getInstance().SelectedCompanyID);

        setupToolbarWithCart(R.string.app_title_menu, basket.getItemCount());

        // The specials entry exists only in memory, with MenuType.Special as its id and a
        // localized title, and is added only when the specials list is non-empty.
        if(new ItemMenuItem().getSpecialsList().size() > 0) {
            ItemMenuCategory special = new ItemMenuCategory();
            special.id = MenuType.Special;
            special.category_name = getString(R.string.app_title_special);
            categoryList.add(special);
        }

        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ItemCategoryAdapter adapter = new ItemCategoryAdapter(this, categoryList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(this, ViewMainDashboard.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void itemClicked(View view, int position) {

        Intent intent = new Intent(this, ViewMainMenuCategories.class);
        // Passes the tapped adapter position, not the category's id, under "cat_id"; with three
        // categories plus specials, tapping specials sends 3.
        intent.putExtra("cat_id", position);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Starts the dashboard, then the base handler finishes this screen on back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            startActivity(new Intent(this, ViewMainDashboard.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
