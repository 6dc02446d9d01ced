/*
 * Reads taxpayer-info declaration data in two stages. It resolves a type filter, finds main-entity
 * ids by org and that type (usually also by date), then queries the sub-entity by sbbid together
 * with the where filter. The type comes from the enum mapping of the source type, or from the
 * single matching tctb_template_type record. When subname is empty, it comes from bblx. For CCXWS
 * types (except tcret_ccxws_info) and for subnames in SPECAIL_LIST, the date filter moves from the
 * main query to the sub query. queryBizData returns a DataSet or null, and queryBizDataSum returns
 * an aggregate or zero; their filter logic is identical, so a change to one belongs in both.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

/**
 * @description 申报表纳税人信息表数据查询服务
 */
public class NsrxxDataQueryServiceImpl extends AbstractDataQueryService {
    /**
     * 期间条件作用在子表上、主表只按组织和类型查询的子表实体
     */
    private static final List<String> SPECAIL_LIST = Collections.singletonList("bdtaxr_pay_record");

    /**
     * @param customSource customSource
     * @param whereFilter  过滤条件
     * @return QFilter
     * @description 组装过滤条件
     */
    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
        // The where string is built against the sub-entity, because the where filter is applied
        // only to the sub query.
        return buildFilter(whereFilter, customSource.getSubname());
    }

    /**
     * @description 查询基础数据
     * @param customSource customSource
     * @param selectKey selectKey
     * @param orgQFilter orgQFilter
     * @param dateQFilter dateQFilter
     * @param whereQFilter whereQFilter
     * @return DataSet
     */
    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
                                QFilter whereQFilter) {
        // These two flags decide where the date filter is applied. Both stay false unless the enum
        // branch below sets them.
        boolean isCCXWS = false;
        boolean isSepcail = false;
        QFilter nrxtype;
        DynamicObjectCollection fidCollection;
        QFilter filter=null;
        if (null != customSource.getSubname() && !"".equals(customSource.getSubname())) {
            TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
            if (null != typeEnum) {
                isCCXWS = TableTypeMappingTemplateTypeEnum.CCXWS == typeEnum;
                // The subname is lower-cased so the match ignores case; for example
                // BDTAXR_PAY_RECORD matches the list entry.
                isSepcail = SPECAIL_LIST.contains(customSource.getSubname().toLowerCase());
                // tcret_ccxws_info keeps the normal path even when its type maps to CCXWS, so its
                // main query still filters by date.
                if ("tcret_ccxws_info".equalsIgnoreCase(customSource.getSubname())) {
                    isCCXWS = false;
                }
                // The mapped template type becomes the value of the main entity's type field.
                nrxtype = new QFilter("type", "=", typeEnum.getTemplateType());
            } else {
                QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
                DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
                // Without an enum mapping, exactly one template-type record must exist for the
                // subname; zero records or several records raise a business error.
                if (null == typeCollection || typeCollection.isEmpty()) {
                    throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = %1$s,查询 tctb_template_type 不存在", "NsrxxDataQueryServiceImpl_3", "taxc-bdtaxr-base"), customSource.getSubname()));
                }
                if (typeCollection.size() > 1) {
                    throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = %1$s,查询 tctb_template_type 存在多条记录", "NsrxxDataQueryServiceImpl_4", "taxc-bdtaxr-base"), customSource.getSubname()));
                }
                //获取申报表的纳税人类型
                nrxtype = new QFilter("type", "=", typeCollection.get(0).get(0));
            }
        } else if (StringUtils.isNotEmpty(customSource.getBblx())) {
            // With no subname, the report type carried by the source supplies the type directly.
            nrxtype = new QFilter("type", "=", customSource.getBblx());
        } else {
            // Reached when both subname and bblx are empty; the first field of the first result
            // supplies the type.
            QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
            DynamicObjectCollection type = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
            nrxtype = new QFilter("type", "=", type.get(0).get(0));
        }

        //从单据取数
        if (isCCXWS || isSepcail) {
            // In these cases the period lives on the sub rows, so the main entity is matched by
            // org and type only.
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
                    new QFilter[]{orgQFilter, nrxtype});
        } else {
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
                    new QFilter[]{orgQFilter, dateQFilter, nrxtype});
        }
        // When no main record matches, filter stays null and the method returns null without
        // querying the sub-entity.
        if (EmptyCheckUtils.isNotEmpty(fidCollection)) {
            List<String> sbbids = new ArrayList<>();
            for (DynamicObject dynamicObject : fidCollection) {
                sbbids.add(dynamicObject.getString("id"));
            }
            // sbbid on each sub row holds the id of its main record, so this limits sub rows to
            // the matched main records.
            filter = new QFilter("sbbid", "in", sbbids);
            //实现查询正式表时组织和期间取的是主表中的，从表数据只关联sbbid。因此做后一部处理获得数据
            if (isCCXWS || isSepcail) {
                filter.and(dateQFilter);
            }
            // The where filter is added last and only when present, so it narrows the sbbid match
            // on the sub-entity.
            if (whereQFilter!=null){
                filter = filter.and(whereQFilter);
            }
        }

        //去取数服务中取数
        return filter!=null?
                QueryServiceHelper.queryDataSet(this.getClass().getName(),
                        customSource.getSubname(),
                        selectKey,
                        new QFilter[]{filter}, null):
                null;
    }

    /**
     * @description 查询求和数据
     * @param customSource customSource
     * @param selectKey selectKey
     * @param orgQFilter orgQFilter
     * @param dateQFilter dateQFilter
     * @param whereQFilter whereQFilter
     * @param customFilter customFilter
     * @return BigDecimal
     */
    @Override
    public BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter, Map<String, QFilter> customFilter) {
        // The filter building below mirrors queryBizData step for step; only the final aggregate
        // call and the zero result differ.
        boolean isCCXWS = false;
        boolean isSepcail = false;
        QFilter nrxtype;
        DynamicObjectCollection fidCollection;
        QFilter filter=null;
        if (null != customSource.getSubname() && !"".equals(customSource.getSubname())) {
            TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
            if (null != typeEnum) {
                isCCXWS = TableTypeMappingTemplateTypeEnum.CCXWS == typeEnum;
                // The comparison ignores case, as in queryBizData, so both methods pick the same
                // path for the same source.
                isSepcail = SPECAIL_LIST.contains(customSource.getSubname().toLowerCase());
                if ("tcret_ccxws_info".equalsIgnoreCase(customSource.getSubname())) {
                    isCCXWS = false;
                }
                // The type filter from this branch is used on the main-entity query only, never on
                // the sub query.
                nrxtype = new QFilter("type", "=", typeEnum.getTemplateType());
            } else {
                QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
                DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
                if (null == typeCollection || typeCollection.isEmpty()) {
                    throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = %1$s,查询 tctb_template_type 不存在", "NsrxxDataQueryServiceImpl_3", "taxc-bdtaxr-base"), customSource.getSubname()));
                }
                if (typeCollection.size() > 1) {
                    throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = %1$s,查询 tctb_template_type 存在多条记录", "NsrxxDataQueryServiceImpl_4", "taxc-bdtaxr-base"), customSource.getSubname()));
                }
                //获取申报表的纳税人类型
                nrxtype = new QFilter("type", "=", typeCollection.get(0).get(0));
            }
        } else if (StringUtils.isNotEmpty(customSource.getBblx())) {
            nrxtype = new QFilter("type", "=", customSource.getBblx());
        } else {
            // Reached when subname and bblx are both empty; the first field of the first row
            // becomes the type value.
            QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
            DynamicObjectCollection type = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
            nrxtype = new QFilter("type", "=", type.get(0).get(0));
        }

        //从单据取数
        if (isCCXWS || isSepcail) {
            // The date is left off this main query and applied to the sub rows further below.
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
                    new QFilter[]{orgQFilter, nrxtype});
        } else {
            fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
                    new QFilter[]{orgQFilter, dateQFilter, nrxtype});
        }
        // The aggregate runs only when at least one main record matched the org, type and date
        // filters.
        if (EmptyCheckUtils.isNotEmpty(fidCollection)) {
            List<String> sbbids = new ArrayList<>();
            for (DynamicObject dynamicObject : fidCollection) {
                sbbids.add(dynamicObject.getString("id"));
            }
            // The sub rows are tied to the matched main records through their sbbid values.
            filter = new QFilter("sbbid", "in", sbbids);
            //实现查询正式表时组织和期间取的是主表中的，从表数据只关联sbbid。因此做后一部处理获得数据
            if (isCCXWS || isSepcail) {
                // For CCXWS and special sources the period is checked on the sub rows, since their
                // main query skipped it.
                filter.and(dateQFilter);
            }
            if (whereQFilter!=null){
                filter = filter.and(whereQFilter);
            }

            //去取数服务中取数
            return callOrmAggreGate(customSource.getSubname(), selectKey, new QFilter[]{filter});
        }
        // Zero means no main record matched, so nothing was summed; it is never null.
        return BigDecimal.ZERO;
    }
}
