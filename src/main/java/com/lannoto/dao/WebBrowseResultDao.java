/*
 * Stores and loads PageTestResult objects in the WEB_BROWSE_RESULT table through greenDAO. Its 22
 * columns share their first sixteen with the ping table, then hold DNS_TIME, three page timing and
 * rate values, SIGN_CODE and C_NETWORK. The same layout appears in Properties, createTable, both
 * bindValues overloads and both readEntity forms. In each, a column at ordinal n is bound at index
 * n + 1 and read at offset + n. An insert leaves a null id for SQLite to fill, and
 * updateKeyAfterInsert then stores that id on the entity.
 */
package com.lannoto.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.lannoto.dao.entity.PageTestResult;

/** 
 * DAO for table "WEB_BROWSE_RESULT" (written by hand in the form of the greenDAO 3.2.2 generator).
*/
public class WebBrowseResultDao extends AbstractDao<PageTestResult, Long> {

    /**
     * greenDAO uses this as the table name. It must stay equal to the name quoted in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "WEB_BROWSE_RESULT";

    /**
     * Properties of entity PageTestResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 21 here fix the column order the rest of the class relies on. Adding a
         * property in the middle means renumbering the ones after it and shifting every bind index
         * and cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property S_category = new Property(1, String.class, "s_category", false, "S_CATEGORY");
        public final static Property S_name = new Property(2, String.class, "s_name", false, "S_NAME");
        public final static Property S_logo = new Property(3, String.class, "s_logo", false, "S_LOGO");
        public final static Property S_url = new Property(4, String.class, "s_url", false, "S_URL");
        public final static Property S_ip = new Property(5, String.class, "s_ip", false, "S_IP");
        public final static Property S_id = new Property(6, long.class, "s_id", false, "S_ID");
        public final static Property Pack_id = new Property(7, String.class, "pack_id", false, "PACK_ID");
        public final static Property TaskId = new Property(8, String.class, "task_id", false, "TASK_ID");
        public final static Property C_ip = new Property(9, String.class, "c_ip", false, "C_IP");
        public final static Property C_operators = new Property(10, String.class, "c_operators", false, "C_OPERATORS");
        public final static Property C_provice = new Property(11, String.class, "c_provice", false, "C_PROVICE");
        public final static Property C_city = new Property(12, String.class, "c_city", false, "C_CITY");
        public final static Property C_county = new Property(13, String.class, "c_county", false, "C_COUNTY");
        public final static Property Test_time = new Property(14, String.class, "test_time", false, "TEST_TIME");
        public final static Property Code = new Property(15, int.class, "code", false, "CODE");
        /**
         * Dns_time is a long while the three values after it are int, and readEntity reads them
         * with getLong and getInt to match.
         */
        public final static Property Dns_time = new Property(16, long.class, "dns_time", false, "DNS_TIME");
        public final static Property Screen_rsp_time = new Property(17, int.class, "screen_rsp_time", false, "SCREEN_RSP_TIME");
        public final static Property Page_rsp_time = new Property(18, int.class, "page_rsp_time", false, "PAGE_RSP_TIME");
        public final static Property Page_down_rate = new Property(19, int.class, "page_down_rate", false, "PAGE_DOWN_RATE");
        /**
         * The constant KeyId selects the SIGN_CODE column, whose property name is signCode.
         */
        public final static Property KeyId = new Property(20, String.class, "signCode", false, "SIGN_CODE");
        public final static Property C_network = new Property(21, int.class, "c_network", false, "C_NETWORK");
    }


    /**
     * This constructor attaches no DaoSession; DaoSession builds this DAO with the two-argument
     * form below.
     */
    public WebBrowseResultDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passing the session links this DAO to the DaoSession that created it and holds its cloned
     * config.
     */
    public WebBrowseResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true gives CREATE TABLE IF NOT EXISTS "WEB_BROWSE_RESULT"
        // (...), which leaves an existing table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns declared NOT NULL match the primitive properties. TEXT columns accept NULL,
        // which is what bindValues writes for a null string.
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_BROWSE_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"S_CATEGORY\" TEXT," + // 1: s_category
                "\"S_NAME\" TEXT," + // 2: s_name
                "\"S_LOGO\" TEXT," + // 3: s_logo
                "\"S_URL\" TEXT," + // 4: s_url
                "\"S_IP\" TEXT," + // 5: s_ip
                "\"S_ID\" INTEGER NOT NULL ," + // 6: s_id
                "\"PACK_ID\" TEXT," + // 7: pack_id
                "\"TASK_ID\" TEXT," + // 8: task_id
                "\"C_IP\" TEXT," + // 9: c_ip
                "\"C_OPERATORS\" TEXT," + // 10: c_operators
                "\"C_PROVICE\" TEXT," + // 11: c_provice
                "\"C_CITY\" TEXT," + // 12: c_city
                "\"C_COUNTY\" TEXT," + // 13: c_county
                "\"TEST_TIME\" TEXT," + // 14: test_time
                "\"CODE\" INTEGER NOT NULL ," + // 15: code
                "\"DNS_TIME\" INTEGER NOT NULL ," + // 16: dns_time
                "\"SCREEN_RSP_TIME\" INTEGER NOT NULL ," + // 17: screen_rsp_time
                "\"PAGE_RSP_TIME\" INTEGER NOT NULL ," + // 18: page_rsp_time
                "\"PAGE_DOWN_RATE\" INTEGER NOT NULL ," + // 19: page_down_rate
                "\"SIGN_CODE\" TEXT," + // 20: signCode
                "\"C_NETWORK\" INTEGER NOT NULL );"); // 21: c_network
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the statement is DROP TABLE IF EXISTS "WEB_BROWSE_RESULT", which
        // does not fail when the table is missing. All rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_BROWSE_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageTestResult entity) {
        // Without this reset, a reused statement would keep a string bound for the previous entity
        // wherever the current one has null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound for a null id makes SQLite pick the next AUTOINCREMENT
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String s_category = entity.getS_category();
        if (s_category != null) {
            stmt.bindString(2, s_category);
        }
 
        String s_name = entity.getS_name();
        if (s_name != null) {
            stmt.bindString(3, s_name);
        }
 
        String s_logo = entity.getS_logo();
        if (s_logo != null) {
            stmt.bindString(4, s_logo);
        }
 
        String s_url = entity.getS_url();
        if (s_url != null) {
            stmt.bindString(5, s_url);
        }
 
        String s_ip = entity.getS_ip();
        if (s_ip != null) {
            stmt.bindString(6, s_ip);
        }
        // S_ID has no null check because getS_id returns a primitive and the column is NOT NULL.
        stmt.bindLong(7, entity.getS_id());
 
        String pack_id = entity.getPack_id();
        if (pack_id != null) {
            stmt.bindString(8, pack_id);
        }
 
        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(9, task_id);
        }
 
        String c_ip = entity.getC_ip();
        if (c_ip != null) {
            stmt.bindString(10, c_ip);
        }
 
        String c_operators = entity.getC_operators();
        if (c_operators != null) {
            stmt.bindString(11, c_operators);
        }
 
        String c_provice = entity.getC_provice();
        if (c_provice != null) {
            stmt.bindString(12, c_provice);
        }
 
        String c_city = entity.getC_city();
        if (c_city != null) {
            stmt.bindString(13, c_city);
        }
 
        String c_county = entity.getC_county();
        if (c_county != null) {
            stmt.bindString(14, c_county);
        }
 
        String test_time = entity.getTest_time();
        if (test_time != null) {
            stmt.bindString(15, test_time);
        }
        // Indexes 16 to 20 hold code, dns_time, screen_rsp_time, page_rsp_time and page_down_rate,
        // with the int values widened to long.
        stmt.bindLong(16, entity.getCode());
        stmt.bindLong(17, entity.getDns_time());
        stmt.bindLong(18, entity.getScreen_rsp_time());
        stmt.bindLong(19, entity.getPage_rsp_time());
        stmt.bindLong(20, entity.getPage_down_rate());
 
        // signCode is the only text column after test_time; when it is null, parameter 21 stays
        // NULL.
        String signCode = entity.getSignCode();
        if (signCode != null) {
            stmt.bindString(21, signCode);
        }
        // Index 22 is the last parameter, for ordinal 21, C_NETWORK.
        stmt.bindLong(22, entity.getC_network());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageTestResult entity) {
        // Mirrors the DatabaseStatement overload index for index, but for Android's own
        // SQLiteStatement. A change to one must be copied to the other, since either can be used
        // to write a row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String s_category = entity.getS_category();
        if (s_category != null) {
            stmt.bindString(2, s_category);
        }
 
        String s_name = entity.getS_name();
        if (s_name != null) {
            stmt.bindString(3, s_name);
        }
 
        String s_logo = entity.getS_logo();
        if (s_logo != null) {
            stmt.bindString(4, s_logo);
        }
 
        String s_url = entity.getS_url();
        if (s_url != null) {
            stmt.bindString(5, s_url);
        }
 
        String s_ip = entity.getS_ip();
        if (s_ip != null) {
            stmt.bindString(6, s_ip);
        }
        stmt.bindLong(7, entity.getS_id());
 
        String pack_id = entity.getPack_id();
        if (pack_id != null) {
            stmt.bindString(8, pack_id);
        }
 
        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(9, task_id);
        }
 
        String c_ip = entity.getC_ip();
        if (c_ip != null) {
            stmt.bindString(10, c_ip);
        }
 
        String c_operators = entity.getC_operators();
        if (c_operators != null) {
            stmt.bindString(11, c_operators);
        }
 
        String c_provice = entity.getC_provice();
        if (c_provice != null) {
            stmt.bindString(12, c_provice);
        }
 
        String c_city = entity.getC_city();
        if (c_city != null) {
            stmt.bindString(13, c_city);
        }
 
        String c_county = entity.getC_county();
        if (c_county != null) {
            stmt.bindString(14, c_county);
        }
 
        String test_time = entity.getTest_time();
        if (test_time != null) {
            stmt.bindString(15, test_time);
        }
        stmt.bindLong(16, entity.getCode());
        stmt.bindLong(17, entity.getDns_time());
        stmt.bindLong(18, entity.getScreen_rsp_time());
        stmt.bindLong(19, entity.getPage_rsp_time());
        stmt.bindLong(20, entity.getPage_down_rate());
 
        String signCode = entity.getSignCode();
        if (signCode != null) {
            stmt.bindString(21, signCode);
        }
        stmt.bindLong(22, entity.getC_network());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the id at column offset and returns null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PageTestResult readEntity(Cursor cursor, int offset) {
        // Builds a new instance from columns offset through offset + 21. With offset 0, the id is
        // column 0 and c_network is column 21. NOT NULL columns are read without an isNull check,
        // since createTable forbids NULL there.
        PageTestResult entity = new PageTestResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // s_category
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // s_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // s_logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // s_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // s_ip
            cursor.getLong(offset + 6), // s_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pack_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // task_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // c_ip
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // c_operators
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // c_provice
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // c_city
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // c_county
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // test_time
            cursor.getInt(offset + 15), // code
            cursor.getLong(offset + 16), // dns_time
            cursor.getInt(offset + 17), // screen_rsp_time
            cursor.getInt(offset + 18), // page_rsp_time
            cursor.getInt(offset + 19), // page_down_rate
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // signCode
            cursor.getInt(offset + 21) // c_network
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PageTestResult entity, int offset) {
        // Overwrites every field of the given instance, including the id, from the same cursor
        // positions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setS_category(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setS_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setS_logo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setS_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setS_ip(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setS_id(cursor.getLong(offset + 6));
        entity.setPack_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTask_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setC_ip(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setC_operators(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setC_provice(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setC_city(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setC_county(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTest_time(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCode(cursor.getInt(offset + 15));
        entity.setDns_time(cursor.getLong(offset + 16));
        entity.setScreen_rsp_time(cursor.getInt(offset + 17));
        entity.setPage_rsp_time(cursor.getInt(offset + 18));
        entity.setPage_down_rate(cursor.getInt(offset + 19));
        entity.setSignCode(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setC_network(cursor.getInt(offset + 21));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PageTestResult entity, long rowId) {
        // Copies the SQLite-assigned rowId into the entity and returns it as the key. For example,
        // with rowId 42 the entity's id becomes 42 and 42 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PageTestResult entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PageTestResult entity) {
        // Calls getId without a null check, so the entity must not be null. It returns false for
        // an entity whose id is still null, such as one not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this type can be changed in place, so the base class may write keys and
        // column values back into existing instances.
        return true;
    }
    
}
