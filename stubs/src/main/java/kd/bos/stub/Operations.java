// Stand-in host's operation runner: runs an entity's operation as its metadata declares it, firing the
// plug-ins' events, the validators and the operation type's own work (save, submit, audit, enable, disable,
// delete, donothing).
package kd.bos.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidationErrorInfo;

public final class Operations {

    private Operations() {
    }

    /** Runs operation key on records given as records or as ids. */
    public static OperationResult execute(String key, String entity, Object[] data, OperateOption option) {
        JSONObject operation = Metadata.json(entity).getJSONObject("operations");
        operation = operation == null ? null : operation.getJSONObject(key);
        if (operation == null) {
            throw new IllegalArgumentException("实体 " + entity + " 没有操作 " + key);
        }
        MainEntityType type = Metadata.entity(entity);
        OperationResult result = new OperationResult();
        option = option == null ? OperateOption.create() : option;
        Map<String, Object> meta = new HashMap<>();
        meta.put("key", key);
        meta.put("type", operation.getString("type"));
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        JSONArray names = operation.getJSONArray("plugins");
        for (int i = 0; names != null && i < names.size(); i++) {
            AbstractOperationServicePlugIn plugin = Plugins.create(names.getString(i));
            plugin.initialize(type, meta, result, option);
            plugins.add(plugin);
        }

        List<DynamicObject> records = new ArrayList<>();
        for (Object one : data) {
            DynamicObject record = one instanceof DynamicObject ? (DynamicObject) one : Store.ref(entity, one);
            if (record != null) {
                records.add(record);
            }
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onPreparePropertys(prepare);
            plugin.onAddValidators(validators);
        }
        ExtendedDataEntity[] extended = new ExtendedDataEntity[records.size()];
        for (int i = 0; i < extended.length; i++) {
            extended[i] = new ExtendedDataEntity(records.get(i), i);
        }
        Set<DynamicObject> failed = new HashSet<>();
        for (AbstractValidator validator : validators.getValidators()) {
            validator.initialize(entity, key, extended);
            validator.validate();
            for (Object[] error : validator.getErrors()) {
                failed.add(((ExtendedDataEntity) error[0]).getDataEntity());
                result.addErrorInfo((ValidationErrorInfo) error[1]);
            }
        }
        records.removeIf(failed::contains);
        if (records.isEmpty()) {
            return finish(result);
        }

        // As on the host, a save gives new records and rows their ids before the transaction.
        if ("save".equals(operation.getString("type"))) {
            records.forEach(Store::assignIds);
        }
        BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(key, records.toArray(new DynamicObject[0]));
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.beginOperationTransaction(begin);
        }
        DynamicObject[] dataEntities = begin.getDataEntities();
        // The operation's work runs with no database transaction around it, unlike the host, which
        // wraps the work and the begin and end transaction events in one.
        work(operation.getString("type"), type, dataEntities);
        EndOperationTransactionArgs end = new EndOperationTransactionArgs(key, dataEntities);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.endOperationTransaction(end);
        }
        for (DynamicObject record : dataEntities) {
            result.getSuccessPkIds().add(record.getPkValue());
        }
        return finish(result);
    }

    /** A success only when records went through and none failed, by a validator or dropped by a plug-in; the first error is the message. */
    private static OperationResult finish(OperationResult result) {
        List<ValidationErrorInfo> errors = result.getAllErrorInfo();
        result.setSuccess(errors.isEmpty() && !result.getSuccessPkIds().isEmpty());
        if (!errors.isEmpty()) {
            result.setMessage(errors.get(0).getMessage());
        }
        return result;
    }

    private static void work(String kind, MainEntityType type, DynamicObject[] records) {
        String status = type instanceof BillEntityType ? ((BillEntityType) type).getBillStatus() : null;
        for (DynamicObject record : records) {
            switch (kind) {
                case "save":
                    if (status != null && record.getString(status) == null) {
                        record.set(status, "A");
                    }
                    Store.save(record);
                    break;
                case "submit":
                case "audit":
                    if (status != null) {
                        record.set(status, "submit".equals(kind) ? "B" : "C");
                    }
                    Store.save(record);
                    break;
                case "enable":
                case "disable":
                    record.set("enable", "enable".equals(kind) ? "1" : "0");
                    Store.save(record);
                    break;
                case "delete":
                    Store.delete(type.getName(), Collections.singletonList(record.getPkValue()));
                    break;
                default:
                    break;
            }
        }
    }
}
