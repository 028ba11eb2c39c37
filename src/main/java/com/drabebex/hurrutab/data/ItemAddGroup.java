/*
 * Maps rows of the add_groups table to and from ItemAddGroup objects and loads groups that arrive
 * as XML into that table. getList reads the active groups of the company selected in DataManager,
 * fill loads one row into this object, and add and delete write or remove a row by ID. readFromXml
 * reuses this object as a buffer: for each MenuAddGroup element it copies the values into the
 * fields, removes any row with the same ID, inserts the new one, and finally records a change time
 * on the company. All database access goes through the shared DatabaseManager instance.
 */
package com.drabebex.hurrutab.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;
import com.drabebex.hurrutab.xml.XmlManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemAddGroup extends ItemBase {

    private static final String TABLE_NAME = "add_groups";

    public int id;
    public int companyID;
    public int group_typ;
    public int sort_index;
    public int status_index;
    public String group_name;
    public String change_time;

    /**
     * Returns the groups with StatusIndex 1 for the selected company in SortIndex order. It
     * returns an empty list when none match and null when the query or a number parse throws.
     */
    public List<ItemAddGroup> getList() {

        Cursor c = null;
        try {

            List<ItemAddGroup> groups = new ArrayList<>();

            String selectQuery = "SELECT * FROM " + TABLE_NAME + " " +
                    "WHERE CompanyID = ? AND StatusIndex = 1 ORDER BY SortIndex ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(selectQuery, new String[] {String.valueOf(DataManager.getInstance().SelectedCompanyID)});

            if (c.moveToFirst()) {
                do {

                    ItemAddGroup group = new ItemAddGroup();
                    // Numeric columns are read as strings and parsed, so a null or non-numeric
                    // value throws NumberFormatException and the whole call returns null.
                    group.id = Integer.parseInt(c.getString(c.getColumnIndex("ID")));
                    group.companyID = Integer.parseInt(c.getString(c.getColumnIndex("CompanyID")));
                    group.group_typ = Integer.parseInt(c.getString(c.getColumnIndex("GroupTyp")));
                    group.sort_index = Integer.parseInt(c.getString(c.getColumnIndex("SortIndex")));
                    group.status_index = Integer.parseInt(c.getString(c.getColumnIndex("StatusIndex")));
                    group.group_name = c.getString(c.getColumnIndex("GroupName"));

                    groups.add(group);

                } while (c.moveToNext());
            }

            return groups;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Loads the row with the given ID into this object's fields. If no row matches, the fields
     * keep their previous values, and change_time is never read here.
     */
    public void fill(int itemID) {

        Cursor c = null;
        try {

            String selectQuery = "SELECT * FROM " + TABLE_NAME + " " +
                    "WHERE ID = ? ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(selectQuery, new String[] {String.valueOf(itemID)});

            if (c.moveToFirst()) {
                do {

                    this.id = Integer.parseInt(c.getString(c.getColumnIndex("ID")));
                    this.companyID = Integer.parseInt(c.getString(c.getColumnIndex("CompanyID")));
                    this.group_typ = Integer.parseInt(c.getString(c.getColumnIndex("GroupTyp")));
                    this.sort_index = Integer.parseInt(c.getString(c.getColumnIndex("SortIndex")));
                    this.status_index = Integer.parseInt(c.getString(c.getColumnIndex("StatusIndex")));
                    this.group_name = c.getString(c.getColumnIndex("GroupName"));

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Inserts the current fields as a row with an explicit ID. change_time is not part of the
     * stored row.
     */
    public void add() {

        try {

            ContentValues values = new ContentValues();

            values.put("ID", this.id);
            values.put("CompanyID", this.companyID);
            values.put("GroupTyp", this.group_typ);
            values.put("SortIndex", this.sort_index);
            values.put("StatusIndex", this.status_index);
            values.put("GroupName", this.group_name);

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.insert(TABLE_NAME, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void delete(int id) {

        try {

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.delete(TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each MenuAddGroup element in the XML overwrites this object's fields and is then stored, so
     * the object ends up holding the last element.
     */
    public void readFromXml(String xml) {

        try {

            XmlManager xmlManager = new XmlManager();
            Document doc = xmlManager.getDocFromXmlString(xml);

            NodeList nodeList = doc.getElementsByTagName("MenuAddGroup");
            for (int i = 0; i < nodeList.getLength(); i++) {

                Element element = (Element) nodeList.item(i);

                this.id = Integer.parseInt(xmlManager.getValue(element, "ID"));
                this.companyID = Integer.parseInt(xmlManager.getValue(element, "CompanyID"));
                this.group_typ = Integer.parseInt(xmlManager.getValue(element, "GroupTyp"));
                this.sort_index = Integer.parseInt(xmlManager.getValue(element, "SortIndex"));
                this.status_index = Integer.parseInt(xmlManager.getValue(element, "StatusIndex"));
                this.group_name = xmlManager.getValue(element, "GroupName");
                // The ChangeTime text is reformatted by getConvertedDate, which yields an empty
                // string if it cannot be parsed.
                this.change_time = super.getConvertedDate(xmlManager.getValue(element, "ChangeTime"));

                Log.d("Gelen: ", this.group_name);

                // Deleting by ID first lets the insert act as a replace, so a group that is sent
                // again ends up as one row with the new values.
                delete(this.id);
                add();

            }

            // After the loop the fields hold the last element, so the company change time comes
            // from that element. With no elements, id keeps its earlier value, which is 0 on a
            // fresh object, so nothing is recorded.
            if (this.id > 0) {
                super.setCompanyChangeTime(this.companyID, "LC_AddGroups", this.change_time);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
