/*
 * Checks TaxcDataLoadBusiness against an in-memory Store. Before each test, setUp clears the Store
 * and saves two tax orgs, T01 and T02, and one tctb_tax_main record, M01, which points to T01 and
 * has a single zzs category row. One test loads records by ids, by numbers and by a filter field,
 * with and without a field list, and checks that entry rows come back too. The other test covers
 * null, zero and empty input. Results are compared as sorted lists of numbers, so the order in
 * which the loader returns records never affects an assertion.
 */
package kd.taxc.bdtaxr.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Store;

class TaxcDataLoadBusinessTest {

    /**
     * Saved tax orgs; their pk values, assigned when they are saved, are the ids the loads below
     * look up.
     */
    private DynamicObject org1;
    private DynamicObject org2;

    @BeforeEach
    void setUp() {
        // Clearing first keeps records from an earlier test out of counts such as the two-org
        // lists asserted below.
        Store.clear();
        org1 = org("T01");
        org2 = org("T02");
        // M01 points to org1 through taxorg, so a load matched on taxorg finds M01 for org1's id
        // and nothing for org2's id.
        DynamicObject main = BusinessDataServiceHelper.newDynamicObject("tctb_tax_main");
        main.set("number", "M01");
        main.set("taxorg", org1);
        // One category row lets the numbers load be checked for bringing entry data back, not only
        // header fields.
        main.getDynamicObjectCollection("categoryentryentity").addNew().set("taxtype", "zzs");
        SaveServiceHelper.save(new DynamicObject[]{main});
    }

    /**
     * Saves a tax org that has only a number; the returned object carries the pk that the save
     * assigned.
     */
    private static DynamicObject org(String number) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        org.set("number", number);
        SaveServiceHelper.save(new DynamicObject[]{org});
        return org;
    }

    /**
     * Sorting makes the check independent of load order, e.g. a result of T02, T01 becomes [T01,
     * T02].
     */
    private static List<String> numbers(List<DynamicObject> objs) {
        return objs.stream().map(o -> o.getString("number")).sorted().collect(Collectors.toList());
    }

    @Test
    void loadsByIdsNumbersAndFilterField() {
        // The cast expects the Store to assign Long pks; any other pk type fails here with a
        // ClassCastException.
        Long id1 = (Long) org1.getPkValue();
        Long id2 = (Long) org2.getPkValue();
        assertEquals("T01", TaxcDataLoadBusiness.loadSingle(id1, "bastax_taxorg").getString("number"));
        assertEquals("T02", TaxcDataLoadBusiness.loadSingle(id2, "bastax_taxorg", "id,number").getString("number"));
        // The Object cast makes Arrays.asList build a List<Object>, the type load takes for its
        // ids.
        assertEquals(Arrays.asList("T01", "T02"), numbers(TaxcDataLoadBusiness.load(Arrays.asList((Object) id1, id2), "bastax_taxorg")));
        assertEquals(Collections.singletonList("T02"), numbers(TaxcDataLoadBusiness.load(Collections.singletonList(id2), "bastax_taxorg", "id,number")));

        List<DynamicObject> mains = TaxcDataLoadBusiness.loadByNumbers(Collections.singletonList("M01"), "tctb_tax_main");
        assertEquals("zzs", mains.get(0).getDynamicObjectCollection("categoryentryentity").get(0).getString("taxtype"));
        // The fourth argument names the field the ids are matched against, here taxorg, which
        // holds org1.
        assertEquals(Collections.singletonList("M01"),
                numbers(TaxcDataLoadBusiness.load(Collections.singletonList(id1), "tctb_tax_main", "id,number", "taxorg")));
        assertTrue(TaxcDataLoadBusiness.load(Collections.singletonList(id2), "tctb_tax_main", "id,number", "taxorg").isEmpty());
    }

    @Test
    void noIdMeansNothingOrEverything() {
        // With a null or zero id the single load gives null instead of a record, whether or not a
        // field list is passed.
        assertNull(TaxcDataLoadBusiness.loadSingle(null, "bastax_taxorg"));
        assertNull(TaxcDataLoadBusiness.loadSingle(0L, "bastax_taxorg", "id"));
        assertTrue(TaxcDataLoadBusiness.load(Collections.emptyList(), "bastax_taxorg").isEmpty());
        // A null number list gives an empty result, just as an empty id list does on the line
        // above.
        assertTrue(TaxcDataLoadBusiness.loadByNumbers(null, "bastax_taxorg").isEmpty());
        // the field-list loads apply no filter without ids
        assertEquals(Arrays.asList("T01", "T02"), numbers(TaxcDataLoadBusiness.load(null, "bastax_taxorg", "id,number")));
        assertEquals(Arrays.asList("T01", "T02"), numbers(TaxcDataLoadBusiness.load(Collections.emptyList(), "bastax_taxorg", "id,number", "number")));
    }
}
