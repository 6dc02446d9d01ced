// Stand-in for the host platform's piece SystemParamServiceHelper: application parameters per org,
// as set in the stand-in's registry (kd.bos.stub.Services).
package kd.bos.servicehelper.parameter;

import kd.bos.stub.Services;

public class SystemParamServiceHelper {

    public static Object loadAppParameterFromCache(String appNumber, long orgId, String key) {
        return Services.parameter(appNumber, orgId, key);
    }
}
