/*
 * Guards and carries out deletion of preset-script records. The validator rejects any record
 * flagged ispreset, or any record whose deploystatus is not the undeployed value, with one fatal
 * message per record. Records that pass then have their stored file removed inside the operation
 * transaction, one record at a time. A record whose file removal throws is logged, reported in the
 * operation result and dropped from the data entities, so only records whose files were removed go
 * on to be deleted.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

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
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预置脚本
 *  - 删除
 */
public class PreScriptedDeleteOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(PreScriptedDeleteOp.class);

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
                    // At most one message is added per record, because checkInfoVoild stops at its
                    // first failing rule.
                    Optional<String> result = checkInfoVoild(obj);
                    if (result.isPresent()){
                        this.addFatalErrorMessage(entity, result.get());
                    }
                }
            }
        });
    }

    /**
     * Returns the message for the first rule broken, or empty when the record may be deleted. The
     * preset check comes first, so a preset record that is also deployed reports only the preset
     * message.
     */
    private Optional<String> checkInfoVoild(DynamicObject obj){
        if (obj.getBoolean("ispreset")){
            String msg = String.format(ResManager.loadKDString("%s：预设数据不允许删除。", "PreScriptedDeleteOp_0", "taxc-bdtaxr-base"), obj.getString("name"));
            return Optional.of(msg);
        }
        if (!DeployStatusEnum.UNDEPLOY.getValue().equals(obj.getString("deploystatus"))){
            String msg = String.format(ResManager.loadKDString("%s：只有部署状态为未部署的数据可以删除。", "PreScriptedDeleteOp_1", "taxc-bdtaxr-base"), obj.getString("name"));
            return Optional.of(msg);
        }
        return Optional.empty();
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] objects = e.getDataEntities();
        List<DynamicObject> successObjs = new ArrayList<>(10);
        // Each record is tried on its own, so one failure does not stop the rest: for three
        // records where the second throws, successObjs holds the first and third.
        for (DynamicObject obj : objects){
            try {
                PreScriptedFileBusiness.deletePreScriptedFile(obj.getLong("id"));
                successObjs.add(obj);
            }catch (KDBizException e1){
                logger.error(e1.getMessage(), e1);
                operationResult.addErrorInfo(buildErrMessage(obj, e1.getMessage()));
            }catch (Exception e2){
                logger.error(e2.getMessage(), e2);
                String msg = String.format(ResManager.loadKDString("%s：文件删除失败。", "PreScriptedDeleteOp_2", "taxc-bdtaxr-base"), obj.getString("name"));
                operationResult.addErrorInfo(buildErrMessage(obj, msg));
            }
        }
        // Replacing the data entities drops failed records from the rest of the operation.
        e.setDataEntities(successObjs.toArray(new DynamicObject[successObjs.size()]));
    }

    private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
        // Builds an Error-level entry keyed by the record's primary key, with data and row index
        // fixed at 0 and the code errorcode001.
        Object pkId = obj.getPkValue();
        int dataIndex = 0;
        int rowIndex = 0;
        ErrorLevel errorLevel = ErrorLevel.Error;
        return new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
    }
}
