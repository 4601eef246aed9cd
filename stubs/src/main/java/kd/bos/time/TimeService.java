// Stand-in for the host platform's TimeService.
package kd.bos.time;

public class TimeService {
}
