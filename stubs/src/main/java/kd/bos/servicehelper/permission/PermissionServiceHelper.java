// Stand-in for the host platform's piece PermissionServiceHelper: permissions are granted unless a
// test denies them (kd.bos.stub.Permissions).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.stub.Permissions;

public class PermissionServiceHelper {

    /** The stored orgs on which the user is not denied the permission item. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject org : QueryServiceHelper.query("bos_org", "id", null)) {
            if (Permissions.isGranted(userId, org.getLong("id"), permItemId)) {
                orgIds.add(org.getLong("id"));
            }
        }
        return new HasPermOrgResult(orgIds);
    }

    /** 1 when the user has the permission item on the org, else 0. */
    public static int checkPermission(long userId, long orgId, String appId, String entityNum, String permItemId) {
        return Permissions.isGranted(userId, orgId, permItemId) ? 1 : 0;
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return Permissions.isGranted(userId, null, permItemId);
    }
}
