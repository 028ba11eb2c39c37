/*
 * Calls data classes directly on the database after syncing, checking events, payments, company
 * distances and tables, and that each query closes its cursor. Payments are fed straight into
 * RestManager's completion handler as reply text, so they are stored without the network.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.drabebex.hurrutab.data.ItemAddGroup;
import com.drabebex.hurrutab.data.ItemAddItem;
import com.drabebex.hurrutab.data.ItemCompany;
import com.drabebex.hurrutab.data.ItemEvent;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.data.ItemPayments;
import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.data.ItemTable;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.RestManager;
import com.drabebex.hurrutab.webservice.RestConstans.RestAction;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

/** Data calls that no screen reaches yet, on synced data. */
public class DataCallsTest extends AppTestBase {

    /**
     * A location with only latitude and longitude set; the provider name has no bearing on the
     * checks.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Company names, each followed by ";", so an empty list gives "".
     */
    private static String names(List<ItemCompany> companies) {
        StringBuilder names = new StringBuilder();
        for (ItemCompany company : companies) names.append(company.company_name).append(";");
        return names.toString();
    }

    @Test
    public void eventsListTheActiveOnesNewestFirst() {
        syncDemoCompany();
        List<ItemEvent> events = new ItemEvent().getEvents();

        assertEquals(2, events.size());
        assertEquals("Quiz night", events.get(0).event_name);
        assertEquals("Jazz evening", events.get(1).event_name);
    }

    @Test
    public void paymentsReadThroughRestManagerAndListed() {
        syncDemoCompany();
        // Three payments: Card has status 0, Bonus points is a bonus payment and Cash is plain.
        // The last one has a fractional change time.
        RestManager.getInstance().OnRequestCompleted(RestAction.GetPayments, "<CompanyPayments>"
                + "<CompanyPayment><ID>3</ID><CompanyID>1</CompanyID><IsBonus>0</IsBonus><StatusIndex>0</StatusIndex><SortIndex>1</SortIndex><PaymentName>Card</PaymentName><ChangeTime>2026-01-05T16:00:00</ChangeTime></CompanyPayment>"
                + "<CompanyPayment><ID>2</ID><CompanyID>1</CompanyID><IsBonus>1</IsBonus><StatusIndex>1</StatusIndex><SortIndex>2</SortIndex><PaymentName>Bonus points</PaymentName><ChangeTime>2026-01-05T16:01:00</ChangeTime></CompanyPayment>"
                + "<CompanyPayment><ID>1</ID><CompanyID>1</CompanyID><IsBonus>0</IsBonus><StatusIndex>1</StatusIndex><SortIndex>3</SortIndex><PaymentName>Cash</PaymentName><ChangeTime>2026-01-05T16:02:00.5</ChangeTime></CompanyPayment>"
                + "</CompanyPayments>");

        // With (true, false) the list opens with an entry of id 0 carrying the select-one label.
        // It leaves out both Card, which has status 0, and the bonus payment, so Cash remains.
        List<ItemPayments> withoutBonus = new ItemPayments().getList(true, false);
        assertEquals(2, withoutBonus.size());
        assertEquals(0, withoutBonus.get(0).id);
        assertEquals(text(R.string.app_label_select_one), withoutBonus.get(0).payment_name);
        assertEquals("Cash", withoutBonus.get(1).payment_name);
        // With (false, true) there is no id-0 entry and bonus payments are included, while Card is
        // still left out.
        List<ItemPayments> all = new ItemPayments().getList(false, true);
        assertEquals(2, all.size());
        assertEquals("Bonus points", all.get(0).payment_name);
        ItemCompany company = new ItemCompany();
        company.fill(1);
        // The company's payments stamp is the latest change time, written day first with
        // milliseconds.
        assertEquals("05.01.2026 16:02:00.500", company.lc_Payments);
    }

    @Test
    public void companiesByDistanceAndTablesOfTwoSyncedCompanies() {
        syncDemoCompany();
        // Both companies are synced, and the bistro login, done last, stays selected.
        loginAs(2, 2, BISTRO_KEY);
        syncCompany();
        ItemCompany companies = new ItemCompany();
        // No company is listed before distances are computed.
        assertEquals("", names(companies.getList()));

        // in Berlin, near the cafe
        companies.syncDistances(at(52.5300, 13.4050));
        // Near the cafe both companies appear, the cafe first.
        assertEquals("Demo Cafe;Big Bistro;", names(companies.getList()));
        // in Munich: the cafe, 500 km away, is beyond its 10 km
        companies.syncDistances(at(48.1400, 11.5756));
        assertEquals("Big Bistro;", names(companies.getList()));

        ItemTable tables = new ItemTable();
        // Table 11 is the bistro's. exists looks only at the selected company, while getTableName
        // finds a table of any company and answers "" for an unknown id.
        assertTrue(tables.exists("11"));
        assertFalse(tables.exists("2"));
        assertEquals("Table 2", tables.getTableName(2));
        assertEquals("", tables.getTableName(99));
        // Selecting the demo company makes its table 2 visible to exists.
        DataManager.getInstance().SelectedCompanyID = 1;
        assertTrue(tables.exists("2"));
    }

    @Test
    public void menuCompanyTableEventPaymentAndSettingsCallsCloseTheirCursors() {
        syncDemoCompany();
        // Resetting after the sync means only cursors that these calls leave open are counted.
        ShadowCloseGuard.reset();
        new ItemMenuCategory().getList(1);
        new ItemMenuCategory().fill(1);
        new ItemMenuItem().getList(1);
        new ItemMenuItem().getSpecialsList();
        new ItemMenuItem().fill(1);
        new ItemAddGroup().getList();
        new ItemAddGroup().fill(1);
        new ItemAddItem().getList(1, true, "");
        new ItemAddItem().fill(1);
        new ItemCompany().syncDistances(at(52.5300, 13.4050));
        new ItemCompany().getList();
        new ItemCompany().exists(1);
        new ItemTable().getList(1);
        new ItemTable().exists("1");
        new ItemTable().getTableName(1);
        new ItemEvent().getEvents();
        new ItemPayments().getList(true, true);
        new ItemSettings().fill();
        new ItemSettings().getDBVersion();

        assertEquals(List.of(), ShadowCloseGuard.getErrors());
    }
}
