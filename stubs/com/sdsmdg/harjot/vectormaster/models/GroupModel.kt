// Stand-in for VectorMaster's group (com.sdsmdg.harjot.vectormaster), which is not served.
package com.sdsmdg.harjot.vectormaster.models

class GroupModel(val name: String) {
    private val pathModels = mutableListOf<PathModel>()

    fun addPathModel(pathModel: PathModel) {
        pathModels.add(pathModel)
    }

    fun getPathModels(): List<PathModel> = pathModels
}
