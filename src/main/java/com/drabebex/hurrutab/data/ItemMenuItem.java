/*
 * Keeps menu items in step between XML, the local SQLite table "categories_items" and per-category
 * image folders. readFromXml parses each MenuItem element into this same object, starts a
 * background image download, then replaces the row by deleting its ID and inserting the current
 * fields. getList, getSpecialsList and fill read rows back; the list queries take the company from
 * DataManager's SelectedCompanyID rather than from a parameter. Each method catches and prints its
 * own exceptions, so failure shows only as a null list or unchanged fields.
 */
package com.drabebex.hurrutab.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;
import com.drabebex.hurrutab.xml.XmlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemMenuItem extends ItemBase {

    /**
     * Table used by every query and write below; the column names in them must match its schema.
     */
    private static final String TABLE_NAME="categories_items";

    public int id;
    public int companyID;
    public int categoryID;
    /**
     * The three option and three extra IDs are copied as plain integers between XML, table and
     * fields; nothing in this class resolves them to other records.
     */
    public int addOption1ID;
    public int addOption2ID;
    public int addOption3ID;
    public int addExtra1ID;
    public int addExtra2ID;
    public int addExtra3ID;

    public String itemName;
    public String imageUrlWeb;
    public String imageUrlLocal;
    /**
     * Held as a double, read with parseDouble from both XML and the table and stored through
     * ContentValues as a double.
     */
    public double itemPrice;
    public String itemDesc;
    public int statusIndex;
    public int sortIndex;
    public int isSpecial;
    public int showTablet;
    public int showOutside;

    /**
     * Set only by readFromXml and handed to the base class as the items' change time; add stores
     * no column for it.
     */
    public String change_time;

    /**
     * Returns visible items of the selected company ordered by SortIndex, where visible means
     * ShowOnTablet and StatusIndex are both 1. A positive catID limits the result to that
     * category, e.g. catID 7 matches CategoryID 7 only, while 0 or a negative value returns every
     * visible item of the company. No rows give an empty list; any exception gives null.
     */
    public List<ItemMenuItem> getList(int catID) {
        Cursor cursor = null;
        try {

            List<ItemMenuItem> itemList = new ArrayList<>();

            if (catID > 0) {
                cursor = DatabaseManager.getInstance().Database().rawQuery(
                        "SELECT * FROM " + ItemMenuItem.TABLE_NAME +
                                " WHERE CompanyID = ? AND CategoryID = ? AND ShowOnTablet = 1 AND StatusIndex = 1" +
                                " ORDER BY SortIndex ",
                        new String[]{String.valueOf(DataManager.getInstance().SelectedCompanyID), String.valueOf(catID)});

            } else {
                cursor = DatabaseManager.getInstance().Database().rawQuery(
                        "SELECT * FROM " + ItemMenuItem.TABLE_NAME +
                                " WHERE CompanyID = ? AND ShowOnTablet = 1 AND StatusIndex = 1" +
                                " ORDER BY SortIndex ",
                        new String[]{String.valueOf(DataManager.getInstance().SelectedCompanyID)});

            }
            if (cursor.moveToFirst()) {
                do {
                    ItemMenuItem item = new ItemMenuItem();
                    // Each column is read as a string and parsed, so a null in any numeric column
                    // makes parseInt or parseDouble throw and the method returns null rather than
                    // the rows read so far.
                    item.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID")));
                    item.companyID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
                    item.categoryID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CategoryID")));
                    item.addOption1ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption1ID")));
                    item.addOption2ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption2ID")));
                    item.addOption3ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption3ID")));
                    item.addExtra1ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra1ID")));
                    item.addExtra2ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra2ID")));
                    item.addExtra3ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra3ID")));
                    item.itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
                    item.imageUrlWeb = cursor.getString(cursor.getColumnIndex("ImageUrlWeb"));
                    item.imageUrlLocal = cursor.getString(cursor.getColumnIndex("ImageUrlLocal"));
                    item.itemPrice = Double.parseDouble(cursor.getString(cursor.getColumnIndex("ItemPrice")));
                    item.itemDesc = cursor.getString(cursor.getColumnIndex("ItemDesc"));
                    item.statusIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusIndex")));
                    item.sortIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SortIndex")));
                    item.isSpecial = Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsSpecial")));
                    item.showTablet = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOnTablet")));
                    item.showOutside = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOutside")));
                    itemList.add(item);
                } while (cursor.moveToNext());
            }

            return itemList;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every exit path, so the cursor is closed whether a list, null or an
            // exception results.
            if (cursor != null) cursor.close();
        }

        return null;
    }

    /**
     * Returns visible items of the selected company that have IsSpecial = 1, across all
     * categories. The query has no ORDER BY, so rows come in whatever order SQLite returns; as
     * with getList, an exception yields null and no match an empty list.
     */
    public List<ItemMenuItem> getSpecialsList() {
        Cursor cursor = null;
        try {

            List<ItemMenuItem> itemList = new ArrayList<>();

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT * FROM " + ItemMenuItem.TABLE_NAME +
                            " WHERE CompanyID = ? AND IsSpecial = 1 AND ShowOnTablet = 1 AND StatusIndex = 1 "
                    , new String[]{String.valueOf(DataManager.getInstance().SelectedCompanyID)});

            if (cursor.moveToFirst()) {
                do {
                    ItemMenuItem item=new ItemMenuItem();
                    item.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID")));
                    item.companyID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
                    item.categoryID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CategoryID")));
                    item.addOption1ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption1ID")));
                    item.addOption2ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption2ID")));
                    item.addOption3ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption3ID")));
                    item.addExtra1ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra1ID")));
                    item.addExtra2ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra2ID")));
                    item.addExtra3ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra3ID")));
                    item.itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
                    item.imageUrlWeb = cursor.getString(cursor.getColumnIndex("ImageUrlWeb"));
                    item.imageUrlLocal = cursor.getString(cursor.getColumnIndex("ImageUrlLocal"));
                    item.itemPrice = Double.parseDouble(cursor.getString(cursor.getColumnIndex("ItemPrice")));
                    item.itemDesc = cursor.getString(cursor.getColumnIndex("ItemDesc"));
                    item.statusIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusIndex")));
                    item.sortIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SortIndex")));
                    item.isSpecial = Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsSpecial")));
                    item.showTablet = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOnTablet")));
                    item.showOutside = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOutside")));
                    itemList.add(item);
                } while (cursor.moveToNext());
            }

            return itemList;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return null;
    }

    /**
     * Loads the row with the given ID into this object, including both image fields; with no match
     * every field keeps its previous value, and with several matches the last row wins because the
     * loop visits them all.
     */
    public void fill(int id) {
        Cursor cursor = null;
        try {

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT * FROM " + ItemMenuItem.TABLE_NAME +
                            " WHERE ID = ? " ,
                    new String[]{String.valueOf(id)});

            if (cursor.moveToFirst()) {

                do {

                    this.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID")));
                    this.companyID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
                    this.categoryID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CategoryID")));
                    this.addOption1ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption1ID")));
                    this.addOption2ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption2ID")));
                    this.addOption3ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddOption3ID")));
                    this.addExtra1ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra1ID")));
                    this.addExtra2ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra2ID")));
                    this.addExtra3ID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("AddExtra3ID")));
                    this.itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
                    this.imageUrlWeb = cursor.getString(cursor.getColumnIndex("ImageUrlWeb"));
                    this.imageUrlLocal = cursor.getString(cursor.getColumnIndex("ImageUrlLocal"));
                    this.itemPrice = Double.parseDouble(cursor.getString(cursor.getColumnIndex("ItemPrice")));
                    this.itemDesc = cursor.getString(cursor.getColumnIndex("ItemDesc"));
                    this.statusIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusIndex")));
                    this.sortIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SortIndex")));
                    this.isSpecial = Integer.parseInt(cursor.getString(cursor.getColumnIndex("IsSpecial")));
                    this.showTablet = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOnTablet")));
                    this.showOutside = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOutside")));

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Inserts the current fields as a new row with an explicit ID; readFromXml deletes that ID
     * first so a repeated item's old row is removed before the new one goes in.
     */
    public void add()
    {
        try {
            ContentValues values = new ContentValues();
            values.put("ID", this.id);
            values.put("CompanyID", this.companyID);
            values.put("CategoryID", this.categoryID);
            values.put("AddOption1ID", this.addOption1ID);
            values.put("AddOption2ID", this.addOption2ID);
            values.put("AddOption3ID", this.addOption3ID);
            values.put("AddExtra1ID", this.addExtra1ID);
            values.put("AddExtra2ID", this.addExtra2ID);
            values.put("AddExtra3ID", this.addExtra3ID);
            values.put("ItemName", this.itemName);
            values.put("ImageUrlLocal", this.imageUrlLocal);
            values.put("ItemPrice", this.itemPrice);
            values.put("ItemDesc", this.itemDesc);
            values.put("StatusIndex", this.statusIndex);
            values.put("SortIndex", this.sortIndex);
            values.put("IsSpecial", this.isSpecial);
            values.put("ShowOnTablet", this.showTablet);
            values.put("ShowOutside", this.showOutside);
            values.put("ImageUrlWeb", this.imageUrlWeb);

            DatabaseManager.getInstance().Database().insert(TABLE_NAME, null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void delete(int id)
    {
        try {
            DatabaseManager.getInstance().Database().delete(ItemMenuItem.TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks every MenuItem element; for each, this object's fields are overwritten, the image
     * download is started and the row is replaced. Because one object is reused, after the loop it
     * holds the last element's values, which the change-time step relies on.
     */
    public void readFromXml(String xmlText) {

        try {

            XmlManager xmlManager=new XmlManager();
            Document doc= xmlManager.getDocFromXmlString(xmlText);
            NodeList nodeList= doc.getElementsByTagName("MenuItem");

            for (int i=0;i < nodeList.getLength();i++){

                Element item=(Element) nodeList.item(i);

                // A non-numeric value here throws and jumps to the catch: elements already handled
                // stay saved, while the rest and the change time are skipped.
                this.id = Integer.parseInt(xmlManager.getValue(item, "ID"));
                this.companyID = Integer.parseInt(xmlManager.getValue(item, "CompanyID"));
                this.categoryID = Integer.parseInt(xmlManager.getValue(item, "CategoryID"));
                this.statusIndex = Integer.parseInt(xmlManager.getValue(item, "StatusIndex"));
                this.sortIndex = Integer.parseInt(xmlManager.getValue(item, "SortIndex"));
                this.isSpecial = Integer.parseInt(xmlManager.getValue(item, "IsSpecial"));
                this.showTablet = Integer.parseInt(xmlManager.getValue(item, "ShowOnTablet"));
                this.showOutside = Integer.parseInt(xmlManager.getValue(item, "ShowOutside"));

                this.addOption1ID = Integer.parseInt(xmlManager.getValue(item, "AddOption1ID"));
                this.addOption2ID = Integer.parseInt(xmlManager.getValue(item, "AddOption2ID"));
                this.addOption3ID = Integer.parseInt(xmlManager.getValue(item, "AddOption3ID"));
                this.addExtra1ID = Integer.parseInt(xmlManager.getValue(item, "AddExtra1ID"));
                this.addExtra2ID = Integer.parseInt(xmlManager.getValue(item, "AddExtra2ID"));
                this.addExtra3ID = Integer.parseInt(xmlManager.getValue(item, "AddExtra3ID"));

                this.itemName= xmlManager.getValue(item, "ItemName");
                this.itemDesc= xmlManager.getValue(item, "ItemDesc");
                // The web image URL comes from the ItemImageLarge element; when it is empty
                // saveImageToDisk returns at once and no file is written.
                this.imageUrlWeb= xmlManager.getValue(item, "ItemImageLarge");

                this.itemPrice=Double.parseDouble(xmlManager.getValue(item, "ItemPrice"));
                this.change_time= super.getConvertedDate(xmlManager.getValue(item, "ChangeTime"));

                // The file name depends on the ID only, e.g. ID 42 gives "_42.jpg"; the category
                // folder is added only when the file is written, so ImageUrlLocal holds the bare
                // name.
                this.imageUrlLocal="_" + this.id + ".jpg";

                Log.d("Gelen: ", this.itemName);

                // The download runs on a separate thread, so delete and add below finish before
                // the image file is written, and the row can exist before its file does.
                saveImageToDisk(this.imageUrlWeb, this.imageUrlLocal, this.categoryID);
                delete(this.id);
                add();
            }

            // With no MenuItem elements the ID keeps its earlier value (0 for a new object) and
            // nothing is recorded; otherwise the last element's company and change time are stored
            // under "LC_Items".
            if (this.id > 0) {
                super.setCompanyChangeTime(this.companyID, "LC_Items", this.change_time);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Downloads the image at link on a new thread and writes it as a JPEG into a folder per
     * category, e.g. categoryID 7 and "_42.jpg" give ImagePath + "7" + separator + "_42.jpg". A
     * null or empty link returns before any thread starts; every other call starts its own thread,
     * so an XML with many images starts one thread per item.
     */
    private void saveImageToDisk(final String link, final String imageName, final int categoryID) {
        if(TextUtils.isEmpty(link)) {
            return;
        }
        Thread imageThread = new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = DataManager.getInstance().loadImageFromUrl(link);

                    if (bitmap != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // The bitmap is re-encoded at JPEG quality 100 into memory before the file
                        // is touched.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        File dir=new File(DataManager.ImagePath + categoryID + File.separator);
                        File file= new File(DataManager.ImagePath + categoryID + File.separator + imageName);

                        // The category folder is created on first use; createNewFile is harmless
                        // when the file exists, and the stream below overwrites earlier content,
                        // so a re-sent item replaces its image.
                        if(!dir.exists())
                            dir.mkdirs();

                        file.createNewFile();

                        // try-with-resources closes the stream even when write throws; such errors
                        // are only printed by the catch below.
                        try (FileOutputStream writer = new FileOutputStream(file)) {
                            writer.write(bytes.toByteArray());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        };

        imageThread.start();
    }
}
