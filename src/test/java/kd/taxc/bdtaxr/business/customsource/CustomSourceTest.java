/*
 * Exercises TaxcCustomSourceDataServiceHelper and CustomSourceFactory against business rows saved
 * into the stub store. An in-process Remote is registered in place of the tctb and tpo services
 * those reads call. setUp saves a tax org T and an accounting org A joined by an org relation,
 * five t_biz rows spread over January to April, and a data source over t_biz. Each test then reads
 * sums, row lists or provisioning groups for March 2024 and checks the totals against those rows.
 * setUp clears Store and Services first, so no record or registration carries from one test into
 * the next.
 */
package kd.taxc.bdtaxr.business.customsource;

import static kd.taxc.bdtaxr.TestData.ids;
import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Services;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.common.helper.TaxcCustomSourceDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/** Business data read through custom data sources, as other applications ask for it. */
class CustomSourceTest {

    /**
     * Period bounds shared by the March sums; only T's row of 10 and A's row of 7 fall inside
     * them.
     */
    static final Date MAR1 = DateUtils.stringToDate("2024-03-01");
    static final Date MAR31 = DateUtils.stringToDate("2024-03-31");

    /**
     * Ids of the tax org T and accounting org A saved in setUp; Remote answers org-relation calls
     * with acc whenever tax is asked for.
     */
    private long tax;
    private long acc;
    /**
     * d11 is the department on T's March row, so mapping the access field to it narrows March sums
     * to that row. table holds the id of the t_biz data source, and one test replaces it with a
     * source that lacks the dept field.
     */
    private long d11;
    private long table;

    /** The tctb and tpo services these reads call, answering from the records the test saves. */
    public static class Remote {
        Map<Long, Map<String, Object>> mapping = Collections.emptyMap();
        long taxOrg;
        long accOrg;

        /**
         * Ignores the dates: any list holding the tax org yields the accounting org, which is how
         * A's March row of 7 joins results asked for T alone.
         */
        public List<Long> getOrgTakeRelation(List<Long> taxOrgIds, Date start, Date end) {
            return taxOrgIds.contains(taxOrg) ? Collections.singletonList(accOrg) : Collections.emptyList();
        }

        /**
         * Returns whatever mapDeptTo last set and an empty map until then, so the access field
         * narrows nothing unless a test maps it.
         */
        public Map<Long, Map<String, Object>> getDataSourceMappingList(List<Long> tables, Long org, Date start, Date end, Long category) {
            return mapping;
        }

        public Map<String, Object> queryProvisionSharePlanByOrgIdsAndCategoryId(List<Long> orgIds, Long category, Long sys) {
            return ok(Collections.singletonMap("id", ids("tctb_jtfa_shareplan", new QFilter("orgentity.org", "in", orgIds))));
        }

        public Map<String, Object> getOrgMappingPlanByIds(List<Long> ids) {
            return ok(ids);
        }

        public Map<String, Object> getOrgMappingByOrgIdAndCategoryIdAndGroup(Long orgId, Long category, Long group, Date start, Date end) {
            return ok(Collections.singletonMap("id", ids("tctb_orgmaprelation", new QFilter("group", "=", group))));
        }

        /**
         * Sums amount over every declaration row whose templatetype equals the one in the JSON
         * request, ignoring org and period.
         */
        public Map<String, Object> queryDataSourceWithDraftSum(String json) {
            String templateType = JSON.parseObject(json).getString("templatetype");
            BigDecimal sum = BigDecimal.ZERO;
            for (DynamicObject row : QueryServiceHelper.query("tpo_declare_main_tsd", "amount", new QFilter[]{new QFilter("templatetype", "=", templateType)})) {
                sum = sum.add(row.getBigDecimal("amount"));
            }
            return ok(sum);
        }
    }

    /**
     * One instance stands behind all four registrations, so the org ids and mapping set on it
     * reach every service.
     */
    private final Remote remote = new Remote();

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        // T gets a structure row with view 40 and A one with view 10; the relation saved next goes
        // from A's view 10 to T's view 40 and is flagged default.
        tax = save("bos_org", "number", "T", "enable", "1", "structure+", "structure.view", "40");
        acc = save("bos_org", "number", "A", "enable", "1", "structure+", "structure.view", "10");
        save("bos_org_orgrelation", "fromorg", acc, "toorg", tax, "fromviewtype", "10", "toviewtype", "40", "isdefault", true);
        remote.taxOrg = tax;
        remote.accOrg = acc;
        for (String service : new String[]{"tctb/TaxOrgTakeRelationService", "tctb/TaxOrgMappingService", "tctb/ProvisionSharePlanMService",
                "tpo/MultiQueryDataSourceService"}) {
            Services.register("taxc/" + service, remote);
        }
        d11 = save("t_dept", "number", "D11", "name", "一部");
        long d12 = save("t_dept", "number", "D12", "name", "二部");
        // March holds T's 10 and A's 7. T's April 5, January 3 and February 20 serve the
        // cumulative and prior-period checks, and the entries 1 and 2 give the entry-level sum of
        // 3.
        save("t_biz", "org", tax, "bizdate", date("2024-03-15"), "amount", new BigDecimal("10"), "dept", d11, "taxtype", 1L,
                "entryentity+", "entryentity.entryamount", new BigDecimal("1"), "entryentity+", "entryentity.entryamount", new BigDecimal("2"));
        save("t_biz", "org", tax, "bizdate", date("2024-04-02"), "amount", new BigDecimal("5"));
        save("t_biz", "org", tax, "bizdate", date("2024-01-05"), "amount", new BigDecimal("3"));
        save("t_biz", "org", tax, "bizdate", date("2024-02-05"), "amount", new BigDecimal("20"));
        save("t_biz", "org", acc, "bizdate", date("2024-03-10"), "amount", new BigDecimal("7"), "dept", d12, "taxtype", 2L);
        // Each field string is name, entity holding it and flag: org is the org field, bizdate the
        // date field, amount and entryamount are amount fields, and dept is the access-mapping
        // field.
        table = source("t_biz", "entryentity", null, "org:t_biz:orgstate", "bizdate:t_biz:datastate", "amount:t_biz:isamount",
                "dept:t_biz:accessmap", "entryamount:entryentity:isamount");
    }

    static Date date(String text) {
        return DateUtils.stringToDate(text);
    }

    /** A data source; each field as "name:entity where it sits:flag". */
    static long source(String entity, String subname, String type, String... fields) {
        // Builds and saves an enabled tctb_custom_datasource; subname and type are set as given,
        // including null.
        DynamicObject source = BusinessDataServiceHelper.newDynamicObject("tctb_custom_datasource");
        source.set("entityname", entity);
        source.set("subname", subname);
        source.set("type", type);
        source.set("enable", "1");
        for (String field : fields) {
            // Each spec needs three colon-separated parts, and the third is set to true as a field
            // of the entry row, so it must name a field that entry has.
            String[] parts = field.split(":");
            DynamicObject row = source.getDynamicObjectCollection("entryentity").addNew();
            row.set("fieldname", parts[0]);
            row.set("fieldsubname", parts[1]);
            row.set(parts[2], true);
        }
        SaveServiceHelper.save(new DynamicObject[]{source});
        return (Long) source.getPkValue();
    }

    /**
     * Shapes the answer getDataSourceMappingList gives for table: mapping on, key field dept, and
     * a list under key 1 whose single entry carries the department id as businessid.
     */
    private void mapDeptTo(long dept) {
        Map<String, Object> map = new HashMap<>();
        map.put("isMapping", true);
        map.put("fieldkey", "dept");
        map.put("mappingList", Collections.singletonMap(1L, Collections.singletonList(Collections.singletonMap("businessid", dept))));
        remote.mapping = Collections.singletonMap(table, map);
    }

    /**
     * Fixes the period to March and passes no custom filter, so only the org list, field and
     * access logic vary.
     */
    private static BigDecimal sum(List<Long> orgs, long table, String key, String keyEntity, String accesslogic) {
        return TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(orgs, MAR1, MAR31, table, key, keyEntity, null, accesslogic);
    }

    @Test
    void rowsOfAnOrgAndPeriodWithRelatedOrgs() {
        // The period is given as text here; only the March rows return, T's 10 first, then A's 7
        // pulled in through the org relation.
        DataSet rows = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(tax, "2024-03-01", "2024-03-31", table, "amount,org", null);
        StringBuilder text = new StringBuilder();
        for (Row row : rows) {
            text.append(row.get("amount")).append('/').append(row.get("org").equals(tax) ? "T" : "A").append(' ');
        }
        assertEquals("10/T 7/A ", text.toString());
        // JSON filter rows: amount greater than 8 keeps the 10 and drops the 7.
        String where = "{\"FilterRow\":[{\"FieldName\":\"amount\",\"CompareType\":\">\",\"Value\":[8]}]}";
        List<Map<String, Object>> list = CustomSourceFactory.getInstance().queryBizDataRetList(tax, "2024-03-01", "2024-03-31", table, "amount,org", where);
        assertEquals(1, list.size());
        assertEquals(0, new BigDecimal("10").compareTo((BigDecimal) list.get(0).get("amount")));
    }

    @Test
    void sumOverOrgsPerAccessLogic() {
        // T alone with no access logic gives 10, because the list form adds no related org. bqhj
        // over T and A gives 10 + 7 = 17. bnlj gives 3 + 20 + 10 = 33, leaving April's 5 out.
        // sqqms gives February's 20 alone. entryamount read from entryentity sums 1 + 2 = 3. A
        // field the source lacks yields null rather than zero.
        assertEquals(0, new BigDecimal("10").compareTo(sum(Collections.singletonList(tax), table, "amount", "t_biz", null)));
        assertEquals(0, new BigDecimal("17").compareTo(sum(Arrays.asList(tax, acc), table, "amount", "t_biz", "bqhj")));
        assertEquals(0, new BigDecimal("33").compareTo(sum(Collections.singletonList(tax), table, "amount", "t_biz", "bnlj")));
        assertEquals(0, new BigDecimal("20").compareTo(sum(Collections.singletonList(tax), table, "amount", "t_biz", "sqqms")));
        assertEquals(0, new BigDecimal("3").compareTo(sum(Collections.singletonList(tax), table, "entryamount", "entryentity", null)));
        assertNull(sum(Collections.singletonList(tax), table, "amountX", "t_biz", null));
    }

    @Test
    void sumForTaxOrgWithMappingAndCustomFilters() {
        // With category 9 the single-org form adds A's 7 to T's 10; the custom filter map on
        // taxtype 2 keeps only A's row.
        assertEquals(0, new BigDecimal("17").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(tax, MAR1, MAR31, table, "amount", "t_biz", null, null, 9L)));
        assertEquals(0, new BigDecimal("7").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(tax, MAR1, MAR31, table, "amount", "t_biz", null,
                Collections.singletonMap("taxtype", new QFilter("taxtype", "=", 2L)), null)));
        // Once dept is mapped to d11 only T's row qualifies; adding taxtype 2 on top of that
        // leaves no row, and the sum is zero, not null.
        mapDeptTo(d11);
        assertEquals(0, new BigDecimal("10").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(tax, MAR1, MAR31, table, "amount", "t_biz", null, null, 9L)));
        assertEquals(0, BigDecimal.ZERO.compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(tax, MAR1, MAR31, table, "amount", "t_biz", null, null, 9L,
                new QFilter("taxtype", "=", 2L))));
    }

    @Test
    void mappedTableWithoutAccessMappingFieldStillSumsAndGroups() {
        // The replacement source has no accessmap field, so the d11 mapping narrows nothing: the
        // sum stays 17 and grouping yields two groups.
        table = source("t_biz", "entryentity", null, "org:t_biz:orgstate", "bizdate:t_biz:datastate", "amount:t_biz:isamount");
        mapDeptTo(d11);
        assertEquals(0, new BigDecimal("17").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(tax, MAR1, MAR31, table, "amount", "t_biz", null, null, 9L)));
        assertEquals(2, TaxcCustomSourceDataServiceHelper.queryGroupBizData(tax, MAR1, MAR31, table, "amount", "t_biz", null, null, 9L).size());
    }

    @Test
    void groupedFetchForProvisioning() {
        // Provisioning chain: an org mapping plan over t_dept; a rule that provisions by account
        // org and business dimension and uses the plan; a share plan linking the rule to T; and a
        // mapping relation in the plan's group naming d11 as the default 一部.
        save("bos_entityobject", "id", "t_dept");
        long plan = save("tctb_orgmapentity", "number", "P", "mapobject", "t_dept");
        long rule = save("tctb_jtgz_rules", "number", "R", "isdimprovision", true, "provisiondimension", "accountorg,businessdimension",
                "businessdimension+", "businessdimension.fbasedataid", plan);
        save("tctb_jtfa_shareplan", "number", "S", "ruleentity+", "ruleentity.rule", rule, "orgentity+", "orgentity.org", tax);
        save("tctb_orgmaprelation", "number", "M", "group", plan, "entryentity+", "entryentity.businessname", "一部",
                "entryentity.businessid", d11, "entryentity.isdefault", true);
        mapDeptTo(d11);
        // March yields one group, T's 10 under d11, since A's row is in d12. June has no rows, yet
        // a group still returns, with amount 0 and A as account org.
        List<Map<String, Object>> groups = TaxcCustomSourceDataServiceHelper.queryGroupBizData(tax, MAR1, MAR31, table, "amount", "t_biz", null, null, 9L);
        assertEquals(1, groups.size());
        assertEquals("10|" + tax + "|t_dept|一部|" + d11, text(groups.get(0)));
        groups = TaxcCustomSourceDataServiceHelper.queryGroupBizData(tax, date("2024-06-01"), date("2024-06-30"), table, "amount", "t_biz", null, null, 9L);
        assertEquals("0|" + acc + "|t_dept|一部|" + d11, text(groups.get(0)));
    }

    @Test
    void declarationAndFinancialStatementBackEnds() {
        // A template type with main table tdm_finance_main and entry entity t_sub; each t_sub row
        // carries its header id in sbbid.
        save("tctb_template_type", "id", "fin_tpl", "maintable", "tdm_finance_main", "entryentity+", "entryentity.entityid", "t_sub");
        subRows(save("tdm_finance_main", "org", tax, "bizdate", date("2024-03-05"), "type", "fin_tpl"), "3", "4");
        subRows(save("tdm_finance_main", "org", tax, "bizdate", date("2024-02-05"), "type", "fin_tpl"), "100");
        long finance = source("tdm_finance_main", "t_sub", null, "org:tdm_finance_main:orgstate", "bizdate:tdm_finance_main:datastate");
        // Only the March header counts, so 3 + 4 = 7 and two rows are listed; the February
        // header's 100 lies outside the period.
        assertEquals(0, new BigDecimal("7").compareTo(sum(Collections.singletonList(tax), finance, "amount", "t_sub", null)));
        assertEquals(2, CustomSourceFactory.getInstance().queryBizDataRetList(tax, "2024-03-01", "2024-03-31", finance, "bizdate,amount", null).size());

        subRows(save("t_book", "org", tax, "bizdate", date("2024-03-05"), "accountbookstype", "1"), "5");
        long book = source("t_book", "t_sub", null, "org:t_book:orgstate", "bizdate:t_book:datastate");
        // The placeholder takes the account-book type: type 1 matches the March book's 5, while
        // type 2 matches nothing and sums to zero.
        String where = "{\"FilterRow\":[{\"FieldName\":\"accountbookstype\",\"CompareType\":\"=\",\"Value\":[\"%s\"]}]}";
        assertEquals(0, new BigDecimal("5").compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(tax), MAR1, MAR31,
                book, "amount", "t_sub", String.format(where, "1"), null)));
        assertEquals(0, BigDecimal.ZERO.compareTo(TaxcCustomSourceDataServiceHelper.queryBizDataRetSum(Collections.singletonList(tax), MAR1, MAR31,
                book, "amount", "t_sub", String.format(where, "2"), null)));

        // Here the date field sits on t_sub, so the header's January date does not matter: the
        // March sub-row of 6 counts and the February 50 does not.
        long filed = save("tcvat_nsrxx", "org", tax, "skssqq", date("2024-01-01"), "type", "ccxws");
        save("t_sub", "sbbid", String.valueOf(filed), "amount", new BigDecimal("6"), "skssqq", date("2024-03-10"));
        save("t_sub", "sbbid", String.valueOf(filed), "amount", new BigDecimal("50"), "skssqq", date("2024-02-10"));
        long nsrxx = source("tcvat_nsrxx", "t_sub", "8000", "org:tcvat_nsrxx:orgstate", "skssqq:t_sub:datastate");
        assertEquals(0, new BigDecimal("6").compareTo(sum(Collections.singletonList(tax), nsrxx, "amount", "t_sub", null)));

        long column = save("tpo_col_member", "number", "amount");
        save("tpo_declare_main_tsd", "org", tax, "skssqq", date("2024-03-01"), "templatetype", "zzsybnsr", "column", column, "amount", new BigDecimal("8"));
        save("tpo_declare_main_tsd", "org", tax, "skssqq", date("2024-03-01"), "templatetype", "zzsxgmnsr", "column", column, "amount", new BigDecimal("1"));
        // A plain sum of both March rows would be 9; the expected 8 is the single-template total
        // that Remote's draft-sum service returns, and the list likewise holds one row.
        long multi = source("tpo_declare_main_tsd", null, "4", "org:tpo_declare_main_tsd:orgstate", "skssqq:tpo_declare_main_tsd:datastate");
        assertEquals(0, new BigDecimal("8").compareTo(sum(Collections.singletonList(tax), multi, "amount", null, null)));
        List<Map<String, Object>> rows = CustomSourceFactory.getInstance().queryBizDataRetList(tax, "2024-03-01", "2024-03-31", multi, "amount", null);
        assertEquals(1, rows.size());
        assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) rows.get(0).get("amount")));
    }

    /**
     * Saves one t_sub row per amount, each pointing at mainId through sbbid stored as text.
     */
    private static void subRows(long mainId, String... amounts) {
        for (String amount : amounts) {
            save("t_sub", "sbbid", String.valueOf(mainId), "amount", new BigDecimal(amount));
        }
    }

    /**
     * Renders a group as amount|account org|dimension type|dimension name|dimension id;
     * stripTrailingZeros then toPlainString prints an amount of 10 at any scale as 10 and zero as
     * 0.
     */
    private static String text(Map<String, Object> group) {
        return ((BigDecimal) group.get("fetchamount")).stripTrailingZeros().toPlainString() + "|" + group.get("accountorg") + "|"
                + group.get("bizdimensiontype") + "|" + group.get("bizdimensionname") + "|" + group.get("bizdimensionid");
    }
}
