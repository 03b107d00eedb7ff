/*
 * Handles the connect sheet's click: from "main" it starts connecting through the activity, and
 * any other origin stops the V2Ray service instead.
 */
package arrow.spaces.act

import arrow.spaces.sheets.ConnectSheet
import com.v2ray.ang.handler.V2RayServiceManager

class ConnectSheetClickListener(private val from: String, private val activity: MainActivity) :
    ConnectSheet.OnClickConnect {
    override fun onClick() {
        if (from == "main") {
            activity.gotoConnect()
        } else {
            V2RayServiceManager.stopVService(activity)
        }
    }
}
