// Stand-in for the host platform's piece BeforeF7SelectListener: told before a base-data picker opens.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {

    void beforeF7Select(BeforeF7SelectEvent e);
}
