/*
 * Checks start-up. The database exists at DataManager.DatabaseVersion and has the companies, cart
 * and cart_adds tables. The splash screen opens login when no credentials are stored. With stored
 * credentials it opens the loader and copies the company id and key into DataManager.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;

import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void startMakesTheDatabaseAndTheSplashOpensLogin() {
        ItemSettings settings = new ItemSettings();
        settings.fill();
        assertEquals(DataManager.DatabaseVersion, settings.db_version);
        // sqlite_master lists every table, so a count of 3 means all three named tables exist.
        Cursor tables = DatabaseManager.getInstance().Database().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('companies', 'cart', 'cart_adds')", null);
        assertEquals(3, tables.getCount());

        // The package manager's launch intent for the app is used, as a launcher would start the
        // splash.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ViewStartSplash splash = Robolectric.buildActivity(ViewStartSplash.class, launch).setup().get();
        ImageView logo = splash.findViewById(R.id.imgCompanyLogo);
        waitFor(() -> logo.getDrawable() != null);
        // idleFor runs the main looper's tasks that fall due within the next 700 ms of simulated
        // time. By then the next screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(ViewStartLogin.class.getName(), startedClass());
    }

    @Test
    public void splashOpensTheLoaderWithStoredCredentials() {
        new ItemSettings().setLoginDatas(1, 1, DEMO_KEY);
        // The selected company is reset to 0, so reading 1 afterwards proves the splash loaded it
        // from the stored settings.
        DataManager.getInstance().SelectedCompanyID = 0;

        Robolectric.buildActivity(ViewStartSplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(ViewStartLoader.class.getName(), startedClass());
        assertEquals(1, DataManager.getInstance().SelectedCompanyID);
        assertTrue(DataManager.getInstance().ClientKey.equals(DEMO_KEY));
    }
}
