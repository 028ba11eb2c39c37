package com.drabebex.hurrutab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.executors.DataManager;

import java.io.File;

/**
 * Splash screen. It shows the logo, then after SPLASH_TIME_OUT ms opens the loader if credentials
 * are stored, or the login screen otherwise.
 */
public class ViewStartSplash extends Activity {

    // SPLASH SCREEN WILL WAIT FOR 700 MS
    private static int SPLASH_TIME_OUT = 700;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_start_splash);

        loadCompanyLogo();

        // A Handler built with no arguments uses the creating thread's looper, here the main
        // thread, so run() may start activities. This activity finishes after routing, so Back
        // cannot return to it; leaving it earlier cancels the routing in onDestroy.
        handler.postDelayed(new Runnable() {
            /*
            * Showing splash screen with a timer. This will be useful when you
            * want to show case your app logo / company
            */
            @Override
            public void run() {

                // GET SETTINGS
                ItemSettings settings = new ItemSettings();
                settings.fill();

                // CHECK SAVED CREDENTIALS
                boolean isSaved = settings.checkUserCredentials();

                // The stored client id, company id and key are applied before the loader starts,
                // since the loader reads the selected company from DataManager.
                if (isSaved) {

                    // SET USER / COMPANY ID
                    settings.setLoginDatas(settings.client_id, settings.company_id, settings.client_key);

                    // LOAD LOAD SCREEN
                    Intent i = new Intent(ViewStartSplash.this, ViewStartLoader.class);
                    startActivity(i);
                }
                else {

                    // GO TO LOGIN SCREEN
                    Intent i = new Intent(ViewStartSplash.this, ViewStartLogin.class);
                    startActivity(i);

                }

                // close this activity
                finish();

            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadCompanyLogo() {

        try
        {
            File imgFile = new File(DataManager.LogoPath);
            ImageView imgComLogo = findViewById(R.id.imgCompanyLogo);

            // The signature includes modification time, so a replaced logo at the same path
            // bypasses Glide's cache.
            if (imgFile.exists())
                Glide.with(this)
                        .load(DataManager.LogoPath)
                        .thumbnail(0.01f)
                        .signature(new ObjectKey(imgFile.getPath() + imgFile.lastModified()))
                        .centerCrop()
                        .into(imgComLogo);
            else
                Glide.with(this)
                        .load(R.drawable.icon)
                        .thumbnail(0.01f)
                        .centerCrop()
                        .into(imgComLogo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
