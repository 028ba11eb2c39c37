/*
 * Keeps the local payments table in step with payment records received as XML, and reads the
 * active ones back for the selected company. readFromXml parses each CompanyPayment element into
 * this object's fields. It then calls delete and add so each record replaces any stored row with
 * the same ID. Finally it passes the last element's company and change time to the base class
 * under "LC_Payments". getList builds new objects from query rows, optionally behind a placeholder
 * entry.
 */
package com.drabebex.hurrutab.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.drabebex.hurrutab.MainApp;
import com.drabebex.hurrutab.R;
import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;
import com.drabebex.hurrutab.xml.XmlManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemPayments extends ItemBase {
    public int id;
    public int company_id;
    public int is_bonus;
    public int status_index;
    public int sort_index;
    public String payment_name;
    /**
     * Set only by readFromXml and passed on as the company change time; add does not store it and
     * getList does not read it.
     */
    public String change_time;
    private static final String TABLE_NAME = "payments";

    /**
     * Returns the active rows (StatusIndex 1) of DataManager.SelectedCompanyID, ordered by
     * SortIndex. It returns null if anything throws, including a null argument being unboxed. With
     * selectOne true, a placeholder with id 0 and the select-one label sits at index 0, so two
     * stored payments give a list of three.
     */
    public List<ItemPayments> getList(Boolean selectOne, Boolean includeBonus){
        Cursor cursor = null;
        try {
            List<ItemPayments> list = new ArrayList<ItemPayments>();

            String sql = "";
            // With includeBonus false the query adds IsBonus = 0, which drops bonus payments from
            // the result.
            if (!includeBonus) {
                sql = "SELECT * FROM " + TABLE_NAME +
                        " WHERE CompanyID = ? AND IsBonus = 0 AND StatusIndex = 1 ORDER BY SortIndex ";
            } else {
                sql = "SELECT * FROM " + TABLE_NAME + " WHERE CompanyID = ? AND StatusIndex = 1 ORDER BY SortIndex ";
            }

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    sql,
                    new String[] { String.valueOf(DataManager.getInstance().SelectedCompanyID) });

            if (selectOne){
                ItemPayments item = new ItemPayments();
                item.id =0;
                item.payment_name = MainApp.getContext().getString(R.string.app_label_select_one);
                list.add(item);
            }

            if (cursor.moveToFirst()) {
                do {
                    ItemPayments item = new ItemPayments();
                    // Numeric columns are read as strings and parsed, so a null or non-numeric
                    // value makes the whole call return null rather than a partial list.
                    item.id = Integer.parseInt(cursor.getString(
                            cursor.getColumnIndex("ID")));
                    item.company_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
                    item.is_bonus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsBonus")));
                    item.status_index = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusIndex")));
                    item.sort_index = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SortIndex")));
                    item.payment_name = cursor.getString(cursor.getColumnIndex("PaymentName"));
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
     * Inserts the current field values as a new row. Errors are printed and swallowed, so callers
     * get no signal of a failed insert.
     */
    public void add(){
        try {
            ContentValues values = new ContentValues();
            values.put("ID", id);
            values.put("CompanyID", company_id);
            values.put("IsBonus", is_bonus);
            values.put("PaymentName", payment_name);
            values.put("StatusIndex", status_index);
            values.put("SortIndex", sort_index);
            DatabaseManager.getInstance().Database().insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void delete(int payment_id){
        try {
            DatabaseManager.getInstance().Database().delete(TABLE_NAME, "ID = ?",
                    new String[] { String.valueOf(payment_id) });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Each element overwrites the fields before its row is replaced, so after the loop they hold
     * the last element's values. A parse failure stops the loop, and the elements before it stay
     * written.
     */
    public void readFromXml(String xml){
        try {
            XmlManager manager = new XmlManager();
            Document doc = manager.getDocFromXmlString(xml);
            NodeList nodeList = doc.getElementsByTagName("CompanyPayment");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);

                id = Integer.parseInt(manager.getValue(element,"ID"));
                company_id = Integer.parseInt(manager.getValue(element,"CompanyID"));
                is_bonus = Integer.parseInt(manager.getValue(element,"IsBonus"));
                status_index = Integer.parseInt(manager.getValue(element,"StatusIndex"));
                sort_index = Integer.parseInt(manager.getValue(element,"SortIndex"));
                payment_name = manager.getValue(element,"PaymentName");
                change_time = super.getConvertedDate(manager.getValue(element,"ChangeTime"));

                Log.d("Gelen: ", payment_name);
                delete(id); // Önce sil
                add(); // Yeniyi ekle
            }

            // Uses the last element's id; with no CompanyPayment elements, id keeps its prior
            // value (0 on a new object), so no change time is recorded.
            if (id > 0) {
                super.setCompanyChangeTime(company_id,"LC_Payments",change_time);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
