// Stand-in for the host platform's piece UserService (the user a filter builder reads; unused here).
package kd.bos.servicehelper.user;

public class UserService {
}
