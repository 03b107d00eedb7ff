/*
 * Names the two ad kinds showAd selects between.
 */
package arrow.spaces.adMe

enum class AdTypeTest { SPL, BC }
