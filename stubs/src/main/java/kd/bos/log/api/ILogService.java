// Stand-in for the host platform's ILogService.
package kd.bos.log.api;

public interface ILogService {
    void addLog(AppLogInfo log);
}
