// Stand-in for the host platform's piece OperationContext (the context of the operation a thread runs for).
package kd.bos.context;

public class OperationContext {
}
