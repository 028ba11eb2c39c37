/*
 * Startup loading screen that shows the stored company logo, or the app icon when no logo file
 * exists, applies the locally stored company to the shared DataManager, and then asks RestManager
 * to fetch the company from the web. A GetCompany reply re-reads and reapplies the local company
 * and starts loading that company's data, and the later GetCategoryItems reply opens the
 * dashboard. A login-failed reply sends the user to the login screen. Any request error opens the
 * dashboard. Back is ignored, so the user cannot leave while loading.
 */
package com.drabebex.hurrutab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.drabebex.hurrutab.data.ItemCompany;
import com.drabebex.hurrutab.data.ItemSettings;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.RestManager;
import com.drabebex.hurrutab.helpers.ReturnCodes;
import com.drabebex.hurrutab.listeners.WebServiceListener;
import com.drabebex.hurrutab.webservice.RestConstans;

import java.io.File;

public class ViewStartLoader extends Activity implements WebServiceListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_start_loader);

        loadCompanyLogo();
        // The local company is applied before the web request, so the globals are set even when
        // the request fails and the error path goes straight to the dashboard.
        loadCompanyLocal();
        loadCompanyWeb();

    }

    private void loadCompanyLogo() {

        try
        {
            File imgFile = new File(DataManager.LogoPath);
            ImageView imgComLogo = findViewById(R.id.imgCompanyLogo);

            // The cache signature joins the path and the last-modified time, so a logo file
            // replaced at the same path is loaded fresh rather than from Glide's cache.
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

    private void loadCompanyLocal() {

        // GET COMPANY
        ItemCompany itemCompany = new ItemCompany();
        itemCompany.fill(DataManager.getInstance().SelectedCompanyID);

        DataManager.getInstance().setCompanyGlobals(itemCompany);

    }

    private void loadCompanyWeb() {

        ItemSettings settings = new ItemSettings();
        settings.fill();

        // The listener is registered before the request is sent, so the reply is routed back to
        // this activity.
        RestManager.getInstance().setEventListener(this);
        RestManager.getInstance().getCompany(DataManager.getInstance().SelectedCompanyID, settings.lc_companies);

    }

    @Override
    public void OnRequestCompleted(RestConstans.RestAction actionCompleted, String data) {

        if (actionCompleted == RestConstans.RestAction.GetCompany)
        {
            if (data.equals(ReturnCodes.LoginFailed)) {
                startActivity(new Intent(ViewStartLoader.this, ViewStartLogin.class));
            }
            else
            {
                // GET COMPANY
                ItemCompany itemCompany = new ItemCompany();
                itemCompany.fill(DataManager.getInstance().SelectedCompanyID);

                DataManager.getInstance().setCompanyGlobals(itemCompany);

                RestManager.getInstance().loadCompanyDatas(itemCompany);
            }
        }
        else if (actionCompleted == RestConstans.RestAction.GetCategoryItems)
            startActivity(new Intent(ViewStartLoader.this, ViewMainDashboard.class));

    }

    @Override
    public void OnRequestError(RestConstans.RestAction actionCompleted, String data) {

        // Starting the dashboard is posted to the UI thread, so it works whichever thread calls
        // this error callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ViewStartLoader.this, ViewMainDashboard.class));
            }
        });

    }

    @Override
    public void onBackPressed() {

    }

}
