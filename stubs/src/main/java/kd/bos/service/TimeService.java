// Stand-in for the host platform's piece TimeService (the clock a filter builder reads; unused here).
package kd.bos.service;

public class TimeService {
}
