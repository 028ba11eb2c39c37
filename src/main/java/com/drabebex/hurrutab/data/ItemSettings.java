/*
 * Mirrors the single settings row with ID 1 in the local database, together with the login data
 * shared through DataManager. fill loads that row into the fields, and update writes every field
 * back over it. For that reason setLoginDatas calls fill before changing the client and company
 * values, which keeps the rest of the row as stored. SaveCredentials feeds values parsed from
 * Client XML elements into setLoginDatas, and checkUserCredentials judges only what the fields
 * currently hold.
 */
package com.drabebex.hurrutab.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;
import com.drabebex.hurrutab.xml.XmlManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemSettings {
    public String lc_companies;
    public String lc_clients;
    public String lc_places;
    public String lc_cities;
    public String lc_countries;
    public String client_key;
    public int client_id;
    public int company_id;
    public int last_address_id;
    public int db_version;

    /**
     * Writes all ten fields over row ID 1, so any field not loaded or set first replaces the
     * stored value with null or zero. If no row has ID 1, nothing changes.
     */
    public void update() {
        try {
            ContentValues values = new ContentValues();
            values.put("LC_Companies", lc_companies);
            values.put("LC_Clients", lc_clients);
            values.put("LC_Places", lc_places);
            values.put("LC_Cities", lc_cities);
            values.put("LC_Countries", lc_countries);
            values.put("ClientKey", client_key);
            values.put("ClientID", client_id);
            values.put("CompanyID", company_id);
            values.put("LastAdressID", last_address_id);
            values.put("DBVersion", db_version);

            String whereClause = "ID = ?";
            String whereArgs[] = new String[] {String.valueOf(1)};

            DatabaseManager.getInstance().Database().update("settings", values, whereClause, whereArgs);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves the fields untouched when row ID 1 is missing or the query fails.
     */
    public void fill(){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT * FROM settings WHERE ID = ? ",
                    new String[] { String.valueOf(1) });

            if (cursor.moveToFirst()) {
                do {
                    lc_companies = cursor.getString(cursor.getColumnIndex("LC_Companies"));
                    lc_clients = cursor.getString(cursor.getColumnIndex("LC_Clients"));
                    lc_places = cursor.getString(cursor.getColumnIndex("LC_Places"));
                    lc_cities = cursor.getString(cursor.getColumnIndex("LC_Cities"));
                    lc_countries = cursor.getString(cursor.getColumnIndex("LC_Countries"));
                    client_key = cursor.getString(cursor.getColumnIndex("ClientKey"));
                    client_id = cursor.getInt(cursor.getColumnIndex("ClientID"));
                    company_id = cursor.getInt(cursor.getColumnIndex("CompanyID"));
                    last_address_id = cursor.getInt(cursor.getColumnIndex("LastAdressID"));
                    db_version = cursor.getInt(cursor.getColumnIndex("DBVersion"));
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Order matters here. The DataManager values change first for the rest of the app, then fill
     * loads the stored row. Only after that are the three login fields overwritten, so update
     * keeps the LC_ values, the last address and the DB version.
     */
    public void setLoginDatas(int client_id, int company_id, String cKey){
        try {
            DataManager.getInstance().SelectedClientID = client_id;
            DataManager.getInstance().SelectedCompanyID = company_id;
            DataManager.getInstance().ClientKey = cKey;

            fill();

            this.client_id = client_id;
            this.company_id = company_id;
            this.client_key = cKey;

            update();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true even when the XML has no Client element; when it has several, each is applied
     * in turn and the last one wins. Parsing happens in the argument list, so a non-numeric
     * ClientID or CompanyID escapes the catch in setLoginDatas and yields false here.
     */
    public boolean SaveCredentials(String xml){
        try {
            XmlManager manager = new XmlManager();
            Document doc = manager.getDocFromXmlString(xml);

            NodeList nodeList = doc.getElementsByTagName("Client");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);

                setLoginDatas(
                        Integer.parseInt(manager.getValue(element,"ClientID")),
                        Integer.parseInt(manager.getValue(element,"CompanyID")),
                        manager.getValue(element, "ClientKey")
                );
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Changes only DBVersion in row ID 1, leaving the other columns as stored, unlike update.
     */
    public void setDBVersion(int version) {
        try {
            String sql = "UPDATE settings SET DBVersion = " + version + " WHERE ID = 1 ";
            DatabaseManager.getInstance().Database().execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defaults to 1 when the row is missing or the query fails, so callers cannot tell those cases
     * from a stored version of 1.
     */
    public int getDBVersion() {
        Cursor cursor = null;
        try {
            int result = 1;

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT DBVersion FROM settings WHERE ID = ? ",
                    new String[] { String.valueOf(1) });

            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getInt(cursor.getColumnIndex("DBVersion"));
                } while (cursor.moveToNext());
            }

            return result;

        } catch (Exception ex) {
            ex.printStackTrace();
            return 1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads only the fields, so it reflects the database only after fill or setLoginDatas has run
     * on this object.
     */
    public boolean checkUserCredentials(){
        return client_id > 0 && client_key != null && !client_key.isEmpty();
    }
}
