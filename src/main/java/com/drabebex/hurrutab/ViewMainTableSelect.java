/*
 * Table picker that loads the selected company's tables into a three-column staggered grid and
 * stores the tapped table's id and name in the shared DataManager. The "fromid" extra, read in
 * loadExtras, decides what happens after a pick: a value of 1 starts the dashboard, and any other
 * value, or no extra, finishes and returns to the caller. An exception during setup is printed,
 * and the screen may be left only partly built.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabebex.hurrutab.adapter.ItemTableAdapter;
import com.drabebex.hurrutab.data.ItemTable;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.listeners.ItemTableListener;

import java.util.List;

public class ViewMainTableSelect extends ViewBase implements ItemTableListener {

    // FROM ID
    private int fromID = 0;
    List<ItemTable> tableList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.view_main_table_select);
            setupToolbar(R.string.app_title_table_select);

            // Must run before any tap can arrive, because itemClicked branches on fromID; fromID
            // stays 0 when the extra is absent.
            loadExtras();

            ItemTable itemTable = new ItemTable();
            tableList = itemTable.getList(DataManager.getInstance().SelectedCompanyID);

            // GRID
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setHasFixedSize(false);
            ItemTableAdapter adapter = new ItemTableAdapter(this, tableList);
            mRecyclerView.setAdapter(adapter);
            adapter.setClickListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void itemClicked(View view, ItemTable itemTable, int position) {

        DataManager.getInstance().SelectedTableID = itemTable.id;
        DataManager.getInstance().SelectedTableName = itemTable.table_name;

        // Example: opened from settings with fromid 1, a tap starts the dashboard; opened without
        // the extra, fromID is 0 and the picker finishes.
        if(fromID == 1) {
            startActivity(new Intent(ViewMainTableSelect.this, ViewMainDashboard.class));
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        // Returns true for every menu item, so each one counts as handled, but only the home arrow
        // closes the screen.
        return true;

    }

    public void onButtonClick(View v) {

        switch (v.getId())
        {
        }

    }


    @Override
    public void onBackPressed() {

        finish();

    }

    private void loadExtras() {

        try {
            Intent extrasIntent = getIntent();

            if (extrasIntent.hasExtra("fromid")) {
                Bundle bundle = extrasIntent.getExtras();
                fromID = bundle.getInt("fromid");
            }
        }
        catch (Exception e)  {
            e.printStackTrace();
        }

    }

}
