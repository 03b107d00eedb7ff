// Stand-in for VectorMaster (com.sdsmdg.harjot.vectormaster), which is not served: it draws the
// vector drawable given as android:src in the layout, whose paths and groups are named, so that
// each can be coloured by its name.
package com.sdsmdg.harjot.vectormaster

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.sdsmdg.harjot.vectormaster.models.GroupModel
import com.sdsmdg.harjot.vectormaster.models.PathModel
import org.xmlpull.v1.XmlPullParser

class VectorMasterView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paths = mutableListOf<PathModel>()
    private val groups = mutableListOf<GroupModel>()
    private var viewportWidth = 1f
    private var viewportHeight = 1f

    init {
        // Takes the drawable from android:src. VectorMaster itself reads its vector_src attribute,
        // so a layout that sets only that attribute draws nothing here.
        val resId = attrs?.getAttributeResourceValue(ANDROID, "src", 0) ?: 0
        if (resId != 0) read(resId)
    }

    private fun read(resId: Int) {
        val parser = resources.getXml(resId)
        val openGroups = ArrayDeque<GroupModel>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "group") openGroups.removeLast()
            if (parser.eventType != XmlPullParser.START_TAG) continue
            val name = parser.getAttributeValue(ANDROID, "name") ?: ""
            when (parser.name) {
                "vector" -> {
                    viewportWidth = parser.getAttributeFloatValue(ANDROID, "viewportWidth", 1f)
                    viewportHeight = parser.getAttributeFloatValue(ANDROID, "viewportHeight", 1f)
                }
                "group" -> GroupModel(name).also { groups.add(it); openGroups.addLast(it) }
                "path" -> {
                    // Only the fill is read, and it is black when absent. Stroke attributes are
                    // ignored, though VectorMaster also draws strokes.
                    val fill = parser.getAttributeValue(ANDROID, "fillColor")?.let { Color.parseColor(it) } ?: Color.BLACK
                    val path = PathModel(name, parser.getAttributeValue(ANDROID, "pathData"), fill)
                    paths.add(path)
                    openGroups.forEach { it.addPathModel(path) }
                }
            }
        }
    }

    fun getPathModelByName(name: String?): PathModel? = paths.firstOrNull { it.name == name }

    fun getGroupModelByName(name: String?): GroupModel = groups.first { it.name == name }

    fun update() = invalidate()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val scale = minOf(width / viewportWidth, height / viewportHeight)
        canvas.save()
        canvas.translate((width - viewportWidth * scale) / 2, (height - viewportHeight * scale) / 2)
        canvas.scale(scale, scale)
        paths.forEach { canvas.drawPath(it.path, it.paint) }
        canvas.restore()
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
