/*
 * Shows one category's menu items, or the specials, as a vertical list, and opens the item detail
 * pager when an item is tapped. The page type and category id travel in the fragment arguments and
 * are read back in onCreateView. That method then loads the list, builds the adapter and registers
 * this fragment as the adapter's click listener.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.adapter.ItemMenuCategoryAdapter;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.helpers.MenuType;
import com.drabebex.hurrutab.listeners.ItemMenuCategoryListener;

import java.util.List;

public class ViewMainMenuCategoriesFragment extends Fragment implements ItemMenuCategoryListener {
    private int menuTypeID;
    private int categoryID;

    /**
     * The framework makes the fragment again with this one; both values come back from the
     * arguments.
     */
    public ViewMainMenuCategoriesFragment() {
    }

    public ViewMainMenuCategoriesFragment(int menuTypeID, int categoryID) {
        Bundle arguments = new Bundle();
        arguments.putInt("menu_type", menuTypeID);
        arguments.putInt("category_id", categoryID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuTypeID = getArguments().getInt("menu_type");
        categoryID = getArguments().getInt("category_id");
        View view = inflater.inflate(R.layout.view_main_menu_categories_fragment, container, false);
        List<ItemMenuItem> list = getList(menuTypeID, categoryID);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        ItemMenuCategoryAdapter rcAdapter = new ItemMenuCategoryAdapter(getActivity(), list, menuTypeID);
        recyclerView.setAdapter(rcAdapter);
        rcAdapter.setClickListener(this);

        return view;
    }

    /**
     * Only the specials type gets its own list; a favourites or normal page loads its items by
     * category id.
     */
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
    public void itemClicked(View view, ItemMenuItem item, int menuTypeID, int position) {
        Intent intent = new Intent(view.getContext(), ViewMainMenuItems.class);
        intent.putExtra("item_id", item.id);
        intent.putExtra("category_id", item.categoryID);
        intent.putExtra("position_id", position);
        intent.putExtra("menu_type", menuTypeID);
        startActivityForResult(intent, 0);
    }
}
