// Stand-in for the host platform.
package kd.bos.orm.datasync;

public class DtsAccountPower {

    public static boolean isAccountDtsEnable() {
        return Boolean.getBoolean("dts.account.enable");
    }
}
