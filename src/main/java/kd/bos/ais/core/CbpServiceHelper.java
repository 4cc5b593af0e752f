/*
 * Calls the cbp app's CbpService through the platform's service dispatcher.
 */
package kd.bos.ais.core;

import kd.bos.servicehelper.DispatchServiceHelper;

public class CbpServiceHelper {

    public static boolean isXiaoKInit() {
        return (Boolean) DispatchServiceHelper.invokeBizService("cbp", "CbpService", "isXiaoKInit");
    }
}
