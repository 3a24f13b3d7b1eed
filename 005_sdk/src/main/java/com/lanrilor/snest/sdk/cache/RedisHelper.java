/*
 * Wraps the cache service found under the "base_cache" meta entry of BaseContextHandler, turning
 * each static call into call(operationName, args...) and casting the untyped result to the
 * expected type. Only object storage adds logic: set flattens a BaseModel, or a list whose first
 * element is one, into plain maps through a fastjson round trip, and get(key, modelClass) and
 * getArray rebuild models from those maps via copy and copys. Overloads without expired forward
 * null for it. A cached value of another type than a cast expects fails with ClassCastException.
 */
package com.lanrilor.snest.sdk.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.sdk.BaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：redis帮助类
 */
public class RedisHelper {
    /**
     * Used only by copy, to record a model class that could not be instantiated.
     */
    private static final Logger logger = LoggerFactory.getLogger(RedisHelper.class);

    /**
     * Returns the cached object as the cache gives it back, so a value stored from a BaseModel
     * comes back as a Map; use the modelClass overload to rebuild the model.
     */
    public static Object get(String key) {
        return BaseContextHandler.getMeta().get("base_cache").call("getObj", key);
    }

    /**
     * Only the first element decides how a list is treated: [modelA, modelB] is stored as two
     * Maps, while an empty list, a list starting with a non-model, or null is passed through
     * unchanged.
     */
    public static void set(String key, Object value, Long expired) {
        Object v = value;
        if (value != null) {
            if (value instanceof List) {
                if (((List) value).size() > 0 && ((List) value).get(0) instanceof BaseModel) {
                    // Serializing to JSON text and parsing back as Map.class produces a fresh list
                    // of plain maps, one per element, holding the models' contents.
                    v = JSON.parseArray(JSONObject.toJSONString(value), Map.class);
                }
            } else if (value instanceof BaseModel) {
                v = JSON.parseObject(JSON.toJSONString(value), Map.class);
            }
        }
        BaseContextHandler.getMeta().get("base_cache").call("put", key, v, expired);
    }

    public static void set(String key, Object value) {
        set(key, value, null);
    }

    /**
     * A Map result is turned into a new modelClass instance via copy; any other non-null result is
     * cast unchecked to T, so a mismatch shows up as ClassCastException where the caller assigns
     * it.
     */
    public static <T> T get(String key, Class<? extends BaseModel> modelClass) {
        Object obj = BaseContextHandler.getMeta().get("base_cache").call("getObj", key);
        if (obj == null) {
            return null;
        }
        if (obj instanceof Map) {
            // copy returns null when modelClass cannot be instantiated, so this path can yield
            // null for a key that exists.
            return (T) copy(modelClass, (Map<String, Object>) obj);
        }
        return (T) obj;
    }

    /**
     * The list counterpart of get(key, modelClass): a List result is assumed to hold maps, and
     * each is rebuilt into a modelClass instance in order; an element that is not a Map throws
     * ClassCastException during the copy loop.
     */
    public static <T> List<T> getArray(String key, Class<? extends BaseModel> modelClass) {
        Object obj = BaseContextHandler.getMeta().get("base_cache").call("getObj", key);
        if (obj == null) {
            return null;
        }
        if (obj instanceof List) {
            return copys(modelClass, (List<Map<String, Object>>) obj);
        }
        // Non-list results, such as a single map, are cast unchecked and not converted.
        return (List<T>) obj;
    }


    /**
     * Uses the cache's getString operation instead of getObj, and the answer must be a String or
     * the cast fails.
     */
    public static String getString(String key) {
        return (String) BaseContextHandler.getMeta().get("base_cache").call("getString", key);
    }

    public static void setString(String key, String value, Long expired) {
        BaseContextHandler.getMeta().get("base_cache").call("setString", key, value, expired);
    }

    public static void setString(String key, String value) {
        setString(key, value, null);
    }

    public static <T> List<T> getList(String key) {
        return (List<T>) BaseContextHandler.getMeta().get("base_cache").call("getList", key);
    }

    /**
     * The whole list goes to the cache as one argument; its elements are not converted the way set
     * converts models.
     */
    public static void addList(String key, List value, Long expired) {
        BaseContextHandler.getMeta().get("base_cache").call("addList", key, value, expired);
    }

    public static void addList(String key, List value) {
        addList(key, value, null);
    }

    public static void removeList(String key, List value) {
        BaseContextHandler.getMeta().get("base_cache").call("removeList", key, value);
    }

    public static void deleteList(String key) {
        BaseContextHandler.getMeta().get("base_cache").call("deleteList", key);
    }

    /**
     * 查询Hash值
     */
    public static String hGet(String key, String field) {
        return (String) BaseContextHandler.getMeta().get("base_cache").call("hGet", key, field);
    }

    /**
     * 查询多个Hash值
     */
    public static Map<String, String> hMGet(String key, Set<String> field) {
        return (Map<String, String>) BaseContextHandler.getMeta().get("base_cache").call("hMGet", key, field);
    }

    /**
     * 查询Hash对象
     */
    public static Map<String, String> hGetAll(String key) {
        return (Map<String, String>) BaseContextHandler.getMeta().get("base_cache").call("hGetAll", key);
    }

    /**
     * 查询Hash长度
     */
    public static Integer hLen(String key) {
        return (Integer) BaseContextHandler.getMeta().get("base_cache").call("hLen", key);
    }

    /**
     * 设置Hash值
     *
     * @param expired 过期时间
     */
    public static void hSetAll(String key, Map<String, String> value, Long expired) {
        BaseContextHandler.getMeta().get("base_cache").call("hSetAll", key, value, expired);
    }

    /**
     * 设置Hash值
     */
    public static void hSetAll(String key, Map<String, String> value) {
        hSetAll(key, value, null);
    }

    /**
     * 设置Hash值
     *
     * @param expired 过期时间
     */
    public static String hSet(String key, String field, String value, Long expired) {
        return (String) BaseContextHandler.getMeta().get("base_cache").call("hSet", key, field, value, expired);
    }

    /**
     * 设置Hash值
     */
    public static String hSet(String key, String field, String value) {
        return hSet(key, field, value, null);
    }

    /**
     * 删除hash值
     */
    public static String hDel(String key, String field) {
        return (String) BaseContextHandler.getMeta().get("base_cache").call("hDel", key, field);
    }

    /**
     * 删除hash值
     */
    public static Long hDelKeys(String key, String[] fields) {
        // Calls the same hDel operation as hDel but with a String[] of fields, and casts the
        // result to Long instead of String, so the cache must answer this form with a Long.
        return (Long) BaseContextHandler.getMeta().get("base_cache").call("hDel", key, fields);
    }

    /**
     * 查询hash key 字段
     */
    public static Set<String> hKeys(String key) {
        return (Set<String>) BaseContextHandler.getMeta().get("base_cache").call("hKeys", key);
    }

    /**
     * 判断set是否存在
     */
    public static Boolean sExists(String key) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("sExists", key);
    }

    /**
     * 判断field是否为set成员
     */
    public static Boolean sIsMember(String key, String field) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("sIsMember", key, field);
    }

    /**
     * 添加set成员
     */
    public static Boolean sAdd(String key, String field, Long expired) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("sAdd", key, field, expired);
    }

    /**
     * 添加set成员
     */
    public static Boolean sAdd(String key, String field) {
        return sAdd(key, field, null);
    }

    /**
     * 添加set成员
     */
    public static Boolean sAddAll(String key, Collection<String> field, Long expired) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("sAddAll", key, field, expired);
    }

    /**
     * 添加set成员
     */
    public static Boolean sAddAll(String key, Collection<String> field) {
        return sAddAll(key, field, null);
    }

    /**
     * 移除set成员
     */
    public static Boolean sRemove(String key, String field) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("sRemove", key, field);
    }

    /**
     * set数量
     */
    public static Integer sCard(String key) {
        return (Integer) BaseContextHandler.getMeta().get("base_cache").call("sCard", key);
    }

    /**
     * 返回set成员
     */
    public static Set<String> sMembers(String key) {
        return (Set<String>) BaseContextHandler.getMeta().get("base_cache").call("sMembers", key);
    }

    public static void remove(String key) {
        BaseContextHandler.getMeta().get("base_cache").call("remove", key);
    }

    public static Boolean expire(String key, Long expired) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("expire", key, expired);
    }

    /**
     * 是否存在key
     */
    public static Boolean exists(String key) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("exists", key);
    }

    /**
     * Returns nothing and reports no outcome; tryLock is the form that answers with a Boolean.
     */
    public static void lock(String key, Long timeout) {
        BaseContextHandler.getMeta().get("base_cache").call("lock", key, timeout);
    }

    /**
     * waitTime and leaseTime are forwarded in that order; a null answer from the cache yields
     * null, not false.
     */
    public static Boolean tryLock(String key, Long waitTime, Long leaseTime) {
        return (Boolean) BaseContextHandler.getMeta().get("base_cache").call("tryLock", key, waitTime, leaseTime);
    }

    /**
     * Takes the same key given to lock or tryLock.
     */
    public static void unlock(String key) {
        BaseContextHandler.getMeta().get("base_cache").call("unlock", key);
    }

    /**
     * Creates modelClass through its no-argument constructor with newInstance, then fills it with
     * putAll from the map; an instantiation or access failure is logged and null is returned,
     * while other exceptions propagate.
     */
    private static <T extends BaseModel> T copy(Class<? extends BaseModel> modelClass, Map<String, Object> value) {
        BaseModel<?> model = null;
        try {
            model = modelClass.newInstance();
            model.putAll(value);
        } catch (InstantiationException e) {
            logger.error("copy {}", e);
        } catch (IllegalAccessException e) {
            logger.error("copy {}", e);
        }
        return (T) model;
    }

    /**
     * Copies each map in order into a new list; empty input gives an empty list, and entries for
     * which copy failed appear as null.
     */
    private static <T> List<T> copys(Class<? extends BaseModel> modelClass, List<Map<String, Object>> values) {
        List<T> modelList = new ArrayList<T>();
        for (Map<String, Object> value : values) {
            modelList.add((T) copy(modelClass, value));
        }
        return modelList;
    }

}
