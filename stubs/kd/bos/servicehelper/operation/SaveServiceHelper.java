// Stand-in for the host platform.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

    /**
     * Both methods only put objects in the in-memory map, with no database write.
     */
    public static void save(DynamicObject[] objects) {
        update(objects);
    }

    public static void update(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            BusinessDataServiceHelper.STORE.put(object.getEntityName() + ":" + object.get("id"), object);
        }
    }
}
