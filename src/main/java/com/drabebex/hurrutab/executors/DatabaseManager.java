package com.drabebex.hurrutab.executors;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drabebex.hurrutab.MainApp;
import com.drabebex.hurrutab.data.ItemSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseManager {

    private static DatabaseManager _instance = null;

    private static final String TAG = DatabaseManager.class.getSimpleName();

    private SQLiteDatabase mDatabase = null;
    private boolean isOpen = false;
    private DatabaseHelper mDBHelper = new DatabaseHelper(MainApp.getContext());

    public static DatabaseManager getInstance() {

        if (_instance == null)
            _instance = new DatabaseManager();

        return _instance;
    }

    public SQLiteDatabase Database() {
        return mDatabase;
    }

    /**
     * Creates an empty database on the system and overwrites it with the bundled
     * database.
     */
    public void createDataBase() {

        try {

            boolean mDataBaseExist = checkDataBase();

            if (!mDataBaseExist) {
                // Opening through the helper first creates the database file and its folder, so
                // the FileOutputStream in copyDataBase has somewhere to write.
                this.mDBHelper.getReadableDatabase();
                copyDataBase();
            }

        }
        catch (Exception e) {
            // Failures are only printed, so callers cannot tell that the copy failed.
            e.printStackTrace();
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        try
        {
            File dbFile = MainApp.getContext().getDatabasePath(DataManager.DatabaseName);
            return dbFile.exists();
        }
        catch (Exception e)
        {
            Log.e(TAG, "database doesn't exist yet");
        }

        return false;
    }

    public void syncDatabase() {

        try
        {
            createDataBase();
            open();

            // Sync Database Version
            ItemSettings itemSettings = new ItemSettings();

            if(itemSettings.getDBVersion() != DataManager.DatabaseVersion) {

                // The helper is closed before the bundled file is written over the local one, and
                // reopened after it. The version is recorded only once the copy is in place. Any
                // mismatch, older or newer, throws away local data.
                close();

                // Copy the bundled database over the local one
                copyDataBase();

                open();

                itemSettings.setDBVersion(DataManager.DatabaseVersion);
            }
        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Open the sqLite database.
     *
     * @throws SQLException if the database cannot be opened
     */
    public DatabaseManager open() throws SQLException {

        // Repeated calls do nothing until close(). Each real open closes the helper before,
        // which createDataBase may have opened, and builds a new one.
        if (isOpen)
            return this;

        isOpen = true;
        mDBHelper.close();
        mDBHelper = new DatabaseHelper(MainApp.getContext());
        mDatabase = mDBHelper.getWritableDatabase();

        return this;
    }

    /**
     * Copies the database from the local assets-folder to the database path in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    public void copyDataBase() throws IOException {

        String outFileName = DataManager.DatabasePath;
        // FileOutputStream truncates an existing file, so the copy replaces it completely.
        try (InputStream mInput = MainApp.getContext().getAssets().open(DataManager.DatabaseName);
             OutputStream mOutput = new FileOutputStream(outFileName)) {

            byte[] mBuffer = new byte[1024];
            int mLength;

            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }

            mOutput.flush();
        }
    }

    /**
     * Close the sqLite database.
     */
    public void close() {

        if (!isOpen)
            return;

        mDBHelper.close();
        isOpen = false;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {

            // Version 9 here is separate from DataManager.DatabaseVersion. With onCreate and
            // onUpgrade empty, the schema comes only from the bundled asset.
            super(context, DataManager.DatabaseName, null, 9);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
