/*
 * Drives the tsate declaration query list against stub remote services registered under the
 * direct-declare and cancel-declare names, both served by the inner Remote. The buttons are
 * refused by the licence check, so each test continues by calling a plug-in's confirmCallBack
 * through answerYes, as the host would after a Yes. Remote records its setDialogStatus and
 * sendTask calls in calls, and its answers depend on ids and the fail flag. setUp saves two
 * declarations, opens the list and selects both rows.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.FormView;
import kd.bos.stub.ListView;
import kd.bos.stub.Services;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.TestData;

/** The declaration list's direct declare and cancel declare, behind the licence check. */
class DeclareListPluginsTest {

    /**
     * The order of remote calls: a status string from setDialogStatus or an id list from sendTask.
     */
    private final List<Object> calls = new ArrayList<>();
    private ListView list;
    private List<Long> ids;
    /**
     * When true, validation fails every declaration.
     */
    private boolean fail;

    /** The tsate direct declare and cancel services: a risk and a dialog on the first declaration, no channel for the second; cancel for org 1 alone. */
    public class Remote {
        /**
         * True only for exactly org 1, so the cancel button shows only on a list filtered to that
         * org.
         */
        public boolean support(List<Long> orgIds) {
            return orgIds.equals(Collections.singletonList(1L));
        }

        /**
         * Every declaration gets the same messages; only the first id is risky and asks for a
         * dialog, and isfail follows the fail flag for all.
         */
        public List<Map<String, Object>> validateDeclareData(List<Long> declareIds) {
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Long id : declareIds) {
                Map<String, Object> info = new HashMap<>();
                info.put("isrisk", id.equals(ids.get(0)));
                info.put("riskmsg", "风险");
                info.put("isfail", fail);
                info.put("failmsg", "未申报");
                info.put("isdialog", id.equals(ids.get(0)));
                info.put("dialogmsg", "提示");
                infos.add(info);
            }
            return infos;
        }

        /**
         * Records the status followed by the ids, e.g. "3[id1, id2]", and returns null.
         */
        public List<Map<String, Object>> setDialogStatus(List<Long> declareIds, String status) {
            calls.add(status + new ArrayList<>(declareIds));
            return null;
        }

        /**
         * The second id fails to send with a no-channel message; every other id succeeds.
         */
        public List<Map<String, Object>> sendTask(List<Long> declareIds) {
            calls.add(declareIds);
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Long id : declareIds) {
                Map<String, Object> info = new HashMap<>();
                info.put("isfail", id.equals(ids.get(1)));
                info.put("failmsg", "没有通道");
                infos.add(info);
            }
            return infos;
        }
    }

    @BeforeEach
    void setUp() {
        Store.clear();
        Services.clear();
        Services.register("taxc/tsate/DirectDeclareService", new Remote());
        Services.register("taxc/tsate/CancelDeclareService", new Remote());
        // Amounts 100.10 and 250.255 sum to 350.355, which the declare confirm shows rounded to
        // 350.36.
        ids = Arrays.asList(
                TestData.save("tsate_declare_query_list", "nsrmc", "公司A", "skssqq", Date.valueOf("2024-01-01"), "skssqz", Date.valueOf("2024-01-31"), "bqybtse", new BigDecimal("100.10")),
                TestData.save("tsate_declare_query_list", "nsrmc", "公司B", "skssqq", Date.valueOf("2024-01-01"), "skssqz", Date.valueOf("2024-01-31"), "bqybtse", new BigDecimal("250.255")));
        list = TestData.list("tsate_declare_query_list");
        ((BillList) list.getControl("billlistap")).selectRows(0, 1);
    }

    /** A person's Yes to a confirm of that plug-in, as the host reports it. */
    private void answerYes(Class<?> plugin, String callBackId, Map<String, Object> customValue) {
        // Calls the first attached plug-in of that class with a Yes whose custom value is
        // serialised to JSON; if no such plug-in is attached, nothing happens.
        list.getService(FormViewPluginProxy.class).getPlugIns().stream().filter(plugin::isInstance).findFirst()
                .ifPresent(p -> ((AbstractFormPlugin) p).confirmCallBack(new MessageBoxClosedEvent(list, callBackId, MessageBoxResult.Yes,
                        SerializationUtils.toJsonString(customValue))));
    }

    /**
     * The payload the callbacks read: the declaration ids and a request id.
     */
    private Map<String, Object> customValue(List<Long> declareIds) {
        Map<String, Object> value = new HashMap<>();
        value.put("declarePkIds", declareIds);
        value.put("check_requestid", "r1");
        return value;
    }

    @Test
    void directDeclareIsRefusedByTheLicenceThenDeclaresFromTheRiskAnswerToTheSummary() {
        list.invokeOperation("btn_directdeclare");
        assertEquals("应用 tsate 的业务对象 tsate_declare_query_list 未获得许可。", list.getTips().get(0));
        assertTrue(list.getConfirms().isEmpty());

        // Yes to the risk confirm validates both ids and shows the first declaration's dialog
        // message; Yes to that sets status 3 on both ids, then asks the total confirm, and Yes to
        // that sends both ids and reports 1 success and 1 failure.
        answerYes(DirectDeclarePlugin.class, "risk_confirm", customValue(ids));
        assertEquals("提示\r\n", list.getConfirms().get(0));
        list.answerConfirm(true);
        assertEquals("3" + ids, calls.get(0));
        assertEquals("您已选中2份申报表，应交税金合计350.36，发送申报后无法撤销，确定申报吗？", list.getConfirms().get(1));
        list.answerConfirm(true);
        assertEquals(ids, calls.get(1));
        assertEquals("共2份申报表，成功1份，失败1份。\r\n失败原因：未配置通道的记录无法支持直连申报\r\n没有通道", list.getTips().get(1));
    }

    @Test
    void aFailedValidationStopsTheDirectDeclare() {
        fail = true;
        answerYes(DirectDeclarePlugin.class, "risk_confirm", customValue(ids));
        // With every validation failing, the failure messages are listed once per declaration and
        // no confirm is shown.
        assertEquals("操作失败\r\n未申报\r\n未申报", list.getTips().get(0));
        assertTrue(list.getConfirms().isEmpty());
    }

    @Test
    void cancelDeclareIsRefusedByTheLicenceThenSendsTheConfirmedDeclarations() {
        // Without an org filter the cancel button is hidden; a list opened with org = 1 shows it.
        assertFalse(list.isVisible("btn_undo"));
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("tsate_declare_query_list");
        parameter.getListFilterParameter().getQFilters().add(new QFilter("org", "=", 1L));
        assertTrue(FormView.open(parameter).isVisible("btn_undo"));

        list.invokeOperation("btn_undo");
        assertEquals("应用 tsate 的业务对象 tsate_declare_query_list 未获得许可。", list.getTips().get(0));

        // Cancelling only the first declaration sends that id, which succeeds, so the summary
        // reports 1 of 1.
        answerYes(CancelDeclarePlugin.class, "btn_undo", customValue(Collections.singletonList(ids.get(0))));
        assertEquals(Collections.singletonList(ids.get(0)), calls.get(0));
        assertEquals("共1份申报表，成功1份，失败0份。", list.getTips().get(1));
    }
}
