// Stand-in for the host platform.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {
    public static final Map<String, DynamicObject> STORE = new ConcurrentHashMap<>();

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /**
     * Reads only the in-memory map under entityName:id and ignores properties, with no database
     * load.
     */
    public static DynamicObject loadSingleFromCache(Object id, String entityName, String properties) {
        return STORE.get(entityName + ":" + id);
    }
}
