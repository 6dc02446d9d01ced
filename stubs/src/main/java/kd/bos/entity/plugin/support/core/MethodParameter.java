// Stand-in for the host platform's piece MethodParameter: a named parameter of a plug-in method.
package kd.bos.entity.plugin.support.core;

import java.io.Serializable;

public class MethodParameter implements Serializable {

    private static final long serialVersionUID = 1L;
}
