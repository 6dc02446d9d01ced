// Stand-in for the host platform's piece HyperLinkClickListener: told when a link cell of a grid is clicked.
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent e);
}
