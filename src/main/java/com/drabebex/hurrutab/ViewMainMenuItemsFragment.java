package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.adapter.ItemMenuItemAdapter;
import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.helpers.Notify;

/**
 * One item page with its options list and an add-to-basket button.
 */
public class ViewMainMenuItemsFragment extends Fragment implements View.OnClickListener {
    private ItemMenuItemAdapter rcAdapter;
    private ItemMenuItem item;
    private View view;
    /**
     * The page's pending adds are kept under its item's negated id, so that the pager's pages
     * never share them.
     */
    private int selectedBasketID = -1;

    /**
     * The framework makes the fragment again with this one; the item is read back by the id in
     * the arguments.
     */
    public ViewMainMenuItemsFragment() {
    }

    public ViewMainMenuItemsFragment(ItemMenuItem itemMenuItem) {
        item = itemMenuItem;
        Bundle arguments = new Bundle();
        arguments.putInt("item_id", itemMenuItem.id);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (item == null) {
            item = new ItemMenuItem();
            item.fill(getArguments().getInt("item_id"));
        }
        selectedBasketID = -item.id;
        view = inflater.inflate(R.layout.view_main_menu_items_fragment, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        ItemBasketAdds basketAdds = new ItemBasketAdds();
        // Runs before the adapter is built with the same id.
        basketAdds.delete(selectedBasketID);
        rcAdapter = new ItemMenuItemAdapter(getActivity(), item, selectedBasketID);
        recyclerView.setAdapter(rcAdapter);
        view.findViewById(R.id.btnAddToChart).setOnClickListener(this);

        // Without in-house ordering the button bar is hidden and the list margins are set to 0.
        // INVISIBLE still keeps the bar's space.
        if (!DataManager.getInstance().CanOrderInSide) {
            view.findViewById(R.id.buttonContainer).setVisibility(View.INVISIBLE);
            RecyclerView.MarginLayoutParams headerParams = (RecyclerView.MarginLayoutParams) recyclerView.getLayoutParams();
            headerParams.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(headerParams);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.btnAddToChart) {
                int addsID;
                String Notice = rcAdapter.getNotice();
                // Any option or extra id above 0 means chosen adds are stored under the page's id.
                // The same item with the same adds string and notice adds to the existing row
                // instead of making a new one.
                if (item.addOption1ID > 0 || item.addOption2ID > 0 || item.addOption3ID > 0 ||
                        item.addExtra1ID > 0 || item.addExtra2ID > 0 || item.addExtra3ID > 0) {
                    ItemBasketAdds adds = new ItemBasketAdds();
                    String selectedAdds = adds.getAddsString(selectedBasketID);
                    ItemBasket basket = new ItemBasket();
                    int count = basket.getItemCount(item.id, selectedAdds, Notice);
                    // When merging, the pending adds are dropped, since the existing row already
                    // has them. A new row takes them over from the page's id to its new id.
                    if (count > 0) {
                        basket.increase(item.id, selectedAdds, Notice);
                        adds.delete(selectedBasketID);
                    } else {
                        addsID = basket.add(item.id, selectedAdds, Notice);
                        adds.change(selectedBasketID, addsID);
                    }
                } else {
                    ItemBasket basket = new ItemBasket();
                    // Items without options or extras are matched with an empty adds string.
                    int count = basket.getItemCount(item.id, "", Notice);
                    if (count > 0) {
                        basket.increase(item.id, "", Notice);
                    } else {
                        basket.add(item.id, "", Notice);
                    }
                }

                Notify.ShowToast(getActivity(), R.string.app_messages_cart_added);
                // After adding, the user is sent back by the same more-than-9 category rule as the
                // dashboard.
                int categoryCount = new ItemMenuCategory().getList(DataManager.getInstance().SelectedCompanyID).size();
                if (categoryCount > 9) {
                    startActivity(new Intent(getActivity(), ViewMainCategories.class));
                }else{
                    startActivity(new Intent(getActivity(), ViewMainMenuCategories.class));
                }
            }
        } catch (Exception ex){ ex.printStackTrace();}
    }
}
