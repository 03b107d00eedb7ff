// Stand-in for gomobile's runtime (go.Seq) of the config library, which is not served.
package go

import android.content.Context

object Seq {
    var context: Context? = null
        private set

    @JvmStatic
    fun setContext(context: Any?) {
        this.context = (context as? Context)?.applicationContext
    }
}
