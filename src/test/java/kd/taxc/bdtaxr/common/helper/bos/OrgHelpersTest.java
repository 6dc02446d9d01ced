/*
 * Exercises the org relation, take relation, org view and entity object helpers against records
 * saved in the stub store. setUp saves two orgs with view 40 (T and its child T2) and two with
 * view 10 (A1 and A2). It also saves relation rows linking A1 and A2 to T, with only the A2 row
 * marked default. It registers a stub take relation service so that the take relation helper has
 * something to call, and every test starts from that same state.
 */
package kd.taxc.bdtaxr.common.helper.bos;

import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.stub.Services;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.common.helper.bos.entityobject.EntityObjectDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bos.orgrelation.OrgRelationDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bos.view.ViewDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;

class OrgHelpersTest {

    private long tax;
    private long subTax;
    private long acc1;
    private long acc2;

    /** The tctb service of the accounting orgs that tax orgs take (here: all their from orgs). */
    public static class TakeRelationService {
        /**
         * Ignores the date range and, for each tax org id in order, appends the orgs that
         * OrgUnitServiceHelper reports as its from orgs with view type 10; for T that yields A1
         * and A2.
         */
        public List<Long> getOrgTakeRelation(List<Long> taxOrgIds, Date start, Date end) {
            List<Long> orgIds = new ArrayList<>();
            taxOrgIds.forEach(id -> orgIds.addAll(OrgUnitServiceHelper.getFromOrgs("40", id, "10")));
            return orgIds;
        }
    }

    @BeforeEach
    void setUp() {
        // Both stubs are static, so clearing them keeps one test's records and registrations out
        // of the next.
        Store.clear();
        Services.clear();
        tax = save("bos_org", "number", "T", "enable", "1", "structure+", "structure.view", "40");
        // structure.viewparent places T2 under T in view 40, which the subordinate and superior
        // lookups below rely on.
        subTax = save("bos_org", "number", "T2", "enable", "1", "structure+", "structure.view", "40", "structure.viewparent", tax);
        acc1 = save("bos_org", "number", "A1", "enable", "1", "structure+", "structure.view", "10");
        acc2 = save("bos_org", "number", "A2", "enable", "1", "structure+", "structure.view", "10");
        save("bos_org_orgrelation", "fromorg", acc1, "toorg", tax, "fromviewtype", "10", "toviewtype", "40");
        // Only this relation is marked default, so the default lookup is expected to pick A2
        // rather than A1.
        save("bos_org_orgrelation", "fromorg", acc2, "toorg", tax, "fromviewtype", "10", "toviewtype", "40", "isdefault", true);
        // The key must match the one the take relation helper looks up; without it that helper has
        // no service to call.
        Services.register("taxc/tctb/TaxOrgTakeRelationService", new TakeRelationService());
    }

    @Test
    void orgRelations() {
        assertEquals(Arrays.asList(acc1, acc2), OrgRelationDataServiceHelper.getAccountingOrgIdByTaxcOrgId(tax).getData());
        assertEquals(Long.valueOf(acc2), OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(tax).getData());
        List<Map<String, Object>> taxOrgs = OrgRelationDataServiceHelper.getTaxOrgByAccountingOrgId(acc1).getData();
        assertEquals(Collections.singletonList(tax), Arrays.asList(taxOrgs.get(0).get("orgId")));
        assertEquals(Collections.singletonList(tax), OrgRelationDataServiceHelper.getTaxcOrgIdByAccountingOrgIds(Collections.singletonList(acc1)).getData());
        // Keys join the tax org id and a view type with an underscore; for T the 10 key holds A1
        // and A2, while the 40 key is an empty list rather than absent.
        Map<String, List<Long>> byFunction = OrgRelationDataServiceHelper.getOrgRelationMapByTaxOrgs(Collections.singletonList(tax), null, null);
        assertEquals(new HashSet<>(Arrays.asList(acc1, acc2)), new HashSet<>(byFunction.get(tax + "_10")));
        assertEquals(Collections.emptyList(), byFunction.get(tax + "_40"));
        Map<String, List<Long>> taken = TaxOrgTakeRelationServiceHelper.getOrgRelationMapByTaxOrgs(Collections.singletonList(tax), null, null);
        List<Long> orgs = Collections.singletonList(tax);
        // Comparing as sets ignores order; when the two entity names are the same, the test
        // expects T together with its taken orgs A1 and A2.
        assertEquals(new HashSet<>(Arrays.asList(tax, acc1, acc2)), new HashSet<>(TaxOrgTakeRelationServiceHelper.getOrgListByRelation(taken, orgs, "t_src", "t_src", "org")));
        // With a different target entity and field, the test expects the input org list back
        // unchanged.
        assertEquals(orgs, TaxOrgTakeRelationServiceHelper.getOrgListByRelation(taken, orgs, "t_src", "entryentity", "price"));
    }

    @Test
    void orgViewsAndEntityObjects() {
        assertEquals(Arrays.asList(tax, subTax), ViewDataServiceHelper.getAllSubordinateOrgs(Collections.singletonList(tax)).getData());
        // Asking for the superiors of T2 in view 40 is expected to yield only T, the parent set in
        // setUp.
        assertEquals(Collections.singletonList(tax), ViewDataServiceHelper.getAllSuperiorOrgs(Collections.singletonList(subTax), "40").getData());
        DynamicObject[] orgs = ViewDataServiceHelper.queryOrgUnitByOrgIdsAndViewNumber(Arrays.asList(tax, acc1), "40").getData();
        assertEquals("T", orgs[0].getString("number"));
        save("bos_entityobject", "id", "bos_org", "number", "bos_org", "name", "业务单元");
        DynamicObject byNumber = EntityObjectDataServiceHelper.queryEntityObjectByNumber("bos_org").getData();
        assertEquals("bos_org", byNumber.getString("number"));
        DynamicObject byName = EntityObjectDataServiceHelper.queryEntityObjectByNameAndNumber("业务单元", "bos_org").getData();
        assertEquals("bos_org", byName.getString("number"));
        // The id is saved as the text 7 but looked up as the long 7L, and the test expects the
        // helper to match the two.
        save("bos_entityobject", "id", "7", "number", "t7");
        assertEquals("t7", EntityObjectDataServiceHelper.queryEntityObjectById(Collections.singletonList(7L)).getData().get(0).getString("number"));
    }
}
