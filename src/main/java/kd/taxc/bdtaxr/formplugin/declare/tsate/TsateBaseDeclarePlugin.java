package kd.taxc.bdtaxr.formplugin.declare.tsate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;

/**
 * Base of the tsate declaration list plug-ins: the licence check, the selected declarations, and
 * the tips and task summaries they show.
 */
public class TsateBaseDeclarePlugin extends AbstractListPlugin {

    protected static final String SEPARATOR = "\r\n";

    private static final String ENTITY = "tsate_declare_query_list";

    /** Asks the licence service for the tsate application and shows its refusal. */
    protected boolean checkTsateLicense() {
        LicenseCheckResult result = LicenseServiceHelper.checkByAppAndBizObj("tsate", ENTITY);
        if (!result.getHasLicense()) {
            getView().showErrorNotification(result.getMsg());
        }
        return result.getHasLicense();
    }

    /** Adds the ids of the selected rows to declareIds; with none selected shows a tip and gives false. */
    protected boolean validSelected(List<Long> declareIds) {
        BillList billList = getControl("billlistap");
        for (Object pk : billList.getSelectedRows().getPrimaryKeyValues()) {
            declareIds.add((Long) pk);
        }
        if (declareIds.isEmpty()) {
            getView().showTipNotification(ResManager.loadKDString("请选择申报表。", "TsateBaseDeclarePlugin_0", "taxc-bdtaxr-base"));
            return false;
        }
        return true;
    }

    protected List<DynamicObject> getSelectedData(List<Long> declareIds) {
        return Arrays.asList(BusinessDataServiceHelper.load(ENTITY, "id,nsrmc,skssqq,skssqz,bqybtse,org",
                new QFilter[]{new QFilter("id", "in", declareIds)}));
    }

    protected void showTip(String title, List<String> msgs) {
        getView().showErrorNotification(title + SEPARATOR + String.join(SEPARATOR, msgs));
    }

    /** Taxpayer and period, e.g. "公司A 2024-01-01至2024-01-31". */
    protected String getDeclareDescr(DynamicObject declare) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return String.format(ResManager.loadKDString("%1$s %2$s至%3$s", "TsateBaseDeclarePlugin_1", "taxc-bdtaxr-base"),
                declare.getString("nsrmc"), format.format(declare.getDate("skssqq")), format.format(declare.getDate("skssqz")));
    }

    /** The org ids that the list's filter names. */
    protected List<Long> getOrgFromFilter() {
        List<Long> orgIds = new ArrayList<>();
        for (QFilter filter : ((ListShowParameter) getView().getFormShowParameter()).getListFilterParameter().getQFilters()) {
            if ("org".equals(filter.getProperty()) || "org.id".equals(filter.getProperty())) {
                Object value = filter.getValue();
                for (Object org : value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value)) {
                    orgIds.add(((Number) org).longValue());
                }
            }
        }
        return orgIds;
    }

    /** The task summary: counts, and for failures the reason and each failure's message. */
    protected void showTaskInfo(int total, int success, int fail, String failReason, List<String> failDetails) {
        StringBuilder msg = new StringBuilder(String.format(ResManager.loadKDString("共%1$s份申报表，成功%2$s份，失败%3$s份。",
                "TsateBaseDeclarePlugin_2", "taxc-bdtaxr-base"), total, success, fail));
        if (fail > 0) {
            msg.append(SEPARATOR).append(failReason);
            failDetails.forEach(detail -> msg.append(SEPARATOR).append(detail));
        }
        getView().showTipNotification(msg.toString());
    }
}
