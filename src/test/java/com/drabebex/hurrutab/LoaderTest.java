/*
 * Runs the start-up loader against the local order service and checks what it stores and which
 * screen it opens next. A full sync records six change times on the company row and fills the
 * local tables. It also downloads the logo, background and menu images, then opens the dashboard.
 * A repeat sync sends those change times back and gets no rows. A key that no client has leads to
 * login, while a stopped service still leads to the dashboard on local data. A company reply for
 * another company id must leave the cached logo as it was.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drabebex.hurrutab.data.ItemAddGroup;
import com.drabebex.hurrutab.data.ItemAddItem;
import com.drabebex.hurrutab.data.ItemCompany;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.data.ItemTable;
import com.drabebex.hurrutab.executors.DataManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoaderTest extends AppTestBase {

    private static String recorded(ItemCompany company) {
        // Joins the six change-time fields with spaces in a fixed order, so a single string
        // comparison checks all of them.
        return String.join(" ", company.lc_Categories, company.lc_Items, company.lc_Events, company.lc_Tables,
                company.lc_AddGroups, company.lc_AddItems);
    }

    /** True when no download of a company image runs. */
    private static boolean noCompanyImageLoading() {
        // Every live thread is listed, and a thread counts as a download while its class is nested
        // in ItemCompany, that is, its name starts with "ItemCompany$".
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().startsWith(ItemCompany.class.getName() + "$"));
    }

    @Test
    public void syncStoresRowsChangeTimesAndImagesThenOpensTheDashboard() throws Exception {
        loginAs(1, 1, DEMO_KEY);
        Robolectric.buildActivity(ViewStartLoader.class).setup();

        assertEquals(ViewMainDashboard.class.getName(), startedClass());
        ItemCompany company = new ItemCompany();
        String changeTimes = "05.01.2026 10:11:00.000 05.01.2026 11:05:00.000 05.01.2026 12:02:00.000 "
                + "05.01.2026 13:03:00.000 05.01.2026 14:02:00.000 05.01.2026 15:06:00.000";
        // The company row is reread until all six times match, because the dashboard may already
        // be open before they are stored.
        waitUntil(() -> {
            company.fill(1);
            return changeTimes.equals(recorded(company));
        });
        assertEquals(changeTimes, recorded(company));
        assertEquals("Demo Cafe", company.company_name);
        ItemSettings settings = new ItemSettings();
        settings.fill();
        // The company row's own change time is kept in the settings, apart from the six on the
        // company row.
        assertEquals("05.01.2026 09:00:00.000", settings.lc_companies);

        assertEquals(3, new ItemMenuCategory().getList(1).size());
        assertEquals(5, new ItemMenuItem().getList(0).size());
        assertEquals(3, new ItemTable().getList(1).size());
        assertEquals(3, new ItemAddGroup().getList().size());
        assertEquals(2, new ItemAddItem().getList(2, false, "").size());

        String[] images = {DataManager.LogoPath, DataManager.BackgroundPath, DataManager.ImagePathCats + "_3.jpg",
                DataManager.ImagePath + "2" + File.separator + "_3.jpg"};
        // Each image file is polled until it has content instead of being checked once.
        for (String image : images) waitFor(() -> new File(image).length() > 0);

        // A second sync sends the recorded change times and gets nothing new.
        Robolectric.buildActivity(ViewStartLoader.class).setup();
        assertEquals(ViewMainDashboard.class.getName(), startedClass());
        // The service logs each data call with the change time it was given and how many rows it
        // returned. Waiting for these lines shows that the second sync sent the stored times and
        // got 0 rows.
        for (String request : new String[] {"GetCompany company 1 since 05.01.2026 09:00:00.000: 0 rows",
                "GetCategories company 1 since 05.01.2026 10:11:00.000: 0 rows",
                "GetAddItems company 1 since 05.01.2026 15:06:00.000: 0 rows"})
            waitFor(() -> serviceLog().contains(request));
    }

    @Test
    public void loginFailedReplyOpensLogin() {
        // The service finds no client with this key and answers data calls with the login-failed
        // code.
        loginAs(1, 1, "stale-key");
        Robolectric.buildActivity(ViewStartLoader.class).setup();

        assertEquals(ViewStartLogin.class.getName(), startedClass());
    }

    @Test
    public void serviceErrorOpensTheDashboardOnLocalData() throws Exception {
        loginAs(1, 1, DEMO_KEY);
        // With the service process ended the loader's requests cannot connect.
        OrderServiceStub.stop();
        Robolectric.buildActivity(ViewStartLoader.class).setup();

        assertEquals(ViewMainDashboard.class.getName(), startedClass());
    }

    @Test
    public void anotherCompanyInACompanyReplyLeavesTheCachedLogo() throws Exception {
        syncDemoCompany();
        waitFor(() -> new File(DataManager.LogoPath).length() > 0);
        // Waits for the sync's own downloads to end, so the snapshot taken next is the final logo.
        waitFor(LoaderTest::noCompanyImageLoading);
        byte[] logo = Files.readAllBytes(Path.of(DataManager.LogoPath));

        // A reply for company 2 with an image path is read while company 1 is selected. After any
        // download it starts has ended, the logo bytes must equal the snapshot.
        new ItemCompany().readFromXml("<Companies><Company><ID>2</ID><CountryID>1</CountryID><CityID>1</CityID>"
                + "<OrderInside>0</OrderInside><OrderOutside>0</OrderOutside><Reservation>0</Reservation><StatusIndex>1</StatusIndex>"
                + "<Checkin>0</Checkin><Calling>1</Calling><CompanyName>Big Bistro</CompanyName><Latitude>48.1372</Latitude>"
                + "<Longitude>11.5756</Longitude><ShowDistance>600</ShowDistance><AreaDistance>1</AreaDistance>"
                + "<CImage>/images/item.png</CImage></Company></Companies>");
        waitFor(LoaderTest::noCompanyImageLoading);

        assertArrayEquals(logo, Files.readAllBytes(Path.of(DataManager.LogoPath)));
    }
}
