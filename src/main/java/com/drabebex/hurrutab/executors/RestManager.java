/*
 * Sends requests to the web services on background threads and routes their replies. Each public
 * request method builds a JSON parameter object, usually the client key from DataManager, a
 * company id and a change time. It hands that object to getResponde, which starts a new thread
 * that posts through a RestClient with this manager as its listener. On completion, replies longer
 * than three characters are passed to the matching Item class's readFromXml before the single
 * registered listener is notified. Errors are logged and then forwarded to that listener.
 */
package com.drabebex.hurrutab.executors;

import android.util.Log;

import com.drabebex.hurrutab.data.ItemAddGroup;
import com.drabebex.hurrutab.data.ItemAddItem;
import com.drabebex.hurrutab.data.ItemCompany;
import com.drabebex.hurrutab.data.ItemEvent;
import com.drabebex.hurrutab.data.ItemMenuCategory;
import com.drabebex.hurrutab.data.ItemMenuItem;
import com.drabebex.hurrutab.data.ItemPayments;
import com.drabebex.hurrutab.data.ItemTable;
import com.drabebex.hurrutab.listeners.WebServiceListener;
import com.drabebex.hurrutab.webservice.RestClient;
import com.drabebex.hurrutab.webservice.RestConstans;

import org.json.JSONObject;

public class RestManager implements WebServiceListener {

    private static RestManager _instance = null;
    /**
     * Only one listener is held; setEventListener replaces the previous one. With null, replies
     * are still parsed but nobody is notified.
     */
    private WebServiceListener mListener;

    public static RestManager getInstance(){
        if(_instance == null)
            _instance = new RestManager();

        return _instance;
    }

    public void setEventListener(WebServiceListener wsListener) {
        mListener = wsListener;
    }

    //region -- Action --

    private void getResponde(final String url, final RestConstans.RestAction actionType, final JSONObject params) {
        // Every request gets its own thread, so concurrent requests, such as the six issued by
        // loadCompanyDatas, can complete in any order.
        new Thread() {
            @Override
            public void run() {
                try {
                    RestClient webClient = new RestClient();
                    webClient.setURL(url);
                    webClient.setActionName(actionType);
                    webClient.setParams(params);
                    webClient.setEventListener(RestManager.this);
                    webClient.post();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //endregion



    @Override
    public void OnRequestCompleted(RestConstans.RestAction actionType, String result) {

        // A reply of three characters or fewer skips parsing but is still forwarded. Parsing runs
        // first, so readFromXml has finished before the listener sees the result.
        if(result.length() > 3)
            readXmlDatas(actionType, result);

        if(mListener != null)
            mListener.OnRequestCompleted(actionType, result);
    }

    @Override
    public void OnRequestError(RestConstans.RestAction actionType, String error) {

        // The log tag carries the action name so failures of different requests can be told apart.
        Log.e("Error: " + actionType.name(), error);

        if(mListener != null)
            mListener.OnRequestError(actionType, error);
    }

    //region -- Read XML outputs --

    private void readXmlDatas(RestConstans.RestAction actionType, String result) {

        // Only these eight actions are parsed; any other action, such as GetCredentials, SendOrder
        // or SendCalling, falls to default and is only forwarded.
        switch (actionType)
        {
            case GetCompany:
                new ItemCompany().readFromXml(result);
                break;
            case GetCategories:
                new ItemMenuCategory().readFromXml(result);
                break;
            case GetCategoryItems:
                new ItemMenuItem().readFromXml(result);
                break;
            case GetEvents:
                new ItemEvent().readFromXml(result);
                break;
            case GetTables:
                new ItemTable().readFromXml(result);
                break;
            case GetAddGroups:
                new ItemAddGroup().readFromXml(result);
                break;
            case GetAddItems:
                new ItemAddItem().readFromXml(result);
                break;
            case GetPayments:
                new ItemPayments().readFromXml(result);
                break;
            default:
                break;
        }
    }

    //endregion

    //region -- Client Service --

    //region .::. GetCredentials .::.

    public void getCredentials(String user, String password) {

        try {
            JSONObject params = new JSONObject();
            // Credentials go to the base service and, unlike the requests below, carry no client
            // key.
            params.put("Username", user);
            params.put("Userpass", password);

            getResponde(DataManager.URL_BaseService, RestConstans.RestAction.GetCredentials, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region .::. GetCompany .::.

    public void getCompany(int companyId, String changeTime) {

        try {
            JSONObject params = new JSONObject();
            // The key is read when the request is built, so a key stored later does not affect
            // this request.
            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("ChangeTime", changeTime);

            getResponde(DataManager.URL_CompanyService, RestConstans.RestAction.GetCompany, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region .::. GetCategories .::.

    public void getCategories(int companyId, String changeTime) {

        try {
            JSONObject params = new JSONObject();
            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("ChangeTime", changeTime);

            getResponde(DataManager.URL_CompanyService, RestConstans.RestAction.GetCategories, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region .::. GetCategoryItems .::.

    public void getCategoriesItems(int companyId, String cat, String changeTime) {

        // The request is sent with the GetCategoryItems action, which selects ItemMenuItem parsing
        // when the reply arrives.
        try {
            JSONObject params = new JSONObject();
            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("ChangeTime", changeTime);

            getResponde(DataManager.URL_CompanyService, RestConstans.RestAction.GetCategoryItems, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region .::. GetEvents .::.

    public void getEvents(int companyId, String changeTime) {

        try {
            JSONObject params = new JSONObject();
            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("ChangeTime", changeTime);

            getResponde(DataManager.URL_CompanyService, RestConstans.RestAction.GetEvents, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region .::. GetTables .::.

    public void getTables(int companyId, String changeTime) {

        try {
            JSONObject params = new JSONObject();
            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("ChangeTime", changeTime);

            getResponde(DataManager.URL_CompanyService, RestConstans.RestAction.GetTables, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region .::. GetAddGroups .::.

    public void getAddGroups(int companyId, String changeTime) {

        try {
            JSONObject params = new JSONObject();
            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("ChangeTime", changeTime);

            getResponde(DataManager.URL_CompanyService, RestConstans.RestAction.GetAddGroups, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region .::. GetAddItems .::.

    public void getAddItems(int companyId, String changeTime) {

        try {
            JSONObject params = new JSONObject();
            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("ChangeTime", changeTime);

            getResponde(DataManager.URL_CompanyService, RestConstans.RestAction.GetAddItems, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    //endregion

    //region -- Action Service --

    public void sendOrder(int companyId, String orderString, String orderBasketString, String orderPaymentString) {

        // The three order strings are passed to the server unchanged.
        try {
            JSONObject params = new JSONObject();

            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("OrderString", orderString);
            params.put("OrderBasketString", orderBasketString);
            params.put("OrderPaymentString", orderPaymentString);

            getResponde(DataManager.URL_ActionService, RestConstans.RestAction.SendOrder, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendCalling(int companyId, int tableId, int typeId, String notice) {
        try {

            JSONObject params = new JSONObject();

            params.put("CKey", DataManager.getInstance().ClientKey);
            params.put("CompanyID", companyId);
            params.put("TableID", tableId);
            params.put("TypeID", typeId);
            params.put("Notice", notice);
            // The call type, table and notice travel with the fixed app source value from
            // DataManager.
            params.put("OrderSource", DataManager.AppSource);

            getResponde(DataManager.URL_ActionService, RestConstans.RestAction.SendCalling, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //endregion

    public void loadCompanyDatas(ItemCompany company) {

        // Six independent requests are started, each passing the company's matching stored change
        // time. Because each request method catches its own errors, this catch mainly sees a null
        // company failing at company.id.
        try {
            getCategories(company.id, company.lc_Categories);
            getCategoriesItems(company.id, "", company.lc_Items);
            getEvents(company.id, company.lc_Events);
            getTables(company.id, company.lc_Tables);
            getAddGroups(company.id, company.lc_AddGroups);
            getAddItems(company.id, company.lc_AddItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
