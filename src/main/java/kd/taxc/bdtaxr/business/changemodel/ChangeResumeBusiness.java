/*
 * Maintains the change history of source bills: one "bdtaxr_changeresume" record per change bill
 * with a running change number per source bill, plus a "bdtaxr_changeresumedetail" record holding
 * header and entry JSON built from the source and change bill. saveChangeResume replaces both
 * records for each change bill, then calls saveZeroChangeResume, which adds a sequence-0 change
 * bill and resume for sources that have neither one nor a version. Lookups by source or change
 * bill skip sequence 0, while the exists check and deletion include it. volidChangeResume turns
 * unvalid records valid.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.service.IBillLogService;
import kd.taxc.bdtaxr.business.changemodel.service.impl.BillLogService;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizValidStatusEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

import org.apache.commons.lang3.StringUtils;

public class ChangeResumeBusiness {
    /**
     * 根据源单号查询变更履历
     * @param srcbillid 单据内码
     * @return changeresume
     */
    public static DynamicObject getChangeResumeBySrcBillId(Long srcbillid){
        // Sequence-0 records are excluded, so a source with only its baseline record yields no
        // result here.
        QFilter qfilter1 = new QFilter("srcbillid","=",srcbillid);
        QFilter qfilter2 = new QFilter("currentchangenumber","!=",0);
        return BusinessDataServiceHelper.loadSingleFromCache("bdtaxr_changeresume", new QFilter[] { qfilter1,qfilter2 });
    }
    /**
     * 根据业务单查询变更履历
     * @param xbillid 单据内码
     * @return changeresume
     */
    public static DynamicObject getChangeResumeByXBillId(Long xbillid){
        // Same zero-sequence exclusion as the source-bill lookup, keyed on the change bill
        // instead.
        QFilter qfilter1 = new QFilter("xbillid","=",xbillid);
        QFilter qfilter2 = new QFilter("currentchangenumber","!=",0);
        return BusinessDataServiceHelper.loadSingleFromCache("bdtaxr_changeresume", new QFilter[] { qfilter1,qfilter2 });
    }
    /**
     * 根据业务单查询变更履历是否存在。
     */
    public static boolean existsChangeResumeByXBillId(Long xbillid) {
        final QFilter qf1 = new QFilter("xbillid", "=", xbillid);
        // No sequence filter is applied, so a change bill whose only record is sequence 0 still
        // counts as existing.
        return QueryServiceHelper.exists("bdtaxr_changeresume", new QFilter[] { qf1 });
    }
    /**
     * 查询变更履历
     */
    public static DynamicObject getChangeResumeById(Long id) {
        return BusinessDataServiceHelper.loadSingleFromCache(id, "bdtaxr_changeresume");
    }
    /**
     * getChangeResumeDetailByXBillId 查询单据详情
     */
    public static DynamicObject getChangeResumeDetailByXBillId(Long xbillid) {
        QFilter qFilter=new QFilter("xbillid","=",xbillid);
        // Only the id field is selected; other fields of the detail are not loaded.
        return BusinessDataServiceHelper.loadSingleFromCache("bdtaxr_changeresumedetail", "id", new QFilter[] { qFilter });
    }
    /**
     * 查询源单当前变更序号
     * @param srcbillid 源单内码
     * @return 变更序号不为0的履历数量
     */
    public static int getCurrentChangeNumberBySrcBillId(Long srcbillid) {
        QFilter qfilter1 = new QFilter("srcbillid","=",srcbillid);
        QFilter qfilter2 = new QFilter("currentchangenumber","!=",0);
        // The order-by argument sorts ascending by currentchangenumber, which the last-row read
        // below depends on.
        DynamicObjectCollection coll = QueryServiceHelper.query("bdtaxr_changeresume",
                "currentchangenumber", new QFilter[] { qfilter1,qfilter2 },
                "currentchangenumber");
        // The sequence is the largest number held, read from the last row in ascending order.
        // Records 1 and 3 give 3, so the next change becomes 4.
        return coll.isEmpty() ? 0 : coll.get(coll.size() - 1).getInt("currentchangenumber");
    }
    /**
     * 保存变更履历
     * @param bills
     */
    public static void saveChangeResume(DynamicObject[] bills) {
        // The change model is resolved from the first bill's entity, so the array must be
        // non-empty and all bills must share one entity; without a model nothing is saved, zero
        // records included.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
        if(changeModel==null) {
            return;
        }
        //查询主单----start
        List<Long> xBillIDs = Stream.of(bills).map(bill -> bill.getLong("id")).collect(Collectors.toList());
        // The bills are reloaded from the database by id, and the source entity is taken from the
        // first reloaded bill for all of them.
        DynamicObject[] xBills = CommonDataBusiness.load(xBillIDs, bills[0].getDataEntityType().getName());
        // Collectors.toMap throws IllegalStateException on duplicate keys, so an id must not
        // appear twice in bills.
        Map<Long,DynamicObject> xBillMap = Stream.of(xBills).collect(Collectors.toMap(k->k.getLong("id"), v->v));
        List<Long> sourceBillIDs = Stream.of(xBills).map(bill -> bill.getLong("sourcebillid")).collect(Collectors.toList());
        String srcBillEntity = xBills[0].getString("sourcebillentity");
        DynamicObject[] srcBills = CommonDataBusiness.load(sourceBillIDs, srcBillEntity);
        // A change bill whose source is not found is skipped in the loop below.
        Map<Long,DynamicObject> srcBillMap = Stream.of(srcBills).collect(Collectors.toMap(k->k.getLong("id"), v->v));
        //查询主单----end

        Map<String, Map<String, String>> entryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);

        // billno is the name of the bill-number field, taken from the "_bill" entry of the model's
        // entry map, and is read from both source and change bills.
        String billno = entryAndOp.get("_bill").get("number");
        // The current user is loaded once and recorded as creator on every record of this call.
        DynamicObject user = BusinessDataServiceHelper.loadSingleFromCache(UserServiceHelper.getCurrentUserId(),"bos_user");
        IBillLogService logService = new BillLogService();
        for(int i=0;i<xBills.length;i++) {
            DynamicObject bill = xBills[i];
            DynamicObject srcBill = srcBillMap.get(bill.get("sourcebillid"));
            DynamicObject xBill = xBillMap.get(bill.getLong("id"));
            if(srcBill==null || xBill==null) {
                continue;
            }
            long srcbillid = (long)srcBill.getPkValue();
            String srcBillNo = srcBill.getString(billno);

            long xbillid = (long)bill.getPkValue();
            String xbillno = bill.getString(billno);
            String xbillentity = bill.getDataEntityType().getName();
            DynamicObject creator = user;
            Date biztime = bill.getDate("changebizdate");
            String xreason = bill.getString("changereason");
            // The version from SrcBillBusiness.getNewVersion is stored as the source version on
            // both the detail and the resume.
            String newVersion = SrcBillBusiness.getNewVersion(srcBill);
            //处理变更履历详情
            EntityType changeResumeDetailET = MetadataServiceHelper.getDataEntityType("bdtaxr_changeresumedetail");
            //先删后增
            QFilter qFilter1 = new QFilter("srcbillid", "=",srcbillid);
            QFilter qFilter2 = new QFilter("xbillid", "=",xbillid);
            // Deleting the detail for this source and change bill first keeps one detail per pair
            // when a change bill is saved again.
            DeleteServiceHelper.delete("bdtaxr_changeresumedetail", new QFilter[] { qFilter1,qFilter2 });
            DynamicObject resumeDetailDO = new DynamicObject((DynamicObjectType)changeResumeDetailET);
            resumeDetailDO.set("srcbillid", srcbillid);
            resumeDetailDO.set("srcbillno", srcBillNo);
            resumeDetailDO.set("srcbillentity", srcBillEntity);
            resumeDetailDO.set("srcbillversion", newVersion);
            resumeDetailDO.set("xbillid", xbillid);
            resumeDetailDO.set("xbillentity", xbillentity);
            resumeDetailDO.set("xbillno", xbillno);
            resumeDetailDO.set("xbiztime", biztime);
            resumeDetailDO.set("xcreator", creator);
            resumeDetailDO.set("xreason", xreason);
            // BillLogService builds the header JSON from both bills and the entry JSON from both
            // bills plus the model's entry map.
            resumeDetailDO.set("crdheadjson_tag", logService.getBilljson(srcBill,xBill));
            resumeDetailDO.set("crdentryjson_tag", logService.getBillEntryjson(srcBill,xBill,entryAndOp));
            SaveServiceHelper.save(new DynamicObject[] {resumeDetailDO});
            //处理变更履历
            QFilter qFilter3 = new QFilter("srcbillid", "=",srcbillid);
            QFilter qFilter4 = new QFilter("xbillid", "=",xbillid);
            QFilter qFilter5 = new QFilter("currentchangenumber", "!=",0);//此处必须增加不为0的过滤条件，否则会引起0变更的履历被删除
            // Removing this change bill's earlier numbered record means a re-save leaves only one
            // numbered record for it.
            DeleteServiceHelper.delete("bdtaxr_changeresume", new QFilter[] { qFilter3,qFilter4,qFilter5 });
            EntityType changeResumeET = MetadataServiceHelper.getDataEntityType("bdtaxr_changeresume");
            DynamicObject currentChangeResumeDO = new DynamicObject((DynamicObjectType)changeResumeET);
            // The number is taken after that delete and after earlier bills in this loop were
            // saved: if records 1 and 2 exist and this bill held 2, it gets 2 again; if it held 1,
            // it gets 3.
            int currentChangeNumber = getCurrentChangeNumberBySrcBillId(srcbillid) + 1;
            currentChangeResumeDO.set("srcbillid", srcbillid);
            currentChangeResumeDO.set("srcbillentity", srcBillEntity);
            currentChangeResumeDO.set("srcbillno", srcBillNo);
            currentChangeResumeDO.set("srcbillversion", newVersion);
            currentChangeResumeDO.set("currentchangenumber", currentChangeNumber);
            currentChangeResumeDO.set("xvalidstatus", bill.getString("validstatus"));
            currentChangeResumeDO.set("xbillid", xbillid);
            currentChangeResumeDO.set("xbillentity", xbillentity);
            currentChangeResumeDO.set("xbillno", xbillno);
            currentChangeResumeDO.set("xbiztime", biztime);
            currentChangeResumeDO.set("xreason", xreason);
            currentChangeResumeDO.set("xcreator", creator);
            currentChangeResumeDO.set("changemodel", changeModel.getPkValue());
            SaveServiceHelper.save(new DynamicObject[] {currentChangeResumeDO});
        }
        //查询并保存对应的正常业务数据的历史变更履历（0序号）
        saveZeroChangeResume(xBills);
    }
    /**
     * saveZeroChangeResume 保存0序号的变更履历
     * @param xBills
     */
    public static void saveZeroChangeResume(DynamicObject[] xBills) {
        // xBills must be non-empty and a change model must exist, since its entry map and primary
        // key are used without a null check.
        String xBillEntity = xBills[0].getDataEntityType().getName();
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xBills[0].getDataEntityType().getName());
        Map<String, Map<String, String>> entryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
        String billno = entryAndOp.get("_bill").get("number");
        //查询源单对应的正常单据----start
        List<Long> sourceBillIDs = Stream.of(xBills).map(bill -> bill.getLong("sourcebillid")).collect(Collectors.toList());
        String srcBillEntity = xBills[0].getString("sourcebillentity");
        DynamicObject[] srcBills = CommonDataBusiness.load(sourceBillIDs, srcBillEntity);
        Map<Long,DynamicObject> srcBillMap = Stream.of(srcBills).collect(Collectors.toMap(k->k.getLong("id"), v->v));
        // Existing sequence-0 change bills are fetched for all sources; toMap needs at most one
        // per source, or it throws.
        DynamicObject[] zeroXbills = XBillBusiness.getZeroXBillBySrcBillIds(sourceBillIDs, xBillEntity);
        Map<Long,DynamicObject> srcZeroMap = Stream.of(zeroXbills).collect(Collectors.toMap(k->k.getLong("sourcebillid"), v->v));
        //查询源单对应的正常单据----end
        for(DynamicObject xBill:xBills){
            Long srcbillid = xBill.getLong("sourcebillid");
            DynamicObject srcBill = srcBillMap.get(srcbillid);
            if(srcBill==null){
                continue;
            }
            // A source that already has a zero change bill is skipped, so its baseline is created
            // only once.
            if(srcZeroMap.containsKey(srcbillid)){
                continue;
            }
            //必须没有ModifyVersion逻辑
            if(StringUtils.isNotEmpty(srcBill.getString("version"))){
                continue;
            }
            //正常业务单没有生成过变更履历，自动生成一条0序号的变更履历
            DynamicObject zeroXBill = XBillBusiness.generateXBill(srcbillid, srcBillEntity);
            zeroXBill.set("changestatus",BizChangeStatusEnum.INITED.getValue());
            // The baseline number is the source number plus "_0", so source "A001" gives "A001_0";
            // its change status is INITED.
            zeroXBill.set(billno, srcBill.getString(billno)+"_0");
            Object[] inDBZeroXBill = SaveServiceHelper.save(new DynamicObject[] {zeroXBill});
            // The resume is written only when the save returns a first object, whose id, number
            // and valid status it records.
            if(inDBZeroXBill!=null && inDBZeroXBill.length>0 && inDBZeroXBill[0]!=null) {
                DynamicObject zeroXBillDO = (DynamicObject) inDBZeroXBill[0];
                EntityType changeResumeET = MetadataServiceHelper.getDataEntityType("bdtaxr_changeresume");
                DynamicObject changeResumeDO = new DynamicObject((DynamicObjectType)changeResumeET);
                changeResumeDO.set("xbillid", zeroXBillDO.getPkValue());
                changeResumeDO.set("xbillno", zeroXBillDO.getString(billno));
                changeResumeDO.set("xvalidstatus", zeroXBillDO.getString("validstatus"));
                changeResumeDO.set("xbillentity", xBill.getDataEntityType().getName());
                // The business time comes from the change bill being processed, not from the new
                // baseline bill.
                changeResumeDO.set("xbiztime", xBill.getDate("changebizdate"));
                DynamicObject creator = BusinessDataServiceHelper.loadSingleFromCache(UserServiceHelper.getCurrentUserId(),"bos_user");
                changeResumeDO.set("xcreator", creator);
                changeResumeDO.set("srcbillid", srcbillid);
                changeResumeDO.set("srcbillentity", srcBillEntity);
                changeResumeDO.set("srcbillno", srcBill.getString(billno));
                changeResumeDO.set("changemodel", changeModel.getPkValue());
                // Sequence 0 marks the baseline; the numbered lookups and the count above ignore
                // it, so with only a baseline the next change gets number 1.
                changeResumeDO.set("currentchangenumber", 0);
                SaveServiceHelper.save(new DynamicObject[] {changeResumeDO});
            }
        }
    }
    /**
     * Marks the resume records of the given change bills valid, stamping the current user and one
     * shared time; records in any other status keep their values, though every loaded record is
     * passed to the update.
     */
    public static void volidChangeResume(List<Long> xBillIds) {
        QFilter qFilter = new QFilter("xbillid", "in", xBillIds);
        DynamicObject[] colls = BusinessDataServiceHelper.load("bdtaxr_changeresume", "id,xvalidstatus,xvaliddate,xvalider", new QFilter[] {qFilter });
        DynamicObject valider = BusinessDataServiceHelper.loadSingle(UserServiceHelper.getCurrentUserId(),"bos_user");
        Date validdate = new Date(System.currentTimeMillis());
        if(!ChangeModelUtil.isNull(colls)) {
            for(DynamicObject bill:colls) {
                String xValidStatus = (String)bill.get("xvalidstatus");
                if(xValidStatus.equals(BizValidStatusEnum.UNVALID.getValue())) {
                    bill.set("xvalidstatus",BizValidStatusEnum.VALID.getValue());
                    bill.set("xvaliddate", validdate);
                    bill.set("xvalider", valider);
                }
            }
            SaveServiceHelper.update(colls);
        }
    }
    /**
     * deleteChangeResume 删除履历
     * @param xBillIds
     */
    public static void deleteChangeResume(List<Long> xBillIds) {
        // One xbillid filter removes both the resumes, sequence 0 included, and the details of the
        // given change bills.
        QFilter qFilter = new QFilter("xbillid", "in", xBillIds);
        DeleteServiceHelper.delete("bdtaxr_changeresume",new QFilter[] {qFilter});
        DeleteServiceHelper.delete("bdtaxr_changeresumedetail",new QFilter[] {qFilter});
    }
}
