/*
 * Keeps the local tables table in step with table records received as XML, and answers lookups on
 * it. readFromXml parses each CompanyTable element into this object's fields and replaces the
 * stored row with that ID through delete and then add. After the loop it passes the last element's
 * company and change time to the base class under "LC_Tables". getList, exists and getTableName
 * only query and never change rows.
 */
package com.drabebex.hurrutab.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;
import com.drabebex.hurrutab.xml.XmlManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemTable extends ItemBase {
    public int id;
    public int companyID;
    public int statusIndex;
    public int sortIndex;
    public String table_name;
    public String change_time;
    private static final String TABLE_NAME = "tables";

    /**
     * Returns the active rows (StatusIndex 1) for the given company ordered by SortIndex, or null
     * on any failure. Only id, companyID and table_name are filled, so statusIndex and sortIndex
     * stay 0 on the returned items.
     */
    public List<ItemTable> getList(int company_id){
        Cursor cursor = null;
        try {
            List<ItemTable> list = new ArrayList<ItemTable>();

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT * FROM " + TABLE_NAME +
                            " WHERE CompanyID = ? AND StatusIndex = 1 ORDER BY SortIndex ",
                    new String[] { String.valueOf(company_id) });

            if (cursor.moveToFirst()) {
                do {
                    ItemTable item = new ItemTable();

                    // ID and CompanyID are parsed from strings, so a null or non-numeric value
                    // fails the whole call rather than a single item.
                    item.id = Integer.parseInt(cursor.getString(
                            cursor.getColumnIndex("ID")));
                    item.companyID = Integer.parseInt(cursor.getString(
                            cursor.getColumnIndex("CompanyID")));
                    item.table_name = cursor.getString(cursor.getColumnIndex("TableName"));

                    list.add(item);

                } while (cursor.moveToNext());
            }

            return list;

        } catch (Exception ex){
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Inserts the current fields as a new row; change_time is not stored. Errors are printed and
     * swallowed, so callers get no signal of a failed insert.
     */
    public void add(){
        try {
            ContentValues values = new ContentValues();
            values.put("ID", id);
            values.put("CompanyID", companyID);
            values.put("StatusIndex", statusIndex);
            values.put("SortIndex", sortIndex);
            values.put("TableName", table_name);
            DatabaseManager.getInstance().Database().insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes rows whose ID matches; nothing happens when none match.
     */
    public void delete(int table_id){
        try {
            DatabaseManager.getInstance().Database().delete(TABLE_NAME, "ID = ?",
                    new String[] { String.valueOf(table_id) });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Matches the ID only within DataManager.SelectedCompanyID, so a table stored under another
     * company counts as absent. A query failure also gives false.
     */
    public boolean exists(String table_id){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT * FROM " + TABLE_NAME + " WHERE ID = ? AND CompanyID = ? ",
                    new String[] {
                            String.valueOf(table_id),
                            String.valueOf(DataManager.getInstance().SelectedCompanyID) });
            return cursor.getCount() > 0;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Unlike exists, this lookup ignores the company. It returns an empty string when no row
     * matches or the query fails. If several rows share the ID, the last one read is returned.
     */
    public String getTableName(int table_id){
        Cursor cursor = null;
        try {
            String result = "";

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT TableName FROM " + TABLE_NAME + " WHERE ID = ? ",
                    new String[] {
                            String.valueOf(table_id) });

            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getString(
                            cursor.getColumnIndex("TableName"));
                } while (cursor.moveToNext());
            }

            return result;

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";

        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Fields are overwritten for each element, so after the loop they hold the last element's
     * values. A parse error stops processing, and the elements before it stay replaced.
     */
    public void readFromXml(String xml){
        try {
            XmlManager manager = new XmlManager();
            Document doc = manager.getDocFromXmlString(xml);
            NodeList nodeList = doc.getElementsByTagName("CompanyTable");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);

                id = Integer.parseInt(manager.getValue(element,"ID"));
                companyID = Integer.parseInt(manager.getValue(element,"CompanyID"));
                statusIndex = Integer.parseInt(manager.getValue(element,"StatusIndex"));
                sortIndex = Integer.parseInt(manager.getValue(element,"SortIndex"));
                table_name = manager.getValue(element,"TableName");
                change_time = super.getConvertedDate(manager.getValue(element,"ChangeTime"));

                Log.d("Gelen: ", table_name);
                delete(id); // Önce sil
                add(); // Yeniyi ekle
            }

            // id here is the last element's; with no CompanyTable elements it keeps its prior
            // value (0 on a new object), so the change time is skipped.
            if (id > 0) {
                super.setCompanyChangeTime(companyID,"LC_Tables",change_time);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
