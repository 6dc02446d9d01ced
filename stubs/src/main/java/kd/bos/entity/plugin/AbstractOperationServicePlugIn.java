// Stand-in for the host platform's piece AbstractOperationServicePlugIn: the events of an operation,
// fired by the stand-in's operation runner (kd.bos.stub.Operations).
package kd.bos.entity.plugin;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {

    protected MainEntityType billEntityType;
    protected Map<String, Object> operateMeta;
    protected OperationResult operationResult;
    private OperateOption option;

    /** Called by the operation runner before the events. */
    public void initialize(MainEntityType billEntityType, Map<String, Object> operateMeta, OperationResult result,
                           OperateOption option) {
        this.billEntityType = billEntityType;
        this.operateMeta = operateMeta;
        this.operationResult = result;
        this.option = option;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public OperateOption getOption() {
        return option;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }
}
