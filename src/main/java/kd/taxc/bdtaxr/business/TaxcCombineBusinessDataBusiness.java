/*
 * Loads tax-code records for the given numbers and, for each record, gathers the value ids of its
 * "entryentity1" rows that have a value source and a value type of "0", grouping them by that
 * source's number. Each group is loaded from the entity named by the number through
 * TaxcDataLoadBusiness.load, and all loaded objects go into one list wrapped by
 * ServiceInvokeUtils.buildTaxResult. A null result or no records gives an empty list.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxccode.TaxcCodeDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class TaxcCombineBusinessDataBusiness {

    //根据核算主体编码获取核算主体下业务扩展数据和业务数据
    public static TaxResult<List<DynamicObject>> loadExtentByTaxcCodeNumbers(List<String> numbers){
        TaxResult<List<DynamicObject>> taxcCodeResult = TaxcCodeDataServiceHelper.loadTaxcCodeByNumbers(numbers);
        List<DynamicObject> objs = new ArrayList<>();
        if(taxcCodeResult!=null && CollectionUtils.isNotEmpty(taxcCodeResult.getData())){
            // Rows sharing a source number are merged by concatenating their id lists, so two rows
            // for source "x" with ids 5 and 7 give key "x" mapped to [5, 7]; each tax-code record
            // gets its own map.
            List<Map<String, List<Object>>> collect = taxcCodeResult.getData().stream().filter(o -> CollectionUtils.isNotEmpty(o.getDynamicObjectCollection("entryentity1"))).map(f -> f.getDynamicObjectCollection("entryentity1").stream().filter(d -> (d.get("valuesource") != null) && StringUtils.equals(d.getString("valuetype"), "0")).collect(Collectors.toMap(s -> s.getDynamicObject("valuesource").getString("number"), s -> {
                List<Object> list = new ArrayList<>();
                list.add(s.get("valueid"));
                return list;
            }, (value1, value2) -> {
                value1.addAll(value2);
                return value1;
            }))).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(collect)){
                collect.stream().forEach(o->{
                    for (Map.Entry<String, List<Object>> entry : o.entrySet()) {
                        // Each map is loaded on its own, so an entity named by several records is
                        // queried once per record.
                        objs.addAll(TaxcDataLoadBusiness.load(entry.getValue(),entry.getKey()));
                    }
                });
            }
        }
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,objs);
    }
}
