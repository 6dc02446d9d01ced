// Stand-in for the host platform's piece Button.
package kd.bos.form.control;

public class Button extends Control {
}
