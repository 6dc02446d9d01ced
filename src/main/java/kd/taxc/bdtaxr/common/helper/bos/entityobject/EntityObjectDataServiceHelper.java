/*
 * Reads entity-definition records from "bos_entityobject" through BusinessDataServiceHelper.load,
 * selecting by a list of ids, by name and number, or by number alone, and passes each result to
 * ServiceInvokeUtils.buildTaxResult. All three queries request the same field list, so a field
 * added to one query should be added to the others.
 */
package kd.taxc.bdtaxr.common.helper.bos.entityobject;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class EntityObjectDataServiceHelper {
    /**
     * @描述 根据id获取实体
     */
    public static TaxResult<List<DynamicObject>> queryEntityObjectById(List<Long> ids) {
        // The "in" filter on id lets one load fetch all requested records, and an id with no
        // record simply produces no element.
        DynamicObject[] docs = BusinessDataServiceHelper.load("bos_entityobject",
                "id,number,name,modeltype,bizappid,dentityid,model,istemplate,codenumber,billtype,workflow,botp,isqinganalysis,voucher,enableimport,isprint,tablename,pkfieldname,pkfieldtype,enablenameversion",
                new QFilter[]{new QFilter("id", "in", ids)});
        // Arrays.asList gives a fixed-size list view over the loaded array.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, Arrays.asList(docs));
    }
    /**
     * @描述 根据number和name获取实体
     */
    public static TaxResult<DynamicObject> queryEntityObjectByNameAndNumber(String name ,String number) {
        QFilter basicName = new QFilter("name", "=", name);
        QFilter basicNumber = new QFilter("number","=", number);
        // Both filters are passed together, so a record must match the name and the number.
        DynamicObject[] entityObjects = BusinessDataServiceHelper.load("bos_entityobject",
                "id,number,name,modeltype,bizappid,dentityid,model,istemplate,codenumber,billtype,workflow,botp,isqinganalysis,voucher,enableimport,isprint,tablename,pkfieldname,pkfieldtype,enablenameversion"
                , new QFilter[] { basicName, basicNumber });
        // An empty result becomes null, and when several records match only the first element of
        // the loaded array is kept.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, entityObjects.length == 0 ? null : entityObjects[0]);
    }
    /**
     * @描述 根据number查找实体
     */
    public static TaxResult<DynamicObject> queryEntityObjectByNumber(String number) {
        QFilter basicNumber = new QFilter("number","=", number);
        DynamicObject[] entityObjects = BusinessDataServiceHelper.load("bos_entityobject",
                "id,number,name,modeltype,bizappid,dentityid,model,istemplate,codenumber,billtype,workflow,botp,isqinganalysis,voucher,enableimport,isprint,tablename,pkfieldname,pkfieldtype,enablenameversion"
                , new QFilter[] {  basicNumber });
        // Uses the same empty-to-null and first-match rule as the name-and-number lookup.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, entityObjects.length == 0 ? null : entityObjects[0]);
    }
}
