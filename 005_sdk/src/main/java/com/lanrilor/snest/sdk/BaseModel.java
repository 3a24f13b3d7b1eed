/*
 * Entity base class that keeps its values as entries of its own LinkedHashMap and reaches the
 * database through the thread's context Meta from BaseContextHandler. get resolves ManyToOne,
 * OneToMany and ManyToMany fields lazily and stores each result in a per-thread cache under an
 * "id_field" key. The CRUD methods hand off either to DbUtils or to RecordSet.callSuper on the
 * model's RecordSet. Both delete variants run the cascade steps in a fixed order: the no-permit
 * check, then set-null, then child deletion, then the row itself. The raw SQL helpers and the
 * fetch methods each ask the context Meta for its RelationDBAccessor, and the fetch methods read
 * the results that accessor holds.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.data.access.AbstractDataAccess;
import com.lanrilor.snest.engine.data.access.BussModelDataAccess;
import com.lanrilor.snest.engine.data.access.IDataAccess;
import com.lanrilor.snest.engine.data.access.ModelDataAccessFactory;
import com.lanrilor.snest.engine.data.access.ModelTypeEnum;
import com.lanrilor.snest.engine.db.relationdb.ColumnType;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.model.BaseMeta;
import com.lanrilor.snest.engine.model.ModelMeta;
import com.lanrilor.snest.engine.model.PropertyMeta;
import com.lanrilor.snest.engine.model.loaders.AppDataInfo;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.engine.utils.Options;
import com.lanrilor.snest.engine.utils.Utils;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.Ignore;
import com.lanrilor.snest.sdk.annotation.orm.JoinTable;
import com.lanrilor.snest.sdk.annotation.orm.ManyToMany;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;
import com.lanrilor.snest.sdk.annotation.orm.OneToMany;
import com.lanrilor.snest.sdk.db.DbUtils;
import com.lanrilor.snest.sdk.exception.CascadeDeleteNoPermitException;
import com.lanrilor.snest.sdk.utils.BeanUtils;
import com.lanrilor.snest.sdk.utils.ModelUtils;
import com.lanrilor.snest.sdk.utils.TypeKit;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * model基类
 */
public class BaseModel<T> extends LinkedHashMap {

	/**
	 * Each instance has its own ThreadLocal, so the cache is scoped to one instance on one thread.
	 * Once get stores a key here, later get calls for that key on the same thread return the
	 * stored value without querying again.
	 */
	@Ignore
	protected ThreadLocal<Cache> CACHE = ThreadLocal.withInitial(Cache::new);

	/**
	 * getId and setId work on the map entry "id", not on this field.
	 */
	@Property(columnName = "id")
	protected String id;

	/**
	 * 模型操作元数据
	 */
	@Ignore
	protected Meta meta;

	/**
	 * 数据集
	 */
	@Ignore
	protected RecordSet recordSet;

	/**
	 * appClassLoad
	 */
	@Ignore
	protected ClassLoader appClassLoad;

	/**
	 * 数据访问代理
	 */
	@Ignore
	protected IDataAccess proxy;

	/**
	 * 构造空参数构造函数
	 */
	public BaseModel() {
	}

	/**
	 * 构造方法
	 * 
	 * @param proxy 数据访问代理
	 */
	public BaseModel(IDataAccess proxy) {
		this.proxy = proxy;
	}

	/**
	 * 获取classLoad
	 */
	public ClassLoader getAppClassLoad() {
		// The loader is looked up on every call from the context Meta's app data map, keyed by the
		// app id of the model's RecordSet. A missing entry for that app makes the cast yield null
		// and the call fail with NullPointerException.
		String appName = getRecordSet().getModel().getAppId();
		return ((AppDataInfo) getMeta().getCurrentMetaContainer().getAppDataInfoMap().get(appName)).getClassLoader();
	}

	/**
	 * 设置classLoad
	 */
	public void setAppClassLoad(ClassLoader appClassLoad) {
		this.appClassLoad = appClassLoad;
	}

	/**
	 * 获取meta
	 * 
	 * @return 模型操作元数据
	 */
	public Meta getMeta() {
		// Reads the Meta bound to the current thread by BaseContextHandler, so the result depends
		// on the calling thread's context.
		return BaseContextHandler.getMeta();
	}

	/**
	 * 设置meta
	 * 
	 * @param meta 模型操作元数据
	 */
	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	/**
	 * 获取数据集
	 *
	 * @return 数据集
	 */
	@Deprecated
	public RecordSet getRecordSet() {
		// Looks up the model's RecordSet by getModelName() from the context Meta.
		return getMeta().get(getModelName());
	}

	/**
	 * 设置数据集
	 * 
	 * @param recordSet 数据集
	 */
	public void setRecordSet(RecordSet recordSet) {
		this.recordSet = recordSet;
	}

	/**
	 * set方法
	 *
	 * @param property 字段
	 * @param value 值
	 */
	public void set(String property, Object value) {
		put(property, value);
	}

	/**
	 * Returns the raw stored entry and skips the relation resolution that get performs.
	 */
	public Object load(String property) {
		return super.get(property);
	}

	/**
	 * get方法
	 *
	 * @param property 字段
	 * @return 字段值
	 */
	public Object get(String property) {
		try {
			// Key and audit columns are returned straight from the map. This avoids the reflective
			// field lookup below for these names.
			if ("id".equals(property) || "create_user".equals(property) || "create_date".equals(property) || "update_user".equals(property) || "update_date".equals(property) || "tenant_id".equals(property)
					|| "delete_flag".equals(property)) {
				return super.get(property);
			}
			// getDeclaredField looks only at the target class itself, not its superclasses. A name
			// declared elsewhere throws NoSuchFieldException, which is caught below and falls back
			// to the stored map value, as does a field without a relation annotation.
			Field field = this.getTargetClass().getDeclaredField(property);
			if (field.isAnnotationPresent(ManyToOne.class) || field.isAnnotationPresent(OneToMany.class) || field.isAnnotationPresent(ManyToMany.class)) {
                Meta meta = BaseContextHandler.getMeta();
				// With no context Meta the relation cannot be queried, so the value already stored
				// in the map is returned.
				if (Objects.isNull(meta)) {
					return super.get(property);
				}
				RecordSet recordSet = meta.get(getModelName());
				if (field.isAnnotationPresent(ManyToOne.class)) {
                    Cache cache = CACHE.get();
                    // The key joins the record id and the field name, for example id "42" and
                    // field "dept" give "42_dept". All three relation kinds share this key scheme
                    // in the same cache.
                    String key = String.format("%s_%s", getId(), field.getName());
					if (cache.containsKey(key)) {
						return cache.get(key);
					}
					// Browsing this record and reading the field yields the referenced RecordSet.
					// A blank id there means no reference is set, so null is returned and nothing
					// is cached.
					RecordSet rs = (RecordSet) recordSet.browse(getId()).get(field.getName());
					if(Utils.isBlank(rs.getId())) {
						return null;
					}
					PropertyMeta referencedProperty = recordSet.getModel().findProperty(field.getName());
					// The referenced model is matched on the property named by the
					// "ReferencedProperty" attribute, defaulting to "id". The search fetches all
					// columns, limit 1, offset 0.
					String refId = referencedProperty.getAttrAsStr("ReferencedProperty", "id");
					List<Map<String, Object>> mapList = rs.search(Filter.equal(refId, rs.getId()), Collections.singletonList("*"), 1, 0, null);
					if (mapList != null && mapList.size() > 0) {
						// Null-valued columns are removed from the row before caching, so the
						// result only carries properties that have values.
						mapList.get(0).values().removeAll(Collections.singleton(null));
						// A field declared as Map caches the raw row. Any other field type gets a
						// copy of the row built by DbUtils.copy into that BaseModel subclass.
						if(Map.class.getSimpleName().equals(field.getType().getSimpleName())) {
                            cache.set(key, mapList.get(0));
						} else {
                            cache.set(key, DbUtils.copy((Class<? extends BaseModel>) field.getType(), mapList.get(0)));
						}
						return cache.get(key);
					}
					return null;
				} else if (field.isAnnotationPresent(OneToMany.class)) {
                    Cache cache = CACHE.get();
					String key = String.format("%s_%s", getId(), field.getName());
					if (cache.containsKey(key)) {
						return cache.get(key);
					}
					RecordSet rs = (RecordSet) recordSet.browse(getId()).get(field.getName());
					// No child ids gives an empty list, which is not cached, so the next call
					// queries again.
					if (rs.getIds().length == 0) {
						return Collections.emptyList();
					}
					// Children are fetched by id with all columns, capped at
					// AbstractDataAccess.DEFAULT_LIMIT rows.
					List<Map<String, Object>> mapList = rs.search(Filter.in("id", Arrays.asList(rs.getIds())), Collections.singletonList("*"), AbstractDataAccess.DEFAULT_LIMIT, 0, null);
					if (mapList != null && mapList.size() > 0) {
						mapList.forEach(map -> map.values().removeAll(Collections.singleton(null)));
						// The raw row list is cached first. When BeanUtils finds a type class for
						// the field, that entry is overwritten with typed copies built from the
						// field's generic element class.
						Class<?> clazz = BeanUtils.getTypeClass(field);
						cache.set(key, mapList);
						if(!Objects.isNull(clazz)) {
							cache.set(key, DbUtils.copys((Class<? extends BaseModel>) BeanUtils.getGenericTypeClass(field), mapList));
						}
						return cache.get(key);
					}
					return Collections.emptyList();
				} else {
					Cache cache = CACHE.get();
					String key = String.format("%s_%s", getId(), field.getName());
					if (cache.containsKey(key)) {
						return cache.get(key);
					}

					// Only the first joinColumns entry and the first inverseJoinColumns entry of
					// @JoinTable are used. If either is absent or blank, the result is an empty
					// list that is not cached.
					JoinTable joinTable = field.getAnnotation(JoinTable.class);
					String inverseJoinColumn = "";
					if (joinTable.inverseJoinColumns().length > 0) {
						inverseJoinColumn = joinTable.inverseJoinColumns()[0].name();
					}
					if (Utils.isBlank(inverseJoinColumn)) {
						return Collections.emptyList();
					}
					String joinColumn = "";
					if (joinTable.joinColumns().length > 0) {
						joinColumn = joinTable.joinColumns()[0].name();
					}
					if (Utils.isBlank(joinColumn)) {
						return Collections.emptyList();
					}

					PropertyMeta propertyMeta = recordSet.getModel().findProperty(field.getName());
					if (Objects.nonNull(propertyMeta)) {
						// The related table and model names come from the property's "RelateTable"
						// and "RelateModel" attributes. SQL runs only when RelateTable is
						// non-blank; otherwise the result is an empty list.
						String relateTable = propertyMeta.getAttrAsStr("RelateTable");
						String relateModel = propertyMeta.getAttrAsStr("RelateModel");
						RecordSet relateRs = meta.get(relateModel);
						if (Utils.isNotBlank(relateTable)) {
							BussModelDataAccess bussModelDataAccess = (BussModelDataAccess) ModelDataAccessFactory.getDataAccess(ModelTypeEnum.Buss);
							RelationDBAccessor da = bussModelDataAccess.getRelationDBAccessor(recordSet);
							// Alias A stands for the join table and alias B for the related table.
							String alias = "A";
							String joinAlias = "B";
							// the id is bound as a parameter
							String where = String.format("%s.%s = ?", da.quote(alias), da.quote(joinColumn));
							// For join table "user_role", joinColumn "user_id", inverse column
							// "role_id" and related table "role", this builds SELECT B.* FROM
							// user_role AS A INNER JOIN role AS B ON A.role_id = B.id WHERE
							// A.user_id = ?. Identifier quoting and the alias keyword come from
							// the accessor's dialect.
							String sql = String.format("SELECT %s.* FROM %s %s %s INNER JOIN %s %s %s ON %s.%s = %s.%s WHERE %s", da.quote(joinAlias),
									da.quote(joinTable.name()), da.as(), da.quote(alias), da.quote(relateTable),
									da.as(), da.quote(joinAlias), da.quote(alias), inverseJoinColumn, da.quote(joinAlias), da.quote("id") , where);
							da.execute(sql, Collections.singletonList(getId()));
							List<Map<String, Object>> mapList = da.fetchMapAll();
							List<Map<String, Object>> newMapList = new ArrayList<>();
							if (mapList != null && mapList.size() > 0) {
								for (Map<String, Object> columns : mapList) {
									Map<String, Object> m = new HashMap<>();
									for (Map.Entry<String, Object> e : columns.entrySet()) {
										// Each column name is mapped back to the related model's
										// property name by scanning its properties. Columns with
										// no matching property are dropped.
										PropertyMeta p = relateRs.getModel().getProperties().stream().filter(f -> f.getColumnName().equals(e.getKey())).findFirst().orElse(null);
										if (Objects.nonNull(p)) {
											m.put(p.getName(), e.getValue());
										}
									}
									newMapList.add(m);
								}
								if (!newMapList.isEmpty()) {
									newMapList.forEach(map -> map.values().removeAll(Collections.singleton(null)));
									Class<?> clazz = BeanUtils.getTypeClass(field);
									cache.set(key, newMapList);
									if(!Objects.isNull(clazz)) {
										cache.set(key, DbUtils.copys((Class<? extends BaseModel>) clazz, newMapList));
									}
									return cache.get(key);
								}
							}
						}
					}
					return Collections.emptyList();
				}
			}
		} catch (NoSuchFieldException e) {
		}
		// Reached for non-relation fields, undeclared names and the NoSuchFieldException path,
		// returning the value as stored.
		return super.get(property);
	}

	/**
	 * 根据过滤器查找单个
	 *
	 * @param <T>    par
	 * @param filter 过滤器
	 * @return 实体
	 */
	public <T extends BaseModel> T select(Filter filter) {
		// Hands off to DbUtils with this model's name and the runtime class, which DbUtils uses to
		// build the returned entity.
		return DbUtils.select(filter, getModelName(), getClass());
	}

	/**
	 * 根据过滤器查找单个
	 *
	 * @param <T>     par
	 * @param filter  过滤器
	 * @param columns 字段
	 * @return 实体
	 */
	public <T extends BaseModel> T select(Filter filter, String... columns) {
		return DbUtils.select(filter, getModelName(), getClass(), columns);
	}

	/**
	 * 根据主键查找单个
	 *
	 * @param id 主键Id
	 * @return 实体
	 */
	public <T extends BaseModel> T selectById(String id) {
		return DbUtils.selectById(id, getModelName(), getClass());
	}

	/**
	 * 根据主键查找单个
	 *
	 * @param id  主键Id
	 * @param columns 字段
	 * @return 实体
	 */
	public <T extends BaseModel> T selectById(String id, String... columns) {
		return DbUtils.selectById(id, getModelName(), getClass(), columns);
	}

	/**
	 * 多条件查询
	 *
	 * @return List par
	 */
	public List<T> search(Filter filter, List<String> properties, Integer limit, Integer offset, String order) {
		// Filter, projection, paging and order are passed through to DbUtils unchanged.
		return DbUtils.search(filter, properties, limit, offset, order, getClass());
	}

	/**
	 * 添加
	 *
	 * @return T par
	 */
	public T create() {
		// Inserts this entity's map values through DbUtils and returns the result cast to T.
		return (T) DbUtils.create(this, getClass());
	}

	/**
	 * 批量新增
	 *
	 * @param tList list
	 */
	public void batchCreate(List<T> tList) {
		DbUtils.batchCreate(tList);
	}

	/**
	 * 根据条件查询记录数
	 *
	 * @param filter 过滤器
	 * @return 记录数
	 */
	public long count(Filter filter) {
		// Counts matching rows for the model tied to the runtime class.
		return DbUtils.count(filter, getClass());
	}

	public void update() {
		// Saves this entity's current values through DbUtils.
		DbUtils.update(this, getClass());
	}

	/**
	 * 根据过滤器修改
	 *
	 * @param filter 过滤器
	 */
	public void update(Filter filter) {
		Meta meta = BaseContextHandler.getMeta();
		Class<?> clazz = getTargetClass();
		RecordSet rs = meta.get(ModelUtils.getModelName(clazz));
		// Runs the model's base "find" through callSuper with the filter and null limit, offset
		// and order.
		RecordSet results = rs.callSuper(clazz, "find", filter, null, null, null);
		// All matched records receive this object's entries as update values through the base
		// "update". When nothing matches, nothing is written.
		if (results.any()) {
			results.callSuper(clazz, "update", this);
		}
	}

	/**
	 * 根据过滤器删除
	 *
	 * @param filter 过滤器
	 */
	public void delete(Filter filter) {
		String modelName = getModelName();
		// The RecordSet is bound to this record's id, but the find below selects by the filter, so
		// the cascades act on every matched record.
		RecordSet rs = BaseContextHandler.getMeta().get(modelName, getId());
		Class<?> clazz = getTargetClass();
		// The limit of 99999999 makes find return effectively every matching row.
		RecordSet result = rs.callSuper(clazz, "find", filter, 99999999, null, null);
		if (result.any()) {
			// The no-permit check runs first, so its exception is thrown before any child is set
			// to null or deleted. Set-null and child deletion then run before the matched rows are
			// removed.
			cascadeNoPermitHandle(modelName, result, findOne2ManyCascadeFieldsByType(result, getTargetClass(), CascadeType.DEL_NO_PERMIT_RELATIVE));
			cascadeSetNullHandle(result, findOne2ManyCascadeFieldsByType(result, getTargetClass(), CascadeType.DEL_SET_NULL));
			cascadeDelHandle(result, findOne2ManyCascadeFieldsByType(result, getTargetClass(), CascadeType.DELETE));
			rs.callSuper(clazz, "delete", result);	
		}
	}

	/**
	 * 根据主键Id删除
	 */
	public void delete() {
		String modelName = getModelName();
		// Works on the RecordSet for this record's id. The cascades use the same order as
		// delete(Filter), and the row itself is then removed through DbUtils by id.
		RecordSet rs = BaseContextHandler.getMeta().get(modelName, getId());
		cascadeNoPermitHandle(modelName, rs, findOne2ManyCascadeFieldsByType(rs, getTargetClass(), CascadeType.DEL_NO_PERMIT_RELATIVE));
		cascadeSetNullHandle(rs, findOne2ManyCascadeFieldsByType(rs, getTargetClass(), CascadeType.DEL_SET_NULL));
		cascadeDelHandle(rs, findOne2ManyCascadeFieldsByType(rs, getTargetClass(), CascadeType.DELETE));
		DbUtils.delete(getId(), getTargetClass());
	}

	/**
	 * 数据库事务提交
	 */
	public void commit() {
		// Commits through the thread's context Meta, covering the work done through that Meta.
		getMeta().commit();
	}

	/**
	 * 数据库事务回滚
	 */
	public void rollback() {
		getMeta().rollback();
	}

	/**
	 * 执行sql
	 *
	 * @param sql 要执行的Sql
	 */
	public void execute(String sql) {
		// Runs SQL without parameters on the context Meta's accessor; any result is read
		// afterwards with the fetch methods.
		RelationDBAccessor da = getMeta().getRelationDBAccessor();
		da.execute(sql);
	}

	/**
	 * 执行sql
	 *
	 * @param sql    要执行的Sql
	 * @param params 参数
	 */
	public void execute(String sql, final Collection<?> params) {
		final RelationDBAccessor da = getMeta().getRelationDBAccessor();
		// The parameters are bound to the placeholders in the statement by the accessor.
		da.execute(sql, params);
	}

	/**
	 * 批量执行sql
	 *
	 * @param sqlList 要执行的sqlList
	 */
	public void execute(List<String> sqlList) {
		RelationDBAccessor da = getMeta().getRelationDBAccessor();
		// Behaves exactly as batchExecute, running the list in one batch on the accessor.
		da.batchExecute(sqlList);
	}

	/**
	 * 批量执行sql
	 *
	 * @param sqlList 要执行的sqlList
	 */
	public void batchExecute(List<String> sqlList) {
		RelationDBAccessor da = getMeta().getRelationDBAccessor();
		da.batchExecute(sqlList);
	}

	/**
	 * 获取查询结果集合
	 *
	 * @return List对象
	 */
	public List<Object[]> fetchAll() {
		RelationDBAccessor da = getMeta().getRelationDBAccessor();
		// Returns the rows held by the accessor as value arrays, with no mapping to property
		// names.
		return da.fetchAll();
	}

	/**
	 * 获取查询结果集合
	 *
	 * @return List对象
	 */
	public List<Map<String, Object>> fetchMapAll() {
		RelationDBAccessor da = getMeta().getRelationDBAccessor();
		return da.fetchMapAll();
	}

	/**
	 * 获取查询结果实体集合
	 *
	 * @param <T>   范型
	 * @param clazz  返回实体类型
	 * @return List对象
	 */
	public <T> List<T> fetchEntryAll(Class<?> clazz) {
		// The model name is derived from clazz through ModelUtils, so clazz must be a model class
		// that the context Meta knows.
		return fetchEntry(ModelUtils.getModelName(clazz), clazz);
	}

	/**
	 * 获取查询结果实体集合
	 *
	 * @param <T>   范型
	 * @param modelName  模型名
	 * @param clazz  返回实体类型
	 * @return List对象
	 */
	private <T> List<T> fetchEntry(String modelName, Class<?> clazz) {
		RelationDBAccessor da = getMeta().getRelationDBAccessor();
		List<Map<String, Object>> mapList = da.fetchMapAll();
		RecordSet rs = getMeta().get(modelName);
		List<Map<String, Object>> newMapList = new ArrayList<>();
		if (mapList != null && mapList.size() > 0) {
			for (Map<String, Object> columns : mapList) {
				Map<String, Object> m = new HashMap<>();
				for (Map.Entry<String, Object> e : columns.entrySet()) {
					// As in get's ManyToMany branch, each column name is mapped to a property name
					// of the model, and unmatched columns are dropped.
					PropertyMeta p = rs.getModel().getProperties().stream().filter(f -> f.getColumnName().equals(e.getKey())).findFirst().orElse(null);
					if (Objects.nonNull(p)) {
						m.put(p.getName(), e.getValue());
					}
				}
				newMapList.add(m);
			}
			if (!newMapList.isEmpty()) {
				// Each mapped row is copied into an instance of clazz. With no rows, an immutable
				// empty list is returned.
				return DbUtils.copys((Class<? extends BaseModel>) clazz, newMapList);
			}
		}
		return Collections.emptyList();
	}

	/**
	 * 获取查询结果实体集合
	 *
	 * @return List对象
	 */
	public <T> List<T> fetchEntryAll() {
		return fetchEntry(ModelUtils.getModelName(getTargetClass()), getTargetClass());
	}

	/**
	 * For each field, the related model and the inverse property named by the "InverseName"
	 * attribute are resolved. Any child that points at one of rs's ids blocks the delete. For
	 * example, deleting department "d1" while an employee still has dept "d1" throws
	 * CascadeDeleteNoPermitException.
	 */
	private void cascadeNoPermitHandle(String modelName, RecordSet rs, List<Field> one2ManyDelNoPermitFields) {
		for (Field one2ManyDeleteField : one2ManyDelNoPermitFields) {
			PropertyMeta prop = rs.getModel().findProperty(one2ManyDeleteField.getName());
			ModelMeta rel = prop.getRelModel(rs);
			PropertyMeta inverse = rel.getProperty(prop.getAttrAsStr("InverseName"));
			Filter filter = Filter.in(inverse.getName(), Arrays.asList(rs.getIds()));//获取一对多的关联ID
			RecordSet relRecordSet = BaseContextHandler.getMeta().get(rel.getName());
			// Only the id column is fetched, because the mere existence of a child decides the
			// outcome.
			List<Map<String, Object>> mapList = relRecordSet.search(filter, Collections.singletonList("id"), AbstractDataAccess.DEFAULT_LIMIT, 0, null);
			if (mapList != null && mapList.size() > 0) {
				throw new CascadeDeleteNoPermitException(String.format("模型%s[%s]关联模型%s中能找到关联数据,根据模型%s中级联配置，无法删除！",
						modelName, this.getId(), rel.getName(), rel.getName()));
			}
		}
	}

	private void cascadeSetNullHandle(RecordSet rs, List<Field> one2ManyDeleteFields) {
		// The update map is created once and reused for every field and child in this call.
		Map<String, Object> setNullMap = new HashMap<>(16);
		for (Field one2ManyDeleteField : one2ManyDeleteFields) {
			PropertyMeta prop = rs.getModel().findProperty(one2ManyDeleteField.getName());
			ModelMeta rel = prop.getRelModel(rs);
			PropertyMeta inverse = rel.getProperty(prop.getAttrAsStr("InverseName"));
			Filter filter = Filter.in(inverse.getName(), Arrays.asList(rs.getIds()));//获取一对多的关联ID
			RecordSet relRecordSet = BaseContextHandler.getMeta().get(rel.getName());
			// Every child, as the filter variant of delete finds them, not only the first page.
			List<Map<String, Object>> mapList = relRecordSet.search(filter, Collections.singletonList("id"), 99999999, 0, null);
			// Child ids are read as Strings from the "id" column.
			List<String> relIds = mapList.stream().map(p -> (String) p.get("id")).collect(Collectors.toList());
			if (relIds != null && relIds.size() > 0) {
				setNullMap.put(inverse.getName(), null);
				relIds.forEach(relId -> {
					// Children are updated one at a time, each setting its inverse reference to
					// null.
					relRecordSet.browse(relId).update(setNullMap);
				});
			}
		}
	}

	private void cascadeDelHandle(RecordSet rs, List<Field> one2ManyDelFields) {
		for (Field one2ManyDeleteField : one2ManyDelFields) {
			PropertyMeta prop = rs.getModel().findProperty(one2ManyDeleteField.getName());
			ModelMeta rel = prop.getRelModel(rs);
			PropertyMeta inverse = rel.getProperty(prop.getAttrAsStr("InverseName"));
			Filter filter = Filter.in(inverse.getName(), Arrays.asList(rs.getIds()));//获取一对多的关联ID
			RecordSet relRecordSet = BaseContextHandler.getMeta().get(rel.getName());
			// The search uses the same 99999999 limit as set-null, so every child is found, not
			// just the first page.
			List<Map<String, Object>> mapList = relRecordSet.search(filter, Collections.singletonList("id"), 99999999, 0, null);
			List<String> relIds = mapList.stream().map(p -> (String) p.get("id")).collect(Collectors.toList());
			if (relIds != null && relIds.size() > 0) {
				relIds.forEach(relId -> {
					// Each child is deleted individually through its own browsed RecordSet.
					relRecordSet.browse(relId).delete();
				});
			}
		}
	}

	private List<Field> findOne2ManyCascadeFieldsByType(RecordSet rs, Class<?> aClass, CascadeType cascadeType) {
		List<Field> fields = new ArrayList<>();
		for (Field declaredField : aClass.getDeclaredFields()) {
			declaredField.setAccessible(true);
			OneToMany oneToMany = declaredField.getAnnotation(OneToMany.class);
			if (oneToMany != null) {
				PropertyMeta prop = rs.getModel().findProperty(declaredField.getName());
				ModelMeta rel = prop.getRelModel(rs);
				PropertyMeta inverse = rel.getProperty(prop.getAttrAsStr("InverseName"));
				// A missing attribute defaults to DELETE, so relations without a setting delete
				// their children. A name that is not a CascadeType constant makes valueOf throw
				// IllegalArgumentException.
				String cascade = Objects.toString(inverse.getAttrAsStr("CascadeType"), CascadeType.DELETE.name());
				CascadeType ct = CascadeType.valueOf(cascade);
				if (ct.equals(cascadeType)) {
					fields.add(declaredField);
				}
			}
		}
		return fields;
	}

	public String getModelName() {
		Class<?> target = getTargetClass();
		String className = target.getSimpleName();
		Model model = getTargetClass().getAnnotation(Model.class);
		if (model == null) {
			return target.getSimpleName();
		}
		return Utils.isNotBlank(model.name()) ? model.name() : className;
	}

	/**
	 * 返回当前对象所有字段
	 *
	 * @return list par
	 */
	public List<String> getAllProperties() {
		// Returns null without a context Meta. Otherwise only properties whose column type is not
		// None are listed, that is, those stored in a column.
		Meta meta = BaseContextHandler.getMeta();
		if (meta == null) {
			return null;
		}
		RecordSet recordSet = meta.get(getModelName());
		return recordSet.getModel().getProperties().stream()
				.filter(p -> !ColumnType.None.equals(p.getColumnType())).map(BaseMeta::getName).collect(Collectors.toList());
	}

	/**
	 * A class name containing "$$" is treated as a CGLIB subclass, and its superclass is used
	 * instead. For example, "Order$$EnhancerByCGLIB" resolves to Order, so annotations and
	 * declared fields are read from the model class.
	 */
	private Class<?> getTargetClass() {
		Class<?> clazz = this.getClass();
		boolean isCglibProxy = clazz.getName().contains("$$");//cglib add name contains $$
		return isCglibProxy ? clazz.getSuperclass() : clazz;
	}

	/**
	 * 主键Id
	 */
	public String getId() {
		// Uses getStr, so an Options or Map value in "id" yields its value or id instead of the
		// object.
		return getStr("id");
	}

	/**
	 * 主键Id
	 *
	 * @param id 主键Id
	 */
	public BaseModel setId(String id) {
		set("id", id);
		return this;
	}

	/**
	 * 创建人
	 */
	public String getCreate_user() {
		// "create_user" takes get's short-circuit path and returns the stored value without
		// reflection.
		return (String) get("create_user");
	}

	/**
	 * 创建人
	 *
	 * @param create_user 创建人
	 */
	public BaseModel setCreate_user(String create_user) {
		set("create_user", create_user);
		return this;
	}

	/**
	 * 创建时间
	 */
	public Date getCreate_date() {
		// The stored value is converted by TypeKit, so non-Date representations are accepted as
		// far as TypeKit supports them.
		return getDate("create_date");
	}

	/**
	 * 创建时间
	 *
	 * @param create_date 创建时间
	 */
	public BaseModel setCreate_date(Date create_date) {
		set("create_date", create_date);
		return this;
	}

	/**
	 * 修改人
	 */
	public String getUpdate_user() {
		return (String) get("update_user");
	}

	/**
	 * 修改人
	 *
	 * @param update_user 修改人
	 */
	public BaseModel setUpdate_user(String update_user) {
		set("update_user", update_user);
		return this;
	}

	/**
	 * 修改时间
	 */
	public Date getUpdate_date() {
		return getDate("update_date");
	}

	/**
	 * 修改时间
	 *
	 * @param update_date 修改时间
	 */
	public BaseModel setUpdate_date(Date update_date) {
		set("update_date", update_date);
		return this;
	}

	public CompletableFuture<Void> runAsync(Runnable runnable) {
		// Both async variants pass the target class, not a proxy class, to DbUtils.callAsync.
		return DbUtils.callAsync(runnable, getTargetClass());
	}

	public <R> CompletableFuture<R> supplyAsync(Supplier<R> supplier) {
		return DbUtils.callAsync(supplier, getTargetClass());
	}

	public String getStr(String attr) {
		Object s = super.get(attr);
		if (s == null) {
			return null;
		}
		// A String is returned as is, and an Options value yields its getValue().
		if (s instanceof String) {
			return s.toString();
		}
		if(s instanceof Options) {
			Options options = (Options) s;
			return options.getValue();
		}
		else if(s instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) s;
			// For a Map, "value" is tried before "id". For example, {"id":"7","name":"x"} gives
			// "7", and a map with neither key falls through to its toString.
			if(map.containsKey("value")) {
				return Objects.toString(map.get("value"),null);
			}
			else if(map.containsKey("id")) {
				return Objects.toString(map.get("id"),null);
			}
		}
		return s.toString();
	}

	public Integer getInt(String attr) {
		// This and the other TypeKit-backed getters read the raw map entry and skip relation
		// resolution, with TypeKit applying the conversion.
		return TypeKit.toInt(super.get(attr));
	}

	public Long getLong(String attr) {
		return TypeKit.toLong(super.get(attr));
	}

	public BigInteger getBigInteger(String attr) {
		Object n = super.get(attr);
		if (n instanceof BigInteger) {
			return (BigInteger) n;
		} else if (n instanceof BigDecimal) {
			// A BigDecimal is truncated toward zero (12.9 gives 12), and any other Number goes
			// through longValue (a Double 3.7 gives 3).
			return ((BigDecimal) n).toBigInteger();
		} else if (n instanceof Number) {
			return BigInteger.valueOf(((Number) n).longValue());
		}
		// A String is parsed and throws NumberFormatException if it is not an integer. null
		// returns null, and any other type throws ClassCastException.
		return n instanceof String ? new BigInteger((String) n) : (BigInteger) n;
	}

	public Date getDate(String attr) {
		return TypeKit.toDate(super.get(attr));
	}

	public LocalDateTime getLocalDateTime(String attr) {
		return TypeKit.toLocalDateTime(super.get(attr));
	}

	public LocalDateTime getLocalDateTime(String attr, String format) {
		return TypeKit.toLocalDateTime(super.get(attr), format);
	}
	
	public java.sql.Time getTime(String attr) {
        // Plain cast: null returns null, and a value of any other type throws ClassCastException.
        return (java.sql.Time) super.get(attr);
    }

    public java.sql.Timestamp getTimestamp(String attr) {
        Object time = super.get(attr);
        if (time == null) {
            return null;
        }
        if (time instanceof java.sql.Timestamp) {
            return (java.sql.Timestamp) time;
        }
        // The assert only takes effect with assertions enabled. Without them, a non-String value
        // fails at the cast below with ClassCastException.
        assert time instanceof String;
        // A blank string counts as no timestamp and returns null. Any other string is parsed by
        // Utils.
        if(Utils.isBlank((String) time)) {
        	return null;
        }
        return Utils.convertStringToTimestamp((String) time);
    }

	public Double getDouble(String attr) {
		return TypeKit.toDouble(super.get(attr));
	}

	public Float getFloat(String attr) {
		return TypeKit.toFloat(super.get(attr));
	}

	public Short getShort(String attr) {
		return TypeKit.toShort(super.get(attr));
	}

	public Byte getByte(String attr) {
		return TypeKit.toByte(super.get(attr));
	}

	public Boolean getBoolean(String attr) {
		return TypeKit.toBoolean(super.get(attr));
	}

	public BigDecimal getBigDecimal(String attr) {
		return TypeKit.toBigDecimal(super.get(attr));
	}

	public byte[] getBytes(String attr) {
		// Plain cast with no conversion; the stored value must already be a byte array or null.
		return (byte[]) super.get(attr);
	}

	public Number getNumber(String attr) {
		return TypeKit.toNumber(super.get(attr));
	}
}
