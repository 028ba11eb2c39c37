/*
 * Holds process-wide app state in one lazily created instance: the current company, table, payment
 * and client key selections, together with static service URLs and on-disk paths that are computed
 * when the class loads. setCompanyGlobals copies a company's display text and permission flags in,
 * and resetCompanyGlobals clears the per-company choices. Helper methods check connectivity and
 * table choice, normalise text for sorting, format timestamps and order lines, and download images
 * relative to the server root.
 */
package com.drabebex.hurrutab.executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabebex.hurrutab.MainApp;
import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.data.ItemCompany;
import com.drabebex.hurrutab.helpers.InternetCheck;
import com.drabebex.hurrutab.helpers.Notify;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataManager {

    private static DataManager _instance = null;

    /**
     * The system property hurrutab.server points the app at another server, such as the stand-in
     * order service in stubs/orderservice on this machine.
     */
    public static final String URL_PATH = System.getProperty("hurrutab.server", "https://api.orders.example");
    /**
     * Every service URL is built from URL_PATH, so with a server value S the company service
     * resolves to S + "/service/CompanyService.svc/".
     */
    public static final String URL_ADDRESS = URL_PATH + "/service/";
    public static final String URL_CompanyService = URL_ADDRESS + "CompanyService.svc/";
    public static final String URL_ClientService = URL_ADDRESS + "ClientService.svc/";
    public static final String URL_ActionService = URL_ADDRESS + "ActionService.svc/";
    public static final String URL_BaseService = URL_ADDRESS + "BaseService.svc/";

    /**
     * DatabaseManager.syncDatabase compares this with the version stored in settings and, on any
     * mismatch, copies the bundled database over the local one before storing this value.
     */
    public static final int DatabaseVersion = 17;
    /**
     * Sent as OrderSource by RestManager.sendCalling.
     */
    public static final int AppSource = 20;

    public static final String DatabaseName = "cafe.db";
    /**
     * These paths are evaluated once at class initialisation, so MainApp.getContext() must already
     * return a usable context the first time DataManager is touched.
     */
    public static final String DatabasePath = MainApp.getContext().getDatabasePath(DatabaseName).getPath();
    /**
     * getDir creates the private "images" directory if needed; the trailing separator lets file
     * names be appended directly, as the lines below do.
     */
    public static final String ImagePath = MainApp.getContext().getDir("images", 0).getPath() + File.separator;
    public static final String ImagePathCats = ImagePath + "cats" + File.separator;
    public static final String LogoPath = ImagePath + "company.jpg";
    public static final String BackgroundPath = ImagePath + "background.jpg";

    /**
     * Zero IDs and empty strings mean nothing is selected; checkForTable relies on this for the
     * table.
     */
    public int SelectedClientID = 0;
    public int SelectedCompanyID = 0;
    public int SelectedPaymentID = 0;
    public int SelectedTableID = 0;
    public String SelectedCompanyName = "";
    public String SelectedTableName = "";
    public String SelectedPaymentName = "";
    public String SelectedCartNotice = "";
    public String SelectedCurrencyText = "";
    /**
     * Sent as CKey with each company and action request in RestManager.
     */
    public String ClientKey = "";

    public Boolean CanOrderInSide = false;
    public Boolean CanOrderOutSide = false;
    public Boolean CanMakeCheckin = false;

    /**
     * Created on the first call and then reused.
     */
    public static DataManager getInstance() {
        if (_instance == null)
            _instance = new DataManager();
        return _instance;
    }

    //region ..:: Initialize Company Globals ::..

    public void resetCompanyGlobals() {

        // Only the per-company choices are cleared; the client ID, payment ID, company name,
        // currency text and order flags keep their values until setCompanyGlobals overwrites them.
        SelectedCompanyID = 0;
        SelectedTableID = 0;
        SelectedTableName = "";
        SelectedCartNotice = "";
        SelectedPaymentName = "";

    }

    public void setCompanyGlobals(ItemCompany company) {

        // The leading space lets the currency follow a price directly.
        this.SelectedCurrencyText = " " + company.currency;
        this.SelectedCompanyName = company.company_name;
        // Any non-zero value enables the option, so a flag of 2 counts the same as 1.
        this.CanOrderOutSide = (company.order_outside == 0) ? false : true;
        this.CanOrderInSide = (company.order_inside == 0) ? false : true;
        this.CanMakeCheckin = (company.checkin == 0) ? false : true;

    }

    //endregion

    //region ..:: Check Functions ::..

    public boolean checkForInternet(Context context) {

        // When offline the alert is shown here, so callers only need to abort on false.
        if (!InternetCheck.isOnline(context)) {
            Notify.ShowInternetAlert(context);
            return false;
        }

        return true;
    }

    public boolean checkForTable() {
        return SelectedTableID > 0;
    }

    //endregion

    //region ..:: Text Functions ::..

    // Replaces language-specific characters with their plain Latin counterparts for sorting
    public String replaceSortingCharacters(String text) {
        // The seven characters come from string resources and each replace swaps every occurrence
        // for its uppercase Latin letter; the text must not be null.
        return text.replace(MainApp.getContext().getString(R.string.character_a), "A")
                .replace(MainApp.getContext().getString(R.string.character_o), "O")
                .replace(MainApp.getContext().getString(R.string.character_u), "U")
                .replace(MainApp.getContext().getString(R.string.character_c), "C")
                .replace(MainApp.getContext().getString(R.string.character_s), "S")
                .replace(MainApp.getContext().getString(R.string.character_i), "I")
                .replace(MainApp.getContext().getString(R.string.character_g), "G");
    }

    public String getActualDate() {
        // A new formatter per call means no instance is shared between threads; output is
        // day.month.year and 24-hour time in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
        return sdf.format(new Date());
    }

    //endregion

    //region ..:: Order Functions ::..

    public String GetOrderRow(String price, String tags, String title, String subtitle, String counts,
                              String c_datas, String s_datas0, String s_datas1, int limit) {

        // Each part is added only when non-empty, and null arguments would throw. For example
        // price "5", title "Tea", counts "2", c_datas "milk" with the rest empty gives "5 - Tea -
        // 2 -  (milk)".
        String orderRow = "";

        if (price.length() > 0)
            orderRow += price + " - ";

        if (tags.length() > 0)
            orderRow += " [" + tags + "] ";

        if (title.length() > 0)
            orderRow += title;

        if (subtitle.length() > 0)
            orderRow += " - " + subtitle;

        if (counts.length() > 0)
            orderRow += " - " + counts;

        // The separator is added only when something precedes c_datas.
        if (c_datas.length() > 0 && orderRow.length() > 0)
            orderRow += " - ";

        if (c_datas.length() > 0)
            orderRow += " (" + c_datas + ")";

        if (s_datas0.length() > 0)
            orderRow += " - (" + s_datas0 + ")";

        if (s_datas1.length() > 0)
            orderRow += " - (" + s_datas1 + ")";

        // A limit of zero or less disables truncation; otherwise the first limit characters are
        // kept and "..." is appended, so the result can reach limit + 3 characters.
        if (limit > 0 && orderRow.length() > limit)
            orderRow = orderRow.substring(0, limit) + "...";

        return orderRow;
    }

    //endregion

    //region ..:: Load Image ::..

    public Bitmap loadImageFromUrl(String url) {

        Bitmap MyBitmap = null;
        try {
            // The argument is appended to URL_PATH without a separator, so it must be a
            // server-relative path. The download blocks the calling thread.
            InputStream in = (InputStream) new URL(URL_PATH + url).getContent();
            BufferedInputStream bis = new BufferedInputStream(in, 8192);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;

            while ((read = bis.read(buffer)) != -1) buf.write(buffer, 0, read);

            buf.close();
            bis.close();
            byte[] byteArray = buf.toByteArray();
            // decodeByteArray yields null for bytes it cannot decode, and any exception above also
            // leaves null as the result.
            MyBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MyBitmap;
    }

    //endregion

    //region ..:: Static Values ::..

    public static final int StatusWaiting = 1;
    public static final int StatusConfirmed = 2;
    public static final int StatusDeleted = 3;
    public static final int StatusSpam = 4;

    /**
     * Values for the typeId argument of RestManager.sendCalling.
     */
    public static final int TypeCallBill = 1;
    public static final int TypeCallWaiter = 2;
    public static final int TypeCallVale = 3;

    //endregion

}
