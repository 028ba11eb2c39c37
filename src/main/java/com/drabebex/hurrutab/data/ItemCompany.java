/*
 * Mirrors company rows between a local SQLite "companies" table and the fields of one instance,
 * which works as a scratch record. readFromXml parses server XML into the fields and then calls
 * update or add depending on exists. fill loads one row back, and getList builds a nearby-company
 * list by calling fill once per matching ID. Distances are written separately by syncDistances
 * from the device location. getList depends on those distances, because rows stay out until the
 * Distance column is below ShowDistance.
 */
package com.drabebex.hurrutab.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.drabebex.hurrutab.executors.DataManager;
import com.drabebex.hurrutab.executors.DatabaseManager;
import com.drabebex.hurrutab.xml.XmlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemCompany extends ItemBase{
	
	/**
	 * Every query and write in this class targets this table, except the settings and change-time
	 * helpers in ItemBase.
	 */
	private final static String TABLE_NAME = "companies";
	public int id;
	/**
	 * The Open/Close strings hold one day's opening and closing values in the same text form that
	 * isCompanyOpen builds for the current time, so SQLite can compare them as text.
	 */
	public String company_name, openMonday, openTuesday, openWednesday, openThursday,
		openFriday, openSaturday, openSunday, closeMonday, closeTuesday, closeWednesday, 
		closeThursday, closeFriday, closeSaturday, closeSunday,
		lc_Categories, lc_Items, lc_Events, lc_Tables, lc_AddGroups, lc_AddItems, lc_Payments, lc_Places,	
		tel1, email, web, currency, street, change_time;
	public double latitude, longitude, distance, show_distance, area_distance;
	/**
	 * These int flags are stored as plain integers. isOpen is 1 or 0 and is computed by fill,
	 * never read from the table.
	 */
	public int country_id, city_id, order_inside, order_outside, status_index, reservation, checkin, calling, isOpen;
	
		
	/**
	 * Returns active companies (StatusIndex 1) that are closer than their own ShowDistance,
	 * nearest first. It returns an empty list when nothing matches and null if any query throws.
	 */
	public List<ItemCompany> getList() {
		Cursor cursor = null;
		try {
			List<ItemCompany> arrayList = new ArrayList<ItemCompany>();			
			SQLiteDatabase db = DatabaseManager.getInstance().Database();			
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE StatusIndex = 1 AND Distance < ShowDistance ORDER BY Distance" , null);
	        if (cursor.moveToFirst()) {
	            do {
	            	ItemCompany temp = new ItemCompany();
	            	// Each row is re-read through fill by its ID, so every company costs a second
	            	// query plus the open-hours query. In exchange, isOpen is computed the same
	            	// way as for a single lookup.
	            	temp.fill(cursor.getInt((cursor.getColumnIndex("ID"))));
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
	 * Loads the row with the given ID into this instance's fields. If no row matches, every field
	 * keeps its previous value. If several rows share the ID, the last one read wins.
	 */
	public void fill(int value) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().Database();			
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE ID = ? ",
					new String[]{String.valueOf(value)} );

	        if (cursor.moveToFirst()) {
	            do {
	            	id = cursor.getInt(cursor.getColumnIndex("ID"));
	            	country_id = cursor.getInt(cursor.getColumnIndex("CountryID"));
	            	city_id = cursor.getInt(cursor.getColumnIndex("CityID"));
	            	order_inside = cursor.getInt(cursor.getColumnIndex("OrderInside"));
	            	order_outside = cursor.getInt(cursor.getColumnIndex("OrderOutside"));
	            	status_index = cursor.getInt(cursor.getColumnIndex("StatusIndex"));
	            	reservation = cursor.getInt(cursor.getColumnIndex("Reservation"));
	            	checkin = cursor.getInt(cursor.getColumnIndex("Checkin"));
	            	calling = cursor.getInt(cursor.getColumnIndex("Calling"));
	            	lc_Categories = cursor.getString(cursor.getColumnIndex("LC_Categories"));
	            	lc_Items = cursor.getString(cursor.getColumnIndex("LC_Items"));
	            	lc_Events = cursor.getString(cursor.getColumnIndex("LC_Events"));
	            	lc_Tables = cursor.getString(cursor.getColumnIndex("LC_Tables"));
	            	lc_AddGroups = cursor.getString(cursor.getColumnIndex("LC_AddGroups"));
	            	lc_AddItems = cursor.getString(cursor.getColumnIndex("LC_AddItems"));
	            	lc_Payments = cursor.getString(cursor.getColumnIndex("LC_Payments"));
	            	lc_Places = cursor.getString(cursor.getColumnIndex("LC_Places"));
	            	company_name = cursor.getString(cursor.getColumnIndex("CompanyName"));
	            	tel1 = cursor.getString(cursor.getColumnIndex("Tel1"));
	            	email = cursor.getString(cursor.getColumnIndex("Email"));
	            	web = cursor.getString(cursor.getColumnIndex("Web"));
	            	street = cursor.getString(cursor.getColumnIndex("Street"));
	            	currency = cursor.getString(cursor.getColumnIndex("Currency"));
	            	latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
	            	longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
	            	show_distance = cursor.getDouble(cursor.getColumnIndex("ShowDistance"));
	            	area_distance = cursor.getDouble(cursor.getColumnIndex("AreaDistance"));
	            	openMonday = cursor.getString(cursor.getColumnIndex("OpenMonday"));
	            	openTuesday = cursor.getString(cursor.getColumnIndex("OpenTuesday"));
	            	openWednesday = cursor.getString(cursor.getColumnIndex("OpenWednesday"));
	            	openThursday = cursor.getString(cursor.getColumnIndex("OpenThursday"));
	            	openFriday = cursor.getString(cursor.getColumnIndex("OpenFriday"));
	            	openSaturday = cursor.getString(cursor.getColumnIndex("OpenSaturday"));
	            	openSunday = cursor.getString(cursor.getColumnIndex("OpenSunday"));
	            	closeMonday = cursor.getString(cursor.getColumnIndex("CloseMonday"));
	            	closeTuesday = cursor.getString(cursor.getColumnIndex("CloseTuesday"));
	            	closeWednesday = cursor.getString(cursor.getColumnIndex("CloseWednesday"));
	            	closeThursday = cursor.getString(cursor.getColumnIndex("CloseThursday"));
	            	closeFriday = cursor.getString(cursor.getColumnIndex("CloseFriday"));
	            	closeSaturday = cursor.getString(cursor.getColumnIndex("CloseSaturday"));
	            	closeSunday = cursor.getString(cursor.getColumnIndex("CloseSunday"));
	            	distance = cursor.getDouble(cursor.getColumnIndex("Distance"));
	            	// isOpen is computed for the same ID, and then forced to 0 below for any
	            	// company that is not active.
	            	isOpen = isCompanyOpen(value);
	            	if (status_index != 1) isOpen = 0;
	            } while (cursor.moveToNext());
	        }
						
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}								
	}
	
	/**
	 * Inserts the current field values as a new row. id must be set first, since it is written as
	 * the row key.
	 */
	public void add() {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("ID", id);
			initialValues.put("CountryID", country_id);
			initialValues.put("CityID", city_id);
			initialValues.put("OrderInside", order_inside);
			initialValues.put("OrderOutside", order_outside);
			initialValues.put("StatusIndex", status_index);
			initialValues.put("Reservation", reservation);
			initialValues.put("Checkin", checkin);
			initialValues.put("Calling", calling);
			// Every LC_ column starts at the same fixed old timestamp. Any later change time
			// compared against it therefore counts as newer.
			initialValues.put("LC_Events", "01.01.2012 10:15:20");
			initialValues.put("LC_Categories", "01.01.2012 10:15:20");
			initialValues.put("LC_Items", "01.01.2012 10:15:20");
			initialValues.put("LC_Tables", "01.01.2012 10:15:20");
			initialValues.put("LC_AddGroups", "01.01.2012 10:15:20");
			initialValues.put("LC_AddItems", "01.01.2012 10:15:20");
			initialValues.put("LC_Payments", "01.01.2012 10:15:20");
			initialValues.put("LC_Places", "01.01.2012 10:15:20");
			initialValues.put("CompanyName", company_name);
			initialValues.put("Tel1", tel1);
			initialValues.put("Email", email);
			initialValues.put("Web", web);
			initialValues.put("Street", street);
			initialValues.put("Currency", currency);
			initialValues.put("Latitude", latitude);
			initialValues.put("Longitude", longitude);
			// New rows get a large distance. They stay out of getList until syncDistances stores a
			// real value, unless their ShowDistance exceeds 999.99.
			initialValues.put("Distance", 999.99);
			initialValues.put("ShowDistance", show_distance);
			initialValues.put("AreaDistance", area_distance);
			
        	initialValues.put("OpenMonday", openMonday);
        	initialValues.put("OpenTuesday", openTuesday);
        	initialValues.put("OpenWednesday", openWednesday);
        	initialValues.put("OpenThursday", openThursday);
        	initialValues.put("OpenFriday", openFriday);
        	initialValues.put("OpenSaturday", openSaturday);
        	initialValues.put("OpenSunday", openSunday);
        	initialValues.put("CloseMonday", closeMonday);
        	initialValues.put("CloseTuesday", closeTuesday);
        	initialValues.put("CloseWednesday", closeWednesday);
        	initialValues.put("CloseThursday", closeThursday);
        	initialValues.put("CloseFriday", closeFriday);
        	initialValues.put("CloseSaturday", closeSaturday);
        	initialValues.put("CloseSunday", closeSunday);
			
			SQLiteDatabase db = DatabaseManager.getInstance().Database();			
			db.insert(TABLE_NAME, null, initialValues);	
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	/**
	 * Overwrites the row with the given ID from the current fields. ID, Distance and the LC_
	 * columns are not written, so a re-import keeps the stored distance and last-change stamps.
	 */
	public void update(int value) {
		try {

			ContentValues args = new ContentValues();
			args.put("CompanyName", company_name);
			args.put("CountryID", country_id);
			args.put("CityID", city_id);
			args.put("OrderInside", order_inside);
			args.put("OrderOutside", order_outside);
			args.put("StatusIndex", status_index);
			args.put("Reservation", reservation);
			args.put("Checkin", checkin);
			args.put("Calling", calling);
			args.put("Tel1", tel1);
			args.put("Email", email);
			args.put("Web", web);
			args.put("Street", street);
			args.put("Currency", currency);
			args.put("Latitude", latitude);
			args.put("Longitude", longitude);
			args.put("ShowDistance", show_distance);
			args.put("AreaDistance", area_distance);
        	args.put("OpenMonday", openMonday);
        	args.put("OpenTuesday", openTuesday);
        	args.put("OpenWednesday", openWednesday);
        	args.put("OpenThursday", openThursday);
        	args.put("OpenFriday", openFriday);
        	args.put("OpenSaturday", openSaturday);
        	args.put("OpenSunday", openSunday);
        	args.put("CloseMonday", closeMonday);
        	args.put("CloseTuesday", closeTuesday);
        	args.put("CloseWednesday", closeWednesday);
        	args.put("CloseThursday", closeThursday);
        	args.put("CloseFriday", closeFriday);
        	args.put("CloseSaturday", closeSaturday);
        	args.put("CloseSunday", closeSunday);

			
			SQLiteDatabase db = DatabaseManager.getInstance().Database();
			
			db.update(TABLE_NAME, args, "ID = ?",
					new String[]{String.valueOf(value)});
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	/**
	 * Removes every row whose ID matches. Nothing happens when none does.
	 */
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
	 * Recomputes Distance for every active company from myLocation. With a null location the
	 * cursor is still walked, but nothing is written.
	 */
	public void syncDistances(Location myLocation) {
		Cursor cursor = null;
		try {
			
			SQLiteDatabase db = DatabaseManager.getInstance().Database();			
			cursor = db.rawQuery("SELECT ID, Latitude, Longitude FROM " + TABLE_NAME + " WHERE StatusIndex = 1 ", null );
			int value;
			// These locals shadow the instance's latitude and longitude, so the fields are left
			// untouched.
			double latitude, longitude;
			Location location = new Location("cloc");
	        if (cursor.moveToFirst()) {
	            do {
	            	value = cursor.getInt(cursor.getColumnIndex("ID"));
	            	latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
	            	longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
	            	if (myLocation != null) {
	            		location.setLatitude(latitude);
	            		location.setLongitude(longitude);
	            		// distance in kilometres
	                    float distance = myLocation.distanceTo(location) / 1000;
	                    // A distance of exactly 0 is not written, so a company at the device's
	                    // exact position keeps its previous Distance.
	                    if (distance > 0 ) 	updateDistance(value, distance);
	            	}
	            } while (cursor.moveToNext());
	        }
	        		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}								
	}
	
	/**
	 * Writes only the Distance column, in kilometres, for one company ID.
	 */
	private void updateDistance(int id, double value) {
		try {

			ContentValues args = new ContentValues();

			args.put("Distance", value);		

			SQLiteDatabase db = DatabaseManager.getInstance().Database();
			
			db.update(TABLE_NAME, args, "ID = ?",
					new String[]{String.valueOf(id)});
			
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	/**
	 * Returns 1 if the current time falls within the company's opening and closing values for
	 * today, otherwise 0. Errors also yield 0.
	 */
	private int isCompanyOpen(int value) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().Database();			
			Calendar calendar = Calendar.getInstance();
		    // Calendar numbers the days 1 = Sunday through 7 = Saturday, which is the order of the
		    // branches below.
		    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		    int h = calendar.get(Calendar.HOUR_OF_DAY);
		    int m = calendar.get(Calendar.MINUTE);
		    String current_h, current_m, currentDateTime;
		    int current_d = 18;
		    if (h < 10 )
		    	current_h = "0" + h;
		    else 
		    	current_h = Integer.toString(h);
		    
		    if (m < 10 )
		    	current_m = "0" + m;
		    else 
		    	current_m = Integer.toString(m);    
		    
		    // hours before 06:00 count as the previous day's opening period
		    if (h >= 0 && h < 6) {
		    	// Before 06:00 both the day and the date part move. For example, Monday 02:30
		    	// becomes dayOfWeek 1 (Sunday) and "1981-09-19 02:30", and that value is checked
		    	// against OpenSunday/CloseSunday.
		    	current_d = 19;        		
		    	if(dayOfWeek == 1)
		    		dayOfWeek = 7;
		    	else
		    		dayOfWeek = dayOfWeek - 1;        		        	
		    }
		    // A fixed date prefix plus zero-padded HH:MM keeps the text ordering the same as time
		    // ordering. For example, 09:05 yields "1981-09-18 09:05".
		    currentDateTime = "1981-09-" + current_d + " " + current_h + ":" + current_m;
		    String myQuery = "";
		    if(dayOfWeek == 1) {
		    	myQuery = "SELECT ID FROM " + TABLE_NAME + " WHERE (OpenSunday <= (?) AND CloseSunday >= (?)) AND ID = ? ";    		
		    } else if(dayOfWeek == 2) {
		    	myQuery = "SELECT ID FROM " + TABLE_NAME + " WHERE (OpenMonday <= (?) AND CloseMonday >= (?)) AND ID = ? ";   
		    } else if(dayOfWeek == 3) {
		    	myQuery = "SELECT ID FROM " + TABLE_NAME + " WHERE (OpenTuesday <= (?) AND CloseTuesday >= (?)) AND ID = ? ";   
		    } else if(dayOfWeek == 4) {
		    	myQuery = "SELECT ID FROM " + TABLE_NAME + " WHERE (OpenWednesday <= (?) AND CloseWednesday >= (?)) AND ID = ? ";   
		    } else if(dayOfWeek == 5) {
		    	myQuery = "SELECT ID FROM " + TABLE_NAME + " WHERE (OpenThursday <= (?) AND CloseThursday >= (?)) AND ID = ? ";   
		    } else if(dayOfWeek == 6) {
		    	myQuery = "SELECT ID FROM " + TABLE_NAME + " WHERE (OpenFriday <= (?) AND CloseFriday >= (?)) AND ID = ? ";   
		    } else if(dayOfWeek == 7) {
		    	myQuery = "SELECT ID FROM " + TABLE_NAME + " WHERE (OpenSaturday <= (?) AND CloseSaturday >= (?)) AND ID = ? ";   
		    } 
		    
			// The same timestamp fills both placeholders: opening must be at or before it, and
			// closing at or after it.
			cursor = db.rawQuery(myQuery,	new String[] {currentDateTime,currentDateTime,String.valueOf(value)});
			return (cursor.getCount() > 0 ? 1 : 0);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	/**
	 * True when at least one row has this ID. readFromXml uses it to choose between update and
	 * add.
	 */
	public boolean exists(int value) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().Database();			
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE ID = ? ",
					new String[]{String.valueOf(value)} );
			return cursor.getCount() > 0;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) cursor.close();
		}								
	}
	
	/**
	 * Upserts every Company element in the XML. This instance's fields are overwritten per
	 * element, so after the loop they hold the last company's values.
	 */
	public void readFromXml(String xmlString) {
		try {
			XmlManager xmlManager = new XmlManager();
			Document doc = xmlManager.getDocFromXmlString(xmlString);		
			NodeList nodes = doc.getElementsByTagName("Company");	
			for(int i=0; i<nodes.getLength(); i++) {
				Element e  = (Element)nodes.item(i);
				id = Integer.parseInt(xmlManager.getValue(e, "ID"));
				country_id = Integer.parseInt(xmlManager.getValue(e, "CountryID"));
				city_id = Integer.parseInt(xmlManager.getValue(e, "CityID"));
				order_inside = Integer.parseInt(xmlManager.getValue(e,"OrderInside"));
				order_outside = Integer.parseInt(xmlManager.getValue(e, "OrderOutside"));
				reservation = Integer.parseInt(xmlManager.getValue(e, "Reservation"));
				status_index = Integer.parseInt(xmlManager.getValue(e, "StatusIndex"));
				checkin = Integer.parseInt(xmlManager.getValue(e,"Checkin"));
				calling = Integer.parseInt(xmlManager.getValue(e, "Calling"));
				company_name = xmlManager.getValue(e, "CompanyName");		
				tel1 = xmlManager.getValue(e, "Tel1");
				email = xmlManager.getValue(e, "Email");
				web = xmlManager.getValue(e, "Web");
				street = xmlManager.getValue(e, "Street");
				currency = xmlManager.getValue(e, "Currency");
				latitude = Double.parseDouble(xmlManager.getValue(e,"Latitude"));
				longitude = Double.parseDouble(xmlManager.getValue(e,"Longitude"));		
				show_distance = Double.parseDouble(xmlManager.getValue(e,"ShowDistance"));
				area_distance = Double.parseDouble(xmlManager.getValue(e,"AreaDistance"));
				// change_time is kept per element, but only the last element's value reaches
				// setSettingsChangeTime below.
				change_time = getConvertedDate(xmlManager.getValue(e, "ChangeTime"));
				openMonday = getConvertedOpeningDate(xmlManager.getValue(e, "OpenMonday"));
				openTuesday = getConvertedOpeningDate(xmlManager.getValue(e, "OpenTuesday"));
				openWednesday = getConvertedOpeningDate(xmlManager.getValue(e, "OpenWednesday"));
				openThursday = getConvertedOpeningDate(xmlManager.getValue(e, "OpenThursday"));
				openFriday = getConvertedOpeningDate(xmlManager.getValue(e, "OpenFriday"));
				openSaturday = getConvertedOpeningDate(xmlManager.getValue(e, "OpenSaturday"));
				openSunday = getConvertedOpeningDate(xmlManager.getValue(e, "OpenSunday"));
				closeMonday = getConvertedOpeningDate(xmlManager.getValue(e, "CloseMonday"));
				closeTuesday = getConvertedOpeningDate(xmlManager.getValue(e, "CloseTuesday"));
				closeWednesday = getConvertedOpeningDate(xmlManager.getValue(e, "CloseWednesday"));
				closeThursday = getConvertedOpeningDate(xmlManager.getValue(e, "CloseThursday"));
				closeFriday = getConvertedOpeningDate(xmlManager.getValue(e, "CloseFriday"));
				closeSaturday = getConvertedOpeningDate(xmlManager.getValue(e, "CloseSaturday"));
				closeSunday = getConvertedOpeningDate(xmlManager.getValue(e, "CloseSunday"));																		
				// Each download runs on its own thread, so the image files may still be missing
				// when this method returns. The logo and background paths are the selected
				// company's, so no other company's images are written there.
				if (id == DataManager.getInstance().SelectedCompanyID) {
					saveImageToDisk(xmlManager.getValue(e, "CImage"), DataManager.LogoPath);
					saveImageToDisk(xmlManager.getValue(e, "BackImage"), DataManager.BackgroundPath);
				}
				
				Log.d("Gelen: ", company_name);
				// An upsert keyed on ID, so importing the same XML twice does not duplicate rows.
				if(exists(id)) update(id);
				else add();
			}
			// id is the last parsed company's ID. A parse error in any element jumps to the catch,
			// so the remaining elements are skipped and this change time is not recorded.
			if (id > 0) setSettingsChangeTime("LC_Companies",change_time);
		} catch (Exception e) {
			e.printStackTrace();			
		}			
	}
	
	/**
	 * Fetches the image at url on a new thread and writes it as JPEG to path. An empty or null url
	 * does nothing.
	 */
	private void saveImageToDisk(String url, final String path)
	{
		if (TextUtils.isEmpty(url))
			return;
		Thread thread=new Thread()
		{
			@Override
			public void run()
			{				
				try
				{		
					Bitmap bitmap = DataManager.getInstance().loadImageFromUrl(url);
					if(bitmap != null)
					{
						try
						{
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// The image is encoded at quality 100 into memory before any file is
							// touched, so a failed download or encoding leaves the existing file
							// in place.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);		
							
							File dir = new File(DataManager.ImagePath);
							File file = new File(path);
							
							// The ImagePath directory is created when missing. This assumes path
							// lies inside it.
							if(!dir.exists())
							{
								dir.mkdirs();
							}
							
							file.createNewFile();
							try (FileOutputStream fos = new FileOutputStream(file)) {
								fos.write(bos.toByteArray());
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

				}
				catch (Exception ex)
				{	
					ex.printStackTrace();
				}									
			}
		};
		thread.start();					
	}
}
