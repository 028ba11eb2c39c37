/*
 * Checks what the dashboard shows for a synced company and where it sends the user when no company
 * is selected. The demo company shows its name, the selected table and all action buttons. The
 * bistro's company flags hide them.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.drabebex.hurrutab.executors.DataManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends AppTestBase {

    @Test
    public void showsCompanyTableAndBackground() {
        syncDemoCompany();
        // The background image reaches the disk after the sync returns, so the test waits for a
        // non-empty file before the dashboard is built.
        waitFor(() -> new File(DataManager.BackgroundPath).length() > 0);
        DataManager.getInstance().SelectedTableID = 2;
        DataManager.getInstance().SelectedTableName = "Table 2";

        ViewMainDashboard dashboard = Robolectric.buildActivity(ViewMainDashboard.class).setup().get();

        assertEquals("Demo Cafe", ((TextView) dashboard.findViewById(R.id.txtHeader)).getText().toString());
        TextView table = dashboard.findViewById(R.id.txtTableName);
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals("Table: Table 2", table.getText().toString());
        for (int button : new int[] {R.id.btnBasket, R.id.btnAskBill, R.id.btnCallWaiter, R.id.btnTables})
            assertEquals(View.VISIBLE, dashboard.findViewById(button).getVisibility());
        // The view gets its background asynchronously, so this check waits as well.
        waitFor(() -> dashboard.findViewById(R.id.imgBackground).getBackground() != null);
    }

    @Test
    public void companyFlagsHideButtons() {
        loginAs(2, 2, BISTRO_KEY);
        syncCompany();

        ViewMainDashboard dashboard = Robolectric.buildActivity(ViewMainDashboard.class).setup().get();

        assertEquals("Big Bistro", ((TextView) dashboard.findViewById(R.id.txtHeader)).getText().toString());
        // With the bistro's flags and no table selected, the table line is gone while the menu
        // button stays visible.
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtTableName).getVisibility());
        for (int button : new int[] {R.id.btnBasket, R.id.btnAskBill, R.id.btnCallWaiter, R.id.btnTables})
            assertEquals(View.INVISIBLE, dashboard.findViewById(button).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btnMenu).getVisibility());
    }

    @Test
    public void noCompanySelectedLeadsToLoginOrLoader() {
        // A fresh process with no stored login goes to the login screen.
        Robolectric.buildActivity(ViewMainDashboard.class).setup();
        assertEquals(ViewStartLogin.class.getName(), startedClass());

        loginAs(1, 1, DEMO_KEY);
        // With a stored login but company 0, the dashboard goes to the loader, and the selected
        // company is back to the stored 1.
        DataManager.getInstance().SelectedCompanyID = 0;
        Robolectric.buildActivity(ViewMainDashboard.class).setup();
        assertEquals(ViewStartLoader.class.getName(), startedClass());
        assertEquals(1, DataManager.getInstance().SelectedCompanyID);
    }
}
