/*
 * Validates and performs a deployment reset on preset-script records. The validator rejects only
 * records whose deploystatus is the deploying value; deployed and undeployed records both pass.
 * Each remaining record is then reset on its own. Failures are logged, added to the operation
 * result and removed from the data entities, so only records that were reset successfully
 * continue.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import java.util.ArrayList;
import java.util.List;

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
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预置脚本
 *  - 部署重置事件
 */
public class PreScriptedResetDeployOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(PreScriptedResetDeployOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Besides the fields used by delete and deploy, this loads executetime and the entry-level
        // deploystatus_entry and executetime_entry, so the reset call receives records that carry
        // those values.
        super.onPreparePropertys(e);
        e.getFieldKeys().add("billno");
        e.getFieldKeys().add("name");
        e.getFieldKeys().add("deploystatus");
        e.getFieldKeys().add("deploycount");
        e.getFieldKeys().add("ispreset");
        e.getFieldKeys().add("scriptedtype");
        e.getFieldKeys().add("executetime");
        e.getFieldKeys().add("entryentity");
        e.getFieldKeys().add("entryentity.bizobj");
        e.getFieldKeys().add("entryentity.deploystatus_entry");
        e.getFieldKeys().add("entryentity.executetime_entry");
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
                    // A record that is in the middle of deployment cannot be reset; every other
                    // status is allowed.
                    if (DeployStatusEnum.DEPLOYING.getValue().equals(obj.getString("deploystatus"))){
                        String msg = String.format(ResManager.loadKDString("%s：部署中的数据，不允许部署重置。", "PreScriptedResetDeployOp_0", "taxc-bdtaxr-base"), obj.getString("name"));
                        this.addFatalErrorMessage(entity, msg);
                    }
                }
            }
        });
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] objects = e.getDataEntities();
        List<DynamicObject> successObjs = new ArrayList<>(10);
        for (DynamicObject obj : objects){
            try {
                // The whole record is passed, not just its id, so the entry fields loaded above
                // reach the reset logic.
                PreScriptedBusiness.resetDeployPreScripted(obj);
                successObjs.add(obj);
            }catch (KDBizException e1){
                logger.error(e1.getMessage(), e1);
                operationResult.addErrorInfo(buildErrMessage(obj, e1.getMessage()));
            }catch (Exception e2){
                logger.error(e2.getMessage(), e2);
                String msg = String.format(ResManager.loadKDString("%s：部署重置失败。", "PreScriptedResetDeployOp_1", "taxc-bdtaxr-base"), obj.getString("name"));
                operationResult.addErrorInfo(buildErrMessage(obj, msg));
            }
        }
        // Records that failed are left out here, so with five records of which two throw, the
        // operation continues with three.
        e.setDataEntities(successObjs.toArray(new DynamicObject[successObjs.size()]));
    }

    private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
        // Error-level entry tied to the record's primary key, with index 0 for data and row and
        // the code errorcode001.
        Object pkId = obj.getPkValue();
        int dataIndex = 0;
        int rowIndex = 0;
        ErrorLevel errorLevel = ErrorLevel.Error;
        return new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
    }
}
