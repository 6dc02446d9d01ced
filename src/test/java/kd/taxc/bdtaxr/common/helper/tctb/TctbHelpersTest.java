/*
 * Drives the tax org, org group, org mapping, tax year and provision rule helpers against one
 * stub, Remote, which is registered under every service key they call. Each Remote method answers
 * with ids from records saved in the stub store, wrapped by TestData.ok. The asserts, however,
 * read full records back, so each helper turns those ids into records. setUp saves two taxation
 * systems, one of them with id 1, and one org A whose tax org has an entry for each system. The
 * tests then add groups, mappings, years and rules as they need them.
 */
package kd.taxc.bdtaxr.common.helper.tctb;

import static kd.taxc.bdtaxr.TestData.ids;
import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Services;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.common.dto.ProvisionRuleQueryDto;
import kd.taxc.bdtaxr.common.dto.ProvisionRuleResultDto;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orggroup.TaxcOrgGroupDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionRuleDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcyear.TaxcYearDataServiceHelper;

class TctbHelpersTest {

    private long org;

    /** The bastax and tctb services answering from the saved records. */
    public static class Remote {
        /**
         * Wraps the id list in a one-key map under the given field name; the group and mapping
         * replies use this shape, while the other methods send bare lists.
         */
        private static Map<String, Object> idMap(String field, List<Long> ids) {
            return ok(Collections.singletonMap(field, ids));
        }

        /**
         * The taxation system argument is ignored, and every tax org whose org is among the given
         * ids is returned.
         */
        public Map<String, Object> queryTaxcOrgByOrgIds(List<Long> orgIds, Long sys) {
            return ok(ids("bastax_taxorg", new QFilter("org", "in", orgIds)));
        }

        /**
         * The validity dates are ignored; only the org in the group entries and the status filter
         * the rows, so G2 with status A is left out when C is asked for.
         */
        public Map<String, Object> queryOrgGroupByOrgIdWithValidDate(Long orgId, Date start, Date end, String status) {
            return idMap("id", ids("tctb_org_group_latest", new QFilter("entryentity.org", "=", orgId), new QFilter("status", "=", status)));
        }

        /**
         * The category and the dates are ignored; a mapping row must match both the org and the
         * group, so the row saved without a group does not come back.
         */
        public Map<String, Object> getOrgMappingByOrgIdAndCategoryIdAndGroup(Long orgId, Long category, Long group, Date start, Date end) {
            return idMap("id", ids("tctb_orgmaprelation", new QFilter("useorg", "=", orgId), new QFilter("group", "=", group)));
        }

        public Map<String, Object> queryTaxcyearsByPriority(List<Map<String, Object>> params) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : params) {
                Map<String, Object> row = new HashMap<>(p);
                // Copies each parameter map and adds the first tax year id whose category matches
                // key_taxcategoryId; get(0) throws if no year exists for that category.
                row.put("key_taxyearId", ids("tctb_taxyear", new QFilter("taxcategory", "=", p.get("key_taxcategoryId"))).get(0));
                rows.add(row);
            }
            return ok(rows);
        }

        public Map<String, Object> queryTaxcyearsByIds(List<Long> ids) {
            return ok(ids("tctb_taxyear", new QFilter("id", "in", ids)));
        }

        /**
         * Builds one result per query from the query itself, then sets as its rule ids every rule
         * saved for the query's org.
         */
        public Map<String, Object> getProvisionRules(List<ProvisionRuleQueryDto> queries) {
            List<ProvisionRuleResultDto> results = new ArrayList<>();
            for (ProvisionRuleQueryDto query : queries) {
                ProvisionRuleResultDto result = new ProvisionRuleResultDto(query);
                result.setRuleIds(ids("tctb_jtgz_rules", new QFilter("org", "=", query.getOrgId())));
                results.add(result);
            }
            return ok(results);
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        // One Remote per key; Remote holds no fields, so the instances share no state.
        for (String key : new String[]{"bamp/bastax/TaxcOrgMService", "taxc/tctb/TaxcOrgGroupMService", "taxc/tctb/TaxOrgMappingService",
                "taxc/tctb/TaxcYearMService", "taxc/tctb/ProvisionRuleMService"}) {
            Services.register(key, new Remote());
        }
        save("bd_taxationsys", "id", 1L, "number", "001");
        long usa = save("bd_taxationsys", "number", "USA");
        org = save("bos_org", "number", "A");
        // The tax org shares its id with the org and has two entries, one for system 1 and one for
        // USA; the first test expects both entries to load.
        save("bastax_taxorg", "id", org, "org", org, "entryentity+", "entryentity.entry_taxationsys", 1L,
                "entryentity+", "entryentity.entry_taxationsys", usa);
    }

    @Test
    void taxOrgsGroupsAndMappings() {
        List<DynamicObject> taxOrgs = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIds(Collections.singletonList(org)).getData();
        assertEquals(1, taxOrgs.get(0).getDynamicObjectCollection("entryentity").size());
        // With these two entries, the org is expected to be listed by
        // queryTaxcOrgIdsNotChnTaxationsysId.
        assertEquals(Collections.singletonList(org), TaxcOrgDataServiceHelper.queryTaxcOrgIdsNotChnTaxationsysId().getData());
        save("tctb_org_group_latest", "number", "G", "status", "C", "entryentity+", "entryentity.org", org);
        save("tctb_org_group_latest", "number", "G2", "status", "A", "entryentity+", "entryentity.org", org);
        // Both groups contain the org, so only the status argument C is what picks G.
        assertEquals("G", TaxcOrgGroupDataServiceHelper.queryOrgGroupByOrgIdWithValidDate(org, null, null, "C").getData().get(0).getString("number"));
        long group = save("tctb_orgmapentity", "number", "M");
        // A mapping row for the same org with no group, which the group filter has to leave out.
        save("tctb_orgmaprelation", "number", "other", "useorg", org);
        save("tctb_orgmaprelation", "number", "R", "useorg", org, "group", group, "entryentity+", "entryentity.businessnumber", "B1",
                "entryentity+", "entryentity.businessnumber", "B2");
        // Each mapping entry comes back as its own row, so the single record R with two entries
        // yields B1 and then B2, in entry order.
        List<DynamicObject> rows = TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryIdAndGroup(org, null, group, null, null).getData();
        assertEquals(Arrays.asList("B1", "B2"), Arrays.asList(rows.get(0).getString("entryentity.businessnumber"), rows.get(1).getString("entryentity.businessnumber")));
    }

    @Test
    void taxYearsAndProvisionRules() {
        long category = save("bd_taxcategory", "number", "zzs");
        long year = save("tctb_taxyear", "number", "Y", "taxcategory", category);
        Map<String, Object> param = new HashMap<>();
        param.put("key_orgId", org);
        param.put("key_taxcategoryId", category);
        // The helper is expected to turn the key_taxyearId that the stub adds into a loaded record
        // under key_taxyear.
        Map<String, Object> row = TaxcYearDataServiceHelper.queryTaxcyearsByPriority(Collections.singletonList(param)).getData().get(0);
        assertEquals(year, ((DynamicObject) row.get("key_taxyear")).getLong("id"));
        long rule = save("tctb_jtgz_rules", "number", "R1", "org", org);
        ProvisionRuleQueryDto query = new ProvisionRuleQueryDto();
        query.setOrgId(org);
        // The query carries only the org id; the result is expected to echo that org and to hold
        // rule R1 loaded as a record.
        ProvisionRuleResultDto result = ProvisionRuleDataServiceHelper.getProvisionRules(Arrays.asList(query)).getData().get(0);
        assertEquals(org, result.getOrgId().longValue());
        assertEquals(rule, result.getRules().get(0).getLong("id"));
    }
}
