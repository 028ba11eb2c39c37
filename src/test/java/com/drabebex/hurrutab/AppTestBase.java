package com.drabebex.hurrutab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.drabebex.hurrutab.data.ItemCompany;
import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.RestManager;
import com.drabebex.hurrutab.listeners.WebServiceListener;
import com.drabebex.hurrutab.webservice.RestConstans.RestAction;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
        setNetwork(true);
        OrderServiceStub.start();
        logMark = OrderServiceStub.log().length();
    }

    /**
     * The tablet's networks as Android names them (Robolectric's default ones have no type name):
     * WIFI connected or not, MOBILE not.
     */
    static void setNetwork(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] names = {"WIFI", "MOBILE"};
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        for (int i = 0; i < 2; i++) {
            boolean connected = online && i == 0;
            NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                    types[i], 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", names[i]);
            shadowOf(manager).setNetworkInfo(types[i], info);
        }
    }

    /** What the stand-in logged during this test. */
    String serviceLog() {
        try {
            return OrderServiceStub.log().substring(logMark);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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
        assertTrue("timed out waiting", waitUntil(condition));
    }

    /** Like waitFor, but answers false when the time is up. */
    static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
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

    /** The class name of the next activity the app started, waiting for it. */
    static String startedClass() {
        return nextStarted().getComponent().getClassName();
    }

    /** Measures and lays out a list, so that its rows exist as children. */
    static RecyclerView laidOut(RecyclerView list, int height) {
        list.measure(0, 0);
        list.layout(0, 0, 800, height);
        return list;
    }

    /** Waits for an alert with that message; answers the message of the latest alert. */
    static String alert(int messageId) {
        waitUntil(() -> text(messageId).equals(latestAlert()));
        return latestAlert();
    }

    static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of the latest alert. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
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
