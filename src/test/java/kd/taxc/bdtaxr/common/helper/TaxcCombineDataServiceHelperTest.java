/*
 * Checks the permission-filtered org queries of TaxcCombineDataServiceHelper over three orgs, each
 * with a tax org and a main in taxation system 1. MainService, registered as the tctb main
 * service, returns the orgs whose tax org entry is a taxpayer, which are A and C. setUp also
 * denies org C under 1L, so the permitted answers come down to A.
 */
package kd.taxc.bdtaxr.common.helper;

import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.stub.Permissions;
import kd.bos.stub.Services;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.common.dto.TaxResult;

class TaxcCombineDataServiceHelperTest {

    private long orgA;
    private long orgB;
    private long orgC;

    /** The tctb taxpayer main service: orgs of the mains whose tax org is a taxpayer in the system. */
    public static class MainService {
        /**
         * Filters mains on the taxation system and on the taxpayer flag of their tax org's
         * entries.
         */
        public Map<String, Object> queryTaxcMainOrgIdByIsTaxpayer(Long sys) {
            List<Long> orgIds = new ArrayList<>();
            for (DynamicObject row : QueryServiceHelper.query("tctb_tax_main", "taxorg.org.id", new QFilter[]{
                    new QFilter("taxationsys", "=", sys), new QFilter("taxorg.entryentity.entry_istaxpayer", "=", true)})) {
                orgIds.add(row.getLong("taxorg.org.id"));
            }
            return ok(orgIds);
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        Permissions.clear();
        save("bd_taxationsys", "id", 1L, "number", "001");
        orgA = save("bos_org", "number", "A", "enable", "1", "structure+", "structure.view", "40");
        orgB = save("bos_org", "number", "B", "enable", "1", "structure+", "structure.view", "10");
        orgC = save("bos_org", "number", "C", "enable", "1", "structure+", "structure.view", "40");
        for (long org : new long[]{orgA, orgB, orgC}) {
            // Every org but B is flagged taxpayer; A and C have view 40, and B has view 10.
            save("bastax_taxorg", "id", org, "org", org, "entryentity+", "entryentity.entry_taxationsys", 1L, "entryentity.entry_istaxpayer", org != orgB);
            save("tctb_tax_main", "taxorg", org, "taxationsys", 1L);
        }
        Services.register("taxc/tctb/TaxcMainMService", new MainService());
        Permissions.deny(1L, orgC, null);
    }

    @Test
    void permittedTaxpayerAndViewOrgs() {
        assertEquals(Collections.singletonList(orgA), TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(1L).getData());
        assertEquals(Long.valueOf(orgA), TaxcCombineDataServiceHelper.queryOneTaxcMainOrgIdByIsTaxpayerWithPerm(1L).getData());
        assertEquals(Collections.singletonList(orgA), TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(1L, "40").getData());
        // The deny in setUp names 1L; with 2L, C is not dropped and both view-40 orgs return, A
        // then C.
        assertEquals(Arrays.asList(orgA, orgC), TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(2L, "40").getData());
    }

    @Test
    void noPermittedOrg() {
        // A deny naming no org leaves nothing permitted, so the one-org query fails with code
        // 000003 and no data.
        Permissions.deny(1L, null, null);
        TaxResult<Long> result = TaxcCombineDataServiceHelper.queryOneTaxcMainOrgIdByIsTaxpayerWithPerm(1L);
        assertFalse(result.isSuccess());
        assertEquals("000003", result.getCode());
        assertNull(result.getData());
    }
}
