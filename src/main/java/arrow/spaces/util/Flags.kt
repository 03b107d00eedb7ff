package arrow.spaces.util

import com.google.android.material.color.MaterialColors
import com.sdsmdg.harjot.vectormaster.VectorMasterView
import feb14.zaha.project.R

/**
 * Flags and map paths of the server countries, found by the country's name in the server name.
 */
object Flags {
    private class Country(val iso: String, val name: String, val flag: Int)

    private val countries = listOf(
        Country("de", "germany", R.drawable.flag_de),
        Country("us", "united states", R.drawable.flag_us),
        Country("nl", "netherlands", R.drawable.flag_nl),
        Country("gb", "united kingdom", R.drawable.flag_gb),
        Country("fr", "france", R.drawable.flag_fr),
    )

    /**
     * Gives the flag of the server's country. Given a map, it also fills that country's path with
     * the primary colour and stores its ISO code as LAST_SERVER_NAME_ISO.
     */
    fun getResId(serverName: String, map: VectorMasterView?): Int {
        /**
         * The first match in list order wins. A name with no listed country gets the default flag
         * and leaves the map and storage untouched.
         */
        val country = countries.firstOrNull { serverName.contains(it.name, ignoreCase = true) }
            ?: return R.drawable.flag_default
        if (map != null) {
            // A map with no path named by the ISO code stays uncoloured, but the code is still
            // stored.
            map.getPathModelByName(country.iso)?.setFillColor(MaterialColors.getColor(map, R.attr.colorPrimary))
            Const.myStorage.encode("LAST_SERVER_NAME_ISO", country.iso)
            // Redraws the map so the new fill shows.
            map.update()
        }
        return country.flag
    }
}
