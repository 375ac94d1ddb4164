/*
 * SQLiteOpenHelper whose schema comes from the AbstractTable objects returned by getTables.
 * Creating the database runs each table's onCreate. A version change runs onPreUpgrade, then a
 * create-or-upgrade pass over each table, then onPostUpgrade.
 */
package com.dravinor.book.dbabst;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbstractDBHelper extends SQLiteOpenHelper {
    /**
     * Refilled from getTables at the start of onCreate and onUpgrade. A null result skips all
     * table work, including both hooks.
     */
    private AbstractTable<?>[] mTables;

    public AbstractDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mTables = getTables();
        if (mTables == null) {
            return;
        }

        for (AbstractTable<?> table : mTables) {
            table.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mTables = getTables();
        if (mTables == null) {
            return;
        }

        onPreUpgrade(db, oldVersion, newVersion);

        int createVersion;
        // Each table is placed by its create version. With createVersion 3, going from 2 to 4
        // creates the table, 3 to 4 upgrades it, and 1 to 2 leaves it alone.
        for (AbstractTable<?> table : mTables) {
            createVersion = table.getCreateVersion();
            if (oldVersion < newVersion) {
                if (oldVersion >= createVersion) {
                    table.onUpgrade(db, oldVersion, newVersion);
                } else if (newVersion >= createVersion) {
                    table.onCreate(db);
                }
            } else {
                // When oldVersion is not below newVersion, as on a downgrade, every table gets
                // onUpgrade whatever its create version.
                table.onUpgrade(db, oldVersion, newVersion);
            }
        }
        onPostUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Routes downgrades through onUpgrade in place of the SQLiteOpenHelper default, which throws
     * on a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    protected abstract void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected void dropAll() {
    }

    protected abstract AbstractTable<?>[] getTables();
}
