/*
 * Validates and starts deployment of preset-script records. The validator adds a fatal message for
 * each record that is already deployed or currently deploying, so only records in other states
 * reach the transaction step. There, all remaining records are handed together to one business
 * call that performs the deployment as a job. Unlike the delete and reset operations, no
 * per-record exception is caught here.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预置脚本
 *  - 部署事件
 */
public class PreScriptedDeployOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(PreScriptedDeployOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("billno");
        e.getFieldKeys().add("name");
        e.getFieldKeys().add("deploystatus");
        e.getFieldKeys().add("deploycount");
        e.getFieldKeys().add("ispreset");
        e.getFieldKeys().add("scriptedtype");
        e.getFieldKeys().add("entryentity");
        e.getFieldKeys().add("entryentity.bizobj");
        e.getFieldKeys().add("bizapp");
        e.getFieldKeys().add("bizapp.bizcloud");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator(){
            @Override
            public void validate() {
                DynamicObject obj = null;
                for (ExtendedDataEntity entity : this.getDataEntities()){
                    obj = entity.getDataEntity();
                    // Deployed and deploying are checked in turn, so each record gets at most one
                    // of the two messages; any other status, such as undeployed, passes.
                    if (DeployStatusEnum.DEPLOYED.getValue().equals(obj.getString("deploystatus"))){
                        String msg = String.format(ResManager.loadKDString("%s：脚本已部署，不允许重复部署。", "PreScriptedDeployOp_0", "taxc-bdtaxr-base"), obj.getString("name"));
                        this.addFatalErrorMessage(entity, msg);
                    }else if (DeployStatusEnum.DEPLOYING.getValue().equals(obj.getString("deploystatus"))){
                        String msg = String.format(ResManager.loadKDString("%s：脚本正在部署中，请稍后重试。", "PreScriptedDeployOp_1", "taxc-bdtaxr-base"), obj.getString("name"));
                        this.addFatalErrorMessage(entity, msg);
                    }
                }
            }
        });
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // The array is passed whole and not filtered, so an exception from this call leaves this
        // method and is not turned into per-record errors.
        PreScriptedBusiness.deployPreScriptedWithJob(e.getDataEntities());
    }

    private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
        Object pkId = obj.getPkValue();
        int dataIndex = 0;
        int rowIndex = 0;
        ErrorLevel errorLevel = ErrorLevel.Error;
        return new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
    }
}
