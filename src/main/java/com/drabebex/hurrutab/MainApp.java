package com.drabebex.hurrutab;

import android.app.Application;
import android.content.Context;

import com.drabebex.hurrutab.executors.DatabaseManager;

/**
 * The application. It keeps the context that DataManager and the data classes reach through
 * getContext(), and makes and opens the local database at start.
 */
public class MainApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {

        super.onCreate();
        context = getApplicationContext();

        // Nothing else opens the database: it is copied from the bundled one when missing or of
        // another version, then opened.
        DatabaseManager.getInstance().syncDatabase();
    }

    public static Context getContext() {
        return context;
    }

}
