package arrow.spaces.app

import android.app.Application
import com.tencent.mmkv.MMKV

class MainApp : Application() {
    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var application: MainApp
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        // The storage is ready before any screen reads Const.myStorage.
        MMKV.initialize(this)
    }
}
