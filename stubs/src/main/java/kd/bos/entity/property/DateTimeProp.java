// Stand-in for the host platform's piece DateTimeProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class DateTimeProp extends DateProp {
}
