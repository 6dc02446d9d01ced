// Stand-in for the host platform's piece MessageBoxResult: a person's answer to a confirm box; the
// stand-in reports the positive button (OK or Yes) as Yes.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, Cancel;

    public int getValue() {
        return ordinal();
    }
}
