/*
 * Checks the settings screen's buttons and the language screen. For the demo company the table
 * button is shown and opens ViewMainTableSelect with fromid 1. The language button opens
 * ViewMainLanguages, and back starts the dashboard. For company 2 the table button is gone. Each
 * language button sets the default locale and opens a dashboard whose menu text is in that
 * language.
 */
package com.drabebex.hurrutab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

    @After
    public void englishAgain() {
        // The language buttons change the JVM-wide default locale, so it is set back to US English
        // for the tests that run later.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void settingsOpenTableSelectLanguageAndBackTheDashboard() {
        syncDemoCompany();
        ViewMainSettings settings = Robolectric.buildActivity(ViewMainSettings.class).setup().get();

        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnSelectTable).getVisibility());
        settings.findViewById(R.id.btnSelectTable).performClick();
        Intent tables = nextStarted();
        assertEquals(ViewMainTableSelect.class.getName(), tables.getComponent().getClassName());
        // fromid 1 marks settings as the origin. TableSelectTest shows that a pick made from there
        // goes on to the dashboard.
        assertEquals(1, tables.getIntExtra("fromid", 0));

        settings.findViewById(R.id.btnLanguage).performClick();
        assertEquals(ViewMainLanguages.class.getName(), startedClass());

        // Back on the settings screen starts the dashboard, and startedClass reflects that.
        settings.onBackPressed();
        assertEquals(ViewMainDashboard.class.getName(), startedClass());
    }

    @Test
    public void tableSelectIsHiddenWithoutOrderingInside() {
        loginAs(2, 2, BISTRO_KEY);
        syncCompany();
        ViewMainSettings settings = Robolectric.buildActivity(ViewMainSettings.class).setup().get();

        // For company 2 the table button is GONE, so it takes no space in the layout.
        assertEquals(View.GONE, settings.findViewById(R.id.btnSelectTable).getVisibility());
    }

    @Test
    public void languagesSwitchTheDashboardsTexts() {
        syncDemoCompany();
        String[][] languages = {{"de", "Speisekarte"}, {"tr", "Menü"}, {"en", "Menu"}};
        int[] buttons = {R.id.btnGerman, R.id.btnTurkish, R.id.btnEnglish};
        for (int i = 0; i < buttons.length; i++) {
            // Each round uses a fresh language screen. The dashboard is built from the started
            // intent, so its texts load under the locale that was just set.
            ViewMainLanguages screen = Robolectric.buildActivity(ViewMainLanguages.class).setup().get();
            screen.findViewById(buttons[i]).performClick();
            assertEquals(languages[i][0], Locale.getDefault().getLanguage());

            Intent dashboard = nextStarted();
            assertEquals(ViewMainDashboard.class.getName(), dashboard.getComponent().getClassName());
            ViewMainDashboard opened = Robolectric.buildActivity(ViewMainDashboard.class, dashboard).setup().get();
            assertEquals(languages[i][1], ((Button) opened.findViewById(R.id.btnMenu)).getText().toString());
        }
    }
}
