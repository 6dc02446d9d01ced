/*
 * Filters tax-organization records by the tax system of the rows in their "entryentity"
 * collection, reading each row's system from "entry_taxationsys.id". With isIncludeTaxationsys
 * true the given system is kept; with false, every other system is kept. The query methods prune
 * each record's rows in place, while the load methods keep whole records that have at least one
 * matching row and leave their rows untouched.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

import org.apache.commons.collections.CollectionUtils;

public class TaxcOrgBusiness {

    //筛选该数据和指定的税务系统有关的税务机关数据
    public static List<DynamicObject> queryTaxcOrgByTaxationsysId(List<DynamicObject> objs,Long taxationsysId,boolean isIncludeTaxationsys){
        // Records are changed in place and the same list is returned; no record is removed, even
        // if all its rows are filtered out.
        for (DynamicObject obj : objs) {
            filterDataBytaxationsysId(obj,taxationsysId,isIncludeTaxationsys);
        }
        return objs;
    }

    //过滤该数据和指定的税务系统有关的税务机关数据
    public static void filterDataBytaxationsysId(DynamicObject doc,Long taxationsysId,boolean isIncludeTaxationsys) {

        // A null record, or one without rows, is left unchanged.
        if(doc!=null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("entryentity"))) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("entryentity");
            DynamicObjectCollection entryObjs;
            if(isIncludeTaxationsys){
                // taxationsysId is unboxed for each row, so it must not be null when rows exist.
                entryObjs = entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id") == taxationsysId.longValue()).collect(Collectors.toCollection(DynamicObjectCollection::new));
            }else{
                entryObjs = entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id") != taxationsysId.longValue()).collect(Collectors.toCollection(DynamicObjectCollection::new));
            }
            // The filtered rows replace the record's original "entryentity" collection.
            doc.set("entryentity",entryObjs);
        }

    }

    //筛选与指定的税务系统有关的数据
    public static List<DynamicObject> loadTaxcOrgByTaxationsysId(List<DynamicObject> objs,Long taxationsysId,boolean isIncludeTaxationsys){
        List<DynamicObject> objList = new ArrayList<>();
        // Builds a new list; the input list and its records are not modified.
        for (DynamicObject obj : objs) {
            if(isMatchBytaxationsysId(obj,taxationsysId,isIncludeTaxationsys)){
                objList.add(obj);
            }
        }
        return objList;
    }

    //判断该数据是否和指定的税务系统有关
    public static boolean isMatchBytaxationsysId(DynamicObject doc,Long taxationsysId,boolean isIncludeTaxationsys){
        if(doc!=null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("entryentity"))){
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("entryentity");

            Optional<DynamicObject> entryObj;
            if (isIncludeTaxationsys){
                entryObj = entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id")==taxationsysId.longValue()).findFirst();
            }else{
                // In exclude mode a record matches if any row has another system, so a record with
                // rows for systems 1 and 2 matches both modes for system 1.
                entryObj = entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id")!=taxationsysId.longValue()).findFirst();
            }
            return entryObj.isPresent();
        }else{
            // Null records and records without rows never match, in either mode.
            return false;
        }
    }
}
