// Stand-in for the host platform's piece ORM: aggregates over an entity's rows in the in-memory store.
package kd.bos.orm;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    /** One value an aggregate "sum(path)": the sum over the matching rows, null when none has a value. */
    public Object[] aggregate(String algoKey, String entity, String[] aggregates, QFilter[] filters) {
        Object[] result = new Object[aggregates.length];
        for (int i = 0; i < aggregates.length; i++) {
            String path = aggregates[i].substring(aggregates[i].indexOf('(') + 1, aggregates[i].lastIndexOf(')')).trim();
            BigDecimal sum = null;
            for (DynamicObject row : Store.query(entity, path, filters, null)) {
                Object value = row.get(path);
                sum = value == null ? sum : (sum == null ? BigDecimal.ZERO : sum).add(new BigDecimal(value.toString()));
            }
            result[i] = sum;
        }
        return result;
    }
}
