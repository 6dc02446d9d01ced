/*
 * Checks TaxcCombineBusinessDataServiceHelper lookups and operations against stub-store records.
 * MainService is registered both as the tctb main service and as the bastax tax organ service. The
 * first test resolves business data named by a tax code, then the top tax authority of an org. The
 * second runs submit, audit and delete operations and reads the stored status afterwards.
 */
package kd.taxc.bdtaxr.common.helper;

import static kd.taxc.bdtaxr.TestData.ids;
import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Services;
import kd.bos.stub.Store;

class TaxcCombineBusinessDataServiceHelperTest {

    /** The tctb main service (main of an org) and the bastax tax organ service (top organ of an organ). */
    public static class MainService {
        /**
         * Returns the first main whose tax org is the given org, or null when there is none.
         */
        public Map<String, Object> queryTaxcMainByOrgId(Long orgId, Long sys) {
            List<Long> ids = ids("tctb_tax_main", new QFilter("taxorg.org", "=", orgId));
            return ok(ids.isEmpty() ? null : ids.get(0));
        }

        /**
         * Follows parent links up to the organ that has none, so office S resolves to top T.
         */
        public Map<String, Object> getOneLevelTaxcOrganIdById(Long id) {
            DynamicObject organ = BusinessDataServiceHelper.loadSingle(id, "bastax_taxorgan");
            while (organ.getDynamicObject("parent") != null) {
                organ = organ.getDynamicObject("parent");
            }
            return ok(organ.getPkValue());
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        Services.register("taxc/tctb/TaxcMainMService", new MainService());
        Services.register("bamp/bastax/TaxcOrganMService", new MainService());
    }

    @Test
    void businessDataByTaxCodeNumbersAndTopTaxAuthority() {
        long org = save("bos_org", "number", "A");
        save("bos_entityobject", "id", "bos_org", "number", "bos_org");
        // Two entries point into bos_org, one at org A and the other at id 5, which no saved
        // record has; only A comes back.
        save("bastax_taxccode", "number", "C1", "entryentity1+", "entryentity1.valuesource", "bos_org", "entryentity1.valuetype", "0",
                "entryentity1.valueid", org, "entryentity1+", "entryentity1.valuesource", "bos_org", "entryentity1.valuetype", "1",
                "entryentity1.valueid", 5L);
        List<DynamicObject> objs = TaxcCombineBusinessDataServiceHelper.loadExtentByTaxcCodeNumbers(Collections.singletonList("C1")).getData();
        assertEquals(1, objs.size());
        assertEquals("A", objs.get(0).getString("number"));

        long top = save("bastax_taxorgan", "number", "T");
        long office = save("bastax_taxorgan", "number", "S", "parent", top);
        save("bastax_taxorg", "id", org, "org", org);
        save("tctb_tax_main", "taxorg", org, "taxoffice", office);
        // org has a main whose tax office S has parent T, so T is the answer; office's id has no
        // main, and the helper then returns 0.
        assertEquals(Long.valueOf(top), TaxcCombineBusinessDataServiceHelper.queryTopTaxauthorityByOrgId(org).getData());
        assertEquals(Long.valueOf(0L), TaxcCombineBusinessDataServiceHelper.queryTopTaxauthorityByOrgId(office).getData());
    }

    @Test
    void operationsOnMainsMappingsAndParameterApplications() {
        List<Long> main = Collections.singletonList(save("tctb_tax_main", "number", "M"));
        assertTrue(TaxcCombineBusinessDataServiceHelper.taxMainOperation(main, "submit", null).isSuccess());
        // Submit followed by audit leaves the main in status C; the option map may be null or hold
        // entries.
        assertTrue(TaxcCombineBusinessDataServiceHelper.taxMainOperation(main, "audit", Collections.singletonMap("k", "v")).isSuccess());
        assertEquals("C", BusinessDataServiceHelper.loadSingle(main.get(0), "tctb_tax_main").getString("status"));
        List<Long> mapping = Collections.singletonList(save("tctb_orgmaprelation", "number", "R"));
        assertTrue(TaxcCombineBusinessDataServiceHelper.taxOrgMappingOperation(mapping, "delete", null).isSuccess());
        // Delete removes the mapping record, so loading it gives null; a submitted parameter
        // application has billstatus B.
        assertNull(BusinessDataServiceHelper.loadSingle(mapping.get(0), "tctb_orgmaprelation"));
        List<Long> apply = Collections.singletonList(save("tctb_param_apply", "billno", "P"));
        assertTrue(TaxcCombineBusinessDataServiceHelper.taxcParamApplyOperation(apply, "submit", null).isSuccess());
        assertEquals("B", BusinessDataServiceHelper.loadSingle(apply.get(0), "tctb_param_apply").getString("billstatus"));
    }
}
