/*
 * Exposes an activity's ViewModelStore as a no-argument function, read from the activity on each
 * call.
 */
package arrow.spaces.act

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
