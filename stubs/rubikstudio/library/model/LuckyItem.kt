// Stand-in for LuckyWheel's segment (rubikstudio.library), which is not served.
package rubikstudio.library.model

class LuckyItem {
    var topText: String = ""
    var color: Int = 0
}
