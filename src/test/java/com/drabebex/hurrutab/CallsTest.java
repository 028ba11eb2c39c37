/*
 * Drives the dashboard's ask-for-bill and call-waiter buttons against OrderServiceStub. Each call
 * first asks a question, and the positive button sends it. The stub's log then records the
 * company, table, call type and notice.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.drabebex.hurrutab.executors.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallsTest extends AppTestBase {

    /**
     * The table is chosen in DataManager before the dashboard is built, and 0 means no table.
     */
    private static ViewMainDashboard dashboardAtTable(int tableId) {
        syncDemoCompany();
        DataManager.getInstance().SelectedTableID = tableId;
        DataManager.getInstance().SelectedTableName = "Table " + tableId;
        return Robolectric.buildActivity(ViewMainDashboard.class).setup().get();
    }

    @Test
    public void askForTheBillAndCallTheWaiterReachTheService() throws Exception {
        ViewMainDashboard dashboard = dashboardAtTable(2);

        dashboard.findViewById(R.id.btnAskBill).performClick();
        assertEquals(text(R.string.app_message_sending_call_bill), alert(R.string.app_message_sending_call_bill));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.app_messages_call_bill_successfull), alert(R.string.app_messages_call_bill_successfull));
        // Asking for the bill is logged as type 1, and calling the waiter as type 2.
        assertTrue(serviceLog(), serviceLog().contains(": company 1 table 2 type 1 notice ''"));

        dashboard.findViewById(R.id.btnCallWaiter).performClick();
        assertEquals(text(R.string.app_message_sending_call_waiter), alert(R.string.app_message_sending_call_waiter));
        press(AlertDialog.BUTTON_POSITIVE);
        // The waiter call is checked only through the log, by waiting until its entry arrives.
        waitFor(() -> serviceLog().contains(": company 1 table 2 type 2 notice ''"));
    }

    @Test
    public void aRefusedCallShowsTheError() {
        // a table of another company
        dashboardAtTable(11).findViewById(R.id.btnCallWaiter).performClick();
        press(AlertDialog.BUTTON_POSITIVE);

        // A refused waiter call shows the bill-call error message too.
        assertEquals(text(R.string.app_messages_call_bill_error), alert(R.string.app_messages_call_bill_error));
    }

    @Test
    public void withoutATableACallOpensTableSelect() {
        // With table 0 the click opens table select.
        dashboardAtTable(0).findViewById(R.id.btnAskBill).performClick();

        assertEquals(ViewMainTableSelect.class.getName(), startedClass());
    }

    @Test
    public void withoutNetworkACallShowsTheInternetAlert() {
        ViewMainDashboard dashboard = dashboardAtTable(2);
        // The network drops after the dashboard is built, so only the call itself finds the device
        // offline.
        setNetwork(false);
        dashboard.findViewById(R.id.btnCallWaiter).performClick();

        assertEquals(text(R.string.app_messages_internet_error), alert(R.string.app_messages_internet_error));
    }
}
