/*
 * Sends one blocking HTTP request and reports the outcome to a WebServiceListener instead of
 * returning it. Callers set the base URL, action, JSON params and listener before calling. post()
 * sends the params as a JSON body to the base URL plus the action name, then unwraps the action's
 * Result field. get() fetches a full URL given by the caller and sends no params. Non-200 statuses
 * and caught exceptions both end in OnRequestError.
 */
package com.drabebex.hurrutab.webservice;

import com.drabebex.hurrutab.listeners.WebServiceListener;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class RestClient {

    /**
     * Passed back with every callback; in post() it also names the endpoint and the result field.
     */
    private RestConstans.RestAction action;
    private String url;
    /**
     * Starts as an empty object, so post() without setParams sends "{}".
     */
    private JSONObject params = new JSONObject();
    /**
     * Optional; each callback is skipped when it is null.
     */
    private WebServiceListener mListener;

    public void setURL(String url) {
        this.url = url;
    }
    public void setActionName(RestConstans.RestAction action) {
        this.action = action;
    }
    public void setParams(JSONObject params) {
        this.params = params;
    }
    public void setEventListener(WebServiceListener listener) {
        mListener = listener;
    }

    /**
     * Reads the whole body and joins lines without separators, because readLine drops line
     * endings; the stored action is reported but not used in the URL.
     */
    public void get(String serviceUrl) throws IOException {
        try {
            URL obj = new URL(serviceUrl);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("GET");

            int responseCode = con.getResponseCode();
            System.out.println("Response Code :: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();

                if (mListener != null) {
                    mListener.OnRequestCompleted(action, response.toString());
                }

            } else {

                if (mListener != null) {
                    // Any status other than 200, even another 2xx, is reported as its numeric
                    // text, e.g. "404".
                    mListener.OnRequestError(action, Integer.toString(responseCode));
                }
            }

        } catch (Exception e) {

            // The exception's message, which may be null, is reported, and the exception is not
            // rethrown to the caller.
            if (mListener != null) {
                mListener.OnRequestError(action, e.getMessage());
            }

            e.printStackTrace();
        }

    }

    public void post() throws Exception {

        try {
            // The enum name is appended as is, so a base ending in "/" with GetTables gives a URL
            // ending in "/GetTables".
            URL url = new URL(this.url + action);
            // This cast needs an https URL; an http URL throws ClassCastException, which ends in
            // OnRequestError.
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

            con.setRequestMethod("POST");

            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            con.setDoInput(true);
            con.setDoOutput(true);
            // Chunk length 0 selects the default chunk size, so the body streams without a preset
            // Content-Length.
            con.setChunkedStreamingMode(0);

            // For POST only - START
            OutputStream os = new BufferedOutputStream(con.getOutputStream());
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the reply.
            os.write(params.toString().getBytes());
            os.flush();
            os.close();
            // For POST only - END

            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        con.getInputStream(), "UTF-8"));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String json = response.toString();
                JSONObject obj = new JSONObject(json);
                // The reply must wrap the payload in a field named after the action plus "Result",
                // e.g. "GetTablesResult"; if that field is missing, a JSONException goes to
                // OnRequestError.
                json = obj.getString(action.name() + "Result");

                if (mListener != null) {
                    mListener.OnRequestCompleted(action, json);
                }

            } else {

                if (mListener != null) {
                    mListener.OnRequestError(action, Integer.toString(responseCode));
                }
            }

        } catch (Exception e) {

            if (mListener != null) {
                mListener.OnRequestError(action, e.getMessage());
            }

            e.printStackTrace();
        }

    }

}
