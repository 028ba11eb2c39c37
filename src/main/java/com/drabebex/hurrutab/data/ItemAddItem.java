/*
 * Maps rows of the add_items table to and from ItemAddItem objects and loads add items that arrive
 * as XML into that table. getList returns the active items of one group for the company selected
 * in DataManager and can put a placeholder entry in front of them. fill, add and delete read,
 * insert and remove single rows by ID. readFromXml walks the MenuAddItem elements, replacing each
 * row by ID, and then stores the last element's change time on the company under LC_AddItems.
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

public class ItemAddItem extends ItemBase {

    private static final String TABLE_NAME = "add_items";

    public int id;
    public int companyID;
    public int group_id;
    public int sort_index;
    public int status_index;
    public String add_desc;
    public double add_price;
    public String change_time;

    /**
     * Returns the items of groupID with StatusIndex 1 for the selected company, in SortIndex
     * order. It returns null when the query or a parse throws.
     */
    public List<ItemAddItem> getList(int groupID, boolean noAddsExists, String noAdds) {

        Cursor c = null;
        try {

            List<ItemAddItem> items = new ArrayList<>();

            String selectQuery = "SELECT * FROM " + TABLE_NAME + " " +
                    "WHERE CompanyID = ? AND GroupID = ? AND StatusIndex = 1 ORDER BY SortIndex ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(selectQuery, new String[] {String.valueOf(DataManager.getInstance().SelectedCompanyID),
                                                              String.valueOf(groupID)});

            if (c.moveToFirst()) {

                // The placeholder has id 0 and noAdds as its text, and it is added only inside the
                // moveToFirst branch. For example, two matching items give a list of three, while
                // a group with no active items gives an empty list even when noAddsExists is true.
                if (noAddsExists) {
                    ItemAddItem itemAdd = new ItemAddItem();

                    itemAdd.id = 0;
                    itemAdd.add_desc = noAdds;
                    items.add(itemAdd);
                }


                do {

                    ItemAddItem itemAdd = new ItemAddItem();
                    itemAdd.id = Integer.parseInt(c.getString(c.getColumnIndex("ID")));
                    itemAdd.companyID = Integer.parseInt(c.getString(c.getColumnIndex("CompanyID")));
                    itemAdd.group_id = Integer.parseInt(c.getString(c.getColumnIndex("GroupID")));
                    itemAdd.sort_index = Integer.parseInt(c.getString(c.getColumnIndex("SortIndex")));
                    itemAdd.status_index = Integer.parseInt(c.getString(c.getColumnIndex("StatusIndex")));
                    itemAdd.add_desc = c.getString(c.getColumnIndex("AddDesc"));
                    // AddPrice is read as text and parsed, so a null price throws and getList
                    // returns null.
                    itemAdd.add_price = Double.parseDouble(c.getString(c.getColumnIndex("AddPrice")));

                    items.add(itemAdd);

                } while (c.moveToNext());
            }

            return items;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Copies the row with the given ID into this object. If no row matches, the fields stay
     * unchanged, and change_time is not read.
     */
    public void fill(int itemID) {

        Cursor c = null;
        try {

            String selectQuery = "SELECT * FROM " + TABLE_NAME + " " +
                    "WHERE ID = ? ";

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            c = db.rawQuery(selectQuery, new String[] {String.valueOf(itemID) });

            if (c.moveToFirst()) {
                do {

                    this.id = Integer.parseInt(c.getString(c.getColumnIndex("ID")));
                    this.companyID = Integer.parseInt(c.getString(c.getColumnIndex("CompanyID")));
                    this.group_id = Integer.parseInt(c.getString(c.getColumnIndex("GroupID")));
                    this.sort_index = Integer.parseInt(c.getString(c.getColumnIndex("SortIndex")));
                    this.status_index = Integer.parseInt(c.getString(c.getColumnIndex("StatusIndex")));
                    this.add_desc = c.getString(c.getColumnIndex("AddDesc"));
                    this.add_price = Double.parseDouble(c.getString(c.getColumnIndex("AddPrice")));

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

    }

    /**
     * Inserts the current fields under their explicit ID. change_time is left out of the row.
     */
    public void add() {

        try {

            ContentValues values = new ContentValues();

            values.put("ID", this.id);
            values.put("CompanyID", this.companyID);
            values.put("GroupID", this.group_id);
            values.put("SortIndex", this.sort_index);
            values.put("StatusIndex", this.status_index);
            values.put("AddDesc", this.add_desc);
            values.put("AddPrice", this.add_price);

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.insert(TABLE_NAME, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the row with the given ID. Any exception is only printed.
     */
    public void delete(int id) {

        try {

            SQLiteDatabase db = DatabaseManager.getInstance().Database();
            db.delete(TABLE_NAME, "ID = ?", new String[]{ String.valueOf(id) });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each MenuAddItem element overwrites this object's fields before it is stored, so the object
     * ends up holding the last element.
     */
    public void readFromXml(String xml) {

        try {

            XmlManager xmlManager = new XmlManager();
            Document doc = xmlManager.getDocFromXmlString(xml);

            NodeList nodeList = doc.getElementsByTagName("MenuAddItem");
            for (int i = 0; i < nodeList.getLength(); i++) {

                Element element = (Element) nodeList.item(i);

                this.id = Integer.parseInt(xmlManager.getValue(element, "ID"));
                this.companyID = Integer.parseInt(xmlManager.getValue(element, "CompanyID"));
                this.group_id = Integer.parseInt(xmlManager.getValue(element, "GroupID"));
                this.sort_index = Integer.parseInt(xmlManager.getValue(element, "SortIndex"));
                this.status_index = Integer.parseInt(xmlManager.getValue(element, "StatusIndex"));
                this.add_desc = xmlManager.getValue(element, "AddDesc");
                this.add_price = Double.parseDouble(xmlManager.getValue(element, "AddPrice"));
                this.change_time = super.getConvertedDate(xmlManager.getValue(element, "ChangeTime"));

                Log.d("Gelen: ", this.add_desc);

                // Deleting first turns the insert into a replace, so an item sent twice stays a
                // single row with the newer values.
                delete(this.id);
                add();

            }

            // Only the last element's change time is recorded. An XML with no MenuAddItem elements
            // leaves id at its prior value, so a fresh object records nothing.
            if (this.id > 0) {
                super.setCompanyChangeTime(this.companyID, "LC_AddItems", this.change_time);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
