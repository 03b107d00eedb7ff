/*
 * Names the two ad kinds, SPL and BC.
 */
package arrow.spaces.adMe

enum class AdType { SPL, BC }
