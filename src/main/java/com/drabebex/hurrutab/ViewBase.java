/*
 * Base activity for the app's screens: it installs and fills the toolbar, keeps a busy flag, opens
 * the settings, basket and table screens from toolbar buttons, and handles the home arrow, back
 * key and keyboard hiding. The toolbar helpers find views by id, so they must run after
 * setContentView. setToolbarTitles needs the custom bar from setupToolbarWithCart to be inflated
 * first.
 */
package com.drabebex.hurrutab;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drabebex.hurrutab.executors.DataManager;

public class ViewBase extends AppCompatActivity {

    /**
     * Busy flag for this screen, set by startWorking and cleared by stopWorking; callers check
     * isWorking to ignore repeat actions while one is pending.
     */
    private boolean isWorking = false;

    public void setupToolbar(int plateTitle)
    {
        setupToolbar(getString(plateTitle));
    }

    /**
     * Configures whatever action bar the activity already has without installing R.id.toolbar, and
     * does nothing when getSupportActionBar returns null.
     */
    public void setupToolbar(String plateTitle)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(plateTitle);
        }
    }

    public void setupToolbarWithCart() {
        setupToolbarWithCart("", 0);
    }

    public void setupToolbarWithCart(int plateTitle, int basketCount) {

        setupToolbarWithCart(getString(plateTitle), basketCount);
    }

    public void setupToolbarWithCart(String plateTitle, int basketCount) {

        // Makes the layout's toolbar the support action bar, then replaces the plain title with an
        // inflated custom view holding the header, counter and basket button.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.view_main_action_bar, null));
            actionBar.setDisplayShowCustomEnabled(true);

            setToolbarTitles(plateTitle, basketCount);

            // INVISIBLE keeps the button's space in the bar rather than collapsing it.
            if(!DataManager.getInstance().CanOrderInSide)
            {
                findViewById(R.id.btnBasket).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setupToolbarWithSettings(String settingTitle) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.view_main_action_bar_settings, null));
            actionBar.setDisplayShowCustomEnabled(true);
            TextView header = findViewById(R.id.txtHeader);
            header.setText(settingTitle);

            if(!DataManager.getInstance().CanOrderInSide)
            {
                findViewById(R.id.btnTables).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setToolbarTitles(int plateTitle, int basketCount) {

        setToolbarTitles(getString(plateTitle), basketCount);
    }

    /**
     * A count of 3 shows "3"; 0 or any negative count hides the counter with GONE.
     */
    public void setToolbarTitles(String plateTitle, int basketCount) {

        TextView header = findViewById(R.id.txtHeader);
        TextView counter = findViewById(R.id.txtBasketCounter);

        header.setText(plateTitle);

        if (basketCount > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(basketCount));
        } else {
            counter.setVisibility(View.GONE);
        }
    }

    public void startWorking() {
        isWorking = true;
    }

    public void stopWorking() {
        isWorking = false;
    }

    public boolean isWorking() {
        return isWorking;
    }

    /**
     * Ids other than the three buttons fall through and do nothing.
     */
    public void onActionClick(View view) {

        switch(view.getId()) {
            case R.id.btnSettings:
                Intent intSetting = new Intent(this, ViewMainSettings.class);
                startActivity(intSetting);
                break;
            case R.id.btnBasket:

                Intent intBasket = new Intent(this, ViewMainBasket.class);
                startActivity(intBasket);

                break;

            case R.id.btnTables:

                Intent intTabalSelect = new Intent(this, ViewMainTableSelect.class);
                startActivity(intTabalSelect);

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so menu events are always consumed; only the home arrow
        // acts, by running the back behaviour.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishing before passing the key on means that subclasses which start another screen on
        // back and then call super also close this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any touch that no child view consumed hides the keyboard; returning false leaves the event
     * unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){

        hideSoftKeyboard(this);
        return false;
    }

    public static void hideSoftKeyboard (Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        if (inputMethodManager != null && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0);
        }
    }
}
