package com.drabebex.hurrutab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.drabebex.hurrutab.data.ItemCompany;
import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.RestManager;
import com.drabebex.hurrutab.listeners.WebServiceListener;
import com.drabebex.hurrutab.webservice.RestConstans.RestAction;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test starts as a new process would: MainApp's start has copied the bundled database over
 * the one of the test before, the session singletons are new and no image is cached. The
 * stand-in order service runs, and the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String DEMO_KEY = "demo-key-7f3a";
    static final String BISTRO_KEY = "bistro-key-91c2";

    /** Where the stand-in's log stood when the test began. */
    private int logMark;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[] {DataManager.class, RestManager.class}) {
            Field instance = singleton.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        deleteTree(new File(DataManager.ImagePath));
        OrderServiceStub.start();
        logMark = OrderServiceStub.log().length();
    }

    /** What the stand-in logged during this test. */
    String serviceLog() throws Exception {
        return OrderServiceStub.log().substring(logMark);
    }

    /** Stores the credentials as a login does and sets them for the session, as the splash screen does. */
    static void loginAs(int clientId, int companyId, String key) {
        new ItemSettings().setLoginDatas(clientId, companyId, key);
    }

    /** The demo company, synced from the stand-in. */
    static void syncDemoCompany() {
        loginAs(1, 1, DEMO_KEY);
        syncCompany();
    }

    /** Syncs the logged-in company as the loader does, and waits for every reply. */
    static void syncCompany() {
        Set<RestAction> done = ConcurrentHashMap.newKeySet();
        RestManager.getInstance().setEventListener(new WebServiceListener() {
            @Override public void OnRequestCompleted(RestAction action, String data) { done.add(action); }
            @Override public void OnRequestError(RestAction action, String message) { throw new AssertionError(action + ": " + message); }
        });
        ItemSettings settings = new ItemSettings();
        settings.fill();
        RestManager.getInstance().getCompany(DataManager.getInstance().SelectedCompanyID, settings.lc_companies);
        waitFor(() -> done.contains(RestAction.GetCompany));
        ItemCompany company = new ItemCompany();
        company.fill(DataManager.getInstance().SelectedCompanyID);
        DataManager.getInstance().setCompanyGlobals(company);
        RestManager.getInstance().loadCompanyDatas(company);
        waitFor(() -> done.size() == 7);
        RestManager.getInstance().setEventListener(null);
    }

    /** Runs the main looper until the condition holds, while background threads go on. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the latest alert, waiting for one. */
    static String alertMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
