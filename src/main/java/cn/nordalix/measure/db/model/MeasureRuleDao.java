package cn.nordalix.measure.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEASURE_RULE".
*/
public class MeasureRuleDao extends AbstractDao<MeasureRule, Long> {

    public static final String TABLENAME = "MEASURE_RULE";

    /**
     * Properties of entity MeasureRule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category_key = new Property(1, String.class, "category_key", false, "CATEGORY_KEY");
        public final static Property Rule_type = new Property(2, Integer.class, "rule_type", false, "RULE_TYPE");
        public final static Property Formula = new Property(3, String.class, "formula", false, "FORMULA");
        public final static Property Points = new Property(4, String.class, "points", false, "POINTS");
        public final static Property Textures = new Property(5, String.class, "textures", false, "TEXTURES");
        public final static Property Group_count_init = new Property(6, Integer.class, "group_count_init", false, "GROUP_COUNT_INIT");
        public final static Property Group_count_min = new Property(7, Integer.class, "group_count_min", false, "GROUP_COUNT_MIN");
        public final static Property Group_count_max = new Property(8, Integer.class, "group_count_max", false, "GROUP_COUNT_MAX");
        public final static Property Delete_at = new Property(9, Long.class, "delete_at", false, "DELETE_AT");
    }

    private final MeasurePointRuleListConverter pointsConverter = new MeasurePointRuleListConverter();

    public MeasureRuleDao(DaoConfig config) {
        super(config);
    }
    
    public MeasureRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURE_RULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_KEY\" TEXT," + // 1: category_key
                "\"RULE_TYPE\" INTEGER," + // 2: rule_type
                "\"FORMULA\" TEXT," + // 3: formula
                "\"POINTS\" TEXT," + // 4: points
                "\"TEXTURES\" TEXT," + // 5: textures
                "\"GROUP_COUNT_INIT\" INTEGER," + // 6: group_count_init
                "\"GROUP_COUNT_MIN\" INTEGER," + // 7: group_count_min
                "\"GROUP_COUNT_MAX\" INTEGER," + // 8: group_count_max
                "\"DELETE_AT\" INTEGER);"); // 9: delete_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASURE_RULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeasureRule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(2, category_key);
        }
 
        Integer rule_type = entity.getRule_type();
        if (rule_type != null) {
            stmt.bindLong(3, rule_type);
        }
 
        String formula = entity.getFormula();
        if (formula != null) {
            stmt.bindString(4, formula);
        }
 
        List<MeasurePointRule> points = entity.getPoints();
        if (points != null) {
            stmt.bindString(5, pointsConverter.convertToDatabaseValue(points));
        }
 
        String textures = entity.getTextures();
        if (textures != null) {
            stmt.bindString(6, textures);
        }
 
        Integer group_count_init = entity.getGroup_count_init();
        if (group_count_init != null) {
            stmt.bindLong(7, group_count_init);
        }
 
        Integer group_count_min = entity.getGroup_count_min();
        if (group_count_min != null) {
            stmt.bindLong(8, group_count_min);
        }
 
        Integer group_count_max = entity.getGroup_count_max();
        if (group_count_max != null) {
            stmt.bindLong(9, group_count_max);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(10, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeasureRule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(2, category_key);
        }
 
        Integer rule_type = entity.getRule_type();
        if (rule_type != null) {
            stmt.bindLong(3, rule_type);
        }
 
        String formula = entity.getFormula();
        if (formula != null) {
            stmt.bindString(4, formula);
        }
 
        List<MeasurePointRule> points = entity.getPoints();
        if (points != null) {
            stmt.bindString(5, pointsConverter.convertToDatabaseValue(points));
        }
 
        String textures = entity.getTextures();
        if (textures != null) {
            stmt.bindString(6, textures);
        }
 
        Integer group_count_init = entity.getGroup_count_init();
        if (group_count_init != null) {
            stmt.bindLong(7, group_count_init);
        }
 
        Integer group_count_min = entity.getGroup_count_min();
        if (group_count_min != null) {
            stmt.bindLong(8, group_count_min);
        }
 
        Integer group_count_max = entity.getGroup_count_max();
        if (group_count_max != null) {
            stmt.bindLong(9, group_count_max);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(10, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MeasureRule readEntity(Cursor cursor, int offset) {
        MeasureRule entity = new MeasureRule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category_key
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rule_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // formula
            cursor.isNull(offset + 4) ? null : pointsConverter.convertToEntityProperty(cursor.getString(offset + 4)), // points
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // textures
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // group_count_init
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // group_count_min
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // group_count_max
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // delete_at
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MeasureRule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory_key(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRule_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFormula(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoints(cursor.isNull(offset + 4) ? null : pointsConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setTextures(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroup_count_init(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setGroup_count_min(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGroup_count_max(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDelete_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MeasureRule entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MeasureRule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MeasureRule entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
