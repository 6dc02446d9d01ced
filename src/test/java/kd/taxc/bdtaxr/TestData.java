package kd.taxc.bdtaxr;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.ListView;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

/** Records for tests, and what a test's service object computes its replies with. */
public final class TestData {

    private TestData() {
    }

    /** Saves a record from key/value pairs ("entry.field" adds to the last row of that entry, "entry+" a new row); gives its id (0 for a text id). */
    public static long save(String entity, Object... pairs) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        DynamicObject row = null;
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            if (key.endsWith("+")) {
                row = obj.getDynamicObjectCollection(key.substring(0, key.length() - 1)).addNew();
                i--;
            } else if (key.contains(".")) {
                row.set(key.substring(key.indexOf('.') + 1), pairs[i + 1]);
            } else {
                obj.set(key, pairs[i + 1]);
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj.getPkValue() instanceof Long ? (Long) obj.getPkValue() : 0L;
    }

    /** The ids of the records that meet the filters, each once. */
    public static List<Long> ids(String entity, QFilter... filters) {
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        QueryServiceHelper.query(entity, "id", filters).forEach(r -> ids.add(r.getLong("id")));
        return new ArrayList<>(ids);
    }

    /** Opens the list of the entity. */
    public static ListView list(String entity) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(entity);
        return (ListView) FormView.open(parameter);
    }

    /** Opens the bill or form with the record (a new one for a null pk). */
    public static FormView bill(String entity, Object pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(entity);
        parameter.setPkId(pk);
        return FormView.open(parameter);
    }

    public static Map<String, Object> ok(Object data) {
        return ServiceResultUtils.returnResultHandler(data);
    }
}
