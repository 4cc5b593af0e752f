// Stand-in for the host platform.
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    /**
     * User id comes from setting userid, default 1.
     */
    public long getCurrUserId() {
        return Long.getLong("userid", 1L);
    }

    public Lang getLang() {
        return Lang.valueOf(System.getProperty("lang", "zh_CN"));
    }
}
