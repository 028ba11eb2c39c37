/*
 * Settings screen that shows the table-picker button only while the shared DataManager's
 * CanOrderInSide flag is set, and sends button taps to the table picker or the language screen.
 * The table picker gets a "fromid" extra of 1, which makes it open the dashboard after a pick.
 * Back here starts the dashboard instead of finishing this screen.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabebex.hurrutab.executors.DataManager;

public class ViewMainSettings extends ViewBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_settings);
        setupToolbar(R.string.app_title_settings);

    }

    @Override
    public void onStart() {

        super.onStart();

        // Checked in onStart rather than onCreate, so the button's visibility follows the flag
        // each time the screen comes back into view.
        if(DataManager.getInstance().CanOrderInSide) {
            findViewById(R.id.btnSelectTable).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnSelectTable).setVisibility(View.GONE);
        }

    }

    public void onButtonClick(View v) {

        switch (v.getId())
        {
            case R.id.btnSelectTable:

                Intent tableSelectIntent = new Intent(ViewMainSettings.this, ViewMainTableSelect.class);
                tableSelectIntent.putExtra("fromid", 1);
                startActivityForResult(tableSelectIntent, 0);

                break;

            case R.id.btnLanguage:

                startActivity(new Intent(ViewMainSettings.this, ViewMainLanguages.class));

                break;
        }

    }


    @Override
    public void onBackPressed() {

        Intent intent = new Intent(ViewMainSettings.this, ViewMainDashboard.class);
        startActivity(intent);

    }

}
