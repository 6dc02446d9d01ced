/*
 * Picks a DataQueryService for an entity by checking, in order: membership in
 * EntityV3Constant.ENTITY_V3, then tdm_finance_main, then tcvat_nsrxx, then a subName that is not
 * an entry of the entity. The common query is the fallback. The factory is one shared instance,
 * but each call builds a fresh service.
 */
package kd.taxc.bdtaxr.business.customsource;

import org.apache.commons.lang3.StringUtils;

import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.impl.CommonDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.FinanceDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.FinanceDataSubQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.MultiDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.NsrxxDataQueryServiceImpl;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;

/**
 * 按取数实体选择数据查询服务：多组织申报表、财务报表、纳税人信息申报表、以子表存放数据的报表，其余为通用查询
 */
public class DataQueryFactory {

    private static final DataQueryFactory INSTANCE = new DataQueryFactory();

    public static DataQueryFactory getInstance() {
        return INSTANCE;
    }

    public DataQueryService getDataQueryService(String entityName, String subName) {
        // The order of the checks decides the result: an ENTITY_V3 entity with a sub name still
        // gets the multi-org service.
        if (EntityV3Constant.ENTITY_V3.containsKey(entityName)) {
            return new MultiDataQueryServiceImpl();
        }
        if ("tdm_finance_main".equals(entityName)) {
            return new FinanceDataQueryServiceImpl();
        }
        if ("tcvat_nsrxx".equals(entityName)) {
            return new NsrxxDataQueryServiceImpl();
        }
        // 子表不是取数实体的分录时，数据在以 sbbid 关联的子表实体中
        if (StringUtils.isNotEmpty(subName) && !(MetadataServiceHelper.getDataEntityType(entityName).findProperty(subName) instanceof EntryProp)) {
            return new FinanceDataSubQueryServiceImpl();
        }
        return new CommonDataQueryServiceImpl();
    }
}
