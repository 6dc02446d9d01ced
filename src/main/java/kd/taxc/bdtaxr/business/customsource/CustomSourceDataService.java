package kd.taxc.bdtaxr.business.customsource;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * Entry point for reading report data from a configured data source, either as rows or as a single
 * summed amount for one org and tax period.
 */
public interface CustomSourceDataService {

    /**
     * 查询业务建模数据list
     * @param orgId 组织
     * @param skssqq 所属期
     * @param skssqz 所属期
     * @param sourccId 数据源表id
     * @param entityName 主报表实体名称
     * @param selectKey
     * @return
     */
    List<Map<String, Object>> queryBizDataRetList(long orgId, String skssqq, String skssqz, long sourccId, String entityName, String selectKey);

    /**
     * 查询业务建模数据DataSet
     * @param orgId 组织
     * @param skssqq 所属期
     * @param skssqz 所属期
     * @param sourccId 数据源表id
     * @param entityName 主报表实体名称
     * @param selectKey
     * @return
     */
    DataSet queryBizDataRetDoc(long orgId, String skssqq, String skssqz, long sourccId, String entityName, String selectKey);

    /**
     * 获取基础数据源的数据
     * @param orgId 组织
     * @param skssqq 所属期
     * @param skssqz 所属期
     * @param sourccId 数据源表id
     * @param entityName 主报表实体名称
     * @param subPageName 子报表名称
     * @param selectKey 名称
     * @return
     */
    BigDecimal queryBizDataRetSum(List<Long> orgId, Date skssqq, Date skssqz, long sourccId, String entityName, String subPageName, String selectKey, String orgKey);

    /**
     * 获取基础数据源的数据
     * @param orgId 组织
     * @param skssqq 所属期
     * @param skssqz 所属期
     * @param sourccId 数据源表id
     * @param entityName 主报表实体名称
     * @param subPageName 子报表名称
     * @param selectKey 名称
     * @param whereFilter 查询条件
     * @return
     */
    BigDecimal queryBizDataRetSum(Long orgId, Date skssqq, Date skssqz, Long sourccId, String entityName, String subPageName, String selectKey, String whereFilter, Long templateType);

    /**
     * Same as the overload above, with one extra caller-supplied condition added to the query.
     */
    BigDecimal queryBizDataRetSum(Long orgId, Date skssqq, Date skssqz, Long sourccId, String entityName, String subPageName, String selectKey, String whereFilter, Long templateType, QFilter customFilter);

    /**
     * 获取基础数据源的数据
     *
     * @param orgId          组织
     * @param skssqq         所属期
     * @param skssqz         所属期
     * @param sourccId       数据源表id
     * @param entityName     主报表实体名称
     * @param subPageName    子报表名称
     * @param selectKey      名称
     * @param whereFilter    查询条件
     * @param customFilterOrgMap 自定义的过滤条件
     * @return
     */
    BigDecimal queryBizDataRetSum(Long orgId, Date skssqq, Date skssqz, Long sourccId, String entityName, String subPageName, String selectKey, String whereFilter, Map<String, QFilter> customFilterOrgMap);

    /**
     * 业务数据按照分组查询
     * @param orgId
     * @param skssqq
     * @param skssqz
     * @param sourccId
     * @param entityName
     * @param subPageName
     * @param selectKey
     * @param whereFilter
     * @param templateTypeId
     * @return
     */
    List<Map<String, Object>> queryGroupBizData(Long orgId, Date skssqq, Date skssqz, Long sourccId, String entityName, String subPageName, String selectKey, String whereFilter, Long templateTypeId);
}
