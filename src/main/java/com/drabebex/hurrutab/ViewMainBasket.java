/*
 * Shows the basket in a swipe-menu list with its total price and item counter, and opens the
 * confirmation screen on checkout when the basket is not empty. Each query builds a fresh
 * ItemBasket. The adapter calls contentChanged after edits, so the total and the toolbar counter
 * are recomputed. Home and back both lead to the dashboard.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabebex.hurrutab.adapter.ItemBasketAdapter;
import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.helpers.Convertor;
import com.drabebex.hurrutab.helpers.Notify;
import com.drabebex.hurrutab.listeners.ItemBasketListener;
import com.tubb.smrv.SwipeMenuRecyclerView;

public class ViewMainBasket extends ViewBase implements ItemBasketListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_main_basket);

        // Order matters: the layout must be set before LoadData finds the list, and
        // setupToolbarWithCart must inflate the custom bar before RefreshPrice writes its header
        // and counter.
        LoadData();
        setupToolbarWithCart(R.string.app_title_cart, new ItemBasket().getItemCount());
        RefreshPrice();
    }

    private void LoadData()
    {
        ItemBasket basket = new ItemBasket();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        SwipeMenuRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ItemBasketAdapter adapter = new ItemBasketAdapter(this, basket.getList());
        recyclerView.setAdapter(adapter);
        // Registers this screen so the adapter's item and content callbacks reach itemClicked and
        // contentChanged.
        adapter.setClickListener(this);
    }

    private void RefreshPrice()
    {
        ItemBasket basket = new ItemBasket();
        ((TextView)findViewById(R.id.totalPrice)).setText(Convertor.getCurrencyStyle(basket.getTotalPrice()));

        setToolbarTitles(R.string.app_title_cart, basket.getItemCount());
    }

    @Override
    public void itemClicked(View view, int position) {

    }

    @Override
    public void contentChanged(View view) {
        RefreshPrice();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Starts the dashboard, then the base handler finishes this screen for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            startActivity(new Intent(this, ViewMainDashboard.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onButtonClick(View view)
    {
        switch (view.getId()) {

            case R.id.btnCheckout:

                // A count below 1 shows the empty-cart alert instead of moving on to confirmation.
                if(new ItemBasket().getBasketCount() < 1)
                {
                    Notify.ShowAlert(this, R.string.app_messages_cart_empty);
                }
                else
                {
                    startActivity(new Intent(this, ViewMainBasketConfirmation.class));
                }
                break;
        }
    }

    private void RefreshCount(ItemBasket basket)
    {
        TextView counter = findViewById(R.id.itemCount);
        counter.setText(String.valueOf(basket.itemCount));

    }

    /**
     * Empty override, so toolbar action clicks routed to this handler open no screen here.
     */
    @Override
    public void onActionClick(View view) {

    }
}
