// Stand-in for the host platform's piece Label: a text on a form; clicking it tells its click listeners.
package kd.bos.form.control;

public class Label extends Control {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
