/*
 * Shows the dashboard for the selected company and routes its buttons to the menu, the basket, a
 * bill request or a waiter call. Each time the screen starts, it first sends the user to the
 * loader or login screen when no company is selected. It then hides buttons that the shared
 * DataManager flags forbid, shows the chosen table and loads a saved background image. Bill and
 * waiter requests go through RestManager, with this activity registered as its listener just
 * before sending. The reply or error comes back through the two callbacks, which post an alert on
 * the UI thread.
 */
package com.drabebex.hurrutab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.RestManager;
import com.drabebex.hurrutab.helpers.Convertor;
import com.drabebex.hurrutab.helpers.Notify;
import com.drabebex.hurrutab.listeners.WebServiceListener;
import com.drabebex.hurrutab.webservice.RestConstans;

import java.io.File;

public class ViewMainDashboard extends ViewBase implements WebServiceListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_dashboard);

        setupToolbarWithSettings(DataManager.getInstance().SelectedCompanyName);
    }

    /**
     * Left empty so the back key never leaves the dashboard; onKeyDown sends the back key here
     * too.
     */
    @Override public void onBackPressed() { }

    @Override
    public void onStart() {
        super.onStart();
        checkForCrash();
        changeSelectedTableState();
        loadBackground();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back goes to the empty onBackPressed and returns false without calling super, so the
        // base class never sees it; every other key goes to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadBackground() {
        // Nothing is loaded when no file exists at DataManager.BackgroundPath. Any exception is
        // only printed, and the layout keeps its own background.
        try {
            File backgroundFile = new File(DataManager.BackgroundPath);
            final RelativeLayout img = findViewById(R.id.imgBackground);
            if(backgroundFile.exists()){
                // The cache signature joins the path with the file's last-modified time, so a file
                // replaced at the same path is loaded again instead of coming from Glide's cache.
                // A thumbnail at 0.01 of full size shows first. A CustomTarget is used because the
                // target is a RelativeLayout, whose background is set, not an ImageView.
                Glide.with(this).load(DataManager.BackgroundPath).thumbnail(0.01f).
                        signature(new ObjectKey(backgroundFile.getPath() + backgroundFile.lastModified())).centerCrop().into(new CustomTarget<Drawable>() {
                    @Override public void onLoadCleared(Drawable placeholder) { }
                    @Override public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        img.setBackground(resource);
                    }
                });
            }
        } catch (Exception ex){ ex.printStackTrace(); }
    }

    private boolean checkForCrash() {
        boolean returnValue = false;
        // A company ID of zero or less means no company is selected. Saved settings are read:
        // valid credentials restore the login data and open the loader, otherwise the login screen
        // opens. It returns true only when it started one of these screens, and onStart carries on
        // either way.
        if (DataManager.getInstance().SelectedCompanyID <= 0) {
            ItemSettings settings = new ItemSettings();
            settings.fill();
            if (settings.checkUserCredentials()) {
                settings.setLoginDatas(settings.client_id, settings.company_id, settings.client_key);
                startActivity(new Intent(ViewMainDashboard.this, ViewStartLoader.class));
            }else{
                startActivity(new Intent(ViewMainDashboard.this, ViewStartLogin.class));
            }
            returnValue = true;
        }
        return returnValue;
    }

    private void changeSelectedTableState() {
        // INVISIBLE keeps the hidden buttons' space in the layout, while the table label uses GONE
        // and frees its space when no table is chosen. With a table named 5, the label reads as
        // the table-number string, a colon, a space and 5.
        if(!DataManager.getInstance().CanOrderInSide) { findViewById(R.id.btnBasket).setVisibility(View.INVISIBLE); }
        if(!DataManager.getInstance().CanMakeCheckin) {
            findViewById(R.id.btnAskBill).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnCallWaiter).setVisibility(View.INVISIBLE);
        }
        if(DataManager.getInstance().checkForTable()) {
            ((TextView) findViewById(R.id.txtTableName)).setText(getString(R.string.app_label_table_no) + ": " + DataManager.getInstance().SelectedTableName);
            findViewById(R.id.txtTableName).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txtTableName).setVisibility(View.GONE);
        }
    }

    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btnMenu:
                // More than nine categories opens the category list screen, and nine or fewer
                // opens the tabbed category pages. With 10 categories the list screen opens; with
                // 9 the tabs open.
                int categoryCount = new ItemMenuCategory().getList(DataManager.getInstance().SelectedCompanyID).size();
                if (categoryCount > 9) {
                    startActivity(new Intent(ViewMainDashboard.this, ViewMainCategories.class));
                }else{
                    startActivity(new Intent(ViewMainDashboard.this, ViewMainMenuCategories.class));
                }
                break;
            case R.id.btnBasket:
                startActivity(new Intent(ViewMainDashboard.this, ViewMainBasket.class));
                break;
            case R.id.btnAskBill:
                // Without internet the click ends here, and nothing is sent.
                if (!DataManager.getInstance().checkForInternet(ViewMainDashboard.this)) return;

                // With a table chosen, the user must confirm first. Without one, the table
                // selection screen opens instead and no request is made.
                if (DataManager.getInstance().checkForTable()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewMainDashboard.this);
                    builder.setMessage(R.string.app_message_sending_call_bill);
                    builder.setPositiveButton(R.string.app_button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is set right before each send, so this activity's
                            // callbacks are the ones registered when the request goes out.
                            RestManager.getInstance().setEventListener(ViewMainDashboard.this);
                            RestManager.getInstance().sendCalling(DataManager.getInstance().SelectedCompanyID, DataManager.getInstance().SelectedTableID, DataManager.TypeCallBill, "");
                        }
                    });
                    builder.setNegativeButton(R.string.app_button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                   startActivity(new Intent(ViewMainDashboard.this, ViewMainTableSelect.class));
                }
                break;
            case R.id.btnCallWaiter:
                // Same flow as the bill request, differing only in the confirmation message and in
                // sending TypeCallWaiter.
                if (!DataManager.getInstance().checkForInternet(ViewMainDashboard.this)) return;

                if (DataManager.getInstance().checkForTable()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewMainDashboard.this);
                    builder.setMessage(R.string.app_message_sending_call_waiter);
                    builder.setPositiveButton(R.string.app_button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RestManager.getInstance().setEventListener(ViewMainDashboard.this);
                            RestManager.getInstance().sendCalling(DataManager.getInstance().SelectedCompanyID, DataManager.getInstance().SelectedTableID, DataManager.TypeCallWaiter, "");
                        }
                    });
                    builder.setNegativeButton(R.string.app_button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    startActivity(new Intent(ViewMainDashboard.this, ViewMainTableSelect.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRequestCompleted(RestConstans.RestAction actionName, final String returnData) {
        // The body is posted with runOnUiThread, so the alert is shown on the UI thread whichever
        // thread delivers the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the SendCalling action is handled. The reply is read as an integer: a value
                // above 0 shows the success alert, and 0 or below shows the error alert.
                if (actionName == RestConstans.RestAction.SendCalling) {
                    int returnValue = Convertor.getInteger(returnData);
                    if (returnValue > 0) {
                        Notify.ShowAlert(ViewMainDashboard.this, R.string.app_messages_call_bill_successfull);
                    } else {
                        Notify.ShowAlert(ViewMainDashboard.this, R.string.app_messages_call_bill_error);
                    }
                }
            } });
    }

    @Override
    public void OnRequestError(RestConstans.RestAction actionName, final String errorData) {
        // Any error, whatever the action, shows the same send-error alert on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Notify.ShowAlert(ViewMainDashboard.this, R.string.app_messages_send_error);
            } });
    }
}
