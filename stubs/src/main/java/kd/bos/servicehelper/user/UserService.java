// Stand-in for the host platform's UserService.
package kd.bos.servicehelper.user;

public class UserService {
}
