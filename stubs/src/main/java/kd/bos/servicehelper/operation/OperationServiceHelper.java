// Stand-in for the host platform's piece OperationServiceHelper: runs an operation through the
// stand-in's operation runner.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.stub.Operations;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] data, OperateOption option) {
        return Operations.execute(operationKey, entityNumber, data, option);
    }
}
