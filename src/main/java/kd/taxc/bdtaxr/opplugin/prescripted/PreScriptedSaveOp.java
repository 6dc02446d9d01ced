/*
 * Checks and stores the script files attached to preset-script records before the records are
 * saved. The validator requires each entry to name a plugin when its file type is plugin, or a
 * file name otherwise. In the transaction step, each entry with an uploaded file path has its
 * content loaded, Base64-encoded and stored against the record and entry ids, and its path is
 * cleared. The ids of entries that still have a file name are then passed to the call that deletes
 * files not related to those entries. A record is dropped from the data entities when any of these
 * steps fails.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.FileTypeEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 预置脚本
 *  - 保存事件
 */
public class PreScriptedSaveOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(PreScriptedSaveOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator(){
            @Override
            public void validate() {
                DynamicObject obj = null;
                for (ExtendedDataEntity entity : this.getDataEntities()){
                    obj = entity.getDataEntity();
                    // Only the first invalid entry of a record is reported, since checkInfoVoild
                    // returns at the first failure.
                    Optional<String> result = checkInfoVoild(obj);
                    if (result.isPresent()){
                        this.addFatalErrorMessage(entity, result.get());
                    }
                }
            }
        });
    }

    private Optional<String> checkInfoVoild(DynamicObject obj){
        DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
        DynamicObject entry = null;
        // Row numbers in messages are 1-based: a problem at index 2 is reported as row 3.
        for (int i = 0, size = entries.size(); i < size; i++){
            entry = entries.get(i);
            // Plugin entries are checked only for scriptedplugin, and entries of any other file
            // type only for filename, so a plugin entry without a file name passes.
            if (FileTypeEnum.PLUGIN.getValue().equals(entry.getString("filetype"))){
                if (StringUtils.isEmpty(entry.getString("scriptedplugin"))){
                    String msg = String.format(ResManager.loadKDString("第%s行：文件类型为插件，插件不能为空。", "PreScriptedSaveOp_0", "taxc-bdtaxr-base"), (i+1));
                    return Optional.of(msg);
                }
            }else if (StringUtils.isEmpty(entry.getString("filename"))){
                String msg = String.format(ResManager.loadKDString("第%s行：文件类型不是插件，文件名不能为空。", "PreScriptedSaveOp_1", "taxc-bdtaxr-base"), (i+1));
                return Optional.of(msg);
            }
        }
        return Optional.empty();
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] objects = e.getDataEntities();
        List<DynamicObject> successObjs = new ArrayList<>();
        Base64Encoder encoder = new Base64Encoder();
        for (DynamicObject obj : objects){
            DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
            // isSuccess starts true and turns false at the first failing step; a failure inside
            // the entry loop breaks out of it, so later entries of that record are not processed.
            boolean isSuccess = true;
            List<Long> entryIds = new ArrayList<>(10);
            for (DynamicObject entry : entries){
                // 保存脚本内容
                String fileUrl = entry.getString("filepath");
                // Entries without a file path have nothing new to store and go straight to the
                // file-name check.
                if (!StringUtil.isEmpty(fileUrl)){
                    byte[] fileContent = PreScriptedFileBusiness.loadFileContent(fileUrl);
                    // A null result means the content could not be loaded; the record is reported
                    // with the entry's file name and skipped.
                    if (fileContent == null){
                        String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "PreScriptedSaveOp_2", "taxc-bdtaxr-base"), entry.getString("filename"));
                        operationResult.addErrorInfo(buildErrMessage(obj, msg));
                        isSuccess = false;
                        break;
                    }
                    // Clearing the path keeps the upload path off the entry that gets saved; the
                    // file content is stored separately by the next call.
                    entry.set("filepath", null);
                    try {
                        // The bytes are stored as a Base64 string, keyed by the record id and the
                        // entry id.
                        PreScriptedFileBusiness.savePreScriptedFile(obj.getLong("id"), entry.getLong("id"), encoder.encode(fileContent));
                    }catch (KDBizException e1){
                        logger.error(e1.getMessage(), e1);
                        operationResult.addErrorInfo(buildErrMessage(obj, e1.getMessage()));
                        isSuccess = false;
                        break;
                    }catch (Exception e2){
                        logger.error(e2.getMessage(), e2);
                        String msg = String.format(ResManager.loadKDString("%s：文件保存失败。", "PreScriptedSaveOp_3", "taxc-bdtaxr-base"), entry.getString("filename"));
                        operationResult.addErrorInfo(buildErrMessage(obj, msg));
                        isSuccess = false;
                        break;
                    }
                }
                // 记录仍有文件名的分录id，其余分录的文件视为无关联
                if (!StringUtils.isEmpty(entry.getString("filename"))){
                    entryIds.add(entry.getLong("id"));
                }
            }

            // A failed record is not saved, so it keeps all its stored files.
            if (!isSuccess) {
                continue;
            }
            // This runs only when every entry step succeeded; entryIds may be empty when no entry
            // has a file name, and the list is passed as is.
            try {
                // 删除未关联的文件
                PreScriptedFileBusiness.deleteNotRelatePreScriptedFile(obj.getLong("id"), entryIds);
            }catch (KDBizException e1){
                logger.error(e1.getMessage(), e1);
                operationResult.addErrorInfo(buildErrMessage(obj, e1.getMessage()));
                isSuccess = false;
            }catch (Exception e2){
                logger.error(e2.getMessage(), e2);
                String msg = String.format(ResManager.loadKDString("%s：文件删除失败。", "PreScriptedSaveOp_4", "taxc-bdtaxr-base"), obj.getString("name"));
                operationResult.addErrorInfo(buildErrMessage(obj, msg));
                isSuccess = false;
            }
            // 添加成功数据
            if (isSuccess){
                successObjs.add(obj);
            }
        }
        // Only records whose files were all stored and cleaned up continue to the save.
        e.setDataEntities(successObjs.toArray(new DynamicObject[successObjs.size()]));
    }

    private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
        // This has the same Error-level entry shape as in the other operations: the primary key,
        // both indexes at 0 and the code errorcode001.
        Object pkId = obj.getPkValue();
        int dataIndex = 0;
        int rowIndex = 0;
        ErrorLevel errorLevel = ErrorLevel.Error;
        return new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
    }
}
