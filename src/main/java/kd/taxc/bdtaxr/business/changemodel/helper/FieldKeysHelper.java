/*
 * Builds the lists of field keys that the change model loads or writes at each stage: creating a
 * change from a source bill, resetting the source bill, and saving, submitting, auditing and
 * deleting the change bill. Each method reads the entity's extension parameters and takes the
 * bill-number key from the inner map stored under IXBillChangeService.BILLENTITY. The source-bill
 * methods also take the status key, and the reset method the org key, from that map. These keys
 * are combined with fixed property names. The source-bill lists use
 * ChangeModelBusiness.getExtendParam4SrcBill and the change-bill lists use getExtendParam4XBill.
 * The methods are static, keep no state and can be called in any order.
 */
package kd.taxc.bdtaxr.business.changemodel.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.service.IXBillChangeService;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述:标准源单要有一套封装展示的字符串集合，自定义字段以后，字段也在该集合里面添加解析，方便框架实现
 */
public class FieldKeysHelper {

    /**
     * 标准源单创建时使用
     *
     * @param billEntity 变更单实体
     * @return
     */
    public static List<String> getFieldKeys4BizChange(String billEntity) {
        // The inner map under BILLENTITY must exist, because the chained get calls dereference it
        // directly. The values it yields are property names configured per entity, not fixed keys.
        Map<String, Map<String, String>> extendParams = ChangeModelBusiness.getExtendParam4SrcBill(billEntity);
        String billno = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLNO);
        String billstatus = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLSTATUS);
        // Capacity 10 is only an initial size. This list ends with four keys: the number key, the
        // status key, changestatus and version.
        List<String> fieldKeys = new ArrayList<>(10);
        fieldKeys.add(billno);
        fieldKeys.add(billstatus);
        fieldKeys.add("changestatus");
        fieldKeys.add("version");
        return fieldKeys;
    }

    /**
     * 获取源单重置数据字段集合
     *
     * @param billEntity 变更单实体
     * @return
     */
    public static List<String> getFieldKeys4BizChangeResume(String billEntity) {
        Map<String, Map<String, String>> extendParams = ChangeModelBusiness.getExtendParam4SrcBill(billEntity);
        String billno = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLNO);
        String billstatus = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLSTATUS);
        String org = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.ORG);
        List<String> fieldKeys = new ArrayList<>(10);
        fieldKeys.add(billno);
        fieldKeys.add(billstatus);
        fieldKeys.add("changestatus");
        fieldKeys.add("version");
        // The org key is added only when it is configured and not blank, so the list has four or
        // five entries.
        if (StringUtils.isNotBlank(org)) {
            fieldKeys.add(org);
        }
        return fieldKeys;
    }

    /**
     * 变更保存时使用
     *
     * @param billEntity 变更单实体
     * @return
     */
    public static List<String> getFieldKeys4XbillSave(String billEntity) {
        // Reads the change bill's extension parameters, not the source bill's, so the number key
        // is the change bill's own.
        Map<String, Map<String, String>> extendParams = ChangeModelBusiness.getExtendParam4XBill(billEntity);
        String billno = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLNO);
        List<String> fieldKeys = new ArrayList<>(10);
        // Seven keys: the source link fields, the change date and reason, the valid status and the
        // version.
        fieldKeys.add("sourcebillid");
        fieldKeys.add(billno);
        fieldKeys.add("changebizdate");
        fieldKeys.add("changereason");
        fieldKeys.add("sourcebillno");
        fieldKeys.add("validstatus");
        fieldKeys.add("version");
        return fieldKeys;
    }

    /**
     * 变更单提交时使用
     *
     * @param billEntity 变更单实体
     * @return
     */
    public static List<String> getFieldKeys4XbillSubmit(String billEntity) {
        // The save list plus sourcebillentity, with version and validstatus in swapped order, for
        // eight keys in all.
        Map<String, Map<String, String>> extendParams = ChangeModelBusiness.getExtendParam4XBill(billEntity);
        String billno = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLNO);
        List<String> fieldKeys = new ArrayList<>(10);
        fieldKeys.add("sourcebillid");
        fieldKeys.add("sourcebillentity");
        fieldKeys.add(billno);
        fieldKeys.add("changebizdate");
        fieldKeys.add("changereason");
        fieldKeys.add("sourcebillno");
        fieldKeys.add("version");
        fieldKeys.add("validstatus");
        return fieldKeys;
    }

    /**
     * 获取变更单审核数据字段集合
     *
     * @param billEntity 变更单实体
     * @return
     */
    public static List<String> getFieldKeys4XbillAudit(String billEntity) {
        // Audit needs the source link plus the validity date, status and validator, six keys in
        // all.
        Map<String, Map<String, String>> extendParams = ChangeModelBusiness.getExtendParam4XBill(billEntity);
        String billno = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLNO);
        List<String> fieldKeys = new ArrayList<>(10);
        fieldKeys.add("sourcebillid");
        fieldKeys.add("sourcebillentity");
        fieldKeys.add(billno);
        fieldKeys.add("validdate");
        fieldKeys.add("validstatus");
        fieldKeys.add("valider");
        return fieldKeys;
    }

    /**
     * 获取变更单删除数据字段集合
     *
     * @param billEntity 变更单实体
     * @return
     */
    public static List<String> getFieldKeys4XbillDelete(String billEntity) {
        // Delete needs only the source link and the bill number, three keys.
        List<String> fieldKeys = new ArrayList<>(10);
        Map<String, Map<String, String>> extendParams = ChangeModelBusiness.getExtendParam4XBill(billEntity);
        String billno = extendParams.get(IXBillChangeService.BILLENTITY).get(IXBillChangeService.BILLNO);
        fieldKeys.add("sourcebillid");
        fieldKeys.add("sourcebillentity");
        fieldKeys.add(billno);
        return fieldKeys;
    }
}
