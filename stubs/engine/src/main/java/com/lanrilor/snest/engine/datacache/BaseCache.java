// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.datacache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory cache service behind the model base_cache: objects, strings, lists, hashes and
 * sets under keys that may expire (in seconds), and locks held by a thread until unlocked or
 * their lease (in seconds) runs out.
 */
public class BaseCache {
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();
    private final Map<String, Object[]> locks = new HashMap<>();

    private synchronized Object value(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            remove(key);
        }
        return values.get(key);
    }

    private synchronized <T> T value(String key, T empty, Long expired) {
        Object value = value(key);
        if (value == null) {
            values.put(key, empty);
            value = empty;
        }
        if (expired != null) {
            expire(key, expired);
        }
        return (T) value;
    }

    public Object getObj(String key) {
        return value(key);
    }

    public synchronized void put(String key, Object value, Long expired) {
        remove(key);
        if (value != null) {
            values.put(key, value);
            if (expired != null) {
                expire(key, expired);
            }
        }
    }

    public String getString(String key) {
        return (String) value(key);
    }

    public void setString(String key, String value, Long expired) {
        put(key, value, expired);
    }

    public List<Object> getList(String key) {
        return (List<Object>) value(key);
    }

    public synchronized void addList(String key, List<Object> value, Long expired) {
        value(key, new ArrayList<>(), expired).addAll(value);
    }

    public synchronized void removeList(String key, List<Object> value) {
        List<Object> list = getList(key);
        if (list != null) {
            list.removeAll(value);
        }
    }

    public void deleteList(String key) {
        remove(key);
    }

    private Map<String, String> hash(String key) {
        return (Map<String, String>) value(key);
    }

    public synchronized String hGet(String key, String field) {
        Map<String, String> hash = hash(key);
        return hash == null ? null : hash.get(field);
    }

    public synchronized Map<String, String> hMGet(String key, Set<String> fields) {
        Map<String, String> result = new LinkedHashMap<>();
        fields.forEach(f -> result.put(f, hGet(key, f)));
        return result;
    }

    public synchronized Map<String, String> hGetAll(String key) {
        Map<String, String> hash = hash(key);
        return hash == null ? new HashMap<>() : new HashMap<>(hash);
    }

    public synchronized Integer hLen(String key) {
        Map<String, String> hash = hash(key);
        return hash == null ? 0 : hash.size();
    }

    public synchronized void hSetAll(String key, Map<String, String> value, Long expired) {
        value(key, new LinkedHashMap<String, String>(), expired).putAll(value);
    }

    /** Sets a field and answers its previous value. */
    public synchronized String hSet(String key, String field, String value, Long expired) {
        return value(key, new LinkedHashMap<String, String>(), expired).put(field, value);
    }

    /** Removes a field and answers its value. */
    public synchronized String hDel(String key, String field) {
        Map<String, String> hash = hash(key);
        return hash == null ? null : hash.remove(field);
    }

    /** Removes fields and answers how many were there. */
    public synchronized Long hDel(String key, String[] fields) {
        return Arrays.stream(fields).filter(f -> hDel(key, f) != null).count();
    }

    public synchronized Set<String> hKeys(String key) {
        Map<String, String> hash = hash(key);
        return hash == null ? new HashSet<>() : new HashSet<>(hash.keySet());
    }

    private Set<String> set(String key) {
        return (Set<String>) value(key);
    }

    public synchronized Boolean sExists(String key) {
        return set(key) != null;
    }

    public synchronized Boolean sIsMember(String key, String field) {
        return set(key) != null && set(key).contains(field);
    }

    public synchronized Boolean sAdd(String key, String field, Long expired) {
        return value(key, new HashSet<String>(), expired).add(field);
    }

    public synchronized Boolean sAddAll(String key, Collection<String> fields, Long expired) {
        return value(key, new HashSet<String>(), expired).addAll(fields);
    }

    public synchronized Boolean sRemove(String key, String field) {
        return set(key) != null && set(key).remove(field);
    }

    public synchronized Integer sCard(String key) {
        return set(key) == null ? 0 : set(key).size();
    }

    public synchronized Set<String> sMembers(String key) {
        return set(key) == null ? new HashSet<>() : new HashSet<>(set(key));
    }

    public synchronized void remove(String key) {
        values.remove(key);
        expiries.remove(key);
    }

    public synchronized Boolean expire(String key, Long expired) {
        if (values.containsKey(key)) {
            expiries.put(key, System.currentTimeMillis() + expired * 1000);
            return true;
        }
        return false;
    }

    public Boolean exists(String key) {
        return value(key) != null;
    }

    /** Waits until the lock is free, then holds it for timeout seconds at most (no limit when null). */
    public void lock(String key, Long timeout) {
        tryLock(key, Long.MAX_VALUE / 2000, timeout);
    }

    /** Takes the lock within waitTime seconds and holds it for leaseTime seconds at most. */
    public Boolean tryLock(String key, Long waitTime, Long leaseTime) {
        long deadline = System.currentTimeMillis() + (waitTime == null ? 0 : waitTime * 1000);
        synchronized (locks) {
            while (true) {
                Object[] lock = locks.get(key);
                long now = System.currentTimeMillis();
                if (lock == null || lock[0] == Thread.currentThread() || (long) lock[1] <= now) {
                    locks.put(key, new Object[]{Thread.currentThread(), leaseTime == null ? Long.MAX_VALUE : now + leaseTime * 1000});
                    return true;
                }
                if (now >= deadline) {
                    return false;
                }
                try {
                    locks.wait(Math.min(deadline - now, (long) lock[1] - now));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    public void unlock(String key) {
        synchronized (locks) {
            Object[] lock = locks.get(key);
            if (lock != null && lock[0] == Thread.currentThread()) {
                locks.remove(key);
                locks.notifyAll();
            }
        }
    }
}
