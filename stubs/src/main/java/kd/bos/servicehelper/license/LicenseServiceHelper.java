// Stand-in for the host platform's piece LicenseServiceHelper: the licence service; the stand-in holds
// no licence, so it refuses every check, whatever is set.
package kd.bos.servicehelper.license;

import kd.bos.license.api.LicenseCheckResult;

public class LicenseServiceHelper {

    public static LicenseCheckResult checkByAppAndBizObj(String appId, String bizObjNumber) {
        return new LicenseCheckResult(false, "应用 " + appId + " 的业务对象 " + bizObjNumber + " 未获得许可。");
    }
}
