/*
 * Drives AppLoader, ModelLoader and PropertyLoader directly on small annotated classes and checks
 * the App JSON they build: node ids, table and column names, date formats, lengths and relation
 * attributes. Each group of nested classes serves one test. RuleBase and OrderLine cover defaults,
 * Tag and Line cover relations found through their fields, and NotAModel, Plain and Broken cover
 * what is skipped or refused. The helpers connection and property pick a connection by metaType
 * and an OrderLine property node by field name.
 */
package com.lanrilor.snest.sdk.loaders;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.DataType;
import com.lanrilor.snest.sdk.annotation.Dict;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.JoinTable;
import com.lanrilor.snest.sdk.annotation.orm.ManyToMany;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;
import com.lanrilor.snest.sdk.annotation.orm.OneToMany;
import com.lanrilor.snest.sdk.annotation.orm.Option;
import com.lanrilor.snest.sdk.annotation.orm.Selection;
import com.lanrilor.snest.sdk.exception.SdkModelDefineException;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The defaults and errors of AppLoader, ModelLoader and PropertyLoader that the App JSON rests on. */
class LoaderRulesTest {

    @Model(name = "rule_base")
    public static class RuleBase extends BaseModel<RuleBase> {
    }

    /**
     * No name is given, so its table name is expected to be derived as order_line, and RuleBase as
     * its superclass supplies Parent.
     */
    @Model
    public static class OrderLine extends RuleBase {
        @Property
        private String orderNo;
        private String rawNote;
        @Property
        @Dict(typeCode = "kind")
        @Selection(values = @Option(label = "A", value = "a"))
        private String kind;
        @Property(dataType = DataType.DATE)
        private Date day;
        @Property(dataType = DataType.DATE_TIME)
        private Date at;
        /**
         * A single FILE is expected to come out with Length 1 despite length 5, while the multiple
         * one below keeps 3.
         */
        @Property(dataType = DataType.FILE, length = 5)
        private String photo;
        @Property(dataType = DataType.FILE, length = 3, multiple = true)
        private String docs;
        /**
         * The JoinColumn names no column, so the field name base becomes the column, and it points
         * at RuleBase's orderNo.
         */
        @ManyToOne
        @JoinColumn(referencedProperty = "orderNo")
        private RuleBase base;
        @ManyToMany
        @JoinTable(name = "rule_join")
        private List<RuleBase> links;
    }

    @Model(name = "rule_tag")
    public static class Tag extends BaseModel<Tag> {
        @ManyToMany
        @JoinTable(name = "rule_line_tag")
        private List<Line> lines;
        /**
         * No targetProperty is given, so the link back is found as Line.tag, the ManyToOne typed
         * Tag, not Line.base.
         */
        @OneToMany
        private List<Line> tagged;
    }

    @Model(name = "rule_line")
    public static class Line extends BaseModel<Line> {
        @ManyToOne
        @JoinColumn(referencedProperty = "orderNo")
        private RuleBase base;
        @ManyToOne
        @JoinColumn(name = "tag_id")
        private Tag tag;
        /**
         * It uses the same join table as Tag.lines, so the two sides make one connection.
         */
        @ManyToMany
        @JoinTable(name = "rule_line_tag")
        private List<Tag> tags;
    }

    public static class NotAModel {
    }

    @Model(name = "rule_plain")
    public static class Plain {
    }

    /**
     * Each field leaves out one piece a relation needs: a JoinColumn, a join table name, and a
     * ManyToOne on RuleBase pointing back.
     */
    @Model(name = "rule_broken")
    public static class Broken extends BaseModel<Broken> {
        @ManyToOne
        private RuleBase noJoinColumn;
        @ManyToMany
        @JoinTable(joinColumns = @JoinColumn(name = "a"), inverseJoinColumns = @JoinColumn(name = "b"))
        private List<RuleBase> noTableName;
        @OneToMany
        private List<RuleBase> noInverse;
    }

    @Test
    void modelAndPropertyDefaults() {
        JSONObject appJson = new JSONObject();
        appJson.put("name", "rt");
        // Model ids are the app name plus the package relative to com.lanrilor.snest.sdk, so
        // classes in sdk.loaders get rt.loaders, e.g. rt.loaders.OrderLine. NotAModel has no
        // @Model and gets no node.
        JSONObject app = new AppLoader().load("com.lanrilor.snest.sdk", Arrays.asList(RuleBase.class, OrderLine.class, NotAModel.class), appJson);
        assertEquals("master", app.getJSONObject("Attributes").getString("tag"));
        JSONObject nodes = app.getJSONObject("NodeMap");
        assertEquals("Package", nodes.getJSONObject("rt.loaders").getString("metaType"));
        assertFalse(nodes.containsKey("rt.loaders.NotAModel"));
        JSONObject attrs = nodes.getJSONObject("rt.loaders.OrderLine").getJSONObject("Attributes");
        assertEquals("order_line", attrs.getString("TableName"));
        assertEquals("OrderLine", attrs.getString("DisplayName"));
        assertEquals("rule_base", attrs.getString("Parent"));
        // RuleBase extends BaseModel directly, so it has no Parent.
        assertNull(nodes.getJSONObject("rt.loaders.RuleBase").getJSONObject("Attributes").get("Parent"));

        JSONObject orderNo = property(nodes, "orderNo");
        assertEquals("order_no", orderNo.getString("ColumnName"));
        assertEquals("orderNo", orderNo.getString("DisplayName"));
        assertEquals("rawNote", property(nodes, "rawNote").getString("ColumnName"));
        assertEquals("Selection", property(nodes, "kind").getString("DataType"), "Selection is read after Dict");
        // The DATE and DATE_TIME types supply their default formats.
        assertEquals("yyyy-MM-dd", property(nodes, "day").getString("DateFormat"));
        assertEquals("yyyy-MM-dd HH:mm:ss", property(nodes, "at").getString("DateFormat"));
        assertEquals(1, property(nodes, "photo").getIntValue("Length"));
        assertEquals(3, property(nodes, "docs").getIntValue("Length"));

        JSONObject base = connection(app, "ManyToOne");
        assertEquals("base", base.getString("ColumnName"));
        assertEquals("rule_base", base.getString("relId"));
        assertEquals("orderNo", base.getString("ReferencedProperty"));
        // The referenced property's column name is derived from it, so orderNo gives order_no.
        assertEquals("order_no", base.getString("ReferencedColumnName"));
        JSONObject links = connection(app, "ManyToMany");
        // Here rule_base_id comes from the target model name, and OrderLine_id from the declaring
        // class's simple name.
        assertEquals("rule_base_id", links.getString("ColumnName"), "join columns left out are named after the models");
        assertEquals("OrderLine_id", links.getString("InverseJoinColumn"));
    }

    @Test
    void relationsAreLinkedThroughTheirOwnFields() {
        JSONObject appJson = new JSONObject();
        appJson.put("name", "rt");
        JSONObject app = new AppLoader().load("com.lanrilor.snest.sdk", Arrays.asList(Tag.class, Line.class), appJson);
        assertEquals(1, app.getJSONObject("Connections").values().stream()
                .filter(c -> "ManyToMany".equals(((JSONObject) c).getString("metaType"))).count(), "both sides of a ManyToMany give one connection");
        JSONObject tagged = connection(app, "OneToMany");
        assertEquals("tag", tagged.getString("InverseName"));
        assertEquals("id", tagged.getString("ReferencedProperty"), "the link back's JoinColumn, not the first ManyToOne's");
    }

    private static JSONObject connection(JSONObject app, String metaType) {
        return app.getJSONObject("Connections").values().stream().map(JSONObject.class::cast)
                .filter(c -> metaType.equals(c.getString("metaType"))).findFirst().orElseThrow().getJSONObject("Attributes");
    }

    private static JSONObject property(JSONObject nodes, String field) {
        // Property node ids take the form model id, dot, field name, then @Property.
        return nodes.getJSONObject("rt.loaders.OrderLine." + field + "@Property").getJSONObject("Attributes");
    }

    @Test
    void toUnderCaseMarksEachCapitalOnce() {
        assertEquals("order_no", PropertyLoader.toUnderCase("orderNo"));
        // A capital right after an underscore adds no second underscore, so a_B gives a_b, not
        // a__b.
        assertEquals("a_b", PropertyLoader.toUnderCase("a_B"));
        // A leading capital still gets one underscore, so Name gives _name, and null passes
        // through as null.
        assertEquals("_name", PropertyLoader.toUnderCase("Name"));
        assertNull(PropertyLoader.toUnderCase(null));
    }

    @Test
    void declarationErrorsAreRefused() {
        // Plain, a @Model class that is not a BaseModel, must be refused.
        assertThrows(SdkModelDefineException.class, () -> new ModelLoader().load("rt", "com.lanrilor.snest.sdk", Plain.class,
                new HashMap<>(), new JSONObject(), new JSONObject(), List.of(Plain.class)));
        // The context is filled by hand so that loadProperty can run on single fields without
        // loading the whole model.
        ModelLoader.ModelContext ctx = new ModelLoader.ModelContext();
        ctx.modelClass = Broken.class;
        ctx.modelName = "rule_broken";
        ctx.packageId = "rt";
        ctx.modelId = "rt.Broken";
        ctx.connections = new JSONObject();
        ctx.pathNameMap = new JSONObject();
        ctx.nodes = new ArrayList<>();
        for (String field : new String[]{"noJoinColumn", "noTableName", "noInverse"}) {
            assertThrows(SdkModelDefineException.class, () -> new PropertyLoader().loadProperty(Broken.class.getDeclaredField(field), ctx), field);
        }
        // Refused fields add no connection to the context.
        assertEquals(0, ctx.connections.size());
    }
}
