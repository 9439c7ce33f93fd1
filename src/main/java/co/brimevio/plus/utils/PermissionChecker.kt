/*
 * Checks whether the running process holds a permission, using its own pid and uid, and names the
 * two location permissions as constants.
 */
package co.brimevio.plus.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

object PermissionChecker {
    const val ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
    const val ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
            context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
