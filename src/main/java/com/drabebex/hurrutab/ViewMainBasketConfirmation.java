/*
 * Shows the basket for a final review with its total, order note and chosen table, and sends the
 * order when the user confirms. The finish button passes through the busy flag, an internet check,
 * a table check and then a yes/cancel dialog. Yes registers this screen as the REST listener and
 * sends three XML strings built from the basket and the shared DataManager state.
 * OnRequestCompleted or OnRequestError then reports the result on the UI thread, and a successful
 * order clears the note, table and basket before leading to the dashboard.
 */
package com.drabebex.hurrutab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.adapter.ItemBasketAdapter;
import com.drabebex.hurrutab.adapter.ItemConfirmationAdapter;
import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.RestManager;
import com.drabebex.hurrutab.helpers.Convertor;
import com.drabebex.hurrutab.helpers.Notify;
import com.drabebex.hurrutab.listeners.WebServiceListener;
import com.drabebex.hurrutab.webservice.RestConstans;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ViewMainBasketConfirmation extends ViewBase implements WebServiceListener {

    private ListView list;
    private ItemBasketAdapter basketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_main_basket_confirmation);

        // Uses the plain toolbar setup, so only the existing action bar's title and up arrow are
        // set and no custom bar is inflated here.
        setupToolbar(R.string.app_title_cart_send);

        LoadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreate and onStart both call LoadData, so it runs twice on first launch. On returning
        // from table selection it shows the newly chosen table and the note saved in DataManager.
        LoadData();
    }

    private void LoadData()
    {
        ItemBasket basket = new ItemBasket();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                layoutManager.getOrientation());
        // LoadData runs again on every start; the list keeps the divider it got the first time.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        ItemConfirmationAdapter adapter = new ItemConfirmationAdapter(this, basket.getList());
        recyclerView.setAdapter(adapter);

        ((TextView)findViewById(R.id.totalPrice)).setText(Convertor.getCurrencyStyle(basket.getTotalPrice()));

        ((EditText)findViewById(R.id.txtNotice)).setText(DataManager.getInstance().SelectedCartNotice);

        // The table name shows only for a positive table id; the 0 stored after a successful order
        // leaves the field empty.
        TextView address = findViewById(R.id.txtAddress);
        if(DataManager.getInstance().SelectedTableID > 0)
        {
            address.setText(DataManager.getInstance().SelectedTableName);
        }
        else
        {
            address.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(this, ViewMainBasket.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(this, ViewMainBasket.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onButtonClick(View view)
    {
        // The note is copied into DataManager on any button, so it survives the trip to table
        // selection and is read back by LoadData in onStart.
        final EditText noticeField = findViewById(R.id.txtNotice);
        DataManager.getInstance().SelectedCartNotice = noticeField.getText().toString();

        switch (view.getId()) {
            case R.id.btnFinishOrder:

                // A second tap while a dialog or request is pending returns here, so only one
                // order is sent at a time.
                if(isWorking())
                {
                    return;
                }

                startWorking();

                // A failed connectivity check clears the flag and sends nothing.
                if(!DataManager.getInstance().checkForInternet(this))
                {
                    stopWorking();
                    return;
                }

                // Without a table the user is sent to pick one and must tap finish again; the flag
                // is cleared so that tap is accepted.
                if(!DataManager.getInstance().checkForTable())
                {
                    startActivity(new Intent(this, ViewMainTableSelect.class));
                    stopWorking();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.app_messages_order_sending);
                builder.setPositiveButton(R.string.app_button_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataManager.getInstance().SelectedCartNotice = noticeField.getText().toString();
                        // The listener is set before sendOrder so the result callbacks reach this
                        // screen.
                        RestManager.getInstance().setEventListener(ViewMainBasketConfirmation.this);
                        // The three XML strings are built at this moment, from the basket and
                        // DataManager state as they stand at confirmation.
                        RestManager.getInstance().sendOrder(DataManager.getInstance().SelectedCompanyID, getOrderXmlString(), getBasketXmlString(), getPaymentXmlString());
                    }
                });
                builder.setNegativeButton(R.string.app_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // This button and a dismissal by back key or outside tap clear the flag
                        // here. The positive branch leaves it set until a callback arrives.
                        stopWorking();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        stopWorking();
                    }
                });

                builder.show();
                break;

            case R.id.btnChangeTable:

                startActivity(new Intent(this, ViewMainTableSelect.class));
                break;
        }
    }

    @Override
    public void OnRequestCompleted(RestConstans.RestAction act, final String returnData) {

        // Only SendOrder gets a UI reaction. The busy flag is cleared after the switch for every
        // action, on the calling thread, while the alert runs later on the UI thread.
        switch(act){

            case SendOrder:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only a reply that converts to a positive integer counts as success; 0 or
                        // below shows the failure alert and keeps the basket for another try.
                        if(Convertor.getInteger(returnData) > 0)
                        {
                            // Resets the note, table and basket so the next order starts empty.
                            DataManager.getInstance().SelectedCartNotice = "";
                            DataManager.getInstance().SelectedTableID = 0;
                            new ItemBasket().clear();

                            Notify.ShowAlertWithActivity(ViewMainBasketConfirmation.this, R.string.app_messages_order_success, ViewMainDashboard.class);
                        }
                        else
                        {
                            Notify.ShowAlert(ViewMainBasketConfirmation.this, R.string.app_messages_order_unsuccess);
                        }

                    }
                });
                break;
        }
        stopWorking();
    }

    @Override
    public void OnRequestError(RestConstans.RestAction act, String errorMessage) {

        // Every error, for any action, shows the failure alert and clears the flag on the UI
        // thread; the basket is kept.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Notify.ShowAlert(ViewMainBasketConfirmation.this, R.string.app_messages_order_unsuccess);
                stopWorking();
            }
        });
    }

    /**
     * Builds the order header as one Order/Item element. The table id and note come from
     * DataManager and the total from the basket, while fixed values fill the type, address, source
     * and discount fields. startDocument writes an XML declaration marked standalone, and any
     * exception returns an empty string instead of stopping the send.
     */
    private String getOrderXmlString() {

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "Order");
            xmlSerializer.startTag("", "Item");
            xmlSerializer.startTag("", "TypID");
            xmlSerializer.text("1");
            xmlSerializer.endTag("", "TypID");
            xmlSerializer.startTag("", "TableID");
            xmlSerializer.text(Integer.toString(DataManager.getInstance().SelectedTableID));
            xmlSerializer.endTag("", "TableID");
            xmlSerializer.startTag("", "AdressID");
            xmlSerializer.text(Integer.toString(-1));
            xmlSerializer.endTag("", "AdressID");
            xmlSerializer.startTag("", "TextNotice");
            xmlSerializer.text(DataManager.getInstance().SelectedCartNotice);
            xmlSerializer.endTag("", "TextNotice");
            xmlSerializer.startTag("", "OrderSource");
            xmlSerializer.text(Integer.toString(DataManager.AppSource));
            xmlSerializer.endTag("", "OrderSource");
            xmlSerializer.startTag("", "TotalPrice");
            // Double.toString writes the total in Java's plain form, for example 12.5 as "12.5"
            // and 10 as "10.0".
            xmlSerializer.text(Double.toString(new ItemBasket().getTotalPrice()));
            xmlSerializer.endTag("", "TotalPrice");
            xmlSerializer.startTag("", "Discount");
            xmlSerializer.text(Double.toString(0));
            xmlSerializer.endTag("", "Discount");
            xmlSerializer.endTag("", "Item");
            xmlSerializer.endTag("", "Order");
            xmlSerializer.endDocument();

            return writer.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes one Item per basket entry, in list order, with product id, quantity, adds and note;
     * for example, two entries with counts 2 and 1 give two Item elements with ItemCount 2 and 1.
     * Any exception returns an empty string.
     */
    private String getBasketXmlString() {

        try {
            List<ItemBasket> cartList = new ItemBasket().getList();

            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag("", "Cart");

            for (ItemBasket item : cartList) {
                xmlSerializer.startTag("", "Item");
                xmlSerializer.startTag("", "ItemID");
                // itemID is the value sent as the product id, while the adds below are looked up
                // by the entry's own id field.
                xmlSerializer.text(Integer.toString(item.itemID));
                xmlSerializer.endTag("", "ItemID");
                xmlSerializer.startTag("", "ItemCount");
                xmlSerializer.text(Integer.toString(item.itemCount));
                xmlSerializer.endTag("", "ItemCount");
                xmlSerializer.startTag("", "ItemAdds");
                // Written as text, so the adds XML is escaped (< becomes &lt;) rather than nested
                // as child elements.
                xmlSerializer.text(new ItemBasketAdds().getAddsXmlString(item.id));
                xmlSerializer.endTag("", "ItemAdds");
                xmlSerializer.startTag("", "ItemNotice");
                xmlSerializer.text(item.itemNotice);
                xmlSerializer.endTag("", "ItemNotice");
                xmlSerializer.endTag("", "Item");
            }
            xmlSerializer.endTag("", "Cart");
            xmlSerializer.endDocument();

            return writer.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the payment part with a fixed payment id and the same basket total as the order
     * header, so both totals agree when the basket is unchanged between the calls.
     */
    private String getPaymentXmlString() {

        try {

            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "Order");
            xmlSerializer.startTag("", "Item");
            xmlSerializer.startTag("", "PaymentID");
            xmlSerializer.text(Integer.toString(-1));
            xmlSerializer.endTag("", "PaymentID");
            xmlSerializer.startTag("", "TotalPrice");
            xmlSerializer.text(Double.toString(new ItemBasket().getTotalPrice()));
            xmlSerializer.endTag("", "TotalPrice");
            xmlSerializer.endTag("", "Item");
            xmlSerializer.endTag("", "Order");
            xmlSerializer.endDocument();

            return writer.toString();

        } catch (Exception e) {
            return "";
        }
    }


}
