// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.db.relationdb;

/** The column a property is stored in; None when it is not stored. */
public enum ColumnType {
    None, Varchar, Integer, BigInt, Double, Decimal, Boolean, Date, Timestamp;

    /** SQL type of the column. */
    public String sqlType() {
        switch (this) {
            case Integer: return "INTEGER";
            case BigInt: return "BIGINT";
            case Double: return "DOUBLE PRECISION";
            case Decimal: return "DECIMAL(38,10)";
            case Boolean: return "BOOLEAN";
            case Date: return "DATE";
            case Timestamp: return "TIMESTAMP";
            default: return "VARCHAR";
        }
    }

    /** The column type for a property's DataType. */
    public static ColumnType of(String dataType) {
        switch (String.valueOf(dataType)) {
            case "Integer": return Integer;
            case "Long": return BigInt;
            case "Double": return Double;
            case "BigDecimal": return Decimal;
            case "Boolean": return Boolean;
            case "Date": return Date;
            case "DateTime": return Timestamp;
            default: return Varchar;
        }
    }
}
