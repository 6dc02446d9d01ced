/*
 * Reads declaration sub-table data in two stages. First it finds the ids of main-entity records
 * that match the org and date filters, plus any accountbookstype conditions taken from the where
 * filter. Then it queries the sub-entity (subname) for rows whose sbbid is among those ids,
 * applying the remaining where conditions there. queryBizData returns those rows as a DataSet, and
 * queryBizDataSum returns an aggregate through callOrmAggreGate. Both split the filters the same
 * way; when no main record matches, the first returns null and the second returns zero.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 申报表子表数据查询服务
 */
public class FinanceDataSubQueryServiceImpl extends AbstractDataQueryService {
	@Override
	public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
		// The where string is built against the sub-entity's fields, because most of its
		// conditions end up on the sub-entity query.
		return buildFilter(whereFilter, customSource.getSubname());
	}

	@Override
	public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter) {
		List<QFilter> mainQFilterList = new ArrayList<>();
		List<QFilter> subQFilters = new ArrayList<>();
		mainQFilterList.add(orgQFilter);
		mainQFilterList.add(dateQFilter);
		if (EmptyCheckUtils.isNotEmpty(whereQFilter)) {
			QFilter[] recombine = whereQFilter.recombine();
			// accountbookstype is a main-entity field, so conditions on it go to the main query.
			// Every other condition from recombine stays for the sub-entity.
			mainQFilterList.addAll(Arrays.stream(recombine).filter(v -> StringUtils.equals("accountbookstype", v.getProperty())).collect(Collectors.toList()));
			subQFilters = new ArrayList<>(Arrays.asList(recombine));
			// Removing them here keeps the sub query from filtering on a field that belongs to the
			// main entity.
			subQFilters.removeIf(v -> StringUtils.equals("accountbookstype", v.getProperty()));
		}
		DynamicObjectCollection financeMainConList = QueryServiceHelper.query(
				customSource.getEntityname(),
				"id",
				mainQFilterList.toArray(new QFilter[mainQFilterList.size()]));
		if (financeMainConList.size() > 0) {
			List<String> sbbids = financeMainConList.stream()
					.map(dynamicObject -> dynamicObject.getString("id"))
					.collect(Collectors.toList());
			QFilter filter = new QFilter("sbbid", "in", sbbids);
			// The sbbid link is placed first in the array, ahead of the leftover where conditions,
			// and ties each sub row to a matched main id.
			subQFilters.add(0,filter);
			return QueryServiceHelper.queryDataSet(getClass().getName(),
					customSource.getSubname(),
					selectKey,
					subQFilters.toArray(new QFilter[subQFilters.size()]), null);
		}
		// Null signals that no main record matched, so callers must check for it before reading
		// the DataSet.
		return null;
	}

	@Override
	public BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQFilter, Map<String, QFilter> customFilter) {
		List<QFilter> mainQFilterList = new ArrayList<>();
		List<QFilter> subQFilters = new ArrayList<>();
		mainQFilterList.add(orgQFilter);
		mainQFilterList.add(dateQFilter);
		if (EmptyCheckUtils.isNotEmpty(whereQFilter)) {
			QFilter[] recombine = whereQFilter.recombine();
			mainQFilterList.addAll(Arrays.stream(recombine).filter(v -> StringUtils.equals("accountbookstype", v.getProperty())).collect(Collectors.toList()));
			subQFilters = new ArrayList<>(Arrays.asList(recombine));
			subQFilters.removeIf(v -> StringUtils.equals("accountbookstype", v.getProperty()));
		}
		DynamicObjectCollection financeMainConList = QueryServiceHelper.query(customSource.getEntityname(),
				"id",
				mainQFilterList.toArray(new QFilter[mainQFilterList.size()]));
		// Without matching main records there is nothing to aggregate, so the sum is zero rather
		// than null.
		if (financeMainConList.size() > 0) {
			List<String> sbbids = financeMainConList.stream()
					.map(dynamicObject -> dynamicObject.getString("id"))
					.collect(Collectors.toList());
			QFilter filter = new QFilter("sbbid", "in", sbbids);
			subQFilters.add(0,filter);
			return callOrmAggreGate(customSource.getSubname(),
					selectKey,
					subQFilters.toArray(new QFilter[subQFilters.size()]));
		}else {
			return BigDecimal.ZERO;
		}
	}
}
