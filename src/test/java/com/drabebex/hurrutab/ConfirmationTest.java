/*
 * Covers the order confirmation screen: its lines and totals, sending the order to
 * OrderServiceStub through a question and a result alert, and the path through table select when
 * no table is chosen. fillBasket leaves one tea line with the notice "hot", option 2 and extra 3
 * at a count of 2. Each unit then costs 2.50 + 1.00 + 0.30 = 3.80, and the order costs 7.60. The
 * stub's log afterwards shows what the service received.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.data.ItemBasket;
import com.drabebex.hurrutab.data.ItemBasketAdds;
import com.drabebex.hurrutab.executors.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConfirmationTest extends AppTestBase {

    /** Two large teas with milk, as the item page leaves them in the basket. */
    private static void fillBasket() {
        syncDemoCompany();
        int tea = new ItemBasket().add(1, "", "hot");
        new ItemBasketAdds().addOption(tea, 2, ItemBasketAdds.GROUP_ROW_OPTION_1);
        new ItemBasketAdds().addExtra(tea, 3, ItemBasketAdds.GROUP_ROW_EXTRA_1);
        // The line is found by its adds string "2,3,", which the two adds above built.
        new ItemBasket().increase(1, "2,3,", "hot");
    }

    /**
     * Sets the table that the screen shows and sends to, then creates, starts and resumes the
     * activity.
     */
    private static ActivityController<ViewMainBasketConfirmation> confirmation(int tableId, String tableName) {
        DataManager.getInstance().SelectedTableID = tableId;
        DataManager.getInstance().SelectedTableName = tableName;
        return Robolectric.buildActivity(ViewMainBasketConfirmation.class).setup();
    }

    @Test
    public void sendingPostsTheOrderClearsTheBasketAndLeadsToTheDashboard() throws Exception {
        fillBasket();
        ViewMainBasketConfirmation screen = confirmation(2, "Table 2").get();
        RecyclerView list = laidOut(screen.findViewById(R.id.recyclerView), 1200);
        // The count leads the name, and the price shown is the unit price.
        assertEquals("2x Tea", ((TextView) list.getChildAt(0).findViewById(R.id.itemName)).getText().toString());
        assertEquals("3.80 EUR", ((TextView) list.getChildAt(0).findViewById(R.id.itemPrice)).getText().toString());
        assertEquals("7.60 EUR", ((TextView) screen.findViewById(R.id.totalPrice)).getText().toString());
        // The address field shows the selected table's name.
        assertEquals("Table 2", ((TextView) screen.findViewById(R.id.txtAddress)).getText().toString());

        ((EditText) screen.findViewById(R.id.txtNotice)).setText("Birthday");
        screen.findViewById(R.id.btnFinishOrder).performClick();
        assertEquals(text(R.string.app_messages_order_sending), alert(R.string.app_messages_order_sending));
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(text(R.string.app_messages_order_success), alert(R.string.app_messages_order_success));
        // The logged order carries the total, the notice typed on the screen, and the line with
        // its count, its adds and its own notice.
        assertTrue(serviceLog(), serviceLog().contains(
                ": company 1 table 2 total 7.6 notice 'Birthday' lines 2x1[2@1, 3@4] 'hot'"));
        // A successful send empties the basket, resets the table to 0 and sets the cart notice to
        // empty.
        assertEquals(0, new ItemBasket().getBasketCount());
        assertEquals(0, DataManager.getInstance().SelectedTableID);
        assertEquals("", DataManager.getInstance().SelectedCartNotice);
        // The negative button of the success alert leads to the dashboard.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ViewMainDashboard.class.getName(), startedClass());
    }

    @Test
    public void aRefusedOrderShowsTheFailure() {
        fillBasket();
        // a table of another company
        ViewMainBasketConfirmation screen = confirmation(11, "Bar").get();
        screen.findViewById(R.id.btnFinishOrder).performClick();
        press(AlertDialog.BUTTON_POSITIVE);

        // The service refuses the order, and the basket keeps its line.
        assertEquals(text(R.string.app_messages_order_unsuccess), alert(R.string.app_messages_order_unsuccess));
        assertEquals(1, new ItemBasket().getBasketCount());
    }

    @Test
    public void aDismissedSendQuestionLetsTheOrderBeSentAgain() {
        fillBasket();
        ViewMainBasketConfirmation screen = confirmation(2, "Table 2").get();
        screen.findViewById(R.id.btnFinishOrder).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // as the back key or a tap outside it does
        question.cancel();
        // Runs the main looper once, so the cancel is handled before the next click.
        waitFor(() -> true);

        screen.findViewById(R.id.btnFinishOrder).performClick();
        // A second click brings a new question, so a cancelled send does not block sending.
        assertNotSame(question, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(text(R.string.app_messages_order_sending), latestAlert());
    }

    @Test
    public void withoutATableSendingPicksOneFirstAndTheRestartedScreenSendsWithIt() {
        fillBasket();
        ActivityController<ViewMainBasketConfirmation> controller = confirmation(0, "");
        ViewMainBasketConfirmation screen = controller.get();
        laidOut(screen.findViewById(R.id.recyclerView), 1200);
        ((EditText) screen.findViewById(R.id.txtNotice)).setText("Window seat");
        // With no table chosen, the send button opens table select first.
        screen.findViewById(R.id.btnFinishOrder).performClick();
        assertEquals(ViewMainTableSelect.class.getName(), startedClass());

        // Table select is built by hand, because Robolectric does not start an activity from the
        // recorded intent.
        ViewMainTableSelect tables = Robolectric.buildActivity(ViewMainTableSelect.class).setup().get();
        // The third row picks table 3 and finishes table select.
        laidOut(tables.findViewById(R.id.recyclerView), 1200).getChildAt(2).performClick();
        assertTrue(tables.isFinishing());
        // Imitates returning to the confirmation screen: on restart it shows the picked table and
        // keeps the typed notice.
        controller.pause().stop().restart().resume();

        assertEquals("Table 3", ((TextView) screen.findViewById(R.id.txtAddress)).getText().toString());
        assertEquals("Window seat", ((EditText) screen.findViewById(R.id.txtNotice)).getText().toString());
        screen.findViewById(R.id.btnFinishOrder).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.app_messages_order_success), alert(R.string.app_messages_order_success));
        assertTrue(serviceLog(), serviceLog().contains(": company 1 table 3 total 7.6 notice 'Window seat'"));

        // Change table still opens table select after a successful send.
        screen.findViewById(R.id.btnChangeTable).performClick();
        assertEquals(ViewMainTableSelect.class.getName(), startedClass());
    }
}
