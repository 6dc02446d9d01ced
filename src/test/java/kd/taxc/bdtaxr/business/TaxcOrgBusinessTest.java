/*
 * Checks the helpers that pick tax orgs, or the entry rows of tax orgs, by taxation system, and
 * the org group query that takes a map of field names to id lists. setUp clears the Store and
 * saves two taxation systems, chn and usa. taxOrgs then saves three orgs whose entry rows hold
 * {chn, usa}, {usa} and nothing, and loads them back with the entry field. The first two tests
 * pass these orgs to TaxcOrgBusiness with a flag and check which orgs or rows remain. The third
 * test saves a group through TestData.save and queries it.
 */
package kd.taxc.bdtaxr.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.TestData;
import kd.taxc.bdtaxr.business.taxcorggroup.TaxcOrgGroupBusiness;

class TaxcOrgBusinessTest {

    /**
     * Pks of the taxation systems numbered 001 and USA, created again before each test.
     */
    private long chn;
    private long usa;

    @BeforeEach
    void setUp() {
        Store.clear();
        chn = (Long) save("bd_taxationsys", "001").getPkValue();
        usa = (Long) save("bd_taxationsys", "USA").getPkValue();
    }

    /**
     * Adds one entryentity row for each taxationsys argument, so a call that passes none saves an
     * org with an empty entry.
     */
    private static DynamicObject save(String entity, String number, Object... taxationsys) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        obj.set("number", number);
        for (Object sys : taxationsys) {
            obj.getDynamicObjectCollection("entryentity").addNew().set("entry_taxationsys", sys);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    private List<DynamicObject> taxOrgs() {
        save("bastax_taxorg", "both", chn, usa);
        save("bastax_taxorg", "usa", usa);
        save("bastax_taxorg", "none");
        // A null filter loads every org with only the fields the helpers read; the tests read the
        // result by index as both, usa, none, which is the order they were saved in.
        return Arrays.asList(BusinessDataServiceHelper.load("bastax_taxorg", "id,number,entryentity.entry_taxationsys", null));
    }

    @Test
    void taxOrgsKeptOrDroppedByTaxationSystem() {
        List<DynamicObject> orgs = taxOrgs();
        // With true, only orgs that have a chn row are kept, which is just "both".
        List<DynamicObject> kept = TaxcOrgBusiness.loadTaxcOrgByTaxationsysId(orgs, chn, true);
        assertEquals(1, kept.size());
        assertEquals("both", kept.get(0).getString("number"));
        // With false, the orgs that have a system other than chn are kept: "both" for its usa row,
        // and "usa". "none" has no rows, so it is dropped by both calls.
        List<DynamicObject> others = TaxcOrgBusiness.loadTaxcOrgByTaxationsysId(orgs, chn, false);
        assertEquals(2, others.size());
        assertEquals(Arrays.asList("both", "usa"), Arrays.asList(others.get(0).getString("number"), others.get(1).getString("number")));
    }

    @Test
    void entriesFilteredInPlaceKeepEveryOrg() {
        // The query variant works on rows instead of whole orgs: excluding usa removes the usa
        // rows, so "both" keeps only its chn row, "usa" is left with none, and all three orgs
        // remain.
        List<DynamicObject> orgs = TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(taxOrgs(), usa, false);
        assertEquals(3, orgs.size());
        DynamicObjectCollection rows = orgs.get(0).getDynamicObjectCollection("entryentity");
        assertEquals(1, rows.size());
        // The dotted path entry_taxationsys.id reads the id of the taxation system that the row
        // refers to.
        assertEquals(chn, rows.get(0).getLong("entry_taxationsys.id"));
        assertTrue(orgs.get(1).getDynamicObjectCollection("entryentity").isEmpty());
    }

    @Test
    void orgGroupsQueriedByFieldIds() {
        // Group G1 with masterid 7 has two orgrow rows, with orgid 11 and 12; each "orgrow+"
        // starts a new row, and the orgrow.orgid pair that follows fills it.
        TestData.save("tctb_org_group_latest", "number", "G1", "masterid", 7L, "orgrow+", "orgrow.orgid", 11L, "orgrow+", "orgrow.orgid", 12L);
        Map<String, List<Long>> fields = new HashMap<>();
        fields.put("orgrow.orgid", Collections.singletonList(12L));
        fields.put("masterid", Collections.singletonList(7L));
        // An empty id list adds no condition here, since G1 is still found.
        fields.put("id", Collections.emptyList());
        DynamicObjectCollection rows = TaxcOrgGroupBusiness.queryOrgGroup(fields);
        assertEquals(1, rows.size());
        assertEquals("G1", rows.get(0).getString("number"));
        // Only the row with orgid 12 comes back, so the result has one line per matching entry
        // row, not one per group.
        assertEquals(12L, rows.get(0).getLong("orgrow.orgid"));

        // The conditions are combined, so masterid 8 together with orgid 12 matches nothing.
        fields.put("masterid", Collections.singletonList(8L));
        assertTrue(TaxcOrgGroupBusiness.queryOrgGroup(fields).isEmpty());
        // When an empty list is the only entry in the map, the query gives nothing, not every
        // group.
        assertTrue(TaxcOrgGroupBusiness.queryOrgGroup(Collections.singletonMap("masterid", Collections.emptyList())).isEmpty());
    }
}
