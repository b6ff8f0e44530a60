/*
 * Maps AppLog objects to rows of the APP_LOG table and back. Column positions are fixed in four
 * places: the Properties ordinals, the CREATE TABLE order, the 1-based bind indexes and the
 * 0-based cursor offsets. All four describe the same six columns, so a column change must touch
 * all of them. The base DAO calls bindValues for writes, readEntity and readKey for reads, and
 * updateKeyAfterInsert to store the generated id.
 */
package com.lannoto.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lannoto.dao.entity.AppLog;

/** 
 * DAO for table "APP_LOG" (written by hand in the form of the greenDAO 3.2.2 generator).
*/
public class AppLogDao extends AbstractDao<AppLog, Long> {

    public static final String TABLENAME = "APP_LOG";

    /**
     * Properties of entity AppLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key and maps to _id. Every other column takes the upper-case form of
         * its field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SignCode = new Property(1, String.class, "signCode", false, "SIGN_CODE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
    }


    public AppLogDao(DaoConfig config) {
        super(config);
    }
    
    public AppLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists. Without it,
        // SQLite throws on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SIGN_CODE\" TEXT," + // 1: signCode
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"NAME\" TEXT," + // 3: name
                "\"TASK_ID\" TEXT," + // 4: taskId
                "\"STATUS\" INTEGER NOT NULL );"); // 5: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppLog entity) {
        // The statement is reused and null fields are simply not bound. Clearing first makes those
        // fields go in as NULL rather than as the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        String signCode = entity.getSignCode();
        if (signCode != null) {
            stmt.bindString(2, signCode);
        }
        // type and status are primitive ints, so they are always bound, which matches their NOT
        // NULL columns.
        stmt.bindLong(3, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppLog entity) {
        // Same binding as the method above, for the platform statement type. The two methods must
        // be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String signCode = entity.getSignCode();
        if (signCode != null) {
            stmt.bindString(2, signCode);
        }
        stmt.bindLong(3, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query, and
        // the key is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppLog readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which matches the column order.
        // Text columns check isNull so that a NULL comes back as null.
        AppLog entity = new AppLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // signCode
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskId
            cursor.getInt(offset + 5) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppLog entity, int offset) {
        // Refreshes an existing object in place, using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSignCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppLog entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppLog entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppLog entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO update and refresh existing objects, which relies on the in-place
        // readEntity above.
        return true;
    }
    
}
