// Stand-in for the host platform's piece DispatchServiceHelper: calls the service object that the
// stand-in's registry holds under cloud/app/service (kd.bos.stub.Services).
package kd.bos.servicehelper;

import kd.bos.stub.Services;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        return Services.invoke(cloudId + "/" + appId + "/" + serviceName, methodName, paras);
    }
}
