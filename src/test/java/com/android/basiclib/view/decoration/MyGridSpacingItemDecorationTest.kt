package com.android.basiclib.view.decoration

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyGridSpacingItemDecorationTest {

    private fun offsetsOfLaidOutGrid(decoration: MyGridSpacingItemDecoration): List<Rect> {
        val context = RuntimeEnvironment.getApplication()
        val recycler = RecyclerView(context)
        recycler.layoutManager = GridLayoutManager(context, 3)
        recycler.addItemDecoration(decoration)
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 50) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = 6
        }
        recycler.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 300, 600)
        return (0 until recycler.childCount).map { i ->
            Rect().also { decoration.getItemOffsets(it, recycler.getChildAt(i), recycler, RecyclerView.State()) }
        }
    }

    @Test
    fun includeEdgeSplitsSpacingSoEveryColumnLosesTheSameWidth() {
        val offsets = offsetsOfLaidOutGrid(MyGridSpacingItemDecoration(3, 30, true))
        assertEquals(listOf(Rect(30, 30, 10, 30), Rect(20, 30, 20, 30), Rect(10, 30, 30, 30)), offsets.take(3))
        assertEquals(Rect(30, 0, 10, 30), offsets[3])   // second row: no top spacing of its own
    }

    @Test
    fun withoutEdgeOuterColumnsStayFlushAndLaterRowsGetTopSpacing() {
        val offsets = offsetsOfLaidOutGrid(MyGridSpacingItemDecoration(3, 30, false))
        assertEquals(listOf(Rect(0, 0, 20, 0), Rect(10, 0, 10, 0), Rect(20, 0, 0, 0)), offsets.take(3))
        assertEquals(Rect(0, 30, 20, 0), offsets[3])
    }
}
