// Stand-in for the host platform's piece ErrorLevel.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Warning, Error, FatalError
}
