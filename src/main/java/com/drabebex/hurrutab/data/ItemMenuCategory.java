/*
 * Keeps menu categories in step between XML, the local SQLite table "categories" and image files
 * on disk. readFromXml parses each MenuCategory element into this same object, starts a background
 * image download, then replaces the row by deleting its ID and inserting the current fields.
 * getList and fill read rows back. Each method catches and prints its own exceptions, so callers
 * see failure only as a null list or unchanged fields.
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

public class ItemMenuCategory extends ItemBase {

    /**
     * Table used by every query and write below; the column names in them must match its schema.
     */
    private static final String TABLE_NAME="categories";

    public int id;
    public int company_id;
    public int status_index;
    public int sort_index;
    public int showTablet;
    public int showOutside;

    public String category_name;
    public String imageUrlWeb;
    public String imageUrlLocal;
    /**
     * Set only by readFromXml and handed to the base class as the company's change time; add
     * stores no column for it.
     */
    public String change_time;

    /**
     * Returns the given company's visible categories, one new object per row, ordered by
     * SortIndex; visible means ShowOnTablet and StatusIndex are both 1. No rows give an empty
     * list, while any exception (for example parseInt on a null column) gives null rather than the
     * rows read so far, so callers must handle both.
     */
    public List<ItemMenuCategory> getList(int company_id)
    {
        Cursor cursor = null;
        try {
            List<ItemMenuCategory> list=new ArrayList<>();

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT * FROM " + ItemMenuCategory.TABLE_NAME +
                            " WHERE CompanyID = ? AND ShowOnTablet = 1 AND StatusIndex = 1" +
                            " ORDER BY SortIndex ", new String[]{String.valueOf(company_id)});
            if (cursor.moveToFirst()) {
                do {
                    ItemMenuCategory cat=new ItemMenuCategory();
                    cat.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID")));
                    cat.company_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
                    cat.status_index = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusIndex")));
                    cat.sort_index = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SortIndex")));
                    cat.showTablet = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOnTablet")));
                    cat.showOutside = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOutside")));
                    cat.category_name = cursor.getString(cursor.getColumnIndex("CategoryName"));
                    cat.imageUrlWeb = cursor.getString(cursor.getColumnIndex("ImageUrlWeb"));
                    cat.imageUrlLocal = cursor.getString(cursor.getColumnIndex("ImageUrlLocal"));
                    list.add(cat);
                } while (cursor.moveToNext());
            }

            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return null;
    }

    /**
     * Loads the row with the given ID into this object; with no match every field keeps its
     * previous value, and with several matches the last row wins because the loop visits them all.
     * The image fields are not read here and stay as they were.
     */
    public void fill(int id) {
        Cursor cursor = null;
        try {

            cursor = DatabaseManager.getInstance().Database().rawQuery(
                    "SELECT * FROM " + ItemMenuCategory.TABLE_NAME +
                            " WHERE ID = ? " , new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                do {
                    this.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID")));
                    this.company_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
                    this.status_index = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusIndex")));
                    this.sort_index = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SortIndex")));
                    this.showTablet = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOnTablet")));
                    this.showOutside = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ShowOutside")));
                    this.category_name = cursor.getString(cursor.getColumnIndex("CategoryName"));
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
     * first so a repeated category's old row is removed before the new one goes in.
     */
    public void add()
    {
        try {

            ContentValues values = new ContentValues();
            values.put("ID", this.id);
            values.put("CompanyID", this.company_id);
            values.put("CategoryName", this.category_name);
            values.put("ImageUrlWeb", this.imageUrlWeb);
            values.put("ImageUrlLocal", this.imageUrlLocal);
            values.put("StatusIndex", this.status_index);
            values.put("SortIndex", this.sort_index);
            values.put("ShowOnTablet", this.showTablet);
            values.put("ShowOutside", this.showOutside);
            DatabaseManager.getInstance().Database().insert(TABLE_NAME, null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void delete(int id)
    {
        try {
            DatabaseManager.getInstance().Database().delete(TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks every MenuCategory element, and for each one overwrites this object's fields, starts
     * its image download and replaces its row. After the loop the object holds the last element's
     * values, which the change-time step uses.
     */
    public void readFromXml(String xmlText) {
        try {

            XmlManager xmlManager=new XmlManager();
            Document doc= xmlManager.getDocFromXmlString(xmlText);
            NodeList nodeList= doc.getElementsByTagName("MenuCategory");

            for (int i=0;i < nodeList.getLength();i++){

                Element item=(Element) nodeList.item(i);

                this.id = Integer.parseInt(xmlManager.getValue(item, "ID"));
                this.company_id = Integer.parseInt(xmlManager.getValue(item, "CompanyID"));
                this.status_index = Integer.parseInt(xmlManager.getValue(item, "StatusIndex"));
                this.sort_index = Integer.parseInt(xmlManager.getValue(item, "SortIndex"));
                this.showTablet = Integer.parseInt(xmlManager.getValue(item, "ShowOnTablet"));
                this.showOutside = Integer.parseInt(xmlManager.getValue(item, "ShowOutside"));
                this.category_name = xmlManager.getValue(item, "CategoryName");
                this.imageUrlWeb = xmlManager.getValue(item, "CategoryImage");
                // The local name depends on the ID only, e.g. ID 42 gives "_42.jpg"; this bare
                // name is stored and also used as the file name on disk.
                this.imageUrlLocal = "_" + this.id + ".jpg";
                this.change_time = super.getConvertedDate(xmlManager.getValue(item, "ChangeTime"));
                Log.d("Gelen: ", this.category_name);

                // The download runs on its own thread, so the row below is written before the
                // image file exists.
                saveImageToDisk(this.imageUrlWeb, this.imageUrlLocal);
                delete(this.id);
                add();
            }

            // With no MenuCategory elements the ID keeps its earlier value (0 for a new object),
            // so no change time is recorded; an exception inside the loop skips this step too,
            // while rows already replaced stay in the table.
            if (this.id > 0) {
                super.setCompanyChangeTime(this.company_id, "LC_Categories", this.change_time);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the image at link on a new thread and writes it as a JPEG under
     * DataManager.ImagePathCats with the given name; a null or empty link returns before any
     * thread starts.
     */
    private void saveImageToDisk(final String link, final String imageName) {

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
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        File dir=new File(DataManager.ImagePathCats);
                        File file= new File(DataManager.ImagePathCats + imageName);

                        if(!dir.exists())
                            dir.mkdirs();

                        // createNewFile is harmless when the file exists, and the stream below
                        // overwrites its content, so a re-sent category replaces its image;
                        // try-with-resources closes the stream even if write throws.
                        file.createNewFile();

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
