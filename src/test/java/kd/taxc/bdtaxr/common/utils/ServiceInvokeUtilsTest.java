/*
 * Checks how the helpers turn other applications' service replies into TaxResult values, using one
 * stub, Remote, registered under four service keys. The replies cover a failure with a code and
 * message, an empty id list, a single id instead of a list, ids sent as strings, and plain Java
 * objects. Each test saves the records it needs and asserts on the converted data.
 */
package kd.taxc.bdtaxr.common.utils;

import static kd.taxc.bdtaxr.TestData.ids;
import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Services;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tcret.TdsTaxSourceServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orggroup.TaxcOrgGroupDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcyear.TaxcYearDataServiceHelper;

class ServiceInvokeUtilsTest {

    /** A tax source as the tcret service holds it. */
    public static class TaxSource {
        /**
         * Reachable only through its getter; the test expects it to come back as a map entry under
         * the key sbbid.
         */
        private final String sbbid;

        TaxSource(String sbbid) {
            this.sbbid = sbbid;
        }

        public String getSbbid() {
            return sbbid;
        }
    }

    /** Other applications' services over the saved records; ids travel as text, as through JSON. */
    public static class Remote {
        /**
         * Always fails, building the reply through ServiceResultUtils with code -1 and a message
         * naming the org id.
         */
        public Map<String, Object> queryOrgGroupByOrgIdWithValidDate(Long orgId, Date start, Date end, String status) {
            return ServiceResultUtils.returnResultHandler(false, "-1", "组织" + orgId + "没有分组", null);
        }

        public Map<String, Object> queryTaxcyearsByIds(List<Long> ids) {
            return ok(ids("tctb_taxyear", new QFilter("id", "in", ids)));
        }

        public Map<String, Object> queryOrgGroupByNumber(String number) {
            return ok(ids("tctb_org_group_latest", new QFilter("number", "=", number)).get(0));
        }

        /**
         * Ids are turned into strings before the reply; the test expects the helper to hand them
         * back as longs.
         */
        public Map<String, Object> queryTaxcOrgIdByIsTaxpayer(Long sys) {
            List<String> ids = new ArrayList<>();
            ids("bastax_taxorg", new QFilter("entryentity.entry_istaxpayer", "=", true)).forEach(id -> ids.add(id.toString()));
            return ok(ids);
        }

        public Map<String, Object> getTdsTaxSourceInfoBySbbId(Long sbbId) {
            return ok(Collections.singletonList(new TaxSource(sbbId.toString())));
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        for (String key : new String[]{"taxc/tctb/TaxcOrgGroupMService", "taxc/tctb/TaxcYearMService", "bamp/bastax/TaxcOrgMService", "taxc/tcret/TdsTaxSourceService"}) {
            Services.register(key, new Remote());
        }
    }

    @Test
    void failedReply() {
        // The failure is expected to reach the caller as an unsuccessful result that keeps the
        // service's code and message.
        TaxResult<?> result = TaxcOrgGroupDataServiceHelper.queryOrgGroupByOrgIdWithValidDate(7L, null, null, "C");
        assertFalse(result.isSuccess());
        assertEquals("-1", result.getCode());
        assertEquals("组织7没有分组", result.getMessage());
    }

    @Test
    void emptyIdListAndSingleId() {
        // No tax year with id 5 exists, so the reply is an empty list and the result is still a
        // success.
        TaxResult<?> empty = TaxcYearDataServiceHelper.queryTaxcyearsByIds(Collections.singletonList(5L));
        assertTrue(empty.isSuccess());
        assertEquals(Collections.emptyList(), empty.getData());
        save("tctb_org_group_latest", "number", "G1");
        // queryOrgGroupByNumber replies with a single id, not a list, and the helper is expected
        // to load it as one record.
        assertEquals("G1", TaxcOrgGroupDataServiceHelper.queryOrgGroupByNumber("G1").getData().getString("number"));
    }

    @Test
    void listConvertedToAskedClass() {
        long org = save("bastax_taxorg", "entryentity+", "entryentity.entry_istaxpayer", true);
        assertEquals(Collections.singletonList(org), TaxcOrgDataServiceHelper.queryTaxcOrgIdByIsTaxpayer().getData());
        Map<String, Object> source = TdsTaxSourceServiceHelper.getTdsTaxSourceInfoBySbbId(9L).getData().get(0);
        // The TaxSource built from sbbId 9 holds the text 9.
        assertEquals("9", source.get("sbbid"));
    }
}
