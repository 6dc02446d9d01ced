// Stand-in for the host platform's piece FilterBuilder: turns a FilterCondition into a QFilter.
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;

public class FilterBuilder {

    private final FilterCondition condition;
    private QFilter qFilter;

    /**
     * The entity type is ignored in this stub, so field names pass into the QFilter as written,
     * unlike the platform's builder, which reads the fields from it.
     */
    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.condition = condition;
    }

    public void buildFilter() {
        qFilter = null;
        for (SimpleFilterRow row : condition.getFilterRow()) {
            String cp = row.getCompareType().trim().toLowerCase();
            Object value = QCP.in.equals(cp) || QCP.not_in.equals(cp) ? row.getValue()
                    : row.getValue().isEmpty() ? null : row.getValue().get(0);
            QFilter one = new QFilter(row.getFieldName(), cp, value);
            if (qFilter == null) {
                qFilter = one;
            } else if ("or".equalsIgnoreCase(row.getLogic())) {
                qFilter.or(one);
            } else {
                qFilter.and(one);
            }
        }
    }

    public void setUserService(UserService userService) {
    }

    public void setTimeService(TimeService timeService) {
    }

    public void buildFilter(boolean isPreview) {
        buildFilter();
    }

    public FilterObject getFilterObject() {
        return new FilterObject(qFilter);
    }

    /** The filter built, or null for a condition with no rows. */
    public QFilter getQFilter() {
        return qFilter;
    }
}
