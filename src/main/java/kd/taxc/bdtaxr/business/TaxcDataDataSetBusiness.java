/*
 * Runs one unordered DataSet query on the given entity for records whose id is in ids, returning
 * the requested fields and using the class name as the query's algo key.
 */
package kd.taxc.bdtaxr.business;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;

/**
 * 按ID查询数据集
 */
public class TaxcDataDataSetBusiness {

    public static DataSet load(List ids, String entityName, String selectFields) {
        return QueryServiceHelper.queryDataSet(TaxcDataDataSetBusiness.class.getName(), entityName, selectFields,
                new QFilter[]{new QFilter(TaxcMainConstant.ID, QCP.in, ids)}, null);
    }
}
