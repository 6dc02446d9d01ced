/*
 * Forwards custom-source business data queries to the object from
 * CustomSourceFactory.getInstance(), looked up on every call, and returns its result unchanged: a
 * DataSet of document rows, a BigDecimal total, or grouped rows as maps. The class holds no state;
 * overloads differ in org id versus id list, date type and extra filters.
 */
package kd.taxc.bdtaxr.common.helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.customsource.CustomSourceFactory;

public class TaxcCustomSourceDataServiceHelper {

    /**
     * Dates arrive as strings here, unlike the Date parameters elsewhere, and are forwarded
     * unparsed.
     */
    public static DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId, String selectKey,String whereFilter) {
        return CustomSourceFactory.getInstance().queryBizDataRetDoc(orgId,startDate,endDate,tableId,selectKey,whereFilter);
    }

    /**
     * orgIdList
     */
    public static BigDecimal queryBizDataRetSum(List<Long> orgId, Date startDate,Date endDate, long tableId, String selectKey,String selectKeyEntity,String whereFilter, String accesslogic) {
        // Takes a list of org ids and no category, so one sum can span several organizations.
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId,startDate,endDate,tableId,selectKey,selectKeyEntity,whereFilter,accesslogic);
    }

    /**
     * categoryId:传入主类别（与组织唯一确定）
     */
    public static BigDecimal queryBizDataRetSum(Long orgId, Date startDate,Date endDate, Long tableId, String selectKey,String selectKeyEntity,String whereFilter, String accesslogic,Long categoryId) {
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId,startDate,endDate,tableId,selectKey,selectKeyEntity,whereFilter,accesslogic,categoryId);
    }

    /**
     * 不再建议使用
     */
    @Deprecated
    public static BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic, Long categoryId, QFilter customFilter) {
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId, startDate, endDate, tableId, selectKey, selectKeyEntity, whereFilter, accesslogic, categoryId, customFilter);
    }

    public static BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, Map<String, QFilter> customFilter,String accesslogic) {
        // accesslogic is last in this signature but passed before customFilter, and no categoryId
        // is sent; keep that order when editing.
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId, startDate, endDate, tableId, selectKey, selectKeyEntity, whereFilter, accesslogic, customFilter);
    }

    public static List<Map<String, Object>> queryGroupBizData(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic,Long categoryId){
        // Takes the same arguments as the category-based sum but returns one map per grouped row.
        return CustomSourceFactory.getInstance().queryGroupBizData(orgId,startDate,endDate,tableId,selectKey,selectKeyEntity,whereFilter,accesslogic,categoryId);
    }
}
