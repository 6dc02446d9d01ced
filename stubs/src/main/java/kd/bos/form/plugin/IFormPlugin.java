// Stand-in for the host platform's piece IFormPlugin: a plug-in of a form.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
