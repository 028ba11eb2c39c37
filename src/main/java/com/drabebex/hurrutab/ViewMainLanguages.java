/*
 * Lets the user switch the app language with one of three buttons and then opens the dashboard;
 * the back key also opens the dashboard.
 */
package com.drabebex.hurrutab;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.Locale;

public class ViewMainLanguages extends ViewBase {

    private Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_languages);

        setupToolbar(R.string.app_title_language);
    }

    public void changeLang(String lang)
    {
        // An empty code changes nothing. Otherwise the code, such as de, becomes the default
        // Locale and the base context's resource configuration, so screens started afterwards load
        // that language's resources. The dashboard is then opened.
        if (lang.equalsIgnoreCase("")) return;
            myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            Intent intent = new Intent(ViewMainLanguages.this, ViewMainDashboard.class);
            startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The dashboard is started first, and then super handles the back key as it normally
        // would.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(ViewMainLanguages.this, ViewMainDashboard.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnglish:
                changeLang("en");
                break;
            case R.id.btnGerman:
                changeLang("de");
                break;
            case R.id.btnTurkish:
                changeLang("tr");
                break;
        }
    }
}
