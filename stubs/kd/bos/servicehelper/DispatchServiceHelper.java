// Stand-in for the host platform.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class DispatchServiceHelper {
    private static final Map<String, Function<Object[], Object>> SERVICES = new ConcurrentHashMap<>();

    public static void register(String appId, String service, String method, Function<Object[], Object> call) {
        SERVICES.put(appId + "." + service + "." + method, call);
    }

    /**
     * Calls a locally registered function rather than a remote service, and an unregistered name
     * throws NullPointerException.
     */
    public static Object invokeBizService(String appId, String service, String method, Object... args) {
        return SERVICES.get(appId + "." + service + "." + method).apply(args);
    }
}
