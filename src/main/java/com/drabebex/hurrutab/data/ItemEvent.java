/*
 * Syncs company events between server XML and the local "events" table and lists active events of
 * the company selected in DataManager. readFromXml replaces each event by deleting and
 * re-inserting it, then records the last element's change time against its company. getEvents
 * reads the result back as new ItemEvent objects.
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

public class ItemEvent extends ItemBase {

	private final static String TABLE_NAME = "events";
	public int id, company_id, status_index;
	public String event_name, event_desc, event_date, change_time; 

	/**
	 * Lists active events (StatusIndex 1) of DataManager's selected company, highest ID first.
	 * Returns an empty list when none match and null on any error.
	 */
	public List<ItemEvent> getEvents() {
		Cursor cursor = null;
		try {
    		List<ItemEvent> arrayList = new ArrayList<ItemEvent>();			
    		SQLiteDatabase db = DatabaseManager.getInstance().Database();			
    		cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE CompanyID = ? AND StatusIndex = 1 ORDER BY ID DESC " , new String[]{String.valueOf(DataManager.getInstance().SelectedCompanyID)});
    		ItemEvent temp;
            if (cursor.moveToFirst()) {
                    do {
                            temp = new ItemEvent();
                            // The integer columns are read as text and parsed, so a non-numeric
                            // value throws and the whole call returns null.
                            temp.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ID")));
                            temp.company_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CompanyID")));
                            temp.status_index = Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusIndex")));
                            temp.event_name = cursor.getString(cursor.getColumnIndex("EventName"));
                            temp.event_desc = cursor.getString(cursor.getColumnIndex("EventDesc"));
                            temp.event_date = cursor.getString(cursor.getColumnIndex("EventDate"));
                            arrayList.add(temp);
                    } while (cursor.moveToNext());
            }
            return arrayList;			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
    }
	
	/**
	 * Inserts the current fields as one row. Unlike ItemCompany, there is no update path, so
	 * callers remove any existing row first.
	 */
	public void add() {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("ID", id);
			initialValues.put("CompanyID", company_id);
			initialValues.put("StatusIndex", status_index);
			initialValues.put("EventName", event_name);
			initialValues.put("EventDate", event_date);
			initialValues.put("EventDesc", event_desc);
			
			SQLiteDatabase db = DatabaseManager.getInstance().Database();			
			db.insert("events", null, initialValues);	
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	public void delete(int value) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().Database();
			db.delete(TABLE_NAME, "ID = ?",
					new String[]{String.valueOf(value)});
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	/**
	 * Each CompanyEvent element overwrites this instance's fields and then replaces its stored
	 * row.
	 */
	public void readFromXml(String xmlString) {
		try {
			XmlManager xmlManager = new XmlManager();
			Document doc = xmlManager.getDocFromXmlString(xmlString);		
			NodeList nodes = doc.getElementsByTagName("CompanyEvent");	
			for(int i=0; i<nodes.getLength(); i++) {
				Element e  = (Element)nodes.item(i);
				id = Integer.parseInt(xmlManager.getValue(e, "ID"));
				company_id = Integer.parseInt(xmlManager.getValue(e, "CompanyID"));
				status_index = Integer.parseInt(xmlManager.getValue(e, "StatusIndex"));
				event_name = xmlManager.getValue(e, "EventName");
				event_desc = xmlManager.getValue(e, "EventDesc");		
				event_date = xmlManager.getValue(e, "EventDate");		
				change_time = getConvertedDate(xmlManager.getValue(e, "ChangeTime"));
				
				Log.d("Gelen: ", event_name);
				// Deleting before adding turns the insert into a full replacement, so no column
				// keeps an older value.
				delete(id);
				add();
			}
			// company_id and change_time come from the last element, so a feed mixing companies
			// records the stamp against only that one. A parse error skips the remaining elements
			// and this call.
			if (id > 0) setCompanyChangeTime(company_id, "LC_Events", change_time);
		} catch (Exception e) {
			e.printStackTrace();			
		}			
	}	
}
