// Stand-in for VectorMaster's path (com.sdsmdg.harjot.vectormaster), which is not served.
package com.sdsmdg.harjot.vectormaster.models

import android.graphics.Paint
import android.graphics.Path
import androidx.core.graphics.PathParser

/**
 * Only the fill can change here; VectorMaster's PathModel also has stroke and trim-path setters.
 */
class PathModel(val name: String, pathData: String, fillColor: Int) {
    val path: Path = PathParser.createPathFromPathData(pathData)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fillColor }

    fun setFillColor(color: Int) {
        paint.color = color
    }
}
