/*
 * Creates a multi-table declaration through the remote MultiDeclareDataMService and returns the
 * created record of the model's main table.
 */
package kd.taxc.bdtaxr.common.helper.tpo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.dto.MultiCreateRequest;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class MultiDeclareDataServiceHelper {
    public static TaxResult<DynamicObject> create(MultiCreateRequest multiCreateRequest) {
        // The model id must resolve to a declare table; its main table gives the entity name, and
        // all fields of that entity form the field list for the returned object.
        DeclareTable declareTable = MultiTableEnumBase.getDeclareTable(multiCreateRequest.getModelId());
        String entityName = declareTable.getMainTable();
        String allFields = MetadataUtil.getAllFieldString(entityName);
        String request = SerializationUtils.toJsonString(multiCreateRequest);
        // The request goes as one JSON string, wrapped in an Object array so it is passed as a
        // single argument.
        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName,
                allFields, "MultiDeclareDataMService",
                "create", new Object[]{request});
    }
}
