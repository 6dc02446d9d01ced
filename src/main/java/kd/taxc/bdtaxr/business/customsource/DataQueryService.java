/*
 * Contract for querying a data source described by a CustomSource: two methods return matching
 * rows as a DataSet and six return a BigDecimal total, each taking a key string and a JSON filter
 * condition. The WithOrgMapping variants also restrict results by the source's org-mapping field,
 * and the extra QFilter or named QFilter map adds further conditions.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

public interface DataQueryService {

    public DataSet queryDynamicObjectBizData(CustomSource customSource, String subKey, String whereQueryJson);

    public DataSet queryBizDataSetSumWithOrgMapping(CustomSource customSource, String subKey, String whereQueryJson);

    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String subKey, String whereQueryJson);

    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String subKey, String whereQueryJson);

    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String subKey, String whereQueryJson, QFilter qfilter);

    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String subKey, String whereQueryJson, Map<String, QFilter> customFilter);

    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String subKey, String whereQueryJson, QFilter qfilter);

    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String subKey, String whereQueryJson, Map<String, QFilter> customFilter);
}
