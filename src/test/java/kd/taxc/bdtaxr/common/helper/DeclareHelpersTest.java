/*
 * Calls the declaration, tax refund, tax return, loss standbook and direct declaration helpers,
 * with an in-process Remote registered under each service key they use. Remote answers either by
 * echoing its arguments or by reading ids from records saved into the stub store. Each assertion
 * therefore checks that a helper passes its arguments through and unwraps the service answer into
 * TaxResult data. setUp clears the store and registrations, then saves the one org that the
 * refund, standbook and direct declaration calls use.
 */
package kd.taxc.bdtaxr.common.helper;

import static kd.taxc.bdtaxr.TestData.ids;
import static kd.taxc.bdtaxr.TestData.ok;
import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Services;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.common.dto.MultiCreateRequest;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tccit.RecoupDeficitStandBookServiceHelper;
import kd.taxc.bdtaxr.common.helper.tcret.DeclareDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tpo.MultiDeclareDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclarePayServiceHelper;
import kd.taxc.bdtaxr.common.helper.tpo.refund.TaxRefundServiceHelper;
import kd.taxc.bdtaxr.common.helper.tsate.DirectDeclareServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

class DeclareHelpersTest {

    private long org;

    /** The tpo, tcret, tccit and tsate services answering from their arguments and the saved records. */
    public static class Remote {
        /**
         * Saves a declaration main whose billno is M followed by the modelId read from the JSON
         * request and returns its id; modelId 1 gives billno M1.
         */
        public Map<String, Object> create(String request) {
            Long modelId = JSON.parseObject(request).getLong("modelId");
            return ok(save("tpo_declare_main_tsd", "billno", "M" + modelId));
        }

        /**
         * Keys the amount 10 by the sbbId as text, so id 3 is looked up as "3".
         */
        public TaxResult<Map<String, BigDecimal>> getDeferPayAmount(Long sbbId) {
            return ServiceInvokeUtils.buildTaxResult(Map.class, Collections.singletonMap(sbbId.toString(), BigDecimal.TEN));
        }

        public Map<String, Object> getTaxRefundByBillId(List<String> billIds, String declareType, Long taxType) {
            return ok(ids("tpo_tax_refund_info", new QFilter("billid", "in", billIds)));
        }

        /**
         * Filters on org only; declare types, tax types and periods are ignored, which lets the
         * test pass nulls for them.
         */
        public Map<String, Object> queryTaxRefundInfo(List<Long> orgIds, List<String> declareTypes, List<Long> taxTypes, Map<Date, Date> periods) {
            return ok(ids("tpo_tax_refund_info", new QFilter("org", "in", orgIds)));
        }

        public Map<String, Object> getProcessedDeclareData(Long modelId, Long sbbId) {
            Map<String, Object> data = new HashMap<>();
            data.put("modelId", modelId);
            data.put("sbbId", sbbId);
            return ok(data);
        }

        /**
         * Keeps the org's rows whose happenyear is on or after the given date.
         */
        public Map<String, Object> getLast20YearsStandBook(Long orgId, Date happenYear) {
            return ok(ids("tccit_mbyqks_acc", new QFilter("org", "=", orgId), new QFilter("happenyear", ">=", happenYear)));
        }

        /**
         * True only when every given id names a saved org.
         */
        public Boolean support(List<Long> orgIds) {
            return ids("bos_org", new QFilter("id", "in", orgIds)).size() == orgIds.size();
        }

        /**
         * Marks a task failed exactly when its declaration id is negative.
         */
        public List<Map<String, Object>> sendTask(List<Long> declareIds) {
            List<Map<String, Object>> tasks = new ArrayList<>();
            declareIds.forEach(id -> tasks.add(Collections.singletonMap("isfail", id < 0)));
            return tasks;
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        for (String key : new String[]{"taxc/tpo/MultiDeclareDataMService", "taxc/tpo/DeclarePayService", "taxc/tpo/TaxRefundInfoService",
                "taxc/tcret/DeclareService", "taxc/tccit/RecoupDeficitStandBookService", "taxc/tsate/DirectDeclareService"}) {
            // A fresh Remote per key; it holds no state, so every instance answers alike.
            Services.register(key, new Remote());
        }
        org = save("bos_org", "number", "A");
    }

    @Test
    void declarationServices() {
        MultiCreateRequest request = new MultiCreateRequest();
        request.setModelId(1L);
        assertEquals("M1", MultiDeclareDataServiceHelper.create(request).getData().getString("billno"));
        assertEquals(BigDecimal.TEN, DeclarePayServiceHelper.getDeferPayAmount(3L).getData().get("3"));
        // The one refund record is found both by org and by bill id B1.
        save("tpo_tax_refund_info", "org", org, "billid", "B1");
        assertEquals("B1", TaxRefundServiceHelper.getTaxRefundInfo(Collections.singletonList(org), null, null, null).getData().get(0).getString("billid"));
        assertEquals("B1", TaxRefundServiceHelper.getTaxRefundByBillId(Collections.singletonList("B1"), "1", 2L).getData().get(0).getString("billid"));
    }

    @Test
    void taxReturnDataLossStandbookAndDirectDeclaration() {
        Map<String, Object> data = (Map<String, Object>) DeclareDataServiceHelper.getProcessedDeclareData(5L, 6L).getData();
        assertEquals(6L, data.get("sbbId"));
        save("tccit_mbyqks_acc", "billno", "old", "org", org, "happenyear", new Date(0L));
        save("tccit_mbyqks_acc", "billno", "new", "org", org, "happenyear", new Date());
        // 86400000 ms × 365 × 20 is 7300 days after the epoch, late December 1989, computed in
        // long so it does not overflow int. The epoch-dated old row falls before that date and the
        // new row, dated now, after it.
        assertEquals("new", RecoupDeficitStandBookServiceHelper.getLast20YearsStandBook(org, new Date(86400000L * 365 * 20)).getData().get(0).getString("billno"));
        assertEquals(Boolean.TRUE, DirectDeclareServiceHelper.support(Collections.singletonList(org)).getData());
        // Id -1 is negative, so Remote reports that task as failed.
        assertEquals(Boolean.TRUE, DirectDeclareServiceHelper.sendTask(Collections.singletonList(-1L)).getData().get(0).get("isfail"));
    }
}
