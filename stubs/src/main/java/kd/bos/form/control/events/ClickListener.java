// Stand-in for the host platform's piece ClickListener: told when a button or a clickable field is clicked.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    default void click(EventObject evt) {
    }
}
