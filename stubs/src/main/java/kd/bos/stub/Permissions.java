// Stand-in host's permissions: every permission is granted unless a test denies it here.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Permissions {

    private static final List<Object[]> DENIED = new ArrayList<>();

    private Permissions() {
    }

    /** Denies the user a permission item on an org; a null org or item stands for any. */
    public static synchronized void deny(long userId, Long orgId, String permItemId) {
        DENIED.add(new Object[]{userId, orgId, permItemId});
    }

    public static synchronized boolean isGranted(long userId, Long orgId, String permItemId) {
        for (Object[] d : DENIED) {
            if (d[0].equals(userId) && (d[1] == null || d[1].equals(orgId)) && (d[2] == null || Objects.equals(d[2], permItemId))) {
                return false;
            }
        }
        return true;
    }

    public static synchronized void clear() {
        DENIED.clear();
    }
}
