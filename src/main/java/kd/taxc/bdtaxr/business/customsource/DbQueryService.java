/*
 * Turns one custom data source record, loaded from cache by id, into a CustomSource. The header
 * gives entity, entry and type; bblx comes from the type's template mapping; and each entry row
 * with a flag set becomes one of the marker fields.
 */
package kd.taxc.bdtaxr.business.customsource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.CustomDatasourceConstant;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;

/**
 * 读取自定义数据源（tctb_custom_datasource）的取数来源
 */
public class DbQueryService {

    private static final DbQueryService INSTANCE = new DbQueryService();

    public static DbQueryService getInstance() {
        return INSTANCE;
    }

    /**
     * 每次返回新的取数来源，调用方会改写其中的字段和值
     */
    public CustomSource queryCustomSource(long tableId) {
        DynamicObject source = BusinessDataServiceHelper.loadSingleFromCache(tableId, CustomDatasourceConstant.ENTITYNAME);
        CustomSource customSource = new CustomSource();
        customSource.setEntityname(source.getString(CustomDatasourceConstant.ENTITY_NAME));
        customSource.setSubname(source.getString(CustomDatasourceConstant.SUBNAME));
        customSource.setType(source.getString(CustomDatasourceConstant.TYPE));
        // A type with no mapping gives a null enum, so bblx is left null instead of failing.
        TableTypeMappingTemplateTypeEnum templateType = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
        customSource.setBblx(templateType == null ? null : templateType.getTemplateType());
        // A row's flags are checked in the order org, date, year, month, mapping, and only the
        // first true one counts. A row flagged both orgstate and yearstate sets only the org
        // field, and a row with no flag is ignored. Two rows with the same flag leave the later
        // one in place.
        for (DynamicObject row : source.getDynamicObjectCollection(CustomDatasourceConstant.ENTRYENTITY)) {
            CustomSource.EntityField field = new CustomSource.EntityField(row.getString(CustomDatasourceConstant.FIELDNAME),
                    row.getString(CustomDatasourceConstant.FIELSUBDNAME));
            if (row.getBoolean("orgstate")) {
                customSource.setOrgstate(field);
            } else if (row.getBoolean("datastate")) {
                customSource.setDatastate(field);
            } else if (row.getBoolean("yearstate")) {
                customSource.setYearstate(field);
            } else if (row.getBoolean("monthstate")) {
                customSource.setMonthstate(field);
            } else if (row.getBoolean("accessmap")) {
                customSource.setAccessmapstate(field);
            }
        }
        return customSource;
    }
}
