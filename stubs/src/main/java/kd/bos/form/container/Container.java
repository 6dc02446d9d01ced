// Stand-in for the host platform's piece Container: a panel of a form; clicking it tells its click listeners.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
}
