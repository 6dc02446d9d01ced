/*
 * Static helpers over tax-main records loaded as DynamicObjects. Several methods narrow a record's
 * entry collections in place: they keep categoryentryentity rows of one tax type, or
 * hwsentryentity rows matching template ids, tax areas and the enabled flag. The HWS field lookups
 * apply the same matching to read one field from the rows. Query methods build QFilter lists for
 * the tax-main entity, switching the taxationsys filter on the tctb enableoverseastax parameter of
 * the root org. The remaining checks decide, from a record's taxorg entries, whether it is
 * approved or a taxpayer under its own taxation system, and getTaxationsysIds combines those
 * checks.
 */
package kd.taxc.bdtaxr.business.taxcmain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.BillStatusConstant;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.bos.param.SystemParamDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description 纳税申报业务实现
 */
public class TaxcMainBusiness {

    /**
     *
     * 查询海外单据汇总表中的范本字段
     *
     * @param obj
     * @param categoryId
     * @return
     */
    public static String queryTaxcMainCategoryFieldForHws(DynamicObject obj, Long categoryId, String selectField) {
        // Returns the field from the first hwsentryentity row, in collection order, whose
        // hwstaxtype id equals categoryId. Returns null when the record is null or no row matches.
        // The enabled flag is not checked here.
        return queryCategoryFieldForHws(obj, categoryId, selectField);
    }

    /**
     *
     * 查询海外单据汇总表中的范本字段
     *
     * @param obj
     * @param categoryId 范本id
     * @param taxAreaId  纳税地区id
     * @param selectField
     * @param isIncludeDisable
     * @return
     */
    public static List<String> queryTaxcMainCategoryFieldForHws(DynamicObject obj, Long categoryId, Long taxAreaId, String selectField, boolean isIncludeDisable) {
        // Unlike the single-value form, this returns the field of every matching row and never
        // returns null: nothing matching gives an empty list. A null taxAreaId skips the area
        // check, and isIncludeDisable false keeps only rows with hwsenable set.
        return queryCategoryFieldForHws(obj, categoryId, taxAreaId, selectField, isIncludeDisable);
    }

    /**
     *
     * 查询海外单据汇总表
     *
     * @param objs
     * @return
     */
    public static List<DynamicObject> queryTaxcMainCategoryForHws(List<DynamicObject> objs, List<Long> categoryIds, List<Long> taxAreaIds) {
        // Filters each record in place and hands back the same list instance. Null records are
        // skipped by the filter, but a null list throws.
        for (DynamicObject obj : objs) {
            filterCategoryForHws(obj, categoryIds, taxAreaIds);
        }
        return objs;
    }

    /**
     *
     * 查询国内申报类型明细
     *
     * @param objs
     * @param taxType
     */
    public static void queryTaxcMainCategory(List<DynamicObject> objs, String taxType) {
        // Each record keeps only categoryentryentity rows whose taxtype equals taxType.
        // StringUtils.equals treats two nulls as equal, so a null taxType keeps rows with no tax
        // type. A null or empty list is ignored.
        if (CollectionUtils.isNotEmpty(objs)) {
            objs.stream().forEach(o -> {
                filterTaxtype(o, taxType);
            });
        }
    }

    /**
     *
     * 查询海外纳税类型明细
     *
     * @param obj
     * @param categoryId
     */
    public static void queryCategoryForHws(DynamicObject obj, Long categoryId, boolean isIncludedisable) {
        // Changes obj in place; a null obj or an empty hwsentryentity leaves it untouched.
        filterTaxtypeForHws(obj, categoryId, isIncludedisable);
    }

    public static DynamicObjectCollection queryTaxcMainByIdAndWhereJson(Long id, String selectFields, String whereJson) {
        // A null or zero id returns an empty collection without querying. Otherwise the id filter
        // is ANDed with the filter FilterBuilderUtils builds from whereJson, when whereJson is not
        // blank.
        if (id == null || id.longValue() == 0L)
            return new DynamicObjectCollection();
        QFilter qFilter = new QFilter(TaxcMainConstant.ID, "=", id);
        if (StringUtils.isNotBlank(whereJson)) {
            QFilter jsonQfilter = FilterBuilderUtils.buildFilter(whereJson, TaxcMainConstant.ENTITYNAME);
            qFilter = qFilter.and(jsonQfilter);
        }
        return QueryServiceHelper.query(TaxcMainConstant.ENTITYNAME, selectFields, new QFilter[]{qFilter});
    }

    /**
     * 查询一般纳税人的ID
     *
     * @param objs
     * @return
     */
    public static List<Long> queryTaxcMainByIsYbnsr(List<DynamicObject> objs) {
        // Collects taxorg.org.id of each record that isYbnsr accepts, keeping input order and
        // duplicates.
        return objs.stream().filter(o -> isYbnsr(o)).map(o -> o.getLong("taxorg.org.id")).collect(Collectors.toList());
    }

    /**
     * @param doc
     * @return
     * @description 判断是否一般纳税人
     */
    private static Boolean isYbnsr(DynamicObject doc) {
        // Only the first categoryentryentity row with tax type TAXTYPE_ZZS is examined. If that
        // row's taxpayertype is "ybnsr" the record is accepted, and any later TAXTYPE_ZZS rows are
        // ignored. That first row needs a non-null taxpayertype, since equals is called on it.
        Boolean isYbnsr = Boolean.FALSE;
        if (null == doc) {
            return isYbnsr;
        }
        DynamicObjectCollection categoryentryentity = doc.getDynamicObjectCollection("categoryentryentity");
        if (CollectionUtils.isNotEmpty(categoryentryentity)) {
            Optional<DynamicObject> first = categoryentryentity.stream().filter(s -> TaxcMainConstant.TAXTYPE_ZZS.equals(s.getString("taxtype"))).findFirst();
            if (first.isPresent() && first.get().getString("taxpayertype").equals("ybnsr")) {
                isYbnsr = Boolean.TRUE;
            }
        }
        return isYbnsr;
    }

    /**
     * categoryId is unboxed inside the filter, so it must be non-null once any row carries a tax
     * type.
     */
    private static String queryCategoryFieldForHws(DynamicObject doc, Long categoryId, String selectField) {
        if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
            //过滤对应范本的数据
            DynamicObjectCollection entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue())
                    .collect(Collectors.toCollection(DynamicObjectCollection::new));
            if (CollectionUtils.isNotEmpty(entryObjs)) {
                return entryObjs.get(0).getString(selectField);
            }
        }
        return null;
    }

    /**
     * Four filters share the template match. For example, with taxAreaId 5 and isIncludeDisable
     * false, a row needs template categoryId, area 5 and hwsenable true. With a null taxAreaId and
     * isIncludeDisable true, only the template is compared.
     */
    private static List<String> queryCategoryFieldForHws(DynamicObject doc, Long categoryId, Long taxAreaId, String selectField, boolean isIncludeDisable) {
        if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
            DynamicObjectCollection entryObjs;
            if (taxAreaId != null) {
                //过滤对应范本，地区，是否启用的数据
                if (!isIncludeDisable) {
                    entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue() && o.getDynamicObject("hwstaxarea") != null && o.getDynamicObject("hwstaxarea").getLong("id") == taxAreaId.longValue() && o.getBoolean("hwsenable"))
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                } else {
                    entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue() && o.getDynamicObject("hwstaxarea") != null && o.getDynamicObject("hwstaxarea").getLong("id") == taxAreaId.longValue())
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                }
            } else {
                if (!isIncludeDisable) {
                    //过滤对应范本，是否启用的数据
                    entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue() && o.getBoolean("hwsenable")).collect(Collectors.toCollection(DynamicObjectCollection::new));
                } else {
                    entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue()).collect(Collectors.toCollection(DynamicObjectCollection::new));
                }
            }
            if (CollectionUtils.isNotEmpty(entryObjs)) {
                return entryObjs.stream().map(o -> o.getString(selectField)).collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }

    /**
     * 只过滤范本字段
     *
     * @param doc
     * @param categoryIds
     * @param taxAreaIds
     */
    private static void filterCategoryForHws(DynamicObject doc, List<Long> categoryIds, List<Long> taxAreaIds) {
        // Keeps rows whose template id is in categoryIds and, when taxAreaIds is non-empty, whose
        // area id is also in taxAreaIds. The long ids are boxed before contains, so Long lists
        // match by value. categoryIds must be non-null when any row has a template.
        if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
            DynamicObjectCollection entryObjs;
            if (CollectionUtils.isNotEmpty(taxAreaIds)) {//过滤对应范本、地区的数据
                entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && categoryIds.contains(o.getDynamicObject("hwstaxtype").getLong("id")) && o.getDynamicObject("hwstaxarea") != null && taxAreaIds.contains(o.getDynamicObject("hwstaxarea").getLong("id")))
                        .collect(Collectors.toCollection(DynamicObjectCollection::new));
            } else {
                //只过滤范本字段
                entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && categoryIds.contains(o.getDynamicObject("hwstaxtype").getLong("id")))
                        .collect(Collectors.toCollection(DynamicObjectCollection::new));
            }
            // The matches are gathered into a new collection that replaces hwsentryentity, so rows
            // that failed the filter no longer appear on the record.
            doc.set("hwsentryentity", entryObjs);
        }
    }

    private static void filterTaxtype(DynamicObject doc, String type) {
        if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("categoryentryentity"))) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("categoryentryentity");
            //过滤纳税类型
            DynamicObjectCollection entryObjs = entryentity.stream().filter(o -> StringUtils.equals(o.getString("taxtype"), type))
                    .collect(Collectors.toCollection(DynamicObjectCollection::new));
            doc.set("categoryentryentity", entryObjs);
        }
    }

    /**
     * With categoryId set, rows must match that template and, unless disabled rows are included,
     * be enabled. With no categoryId and disabled rows excluded, rows need a template and
     * hwsenable. With no categoryId and disabled rows included, entryObjs stays the original
     * collection and is set back unchanged.
     */
    private static void filterTaxtypeForHws(DynamicObject doc, Long categoryId, boolean isIncludedisable) {
        if (doc != null && CollectionUtils.isNotEmpty(doc.getDynamicObjectCollection("hwsentryentity"))) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("hwsentryentity");
            DynamicObjectCollection entryObjs = entryentity;
            if (categoryId != null) {
                if (!isIncludedisable) {
                    //过滤范本，启用的数据
                    entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue() && o.getBoolean("hwsenable"))
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                } else {
                    //过滤范本数据
                    entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getDynamicObject("hwstaxtype").getLong("id") == categoryId.longValue())
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                }
            } else {
                if (!isIncludedisable) {
                    //过滤启用的数据
                    entryObjs = entryentity.stream().filter(o -> o.getDynamicObject("hwstaxtype") != null && o.getBoolean("hwsenable"))
                            .collect(Collectors.toCollection(DynamicObjectCollection::new));
                }
            }
            doc.set("hwsentryentity", entryObjs);
        }
    }

    /**
     * 根据自定义过滤条件查询纳税申报数据
     *
     * @param orgIds
     * @param taxationsysId
     * @param selectFields
     * @param qFilters
     * @param orderBy
     * @return
     */
    public static DynamicObjectCollection queryTaxcMainByCustomFilter(List<Long> orgIds, Long taxationsysId, String selectFields, QFilter[] qFilters, String orderBy) {
        // Filters are gathered in order: a taxorg restriction for non-empty orgIds, then the
        // taxation system rule, then the caller's filters.
        List<QFilter> filterList = new ArrayList<>(10);
        if (null != orgIds && orgIds.size() > 0) {
            filterList.add(TaxcMainConstant.taxOrgQFilter(orgIds));
        }
        // When overseas tax is enabled, the taxation system is filtered only if taxationsysId is
        // given. Otherwise the CHN system is always required and taxationsysId is ignored.
        if (isOverseasTaxOrg()) {
            //查询海外申报时，需要传入税制
            if (taxationsysId != null) {
                filterList.add(new QFilter("taxationsys", "=", taxationsysId));
            }
        } else {
            //查询国内申报时，则需要增加税制过滤
            filterList.add(new QFilter("taxationsys", "=", TaxationsysMappingEnum.CHN.getId()));
        }
        if (null != qFilters) {
            filterList.addAll(Arrays.asList(qFilters));
        }
        // A null or empty selectFields falls back to BASE_FILEDS.
        if (StringUtils.isEmpty(selectFields)) {
            selectFields = TaxcMainConstant.BASE_FILEDS;
        }
        // The list can only be empty in overseas mode with no orgIds, no taxationsysId and no
        // qFilters. That case returns an empty collection instead of querying every record.
        if (filterList.size() > 0) {
            return QueryServiceHelper.query(TaxcMainConstant.ENTITYNAME, selectFields, filterList.toArray(new QFilter[filterList.size()]), orderBy);
        }
        return new DynamicObjectCollection();
    }

    /**
     * 是否启用海外税单
     *
     * @return
     */
    public static boolean isOverseasTaxOrg() {
        boolean isEnable = false;
        // The parameter is read for the root org. A missing result or null data means disabled,
        // and non-null data must be a Boolean for the cast.
        TaxResult<Object> appParameter = SystemParamDataServiceHelper.getAppParameter("tctb", "enableoverseastax", OrgUnitServiceHelper.getRootOrgId());
        if (appParameter != null && appParameter.getData() != null) {
            isEnable = (boolean) appParameter.getData();
        }
        return isEnable;
    }

    public static List<Long> getTaxationsysIds(List<DynamicObject> docs) {
        // A HashSet removes duplicate taxation system ids, so the returned list has no set order.
        // A record contributes only when both filterBillStatusAndStatus and filterTaxPayer accept
        // it.
        Set<Long> taxationsysIds = new HashSet<>();
        if (CollectionUtils.isNotEmpty(docs)) {
            for (DynamicObject doc : docs) {
                if (doc != null) {
                    Boolean billStatusAndStatus = filterBillStatusAndStatus(doc);
                    if (billStatusAndStatus && filterTaxPayer(doc)) {
                        taxationsysIds.add(doc.getLong("taxationsys.id"));
                    }
                }
            }
        }
        return taxationsysIds.stream().collect(Collectors.toList());
    }

    /**
     * 核准的才需要过滤
     *
     * @param doc
     */
    public static Boolean filterBillStatusAndStatus(DynamicObject doc) {
        Boolean isAuthorized = Boolean.FALSE;
        // Returns false when the record or its taxorg is missing, or when
        // BillStatusConstant.isBillStatus rejects the record. Otherwise returns true only if some
        // taxorg entryentity row has entry_status "1" and entry_taxationsys equal to the record's
        // own taxationsys.
        if (null == doc || doc.getDynamicObject("taxorg") == null || !BillStatusConstant.isBillStatus(doc)) {
            return isAuthorized;
        }
        if (doc.getDynamicObject("taxorg") != null) {
            Long taxationsysId = doc.getLong("taxationsys.id");
            DynamicObjectCollection entryentity = doc.getDynamicObject("taxorg")
                    .getDynamicObjectCollection("entryentity");
            if (taxationsysId != null) {
                //过滤核准的纳税主体数据,已核准的
                Optional<DynamicObject> entryObj = entryentity.stream().filter(o -> o != null && "1".equals(o.getString("entry_status")) && o.getLong("entry_taxationsys.id") == taxationsysId.longValue()).findFirst();
                isAuthorized = entryObj.isPresent();
            }
        }
        return isAuthorized;
    }

    /**
     * 是否存在当前税制下为纳税人的分录
     *
     * @param doc
     * @return
     */
    public static Boolean filterTaxPayer(DynamicObject doc) {
        Boolean isAuthorized = Boolean.FALSE;
        // Uses the same taxorg lookup as filterBillStatusAndStatus but without the bill status
        // check: true when some entryentity row has entry_istaxpayer set for the record's
        // taxationsys. Example: rows for systems 1 and 2, with only system 2 flagged as taxpayer,
        // give true for a record on system 2 and false for one on system 1.
        if (null == doc || doc.getDynamicObject("taxorg") == null) {
            return isAuthorized;
        }
        if (doc.getDynamicObject("taxorg") != null) {
            Long taxationsysId = doc.getLong("taxationsys.id");
            DynamicObjectCollection entryentity = doc.getDynamicObject("taxorg")
                    .getDynamicObjectCollection("entryentity");
            if (taxationsysId != null) {
                Optional<DynamicObject> entryObj = entryentity.stream().filter(o -> o.getBoolean("entry_istaxpayer") && o.getLong("entry_taxationsys.id") == taxationsysId.longValue()).findFirst();
                isAuthorized = entryObj.isPresent();
            }
        }
        return isAuthorized;
    }
}
