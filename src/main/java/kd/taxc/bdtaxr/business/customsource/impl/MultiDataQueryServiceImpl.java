/*
 * Fetches multi-org declaration-table data. queryBizData queries the entity directly, filtering on
 * org, date, a template type and the column id looked up from selectKey. queryBizDataSum instead
 * packs the org ids, the period start and end, the template type, the selected column or cell, and
 * the serialized filters into a JSON request. It sends that request to
 * MultiQueryDataSourceServiceHelper for the draft or the declare entity, and any other entity
 * falls back to the inherited sum. getTemplateType prefers the enum mapping of the source type;
 * failing that, it requires exactly one tctb_template_type record for the subname.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.MultiQueryDataSourceServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * @description 申报表取数服务
 */
public class MultiDataQueryServiceImpl extends AbstractDataQueryService {
	/**
	 * 多组织草稿表
	 */
	private static final String DRAFT_ENTITY = "tpo_declare_main_tsd";
	/**
	 * 多组织正式
	 */
	private static final String DECLARE_ENTITY = "tpo_declare_main_tsc";

	/**
	 * <p>
	 * 组装过滤条件 </p>
	 * <p/>
	 *
	 * @param customSource :
	 * @param whereFilter  过滤条件
	 * @return QFilter
	 */
	@Override
	public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
		// The where string is built against the main entity, which is also the entity that
		// queryBizData reads.
		return buildFilter(whereFilter, customSource.getEntityname());
	}

	/**
	 * @param customSource customSource
	 * @param selectKey    selectKey
	 * @param orgQFilter   orgQFilter
	 * @param dateQFilter  dateQFilter
	 * @param whereQFilter whereQFilter
	 * @return kd.bos.algo.DataSet
	 * @description :查询基础数据
	 */
	@Override
	public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
								QFilter whereQFilter) {
		QFilter templateTypeFilter = new QFilter("templatetype", "=", getTemplateType(customSource));
		// Every round bracket is removed before the column lookup, so a key written as (A1) is
		// looked up by the number A1.
		QFilter columnQFilter = new QFilter("column", "=", getColumnId(selectKey.replaceAll("\\(", "").replaceAll("\\)", "")));
		// whereQFilter is appended only when it is present; otherwise the query runs with just the
		// four fixed filters.
		QFilter[] filters = whereQFilter != null ? new QFilter[]{orgQFilter, dateQFilter, templateTypeFilter, columnQFilter, whereQFilter} : new QFilter[]{orgQFilter, dateQFilter, columnQFilter, templateTypeFilter};
		return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getEntityname(), selectKey,
				filters,
				null);
	}

	@Override
	protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
										 QFilter whereQFilter, Map<String, QFilter> customFilter) {
		String entityName = customSource.getEntityname();
		//参数准备
		//组织
		CustomSource.EntityField orgState = customSource.getOrgstate();
		// The org value may be a single Long or a collection of ids. Any other value leaves the
		// list empty.
		Object value = orgState.getValue();
		List<Long> orgIds = new ArrayList<>();
		if (value instanceof Long) {
			orgIds.add((Long) value);
		} else if (value instanceof Collection) {
			orgIds.addAll((Collection) value);
		}

		CustomSource.EntityField datastate = customSource.getDatastate();
		// The period must be exactly two dates, start and end. Otherwise the sum is zero and no
		// request is sent.
		if (datastate == null || datastate.getValue() == null || ((Date[]) datastate.getValue()).length != 2) {
			return BigDecimal.ZERO;
		}
		Map<String, Object> requestParams = new HashMap<>(16);
		//组织ID集合
		requestParams.put("orgId", orgIds);
		//所属期
		requestParams.put("skssqq", ((Date[]) customSource.getDatastate().getValue())[0]);
		requestParams.put("skssqz", ((Date[]) customSource.getDatastate().getValue())[1]);

		//模板类型
		requestParams.put("templatetype", customSource.getBblx());
		// A numeric key such as 1024 is sent as a column id. A key such as A1 is sent as a cell
		// number.
		if (StringUtil.isNumeric(selectKey)) {
			requestParams.put("selectColumnId", selectKey);
		} else {
			requestParams.put("cellNumber", selectKey);
		}

		// Filters are sent in serialized form so they fit in the JSON request; an absent where
		// filter becomes an empty string.
		requestParams.put("whereQFilter", whereQFilter != null ? whereQFilter.toSerializedString() : "");
		Map<String, String> serializedDataMap = new HashMap<>(16);
		if (customFilter != null) {
			customFilter.forEach((k, v) -> {
				// Each custom filter keeps its key and is serialized the same way as the where
				// filter.
				serializedDataMap.put(k, v.toSerializedString());
			});
		}
		requestParams.put("customFilter", serializedDataMap);
		String requestJson = SerializationUtils.toJsonString(requestParams);

		// The entity name decides which remote sum is used: draft for the draft entity, declare
		// for the declare entity, and the inherited logic for anything else.
		if (DRAFT_ENTITY.equals(entityName)) {
			return MultiQueryDataSourceServiceHelper.queryDataSourceWithDraftSum(requestJson).getData();
		} else if (DECLARE_ENTITY.equals(entityName)) {
			return MultiQueryDataSourceServiceHelper.queryDataSourceWithDeclareSum(requestJson).getData();
		}

		return super.queryBizDataSum(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter, customFilter);

	}

	/**
	 * Returns the id of the tpo_col_member whose number matches. When none matches it returns 0,
	 * so the column filter then compares against 0.
	 */
	private Long getColumnId(String number) {
		DynamicObject column = QueryServiceHelper.queryOne("tpo_col_member", "id", new QFilter[]{new QFilter("number", "=", number)});
		return column != null ? column.getLong("id") : 0L;
	}

	/**
	 * @param customSource :
	 * @return java.lang.String
	 * @description 未绑定模板类型时从取数单中获取
	 */
	private String getTemplateType(CustomSource customSource) {
		TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
		if (null != typeEnum) {
			return typeEnum.getTemplateType();
		}
		// Reached only when the source type has no enum mapping; the subname must then map to
		// exactly one template-type record.
		QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
		DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
		if (null == typeCollection || typeCollection.isEmpty()) {
			throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = %1$s,查询 tctb_template_type 不存在", "MultiDataQueryServiceImpl_3", "taxc-bdtaxr-base"), customSource.getSubname()));
		}
		if (typeCollection.size() > 1) {
			throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = %1$s,查询 tctb_template_type 存在多条记录", "MultiDataQueryServiceImpl_4", "taxc-bdtaxr-base"), customSource.getSubname()));
		}
		// The query selects only id, so the first field of the single row is that record's id.
		return (String) typeCollection.get(0).get(0);
	}

}
