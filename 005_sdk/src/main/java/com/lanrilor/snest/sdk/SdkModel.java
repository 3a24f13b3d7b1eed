/*
 * A DTO base class whose properties are entries of a LinkedHashMap keyed by property name, so
 * insertion order is kept. set looks up the model's metadata from the current context, using the
 * @Model name or the simple class name. It turns Date and DateTime values into their display form
 * before storing them. The typed getters read the raw entry and convert it, mostly through
 * TypeKit.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.model.PropertyMeta;
import com.lanrilor.snest.engine.model.PropertyRefMeta;
import com.lanrilor.snest.engine.utils.Utils;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.utils.TypeKit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;

@Model(name = "SdkModel", type = Model.ModelType.Mix, displayName = "DTO模型")
public class SdkModel extends LinkedHashMap {
    /**
     * Proxy subclasses have "$$" in their class name. In that case the superclass is the declared
     * model, so the annotation and the name come from it.
     */
    private Class<?> getTargetClass(){
        Class<? extends SdkModel> clazz = this.getClass();
        boolean isCglibProxy = clazz.getName().contains("$$");

        return isCglibProxy ? clazz.getSuperclass() : clazz;
    }

    private String getModelName(){
        Class<?> target = getTargetClass();
        String className = target.getSimpleName();

        Model model = getTargetClass().getAnnotation(Model.class);
        // A blank annotation name falls back to the simple class name: name "" on a class OrderDto
        // gives "OrderDto".
        return Utils.isNotBlank(model.name())? model.name() : className;
    }

    protected void set(String property, Object value){
        RecordSet recordSet = BaseContextHandler.getMeta().get(getModelName());
        // When the record set has no model, the value is stored without any lookup or conversion.
        if(recordSet.getModel() != null){
            PropertyMeta propertyMeta = recordSet.getModel().findProperty(property);

            if(propertyMeta instanceof PropertyRefMeta){
                // A reference property is replaced by the property it points to, so its data type
                // decides the conversion.
                propertyMeta = ((PropertyRefMeta)propertyMeta).getPropertyMeta();
            }

            if(propertyMeta == null){
                // A property the model does not define is dropped rather than stored.
                return;
            }

            // Date和DateTime类型的值转换为显示值
            if("Date".equals(propertyMeta.getDataType()) || "DateTime".equals(propertyMeta.getDataType())){
                value = propertyMeta.convertToDisplayName(value, recordSet);
            }
        }
        super.put(property, value);
    }

    protected String getStr(String attr) {
        Object s = super.get(attr);
        return s != null ? s.toString() : null;
    }

    protected Integer getInt(String attr) {
        return TypeKit.toInt(super.get(attr));
    }

    protected Long getLong(String attr) {
        return TypeKit.toLong(super.get(attr));
    }

    /**
     * The checks run in order: a BigInteger is returned as is, and a BigDecimal is truncated (12.9
     * gives 12). Any other Number goes through longValue (3.7 gives 3), a String is parsed, and
     * null casts to null.
     */
    protected BigInteger getBigInteger(String attr) {
        Object n = super.get(attr);
        if (n instanceof BigInteger) {
            return (BigInteger) n;
        } else if (n instanceof BigDecimal) {
            return ((BigDecimal) n).toBigInteger();
        } else if (n instanceof Number) {
            return BigInteger.valueOf(((Number) n).longValue());
        } else {
            return n instanceof String ? new BigInteger((String) n) : (BigInteger) n;
        }
    }

    protected Date getDate(String attr) {
        return TypeKit.toDate(super.get(attr));
    }

    protected LocalDateTime getLocalDateTime(String attr){
        return TypeKit.toLocalDateTime(super.get(attr));
    }

    protected LocalDateTime getLocalDateTime(String attr, String format){
        return TypeKit.toLocalDateTime(super.get(attr), format);
    }

    protected Time getTime(String attr) {
        // This is a plain cast, so any stored value that is not a Time throws ClassCastException.
        return (Time) super.get(attr);
    }

    protected Timestamp getTimestamp(String attr) {
        Object time = super.get(attr);
        // A blank value yields null before the type checks below.
        if (Utils.isBlank(time)) {
            return null;
        }
        if (time instanceof Timestamp) {
            return (Timestamp) time;
        }
        // The assert is checked only when assertions are enabled. Otherwise a value that is
        // neither a String nor a Timestamp fails at the cast.
        assert time instanceof String;
        return Utils.convertStringToTimestamp((String)time);
    }

    protected Double getDouble(String attr) {
        return TypeKit.toDouble(super.get(attr));
    }

    protected Float getFloat(String attr) {
        return TypeKit.toFloat(super.get(attr));
    }

    protected Short getShort(String attr) {
        return TypeKit.toShort(super.get(attr));
    }

    protected Byte getByte(String attr) {
        return TypeKit.toByte(super.get(attr));
    }

    protected Boolean getBoolean(String attr) {
        return TypeKit.toBoolean(super.get(attr));
    }

    protected BigDecimal getBigDecimal(String attr) {
        return TypeKit.toBigDecimal(super.get(attr));
    }

    protected byte[] getBytes(String attr) {
        return (byte[]) super.get(attr);
    }

    protected Number getNumber(String attr) {
        return TypeKit.toNumber(super.get(attr));
    }
}
