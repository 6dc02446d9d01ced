// Stand-in for the host platform's piece MulComboProp: a multi-select combo; its value lists item
// values between commas (",a,b,").
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;

public class MulComboProp extends ComboProp {

    /** The captions of the items that a value selects, joined by commas. */
    public String getItemByName(String value) {
        List<String> names = new ArrayList<>();
        for (ValueMapItem item : getComboItems()) {
            if (value != null && value.contains("," + item.getValue() + ",")) {
                names.add(item.getName().toString());
            }
        }
        return String.join(",", names);
    }
}
