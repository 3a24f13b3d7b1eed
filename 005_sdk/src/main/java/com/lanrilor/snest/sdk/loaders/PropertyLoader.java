/*
 * Reads the declared fields of one model class by reflection and turns them into JSON metadata.
 * Plain fields become Property nodes appended to ctx.nodes. OneToMany, ManyToOne and ManyToMany
 * fields become connection objects stored in ctx.connections, keyed by ctx.packageId plus a fresh
 * id from SdkLoader.getNextId(). load walks the fields and passes each one not marked @Ignore to
 * loadProperty, which dispatches on the relation annotations. Attributes come from @Property,
 * @Dict, @Selection, view and validation annotations, and a later write replaces an earlier one
 * under the same key. ManyToMany fields check ctx.pathNameMap before adding a connection.
 */
package com.lanrilor.snest.sdk.loaders;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.engine.utils.MimeTypeUtils;
import com.lanrilor.snest.engine.utils.Utils;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.CascadeType;
import com.lanrilor.snest.sdk.DataType;
import com.lanrilor.snest.sdk.FetchType;
import com.lanrilor.snest.sdk.JoinType;
import com.lanrilor.snest.sdk.annotation.Dict;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.Ignore;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.JoinTable;
import com.lanrilor.snest.sdk.annotation.orm.ManyToMany;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;
import com.lanrilor.snest.sdk.annotation.orm.ModelEnum;
import com.lanrilor.snest.sdk.annotation.orm.OneToMany;
import com.lanrilor.snest.sdk.annotation.orm.OneToOne;
import com.lanrilor.snest.sdk.annotation.orm.Option;
import com.lanrilor.snest.sdk.annotation.orm.Selection;
import com.lanrilor.snest.sdk.annotation.orm.Transient;
import com.lanrilor.snest.sdk.annotation.validate.Validate;
import com.lanrilor.snest.sdk.annotation.vm.View;
import com.lanrilor.snest.sdk.exception.SdkModelDefineException;
import com.lanrilor.snest.sdk.utils.BeanUtils;
import com.lanrilor.snest.sdk.utils.ModelUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PropertyLoader {

    /**
     * Method names shared by java.lang.Object and annotation instances (annotationType).
     * Arrays.asList gives a fixed-size list, so elements can be replaced but none added or
     * removed.
     */
    public static final List<String> OBJECT_METHODS = Arrays.asList("equals", "hashCode", "toString", "clone", "annotationType");
    /**
     * Separator that toUnderCase inserts before each upper-case letter; it is also the character
     * that suppresses a second separator.
     */
    private static final char UNDER_LINE = '_';

    /**
     * Only fields declared on ctx.modelClass itself are visited; getDeclaredFields excludes
     * inherited ones. Any exception from a single field is printed and swallowed, including
     * SdkModelDefineException from the relation loaders. Loading then moves on to the next field,
     * and the failing field contributes no node or connection.
     */
    public void load(ModelLoader.ModelContext ctx) {

        for (Field field : ctx.modelClass.getDeclaredFields()) {
            try {

                field.setAccessible(true);
                // A field with @Ignore is skipped before any annotation is examined, so it
                // produces neither a property node nor a connection.
                Ignore ignore = field.getAnnotation(Ignore.class);
                if (Objects.isNull(ignore)){
                    loadProperty(field,ctx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Relation annotations are tested in a fixed order: OneToMany, ManyToOne, ManyToMany,
     * OneToOne. The first one present decides, so a field carrying both OneToMany and ManyToOne is
     * loaded only as OneToMany. Only a field with none of the four reaches loadPrimitiveType. This
     * method is public and declares its checked exceptions, so a direct caller sees failures that
     * load would swallow.
     */
    public void loadProperty(Field field, ModelLoader.ModelContext ctx) throws IllegalAccessException, InvocationTargetException {
        OneToMany one2many = field.getAnnotation(OneToMany.class);
        ManyToOne many2one = field.getAnnotation(ManyToOne.class);
        ManyToMany many2many = field.getAnnotation(ManyToMany.class);
        OneToOne one2one = field.getAnnotation(OneToOne.class);
        boolean relationField = false;
        if (one2many != null) {
            relationField = true;
            this.loadOne2many(field, one2many, ctx);
        } else if (many2one != null) {
            relationField = true;
            this.loadMany2one(field, many2one, ctx);
        } else if (many2many != null) {
            relationField = true;
            this.loadMany2many(field, many2many, ctx);
        } else if (one2one != null) {
            relationField = true;
        }

        if (!relationField) {
            this.loadPrimitiveType(field, ctx);
        }
    }

    private void loadPrimitiveType(Field field, ModelLoader.ModelContext ctx) {
        Property column = field.getAnnotation(Property.class);
        Selection selection = field.getAnnotation(Selection.class);

        // A static field is skipped unless it carries @Property; an annotated static field is
        // loaded like any other.
        if (column == null && Modifier.isStatic(field.getModifiers())) {
            return;
        }

        Class<?> javaType = field.getType();
        // The generic type is kept for the Map branch near the end, which needs the declared key
        // and value type arguments.
        Type genericType = field.getGenericType();
        // new JSONObject(true) uses an insertion-ordered map, so keys serialize in the order they
        // are put.
        JSONObject json = new JSONObject(true);
        String relId = field.getName() + "@Property";
        json.put("ID", ctx.modelId + "." + relId);
        json.put("metaType", "Property");
        json.put("points", new JSONObject());
        json.put("parentPath", ctx.modelId);
        json.put("relId", relId);
        json.put("name", field.getName());

        // @Transient writes IsStore on the node itself, outside Attributes, so it is independent
        // of the IsStore keys written into attributes below.
        if (field.isAnnotationPresent(Transient.class)) {
            json.put("IsStore", Bool.False.name());
        }

        JSONObject attributes = new JSONObject(true);

        // View mapping keys are written first; none of the keys written later in this method share
        // their names, so they survive to the end.
        loadViewAnnotation(field, attributes);

        // Without @Property, DataType is the raw simple class name, for example "int", "List" or
        // "Order", not the mapped names from getDataType. @Dict, @Selection and validation
        // annotations are not read on this path.
        if (null == column) {
            attributes.put("name", field.getName());
            attributes.put("ColumnName", field.getName());
            attributes.put("DataType", field.getType().getSimpleName());
            json.put("Attributes", attributes);
            ctx.nodes.add(json);
            return;
        }

        String name = field.getName();
        String columnName = column.columnName();
        String displayName = column.displayName();
        DataType dataTypeEnum = column.dataType();
        boolean multiple = column.multiple();

        // @Dict forces the DICT data type and copies all of its settings. dict.defaultValue() is
        // written unconditionally here, but a non-blank @Property defaultValue further down
        // replaces it. Multiple is written only when the dict is multiple, never as False.
        if (field.isAnnotationPresent(Dict.class)) {
            Dict dict = field.getAnnotation(Dict.class);
            dataTypeEnum = DataType.DICT;
            attributes.put("DictValue", dict.value());
            attributes.put("DictType", dict.type());
            attributes.put("DictLabel", dict.label());
            attributes.put("DictModel", dict.model());
            attributes.put("DefaultValue", dict.defaultValue());
            attributes.put("DictTypeCode", dict.typeCode());
            attributes.put("DictOrderBy", dict.orderBy());
            if(dict.multiple()){
                attributes.put("Multiple", Bool.True.name());
            }
        }

        // @Selection is checked after @Dict, so a field with both ends with SELECTION as its type
        // enum. The Dict attributes already written stay in place.
        if (selection != null) {
            dataTypeEnum = DataType.SELECTION;
        }

        // The Java type supplies the default name, and any type enum other than NONE replaces it.
        // That enum may come from @Property, @Dict or @Selection. For example, an int field with
        // dataType NONE gives "Integer", while the same field with @Selection gives
        // DataType.SELECTION.dataType().
        String dataType = getDataType(javaType);

        if (dataTypeEnum != DataType.NONE) {
            dataType = dataTypeEnum.dataType();
        }

        // isBlank counts null, empty and whitespace-only strings as blank, so a display name of "
        // " also falls back to the field name.
        if (isBlank(displayName)) {
            displayName = name;
        }

        if (isBlank(columnName)) {
            // The default column name comes from Utils.toUnderScoreCase, not from this class's
            // toUnderCase, which is used only for referenced columns.
            columnName = Utils.toUnderScoreCase(name);
        }

        attributes.put("name", name);
        attributes.put("DisplayName", displayName);
        attributes.put("ColumnName", columnName);

        attributes.put("DataType", dataType);
        attributes.put("JavaType", javaType.getName());

        // Each flag below is written only when the annotation departs from its usual value. A key
        // is therefore absent unless it was explicitly set, and reads of these attributes must
        // treat a missing key as the default.
        if (!column.translate()) {
            attributes.put("IsTranslate", Bool.False.name());
        }

        // isTimeZone is three-state. Only an explicit True or False is written, and it is stored
        // as the Bool value itself rather than its name.
        if (Bool.Default != column.isTimeZone()) {
            attributes.put("IsTimeZone", column.isTimeZone());
        }

        if (column.dbIndex()) {
            attributes.put("IsDbIndex", Bool.True.name());
        }

        if (!column.store()) {
            attributes.put("IsStore", Bool.False.name());
        }

        if (!column.display()) {
            attributes.put("IsDisplay", Bool.False.name());
        }

        if (column.readonly()) {
            attributes.put("IsReadOnly", Bool.True.name());
        }

        if (column.unique()) {
            attributes.put("IsUnique", Bool.True.name());
        }

        if (column.displayForModel()) {
            attributes.put("IsDisplayForModel", Bool.True.name());
        }

        if (column.password()) {
            attributes.put("IsPassword", Bool.True.name());
        }

        if (column.percent()) {
            attributes.put("IsPercent", Bool.True.name());
        }

        if (multiple) {
            attributes.put("Multiple", Bool.True.name());
        }

        String defaultValue = column.defaultValue();

        // A non-blank default here overwrites a DefaultValue already written from @Dict.
        if (isNotBlank(defaultValue)) {
            attributes.put("DefaultValue", defaultValue);
        }

        String defaultMethod = column.defaultMethod();

        if (StringUtils.isNotBlank(defaultMethod)) {
            attributes.put("DefaultMethod", defaultMethod);
        }

        // ComputeScript, ComputeMethod, groovy and Related each force IsStore to false, replacing
        // any IsStore written from store() above, whichever order the annotation values appear in.
        String computeScript = column.computeScript();

        if (StringUtils.isNotBlank(computeScript)) {
            attributes.put("ComputeScript", computeScript);
            attributes.put("IsStore", Bool.False);
        }

        String computeMethod = column.computeMethod();

        if (StringUtils.isNotBlank(computeMethod)) {
            attributes.put("ComputeMethod", computeMethod);
            attributes.put("IsStore", Bool.False);
        }

        String groovy = column.groovy();

        if (StringUtils.isNotBlank(groovy)) {
            attributes.put("groovy", groovy);
            attributes.put("IsStore", Bool.False.name());
        }

        String tooltips = column.toolTips();

        if (StringUtils.isNotBlank(tooltips)) {
            attributes.put("ToolTips", tooltips);
        }

        String widget = column.widget();

        if (StringUtils.isNotBlank(widget)) {
            attributes.put("Widget", widget);
        }

        // IndexNo is written every time, even when the annotation keeps its default, unlike the
        // optional keys around it.
        int indexNo = column.indexNo();
        attributes.put("IndexNo", indexNo);

        int length = column.length();

        // Length is written only when positive. FILE fields rewrite it further down regardless of
        // this value.
        if (length > 0) {
            attributes.put("Length", length);
        }

        // The check is on the resolved data type string, so a float or Float field, mapped to
        // "Double" by getDataType, also gets Scale.
        if ("Double".equals(dataType) || "BigDecimal".equals(dataType)) {
            attributes.put("Scale", column.scale());
        }

        String dateFormat = column.dateFormat();

        // Date and DateTime fall back to fixed patterns when dateFormat is blank. For other data
        // types @Property's dateFormat is ignored, though a @Validate.Date or @Validate.DateTime
        // further down can still write DateFormat.
        if ("Date".equals(dataType)) {
            dateFormat = isNotBlank(dateFormat) ? dateFormat : "yyyy-MM-dd";
            attributes.put("DateFormat", dateFormat);
        }

        if ("DateTime".equals(dataType)) {
            dateFormat = isNotBlank(dateFormat) ? dateFormat : "yyyy-MM-dd HH:mm:ss";
            attributes.put("DateFormat", dateFormat);
        }

        String validationMethod = column.validationMethod();

        if (isNotBlank(validationMethod)) {
            attributes.put("ValidationMethod", validationMethod);
        }

        String ruleScript = column.ruleScript();

        if (isNotBlank(ruleScript)) {
            attributes.put("RuleScript", ruleScript);
        }

        String related = column.related();

        if (isNotBlank(related)) {
            attributes.put("Related", related);
            attributes.put("IsStore", Bool.False);
        }

        String onChange = column.onChange();

        if (isNotBlank(onChange)) {
            attributes.put("onChange", onChange);
        }

        String startDate = column.startDate();

        if (isNotBlank(startDate)) {
            attributes.put("startDate", startDate);
        }

        String endDate = column.endDate();

        if (isNotBlank(endDate)) {
            attributes.put("endDate", endDate);
        }

        String scopeModel = column.scopeModel();

        if (isNotBlank(scopeModel)) {
            attributes.put("ScopeModel", scopeModel);
        }

        ModelEnum[] enums = column.values();

        // Non-empty values turn the field into an Enum: DataType is overwritten with "Enum"
        // whatever it resolved to above. The LinkedHashMap keeps declaration order, and a repeated
        // value keeps its first position but takes the last label, for example {a:"x"}, {a:"y"}
        // gives {a:"y"}.
        if (enums != null && enums.length > 0) {
            Map<String, String> values = new LinkedHashMap<>();

            for (ModelEnum modelEnum : enums) {
                values.put(modelEnum.value(), modelEnum.label());
            }

            attributes.put("DataType", "Enum");
            attributes.put("values", values);
        }

        // loadSelection runs after the Enum branch, so a constant option list replaces the
        // "values" map written there and sets Widget to "select".
        if (selection != null) {
            this.loadSelection(selection, attributes);
        }

        // Validation is read after everything above. A @Validate.Date or @Validate.DateTime
        // therefore replaces the DateFormat chosen from @Property, and @Validate.Unique or
        // @Validate.Password rewrites IsUnique or IsPassword.
        this.loadValidateAttribute(field, attributes);
        this.loadGroupValidateAttribute(field, attributes);

        // FILE length rule: a multiple field keeps its declared length but at least 1, and a
        // single field is forced to 1. For example, length 5 with multiple gives 5, length 0 with
        // multiple gives 1, and length 5 without multiple gives 1. ContentType is recorded as
        // whatever MimeTypeUtils.getMimeType returns for the declared value.
        if (DataType.FILE.equals(dataTypeEnum)) {
            String contentType = column.contentType();

            if (isNotBlank(contentType)) {
                contentType = MimeTypeUtils.getMimeType(contentType);
                attributes.put("ContentType", contentType);
            }

            length = Math.max(length, 1);

            if (multiple) {
                attributes.put("Length", length);
            } else {
                attributes.put("Length", 1);
            }
        }

        // For "List" the element class found by BeanUtils.getGenericTypeClass is recorded. When
        // none is found, DeserializeJavaType is not written at all.
        if ("List".equals(dataType)) {
            Class<?> genericTypeClass = BeanUtils.getGenericTypeClass(field);


            if (genericTypeClass != null) {
                attributes.put("DeserializeJavaType", genericTypeClass.getName());
            }
        }

        // Key and value type names are comma-joined, for example Map<String, Integer> gives
        // "java.lang.String,java.lang.Integer". The instanceof check skips a raw Map, which has no
        // type arguments to read.
        if ("Map".equals(dataType) && genericType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();

            attributes.put("DeserializeJavaType", String.format("%s,%s", actualTypeArguments[0].getTypeName(), actualTypeArguments[1].getTypeName()));
        }

        // "Object" covers BaseModel subclasses and any class getDataType does not map, so the full
        // class name is recorded for either.
        if ("Object".equals(dataType)) {
            attributes.put("DeserializeJavaType", javaType.getName());
        }

        // Attributes are attached only after all writers have run, and the finished node is then
        // appended to the shared ctx.nodes list.
        json.put("Attributes", attributes);
        ctx.nodes.add(json);
    }

    private void loadViewAnnotation(Field field,JSONObject attributes) {
        View.From fromAnnotation = field.getDeclaringClass().getAnnotation(View.From.class);
        if (fromAnnotation == null) return;

        Property propertyAnno = field.getAnnotation(Property.class);
        View.MapProperty mapProperty = field.getAnnotation(View.MapProperty.class);
        if (mapProperty != null) {
            attributes.put("view_map_property", mapProperty.value());
            if (!StringUtils.isBlank(mapProperty.filter())) {
                attributes.put("view_default_filter", mapProperty.filter());
            }
        } else if (propertyAnno != null) {
            attributes.put("view_map_literal", true);
        } else {
            attributes.put("view_map_property", field.getName());
        }

        View.MapFunction mapFunction = field.getAnnotation(View.MapFunction.class);
        if (mapFunction != null) {
            attributes.put("view_map_function", JSONObject.toJSONString(mapFunction));
        }
    }

    /**
     * There are three sources of choices: constant options, a method, or a model. Non-empty
     * constant options return early, so properties, filter, onChange, orderBy, method and model
     * are all ignored. Otherwise method and model can both apply; model is checked last, so with
     * both set selectionType ends as "model" while selectionMethod is still present.
     */
    private void loadSelection(Selection selection, JSONObject attributes) {

        Option[] options = selection.values();
        boolean multiple = selection.multiple();
        boolean cascader = selection.cascader();
        String onChange = selection.onChange();
        String[] properties = selection.properties();
        String filter = selection.filter();
        String orderBy = selection.orderBy();

        // Multiple and selectionCascader are stored as the Bool value itself, and only when true.
        if (multiple) {
            attributes.put("Multiple", Bool.True);
        }

        if (cascader) {
            attributes.put("selectionCascader", Bool.True);
        }

        //静态数据
        if (options != null && options.length > 0) {

            List<Map<String, String>> values = new ArrayList<>();

            for (Option option : options) {
                // Each option becomes a map with group (comma-joined simple names of its group
                // classes, or "" when there are none), label and value. The selected key is added
                // only when the option is selected.
                HashMap<String, String> entry = new HashMap<>();
                entry.put("group", this.joinSimpleNames(option.groups()));
                entry.put("label", option.label());
                entry.put("value", option.value());

                if (option.selected())
                    entry.put("selected", Bool.True.name());

                values.add(entry);
            }

            attributes.put("values", values);
            attributes.put("Widget", "select");
            attributes.put("selectionType", "constant");
            return;
        }
        //字段列表
        if (properties != null && properties.length > 0) {
            attributes.put("selectionFields", Arrays.asList(properties));
        }

        if (StringUtils.isNotBlank(filter)) {
            // The filter is stored as the JSON text of the Filter.parse result, not as the raw
            // string. On the ManyToOne path a raw filter is written to the same key afterwards and
            // replaces it.
            String filterJson = Filter.parse(filter).toJSONString();
            attributes.put("Filter", filterJson);
        }

        if (StringUtils.isNotBlank(onChange)) {
            attributes.put("onChange", onChange);
        }

        if (StringUtils.isNotBlank(orderBy)) {
            attributes.put("OrderBy", orderBy);
        }

        //方法
        if (StringUtils.isNotBlank(selection.method())) {
            attributes.put("Widget", "select");
            //从某个方法获取下拉值
            attributes.put("selectionMethod", selection.method());
            attributes.put("selectionType", "method");
        }

        //模型
        if (StringUtils.isNotBlank(selection.model())) {
            attributes.put("Widget", "select");
            //从模型中获取下拉值
            attributes.put("selectionModel", selection.model());
            attributes.put("selectionType", "model");
        }
    }


    /**
     * Without targetModel, the related model is named after the field's generic element class. The
     * inverse property, when not declared, is looked up on that class as a ManyToMany field whose
     * type is the declaring class. With an explicit targetModel, targetProperty is used as
     * declared and may be blank.
     */
    private void loadMany2many(Field field, ManyToMany manyToMany, ModelLoader.ModelContext ctx) {

        String relModel = manyToMany.targetModel();
        String relProperty = manyToMany.targetProperty();
        CascadeType[] cascadeType = manyToMany.cascade();

        //关联模型
        if (StringUtils.isBlank(relModel)) {
            Class<?> rel = BeanUtils.getGenericTypeClass(field);
            relModel = ModelUtils.getModelName(rel);
            //关联模型的字段名
            if (StringUtils.isBlank(relProperty)) {
                relProperty = this.findMany2manyRefClassFieldName(field.getDeclaringClass(), rel);
            }
        }

        // 加入中间表
        JoinTable joinTable = field.getAnnotation(JoinTable.class);

        // The key is built from the two model names in name order so that both sides of one pair
        // meet on a single entry in pathNameMap; only the first field to produce a given key adds a
        // connection. For model "order" and target model "tag", "order" sorts first, so the key is
        // "order+tag+tags" for a field named tags. When the target sorts first, the key ends with
        // relProperty instead of the field name, so the tag side's field also gives that key.
        String key = ctx.modelName.compareTo(relModel) < 0 ?
                ctx.modelName + "+" + relModel + "+" + field.getName() :
                relModel + "+" + ctx.modelName + "+" + relProperty;

        // When the key is already present, this field adds nothing, including its own cascade and
        // selection settings, because all of that is built only inside this branch.
        if (!ctx.pathNameMap.containsKey(key)) {

            JSONObject conn = new JSONObject();

            // The connection ID joins the package ID and the next generated id with "+", for
            // example package "p" and id "7" give "p+7".
            String connRelId = SdkLoader.getNextId();

            String connId = ctx.packageId + "+" + connRelId;

            conn.put("ID", connId);

            conn.put("metaType", "ManyToMany");

            conn.put("relId", connRelId);

            conn.put("parentPath", ctx.packageId);

            JSONObject connAttr = new JSONObject(true);

            JSONObject attributes = this.loadMany2ManyAttributes(field, joinTable, ctx, relProperty);
            //级联
            if (cascadeType != null && cascadeType.length > 0) {
                // Cascade types are joined with commas by StringUtils.join, which uses each
                // element's toString.
                attributes.put("CascadeType", StringUtils.join(cascadeType, ","));
            }

            // connAttr copies the computed attributes, and name and relId are then put on top.
            // relId here holds the related model name, while the connection's own relId is the
            // generated id.
            connAttr.putAll(attributes);
            connAttr.put("name", field.getName());
            connAttr.put("relId", relModel);
            conn.put("Attributes", connAttr);

            // src is this model's ID and dst the related model name, so the connection always
            // points from the declaring side.
            JSONObject pointers = new JSONObject();
            pointers.put("src", ctx.modelId);
            pointers.put("dst", relModel);
            conn.put("points", pointers);
            ctx.connections.put(connId, conn);

            ctx.pathNameMap.put(key, true);
        }

    }

    private JSONObject loadMany2ManyAttributes(Field field, JoinTable joinTable, ModelLoader.ModelContext ctx, String relProperty) {
        if (StringUtils.isBlank(joinTable.name())) {
            throw new SdkModelDefineException(field + ":声明错误,请通过@JoinTable指定ManyToMany的中间表名!");
        }

        JSONObject attributes = new JSONObject(true);
        attributes.put("TableName", joinTable.name());

        String joinColumn;//字段名为空，自动拼接
        if (joinTable.joinColumns().length == 0) {
            joinColumn = ModelUtils.getModelName(ctx.modelClass) + "_id";
        } else {
            joinColumn = joinTable.joinColumns()[0].name();
        }

        String inverseJoinColumn;//字段名为空，自动拼接
        if (joinTable.inverseJoinColumns().length == 0) {
            // requireNonNull throws NullPointerException when BeanUtils finds no generic element
            // class for the field.
            inverseJoinColumn = ModelUtils.getModelName(Objects.requireNonNull(BeanUtils.getGenericTypeClass(field))) + "_id";
        } else {
            inverseJoinColumn = joinTable.inverseJoinColumns()[0].name();
        }

        attributes.put("ColumnName", inverseJoinColumn);

        // A blank inverse property, including null from findMany2manyRefClassFieldName, is
        // replaced by this side's join column name.
        if (StringUtils.isNotBlank(relProperty)) {
            attributes.put("InverseName", relProperty);
        } else {
            attributes.put("InverseName", joinColumn);
        }

        attributes.put("InverseJoinColumn", joinColumn);

        // A @Selection here is loaded and then forced into a multi-select. Multiple, Widget and
        // selectionType are written after loadSelection, so they replace what it set, including a
        // "constant" or "model" selectionType.
        Selection selection = field.getAnnotation(Selection.class);
        if (selection != null) {
            this.loadSelection(selection, attributes);
            attributes.put("Multiple", Bool.True.name());
            attributes.put("Widget", "select");
            attributes.put("selectionType", "manyToMany");
        }

        return attributes;
    }

    /**
     * Returns the name of the first ManyToMany field on relClass whose type class, per
     * BeanUtils.getTypeClass, equals declaringClass. An exception while checking one field is
     * printed and the scan continues. Null means no match; the ManyToMany key then ends in "null"
     * and InverseName falls back to the join column.
     */
    private String findMany2manyRefClassFieldName(Class<?> declaringClass, Class<?> relClass) {

        for (Field field : relClass.getDeclaredFields()) {

            field.setAccessible(true);

            if (field.getAnnotation(ManyToMany.class) != null) {
                try {
                    if (!BeanUtils.getTypeClass(field).equals(declaringClass)) {
                        continue;
                    }

                    return field.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Without targetModel, the field must have a resolvable generic element class, and the inverse
     * property is always found by findMany2oneByRelModel, which throws if none exists. A declared
     * targetProperty is ignored in that case. With an explicit targetModel, targetProperty is
     * required. rel is resolved in both cases because the inverse JoinColumn lookup needs it.
     */
    private void loadOne2many(Field field, OneToMany oneToMany, ModelLoader.ModelContext ctx) throws IllegalAccessException, InvocationTargetException {
        String relModel = oneToMany.targetModel();
        String relProperty = oneToMany.targetProperty();
        Class<?> rel = BeanUtils.getGenericTypeClass(field);
        if (StringUtils.isBlank(relModel)) {
            if (null == rel) {
                throw new SdkModelDefineException(String.format("%s: 声明错误, OneToMany需要声明为集合!", field));
            }
            relModel = ModelUtils.getModelName(rel);
            relProperty = this.findMany2oneByRelModel(ctx.modelClass, rel);
        } else {
            if (StringUtils.isBlank(relProperty)) {
                throw new SdkModelDefineException(String.format("%s: 声明错误, OneToMany需要指定targetProperty!", field));
            }
        }
        JSONObject conn = new JSONObject();

        String connRelId = SdkLoader.getNextId();

        String connId = ctx.packageId + "+" + connRelId;

        conn.put("ID", connId);

        // Unlike the other two connection kinds, the field name is also put on the connection
        // object itself, besides inside Attributes.
        conn.put("name", field.getName());

        conn.put("metaType", "OneToMany");

        conn.put("relId", connRelId);

        conn.put("parentPath", ctx.packageId);

        JSONObject attributes = new JSONObject(true);
        // Attributes is attached before it is filled; later puts into the same object still appear
        // in conn.
        conn.put("Attributes", attributes);

        if (oneToMany != null) {
            // Takes the JoinColumn of the ManyToOne field relProperty on the related class. Only
            // when none is found is this field's own @JoinColumn used.
            JoinColumn inverseJoinColumn = this.findMany2oneJoinByRelModel(relProperty, rel);
            inverseJoinColumn = Objects.nonNull(inverseJoinColumn)?inverseJoinColumn: field.getAnnotation(JoinColumn.class);
            String referencedColumnName=null;
            String referencedProperty=null;
            if (Objects.nonNull(inverseJoinColumn)){
                // When referencedProperty is set it wins for both values: the column is its
                // underscore form, so "orderNo" gives "order_no", and the property is kept as
                // written. Otherwise both take referencedColumnName. With no JoinColumn found at
                // all, ReferencedColumnName is null and ReferencedProperty falls back to "id".
                referencedColumnName = StringUtils.isBlank(inverseJoinColumn.referencedProperty())? inverseJoinColumn.referencedColumnName(): toUnderCase(inverseJoinColumn.referencedProperty());
                referencedProperty = StringUtils.isBlank(inverseJoinColumn.referencedProperty())? inverseJoinColumn.referencedColumnName(): inverseJoinColumn.referencedProperty();
            }
            attributes.put("InverseName", relProperty);
            attributes.put("name", field.getName());
            attributes.put("relId", relModel);
            attributes.put("ReferencedColumnName", referencedColumnName);
            attributes.put("ReferencedProperty", StringUtils.defaultIfBlank(referencedProperty, "id"));

            // fetch, joinType and subQueryType are stored as the annotation values themselves,
            // whereas loadMany2one stores enum names.
            if (oneToMany.fetch()!=null) attributes.put("FetchType", oneToMany.fetch());
            if (oneToMany.joinType()!=null) attributes.put("JoinType", oneToMany.joinType());
            if (oneToMany.subQueryType()!=null) attributes.put("SubQueryType", oneToMany.subQueryType());
        }

        JSONObject pointers = new JSONObject();
        pointers.put("src", ctx.modelId);
        pointers.put("dst", relModel);
        conn.put("points", pointers);
        ctx.connections.put(connId, conn);
    }

    /**
     * Returns the JoinColumn of the ManyToOne field named relProperty, or null for a null class or
     * when no field matches. It may also be null when that field has no JoinColumn.
     */
    private JoinColumn findMany2oneJoinByRelModel(String relProperty, Class<?> rel) {
        if (rel != null) {
            for (Field field : rel.getDeclaredFields()) {
                field.setAccessible(true);
                ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);
                // Matching is by field name and also requires @ManyToOne, so a same-named field
                // without @ManyToOne is passed over.
                if (manyToOne != null && field.getName().equals(relProperty)) {
                    return field.getAnnotation(JoinColumn.class);
                }
            }

        }
        return null;
    }
    /**
     * Each upper-case letter becomes an underscore plus its lower-case form, unless the previous
     * character was already an underscore. Examples: "orderNo" gives "order_no", "my_Name" gives
     * "my_name", "Id" gives "_id", and "URL" gives "_u_r_l". null returns null, and an empty
     * string returns "".
     */
    public static String toUnderCase(String name) {
        if (name == null) {
            return null;
        }
        int len = name.length();
        final StringBuilder res = new StringBuilder(len + 2);
        // pre starts as the zero char, which is not the separator, so a leading capital still gets
        // an underscore.
        char pre = 0;
        for (int i = 0; i < len; i++) {

            //当前遍历的字符
            final char ch = name.charAt(i);

            if (Character.isUpperCase(ch)) {//字符是大写
                if (pre != UNDER_LINE) {
                    res.append(UNDER_LINE);
                }
                res.append(Character.toLowerCase(ch));
            } else {

                res.append(ch);
            }
            pre = ch;
        }
        return res.toString();
    }

    /**
     * Returns the first ManyToOne on rel that points back at self. Without targetModel, the match
     * is by field type equal to self or by the same model name. With a targetModel equal to self's
     * model name, the result is the ManyToOne's targetProperty when set, else the field name. With
     * no match it throws, and through load the OneToMany field is then skipped.
     */
    private String findMany2oneByRelModel(Class<?> self, Class<?> rel) {
        for (Field field : rel.getDeclaredFields()) {
            field.setAccessible(true);

            ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);

            if (manyToOne != null) {
                String targetModel = manyToOne.targetModel();
                if (StringUtils.isBlank(targetModel)) {
                    if (field.getType().equals(self) ||
                    ModelUtils.getModelName(field.getType()).equals(ModelUtils.getModelName(self))) {
                        return field.getName();
                    }
                } else if (targetModel.equals(ModelUtils.getModelName(self))) {
                    return StringUtils.isBlank(manyToOne.targetProperty())?field.getName():manyToOne.targetProperty();
                }
            }
        }

        throw new SdkModelDefineException(String.format("模型[%s]在关联模型[%s]中找不到many2one", self.getName(), rel.getName()));
    }


    private void loadMany2one(Field field, ManyToOne manyToOne, ModelLoader.ModelContext ctx) throws IllegalAccessException, InvocationTargetException {
        String relModel = manyToOne.targetModel();
        CascadeType[] cascadeType = manyToOne.cascade();
        String displayName = manyToOne.displayName();
        FetchType fetchType = manyToOne.fetch();
        JoinType joinType = manyToOne.joinType();
        String targetProperty = manyToOne.targetProperty();
        String displayFormat = manyToOne.displayFormat();
        String filter = manyToOne.filter();
        Bool foreignKey = manyToOne.foreignKey();
        //关联模型
        if (StringUtils.isBlank(relModel)) {
            relModel = ModelUtils.getModelName(field.getType());
        }

        JoinColumn joinColumn = field.getAnnotation(JoinColumn.class);
        if (joinColumn == null) {
            throw new SdkModelDefineException(field + ": 声明错误,请通过@JoinColumn指定ManyToOne关联字段!");
        }
        JSONObject connection = new JSONObject(true);

        String connRelId = SdkLoader.getNextId();

        String connId = ctx.packageId + "+" + connRelId;

        connection.put("ID", connId);

        connection.put("metaType", "ManyToOne");

        connection.put("relId", connRelId);

        connection.put("parentPath", ctx.packageId);

        JSONObject attributes = new JSONObject(true);
        attributes.put("name", field.getName());

        String columnName = StringUtils.defaultIfBlank(joinColumn.name(), field.getName());
        attributes.put("ColumnName", columnName);

        attributes.put("relId", relModel);
        attributes.put("DisplayName", displayName);

        // IsStore is written both ways here, as the name of True or False, following
        // joinColumn.store().
        attributes.put("IsStore", joinColumn.store()? Bool.True.name(): Bool.False.name());

        attributes.put("Length", joinColumn.length());
        attributes.put("ForeignKey", foreignKey.name());
        // ReferencedProperty defaults to "id". A referencedColumnName other than "id" is kept;
        // when it is "id", the underscore form of the referenced property is used. For example,
        // property "orderNo" with column "id" gives "order_no", and both left at "id" gives "id".
        // A blank column is not "id", so "" is kept.
        String referencedProperty = StringUtils.defaultIfBlank(joinColumn.referencedProperty(), "id");
        attributes.put("ReferencedProperty", referencedProperty);
        String referencedColumnName = !StringUtils.equals("id",joinColumn.referencedColumnName())?joinColumn.referencedColumnName(): toUnderCase(referencedProperty);
        attributes.put("ReferencedColumnName", referencedColumnName);

        if (StringUtils.isNotBlank(targetProperty)) {
            attributes.put("InverseName", targetProperty);
        }

        if (StringUtils.isNotBlank(displayFormat)) {
            attributes.put("DisplayFormat", displayFormat);
        }

        Selection selection = field.getAnnotation(Selection.class);
        if (selection != null) {
            this.loadSelection(selection, attributes);
        }

        // The raw filter is written after loadSelection, so it replaces any parsed Filter JSON the
        // selection produced.
        if (isNotBlank(filter)) {
            attributes.put("Filter", filter);
        }

        //级联
        if (cascadeType != null && cascadeType.length > 0) {
            attributes.put("CascadeType", StringUtils.join(cascadeType, ","));
        }

        // fetch and joinType are stored as enum names, unlike the OneToMany path.
        if (fetchType != null) {
            attributes.put("FetchType", fetchType.name());
        }

        if (joinType != null) {
            attributes.put("JoinType", joinType.name());
        }

        // The same flat and grouped validation readers as for plain properties run last, so their
        // keys replace earlier ones such as a ValidationMessage.
        this.loadValidateAttribute(field, attributes);
        this.loadGroupValidateAttribute(field, attributes);

        connection.put("Attributes", attributes);

        JSONObject pointers = new JSONObject();
        pointers.put("dst", relModel);
        pointers.put("src", ctx.modelId);
        connection.put("points", pointers);
        ctx.connections.put(connId, connection);
    }

    /**
     * Comma-joined simple class names, for example {Create.class, Update.class} gives
     * "Create,Update". An empty array gives "".
     */
    private String joinSimpleNames(Class<?>[] clazz) {
        List<String> clazzList = new ArrayList<>();
        for (Class<?> c : clazz) {
            clazzList.add(c.getSimpleName());
        }
        return StringUtils.join(clazzList, ",");
    }

    /**
     * For each validation kind, occurrences come both from getAnnotationsByType and from the
     * kind's .List container. Each occurrence becomes an object with GroupName plus kind-specific
     * keys. The array is written under its own lower-case key only when non-empty, so these keys
     * never collide with the flat keys from loadValidateAttribute.
     */
    private void loadGroupValidateAttribute(Field field, JSONObject attributes) {

        Validate.Email[] emails = field.getAnnotationsByType(Validate.Email.class);
        JSONArray jsonEmails = new JSONArray();
        for (Validate.Email email : emails) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(email.groups()));
            // Email entries keep the pattern under regexp, whereas loadValidateAttribute puts it
            // under ValidationType.
            att.put("regexp", email.regexp());
            att.put("ValidationMessage", email.message());
            jsonEmails.add(att);
        }
        Validate.Email.List emailList =  field.getAnnotation(Validate.Email.List.class);
        if (Objects.nonNull(emailList)){
            for (Validate.Email email: emailList.value()){
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(email.groups()));
                att.put("regexp", email.regexp());
                att.put("ValidationMessage", email.message());
                jsonEmails.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonEmails))
            attributes.put("email",jsonEmails);

        JSONArray jsonPasswords =new JSONArray();
        Validate.Password[] passwords = field.getAnnotationsByType(Validate.Password.class);
        for (Validate.Password password: passwords) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(password.groups()));
            // IsPassword True sits inside each password entry here, not at attribute level.
            att.put("IsPassword", Bool.True.name());
            att.put("ValidationMessage", password.message());
            jsonPasswords.add(att);
        }
        Validate.Password.List passwordList =  field.getAnnotation(Validate.Password.List.class);
        if (Objects.nonNull(passwordList)){

            for (Validate.Password password: passwordList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(password.groups()));
                att.put("IsPassword", Bool.True.name());
                att.put("ValidationMessage", password.message());
                jsonPasswords.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonPasswords))
            attributes.put("password",jsonPasswords);
        JSONArray jsonDateTimes =new JSONArray();
        Validate.DateTime[] dateTimes = field.getAnnotationsByType(Validate.DateTime.class);
        for (Validate.DateTime dateTime: dateTimes) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(dateTime.groups()));
            // DateTime entries carry their own MinDateTime, MaxDateTime and DateFormat, separate
            // from the attribute-level DateFormat.
            att.put("MinDateTime", dateTime.minDate());
            att.put("MaxDateTime", dateTime.maxDate());
            att.put("DateFormat", dateTime.format());
            att.put("ValidationMessage", dateTime.message());
            jsonDateTimes.add(att);
        }
        Validate.DateTime.List dateTimeList =  field.getAnnotation(Validate.DateTime.List.class);
        if (Objects.nonNull(dateTimeList)){

            for (Validate.DateTime dateTime: dateTimeList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(dateTime.groups()));
                att.put("MinDateTime", dateTime.minDate());
                att.put("MaxDateTime", dateTime.maxDate());
                att.put("DateFormat", dateTime.format());
                att.put("ValidationMessage", dateTime.message());
                jsonDateTimes.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonDateTimes))
            attributes.put("dateTime",jsonDateTimes);
        JSONArray jsonDates =new JSONArray();
        Validate.Date[] dates = field.getAnnotationsByType(Validate.Date.class);

        for (Validate.Date date: dates) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(date.groups()));
            // Date entries mirror DateTime but use MaxDate and MinDate.
            att.put("MaxDate", date.maxDate());
            att.put("MinDate", date.minDate());
            att.put("DateFormat", date.format());
            att.put("ValidationMessage", date.message());
            jsonDates.add(att);
        }
        Validate.Date.List dateList =  field.getAnnotation(Validate.Date.List.class);
        if (Objects.nonNull(dateList)){

            for (Validate.Date date: dateList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(date.groups()));
                att.put("MaxDate", date.maxDate());
                att.put("MinDate", date.minDate());
                att.put("DateFormat", date.format());
                att.put("ValidationMessage", date.message());
                jsonDates.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonDates))
            attributes.put("date",jsonDates);
        JSONArray jsonPhones =new JSONArray();
        Validate.Phone[] phones = field.getAnnotationsByType(Validate.Phone.class);

        for (Validate.Phone phone: phones) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(phone.groups()));
            // Phone entries, like Pattern entries below, store the pattern under ValidationType.
            att.put("ValidationType", phone.regexp());
            att.put("ValidationMessage", phone.message());
            jsonPhones.add(att);
        }
        Validate.Phone.List phoneList =  field.getAnnotation(Validate.Phone.List.class);
        if (Objects.nonNull(phoneList)){

            for (Validate.Phone phone: phoneList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(phone.groups()));
                att.put("ValidationType", phone.regexp());
                att.put("ValidationMessage", phone.message());
                jsonPhones.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonPhones))
            attributes.put("phone",jsonPhones);

        JSONArray jsonNulls =new JSONArray();
        Validate.Null[] nulls = field.getAnnotationsByType(Validate.Null.class);
        for (Validate.Null nullValidate: nulls) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(nullValidate.groups()));
            // Null entries mark IsRequired False and NotBlank entries IsRequired True, each within
            // the entry only.
            att.put("IsRequired", Bool.False.name());
            att.put("ValidationMessage", nullValidate.message());
            jsonNulls.add(att);
        }
        Validate.Null.List nullList =  field.getAnnotation(Validate.Null.List.class);
        if (Objects.nonNull(nullList)){

            for (Validate.Null nullValidate: nullList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(nullValidate.groups()));
                att.put("IsRequired", Bool.False.name());
                att.put("ValidationMessage", nullValidate.message());
                jsonNulls.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonNulls))
            attributes.put("null",jsonNulls);
        JSONArray jsonNotBlanks =new JSONArray();
        Validate.NotBlank[] notBlanks = field.getAnnotationsByType(Validate.NotBlank.class);
        for (Validate.NotBlank notBlank: notBlanks) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(notBlank.groups()));
            att.put("IsRequired", Bool.True.name());
            att.put("ValidationMessage", notBlank.message());
            jsonNotBlanks.add(att);
        }
        Validate.NotBlank.List notBlankList =  field.getAnnotation(Validate.NotBlank.List.class);
        if (Objects.nonNull(notBlankList)){
            for (Validate.NotBlank notBlank: notBlankList.value()){
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(notBlank.groups()));
                att.put("IsRequired", Bool.True.name());
                att.put("ValidationMessage", notBlank.message());
                jsonNotBlanks.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonNotBlanks))
            attributes.put("notBlack",jsonNotBlanks);

        JSONArray jsonMaxs =new JSONArray();
        Validate.Max[] maxes = field.getAnnotationsByType(Validate.Max.class);
        for (Validate.Max max: maxes) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(max.groups()));
            att.put("MaxValue", max.value());
            att.put("ValidationMessage", max.message());
            jsonMaxs.add(att);
        }
        Validate.Max.List maxList =  field.getAnnotation(Validate.Max.List.class);
        if (Objects.nonNull(maxList)){
            for (Validate.Max max: maxList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(max.groups()));
                att.put("MaxValue", max.value());
                att.put("ValidationMessage", max.message());
                jsonMaxs.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonMaxs))
            attributes.put("max",jsonMaxs);
        // Size is collected between max and min, so in ordered attributes the size array appears
        // between those two keys.
        this.handleSize(field,attributes);

        JSONArray jsonMins =new JSONArray();
        Validate.Min[] mins = field.getAnnotationsByType(Validate.Min.class);
        for (Validate.Min min: mins) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(min.groups()));
            att.put("MinValue", min.value());
            att.put("ValidationMessage", min.message());
            jsonMins.add(att);
        }
        Validate.Min.List minList =  field.getAnnotation(Validate.Min.List.class);
        if (Objects.nonNull(minList)){

            for (Validate.Min min: minList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(min.groups()));
                att.put("MinValue", min.value());
                att.put("ValidationMessage", min.message());
                jsonMins.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonMins))
            attributes.put("min",jsonMins);

        JSONArray jsonPatterns =new JSONArray();
        Validate.Pattern[] patterns = field.getAnnotationsByType(Validate.Pattern.class);

        for (Validate.Pattern pattern: patterns) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(pattern.groups()));
            att.put("ValidationType", pattern.regexp());
            att.put("ValidationMessage", pattern.message());
            jsonPatterns.add(att);
        }
        Validate.Pattern.List patternList =  field.getAnnotation(Validate.Pattern.List.class);
        if (Objects.nonNull(patternList)){
            for (Validate.Pattern pattern: patternList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(pattern.groups()));
                att.put("ValidationType", pattern.regexp());
                att.put("ValidationMessage", pattern.message());
                jsonPatterns.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonPatterns))
            attributes.put("pattern",jsonPatterns);

        JSONArray jsonAssertFalses =new JSONArray();
        Validate.AssertFalse[] assertFalses = field.getAnnotationsByType(Validate.AssertFalse.class);
        for (Validate.AssertFalse assertFalse: assertFalses) {
            JSONObject att = new JSONObject();
            // AssertFalse and AssertTrue entries carry only GroupName and the message.
            att.put("GroupName", this.joinSimpleNames(assertFalse.groups()));
            att.put("ValidationMessage", assertFalse.message());
            jsonAssertFalses.add(att);
        }
        Validate.AssertFalse.List assertFalseList =  field.getAnnotation(Validate.AssertFalse.List.class);
        if (Objects.nonNull(assertFalseList)){

            for (Validate.AssertFalse assertFalse: assertFalseList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(assertFalse.groups()));
                att.put("ValidationMessage", assertFalse.message());
                jsonAssertFalses.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonAssertFalses))
            attributes.put("assertFalse",jsonAssertFalses);

        JSONArray jsonAssertTrues =new JSONArray();
        Validate.AssertTrue[] assertTrues = field.getAnnotationsByType(Validate.AssertTrue.class);
        for (Validate.AssertTrue assertTrue: assertTrues) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(assertTrue.groups()));
            att.put("ValidationMessage", assertTrue.message());
            jsonAssertTrues.add(att);
        }
        Validate.AssertTrue.List assertTrueList =  field.getAnnotation(Validate.AssertTrue.List.class);
        if (Objects.nonNull(assertTrueList)){

            for (Validate.AssertTrue assertTrue: assertTrueList.value()){
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(assertTrue.groups()));
                att.put("ValidationMessage", assertTrue.message());
                jsonAssertTrues.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonAssertTrues))
            attributes.put("assertTrue",jsonAssertTrues);
        JSONArray jsonRanges =new JSONArray();
        Validate.Range[] ranges = field.getAnnotationsByType(Validate.Range.class);
        for (Validate.Range range: ranges) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(range.groups()));
            // Range entries hold both bounds in one entry, under the same MinValue and MaxValue
            // names used by Min and Max entries.
            att.put("MinValue", range.min());
            att.put("MaxValue", range.max());
            att.put("ValidationMessage", range.message());
            jsonRanges.add(att);
        }

        Validate.Range.List rangeList =  field.getAnnotation(Validate.Range.List.class);
        if (Objects.nonNull(rangeList)){
            for (Validate.Range range: rangeList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(range.groups()));
                att.put("MinValue", range.min());
                att.put("MaxValue", range.max());
                att.put("ValidationMessage", range.message());
                jsonRanges.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonRanges))
            attributes.put("range",jsonRanges);
    }

    /**
     * Collects Size occurrences, direct and from Size.List, into entries with MinLength and
     * MaxLength, written under "size" only when non-empty.
     */
    private void handleSize(Field field, JSONObject attributes) {
        JSONArray jsonSize =new JSONArray();
        Validate.Size[] sizes = field.getAnnotationsByType(Validate.Size.class);
        for (Validate.Size size: sizes) {
            JSONObject att = new JSONObject();
            att.put("GroupName", this.joinSimpleNames(size.groups()));
            att.put("MinLength", size.min());
            att.put("MaxLength", size.max());
            att.put("ValidationMessage", size.message());
            jsonSize.add(att);
        }
        Validate.Size.List sizeList =  field.getAnnotation(Validate.Size.List.class);
        if (Objects.nonNull(sizeList)){
            for (Validate.Size size: sizeList.value()) {
                JSONObject att = new JSONObject();
                att.put("GroupName", this.joinSimpleNames(size.groups()));
                att.put("MinLength", size.min());
                att.put("MaxLength", size.max());
                att.put("ValidationMessage", size.message());
                jsonSize.add(att);
            }
        }
        if (CollectionUtils.isNotEmpty(jsonSize))
            attributes.put("size",jsonSize);
    }

    private void loadValidateAttribute(Field field, JSONObject attributes) {

        Validate.Email email = field.getAnnotation(Validate.Email.class);
        if (Objects.nonNull(email)) {
            attributes.put("ValidationType", email.regexp());
            attributes.put("ValidationMessage", email.message());
        }
        Validate.Password password = field.getAnnotation(Validate.Password.class);
        if (Objects.nonNull(password)) {
            attributes.put("IsPassword", Bool.True.name());
            attributes.put("ValidationMessage", password.message());
        }

        Validate.DateTime dateTime = field.getAnnotation(Validate.DateTime.class);
        if (Objects.nonNull(dateTime)){
            attributes.put("MinDateTime", dateTime.minDate());
            attributes.put("MaxDateTime", dateTime.maxDate());
            attributes.put("DateFormat", dateTime.format());
            attributes.put("ValidationMessage",dateTime.message());
        }

        Validate.Date date = field.getAnnotation(Validate.Date.class);
        if (Objects.nonNull(date)){
            attributes.put("MaxDate", date.maxDate());
            attributes.put("MinDate", date.minDate());
            attributes.put("DateFormat", date.format());
            attributes.put("ValidationMessage", date.message());
        }

        Validate.Phone phone = field.getAnnotation(Validate.Phone.class);
        if (Objects.nonNull(phone)) {
            attributes.put("ValidationType", phone.regexp());
            attributes.put("ValidationMessage", phone.message());
        }

        Validate.Null nullValidate = field.getAnnotation(Validate.Null.class);
        if (Objects.nonNull(nullValidate)) {
            attributes.put("IsRequired", Bool.False.name());
            attributes.put("ValidationMessage", nullValidate.message());
        }

        Validate.NotBlank notBlank = field.getAnnotation(Validate.NotBlank.class);
        if (Objects.nonNull(notBlank)) {
            attributes.put("IsRequired", Bool.True.name());
            attributes.put("ValidationMessage", notBlank.message());
        }

        Validate.Max max = field.getAnnotation(Validate.Max.class);
        if (Objects.nonNull(max)) {
            attributes.put("MaxValue", max.value());
            attributes.put("ValidationMessage", max.message());
        }

        Validate.Min min = field.getAnnotation(Validate.Min.class);
        if (Objects.nonNull(min)) {
            attributes.put("MinValue", min.value());
            attributes.put("ValidationMessage", min.message());
        }

        Validate.Size size = field.getAnnotation(Validate.Size.class);
        if (Objects.nonNull(size)) {
            attributes.put("MaxLength", size.max());
            attributes.put("MinLength", size.min());
            attributes.put("ValidationMessage", size.message());
        }

        Validate.Pattern pattern = field.getAnnotation(Validate.Pattern.class);
        if (Objects.nonNull(pattern)) {
            attributes.put("ValidationType", pattern.regexp());
            attributes.put("ValidationMessage", pattern.message());
        }

        Validate.AssertTrue assertTrue = field.getAnnotation(Validate.AssertTrue.class);
        if (Objects.nonNull(assertTrue)) {
            attributes.put("ValidationMessage", assertTrue.message());
        }

        Validate.DecimalMax decimalMax = field.getAnnotation(Validate.DecimalMax.class);
        if (Objects.nonNull(decimalMax)) {
            attributes.put("MaxValue", decimalMax.value());
            attributes.put("ValidationMessage", decimalMax.message());
        }

        Validate.DecimalMin decimalMin = field.getAnnotation(Validate.DecimalMin.class);
        if (Objects.nonNull(decimalMin)) {
            attributes.put("MinValue", decimalMin.value());
            attributes.put("ValidationMessage", decimalMin.message());
        }

        Validate.Range range = field.getAnnotation(Validate.Range.class);
        if (Objects.nonNull(range)) {
            attributes.put("MinValue", range.min());
            attributes.put("MaxValue", range.max());
            attributes.put("ValidationMessage", range.message());
        }

        Validate.Unique unique = field.getAnnotation(Validate.Unique.class);
        if (Objects.nonNull(unique)) {
            String[] properties = unique.properties();
            // UniqueProperties lists the declared properties, or only this field's name when none
            // are given, so properties {} on field "code" gives ["code"].
            if (properties != null && properties.length != 0) {
                attributes.put("UniqueProperties", Arrays.asList(properties));
            } else {
                attributes.put("UniqueProperties", Arrays.asList(field.getName()));
            }

            attributes.put("UniqueMessage", unique.message());
            attributes.put("IsUnique", Bool.True.name());

        }
    }

    /**
     * Blank means null, empty or made only of characters Character.isWhitespace accepts, the same
     * rule StringUtils.isBlank applies elsewhere here. For example, " \t" is blank and " a " is
     * not.
     */
    private static boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isNotBlank(final CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Maps a Java type to a metadata type name. byte, short and int map to Integer, long to Long,
     * float and double to Double, char to String, and boolean to Boolean. Wrapper classes map to
     * the same names and are matched by exact class identity, so a Date subclass does not give
     * "Date" and falls through to "Object". The method never returns "DateTime"; that name can
     * only come from a declared data type.
     */
    static String getDataType(Class<?> javaType) {
        if (javaType.isPrimitive()) {
            if (boolean.class.equals(javaType)) {
                return "Boolean";
            }
            if (byte.class.equals(javaType)) {
                return "Integer";
            }
            if (char.class.equals(javaType)) {
                return "String";
            }
            if (short.class.equals(javaType)) {
                return "Integer";
            }
            if (int.class.equals(javaType)) {
                return "Integer";
            }
            if (long.class.equals(javaType)) {
                return "Long";
            }
            if (float.class.equals(javaType)) {
                return "Double";
            }
            if (double.class.equals(javaType)) {
                return "Double";
            }
        }
        if (javaType == String.class) {
            return "String";
        }
        if (javaType == Integer.class) {
            return "Integer";
        }
        if (javaType == Long.class) {
            return "Long";
        }
        if (javaType == Boolean.class) {
            return "Boolean";
        }
        if (javaType == Double.class) {
            return "Double";
        }
        if (javaType == BigDecimal.class) {
            return "BigDecimal";
        }
        if (javaType == Float.class) {
            return "Double";
        }
        if (javaType == Byte.class) {
            return "Integer";
        }
        if (javaType == Short.class) {
            return "Integer";
        }
        if (javaType == Character.class) {
            return "String";
        }
        if (javaType == Date.class) {
            return "Date";
        }
        // Order matters: a class that is both a Collection and a BaseModel maps to "List", and a
        // BaseModel that is also a Map maps to "Object".
        if (Collection.class.isAssignableFrom(javaType)) {
            return "List";
        }
        if (BaseModel.class.isAssignableFrom(javaType)) {
            return "Object";
        }
        if (Map.class.isAssignableFrom(javaType)) {
            return "Map";
        }

        return "Object";
    }


}
