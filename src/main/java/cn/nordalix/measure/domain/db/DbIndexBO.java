package cn.nordalix.measure.domain.db;

/**
 * Names one index of a table: the table, the index and the indexed column, for IndexHelper to
 * drop and rebuild it around large downloads.
 */
public class DbIndexBO {

    private String tableName;
    private String indexName;
    private String fieldName;

    public DbIndexBO(String tableName, String indexName, String fieldName) {
        this.tableName = tableName;
        this.indexName = indexName;
        this.fieldName = fieldName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
