/*
 * Default query service: runs an unordered DataSet query on the source's own entity with the given
 * select key, combining the org, date and extra where filters, keyed by the class name.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

/**
 * 通用数据源数据查询：直接查询取数实体
 */
public class CommonDataQueryServiceImpl extends AbstractDataQueryService {

    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQfileter, QFilter dateQfilter, QFilter whereQueryQfilter) {
        return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getEntityname(), selectKey,
                new QFilter[]{orgQfileter, dateQfilter, whereQueryQfilter}, null);
    }
}
