/*
 * Checks the taxpayer main record helpers, both those that call a stub tctb service and those that
 * filter saved records themselves. setUp saves org A and its child B, each with a tax org that has
 * one entry for system 1 marked as taxpayer. It then saves three main records: mainA for A under
 * system 1 with zzs and qysds category rows, mainB for B under system 1 with a zzs row and status
 * A, and mainUsa for A under the USA system. MainService answers every query with ids from these
 * records and adds a system filter only when a system id is passed.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import static kd.taxc.bdtaxr.TestData.ids;
import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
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
import kd.taxc.bdtaxr.business.taxcmain.TaxcMainBusiness;
import kd.taxc.bdtaxr.common.helper.TaxcCombineBusinessDataServiceHelper;

class TaxcMainDataServiceHelperTest {

    private long orgA;
    private long orgB;
    private long usa;

    /** The taxpayer main service of the tctb application, answering from the saved records. */
    public static class MainService {
        /**
         * Combines the given filters, plus a taxationsys filter when sys is not null, and returns
         * the ids of the matching main records.
         */
        private static List<Long> mains(Long sys, QFilter... filters) {
            List<QFilter> all = new ArrayList<>(Arrays.asList(filters));
            if (sys != null) {
                all.add(new QFilter("taxationsys", "=", sys));
            }
            return ids("tctb_tax_main", all.toArray(new QFilter[0]));
        }

        /**
         * Replies with the first id, or with null data when nothing matched, for the lookups that
         * expect a single record.
         */
        private static Map<String, Object> one(List<Long> ids) {
            return ok(ids.isEmpty() ? null : ids.get(0));
        }

        public Map<String, Object> queryTaxcMainByOrgIds(List<Long> orgIds, Long sys) {
            return ok(mains(sys, new QFilter("taxorg.org", "in", orgIds)));
        }

        public Map<String, Object> queryTaxcMainByOrgId(Long orgId, Long sys) {
            return one(mains(sys, new QFilter("taxorg.org", "=", orgId)));
        }

        public Map<String, Object> queryTaxcMainByOrgNum(String number, Long sys) {
            return one(mains(sys, new QFilter("taxorg.org.number", "=", number)));
        }

        public Map<String, Object> queryTaxcMainByUnifiedsocialCode(String code, Long sys) {
            return one(mains(sys, new QFilter("unifiedsocialcode", "=", code)));
        }

        public Map<String, Object> queryTaxcMainByTaxpayer(String taxpayer, Long sys) {
            return one(mains(sys, new QFilter("taxpayer", "=", taxpayer)));
        }

        public Map<String, Object> queryTaxcMainZzsByOrgId(List<Long> orgIds, Long sys) {
            // The category filter matches any record with a zzs row; the test expects the helper
            // itself to drop the other category rows.
            return ok(mains(sys, new QFilter("taxorg.org", "in", orgIds), new QFilter("categoryentryentity.taxtype", "=", "zzs")));
        }

        public Map<String, Object> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long sys) {
            // Every tax org in setUp has a taxpayer entry, so this stub returns both A's and B's
            // records. The test expects only A back; A's zzs row has taxpayertype ybnsr, while B's
            // has xgmnsr.
            return ok(mains(sys, new QFilter("taxorg.org", "in", orgIds), new QFilter("taxorg.entryentity.entry_istaxpayer", "=", true)));
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        save("bd_taxationsys", "id", 1L, "number", "001");
        usa = save("bd_taxationsys", "number", "USA");
        orgA = save("bos_org", "number", "A");
        orgB = save("bos_org", "number", "B", "parent", orgA);
        for (long org : new long[]{orgA, orgB}) {
            save("bastax_taxorg", "id", org, "org", org, "entryentity+", "entryentity.entry_taxationsys", 1L,
                    "entryentity.entry_status", "1", "entryentity.entry_istaxpayer", true);
        }
        // mainA has status C and two category rows: zzs with taxpayertype ybnsr, and qysds with
        // none.
        save("tctb_tax_main", "number", "mainA", "taxorg", orgA, "taxationsys", 1L, "status", "C", "unifiedsocialcode", "91A",
                "categoryentryentity+", "categoryentryentity.taxtype", "zzs", "categoryentryentity.taxpayertype", "ybnsr",
                "categoryentryentity+", "categoryentryentity.taxtype", "qysds");
        save("tctb_tax_main", "number", "mainB", "taxorg", orgB, "taxationsys", 1L, "status", "A", "taxpayer", "TPB",
                "categoryentryentity+", "categoryentryentity.taxtype", "zzs", "categoryentryentity.taxpayertype", "xgmnsr");
        // A second main record for A, under USA, which the later test reaches only after overseas
        // tax is enabled.
        save("tctb_tax_main", "number", "mainUsa", "taxorg", orgA, "taxationsys", usa, "status", "C");
        Services.register("taxc/tctb/TaxcMainMService", new MainService());
    }

    @Test
    void mainRecordsByOrgIdsNumberCodeAndTaxpayer() {
        List<DynamicObject> byOrgs = TaxcMainDataServiceHelper.queryTaxcMainByOrgIds(Collections.singletonList(orgA)).getData();
        // Both mainA and mainUsa belong to A, so a single result means the helper passed a
        // taxation system and chose system 1.
        assertEquals(1, byOrgs.size());
        assertEquals("mainA", byOrgs.get(0).getString("number"));
        assertEquals("mainB", TaxcMainDataServiceHelper.queryTaxcMainByOrgNum("B").getData().getString("number"));
        assertEquals("mainA", TaxcMainDataServiceHelper.queryTaxcMainByUnifiedsocialCode("91A").getData().getString("number"));
        assertEquals("mainB", TaxcMainDataServiceHelper.queryTaxcMainByTaxpayer("TPB").getData().getString("number"));
    }

    @Test
    void taxTypeCards() {
        List<DynamicObject> zzs = TaxcMainDataServiceHelper.queryTaxcMainZzsByOrgId(Arrays.asList(orgA, orgB)).getData();
        // Both A and B have a zzs row, so two records come back; the first is expected to keep
        // only its zzs category row.
        assertEquals(2, zzs.size());
        assertEquals(1, zzs.get(0).getDynamicObjectCollection("categoryentryentity").size());
        assertEquals("zzs", zzs.get(0).getDynamicObjectCollection("categoryentryentity").get(0).getString("taxtype"));
        assertEquals(Collections.singletonList(orgA),
                TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsAndIsTaxpayerAndIsYbnsr(Arrays.asList(orgA, orgB)).getData());
    }

    @Test
    void localFiltersByTaxationSystemOverseasAndStatus() {
        List<Long> orgs = Collections.singletonList(orgA);
        // Although USA is asked for, the helper is expected to return mainA while overseas tax is
        // off.
        assertEquals("mainA", TaxcMainDataServiceHelper.queryTaxcMainByCustomFilter(orgs, usa, "id,number", null, null).getData().get(0).getString("number"));
        // Setting enableoverseastax for A in the tctb parameters makes the same query return the
        // USA record instead.
        Services.setParameter("tctb", orgA, "enableoverseastax", true);
        assertEquals("mainUsa", TaxcMainDataServiceHelper.queryTaxcMainByCustomFilter(orgs, usa, "id,number", null, null).getData().get(0).getString("number"));
        // Both orgs' main records are under system 1, so the combined helper is expected to list
        // that id once.
        assertEquals(Collections.singletonList(1L),
                TaxcCombineBusinessDataServiceHelper.queryTaxcMaintaxationsysIdsByOrgIds(Arrays.asList(orgA, orgB)).getData());
        // A filter in the JSON shape the helper reads, with %s standing for the status; A's main
        // records have status C and B's has A, which gives true and then false.
        String where = "{\"filterRow\":[{\"fieldName\":\"status\",\"compareType\":\"=\",\"value\":[\"%s\"]}]}";
        assertEquals(Boolean.TRUE, TaxcMainDataServiceHelper.queryTaxcMainByOrgIdAndWhereJson(orgA, String.format(where, "C")).getData());
        assertEquals(Boolean.FALSE, TaxcMainDataServiceHelper.queryTaxcMainByOrgIdAndWhereJson(orgB, String.format(where, "C")).getData());
    }

    @Test
    void overseasRowsAreAllKeptWithNoCategoryWhenDisabledOnesAreIncluded() {
        // Two overseas rows, one enabled and one not; with the third argument true and a null
        // category, both rows are expected to stay.
        long hws = save("tctb_tax_main", "number", "mainHws", "taxorg", orgA, "taxationsys", usa,
                "hwsentryentity+", "hwsentryentity.hwsenable", true, "hwsentryentity+", "hwsentryentity.hwsenable", false);
        DynamicObject main = BusinessDataServiceHelper.loadSingle(hws, "tctb_tax_main");
        TaxcMainBusiness.queryCategoryForHws(main, null, true);
        assertEquals(2, main.getDynamicObjectCollection("hwsentryentity").size());
    }
}
