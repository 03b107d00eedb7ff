// Stand-in for Google Play services' tasks (com.google.android.gms.tasks), which are not served:
// a task that has already ended.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(val isSuccessful: Boolean) {
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        // This calls back at once, while real tasks call back later on the main thread.
        listener.onComplete(this)
        return this
    }
}
