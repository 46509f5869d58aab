/*
 * Draws a quadratic Bézier arc across the view and, when enabled, a draggable indicator dot on it
 * with a ring and a short stroke on each side along the curve. onDraw, isPositionValid and the
 * ACTION_DOWN hit test each rebuild the same curve from width and height, so any change to its
 * endpoints or control point must be made in all three. A position is the Bézier parameter t in
 * 0..1. setPosition handles both drags and external calls through clampPosition, which keeps the
 * side strokes horizontally inside the view. Only drag updates reach the listener, and
 * setUpdatingFromExternal can silence those too.
 */
package com.torlavel.lucky.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.torlavel.lucky.R
import kotlin.math.pow
import kotlin.math.sqrt

class ArcView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 视图边界 [left, top, right, bottom]
    private val boundsPoints = FloatArray(4)

    // 弧线控制点Y坐标（固定值）
    private val arcControlY = -18f

    // 弧线形状
    private val arcPath = Path()
    /**
     * Half of this stroke width is also the distance the dot is pushed off the curve along the
     * normal, so changing it moves the dot and changes which positions count as valid.
     */
    private val arcPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 8f
        color = Color.BLUE
    }

    // 指示点属性
    private val indicatorPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private var indicatorRadius = 8f
    /**
     * The value is the Bézier parameter t. On this curve x(t) = t * width, so t is also the
     * horizontal fraction of the view, and 0.5 is the apex, where the tangent is horizontal.
     */
    private var indicatorPosition = 0.5f // 指示点在弧线上的位置（0.0-1.0）
    /**
     * Assigning this field directly does not redraw; setShowIndicator also calls invalidate.
     */
    internal var showIndicator = false // 是否显示指示点

    // 指示点框线属性
    private val indicatorRingPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.GRAY
    }
    /**
     * Also sets the touch target: a DOWN within ringRadius + 30 px of the curve point starts a
     * drag.
     */
    private var indicatorRingRadius = 12f // 指示点框线半径
    private var indicatorRingWidth = 4f // 指示点框线宽度

    // 指示点两侧弧线属性
    private val indicatorSideArcPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 12f
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
    }
    private var indicatorSideArcWidth = 12f // 指示点两侧弧线宽度
    /**
     * Each side stroke covers half of this, running from indicatorRadius to indicatorRadius +
     * length / 2 from the dot centre along the tangent.
     */
    private var indicatorSideArcLength = 30f // 指示点两侧弧线长度（弧度对应的长度，像素）

    // 拖动状态
    private var dragging = false
    
    // 标志：是否正在从外部更新位置（避免回调循环）
    private var updatingFromExternal = false

    // 指示点位置变化监听器
    private var indicatorPositionListener: ((Float) -> Unit)? = null

    init {
        // XML dimensions come back from getDimension already in pixels, but the fallback values
        // here are raw pixels and are not scaled by screen density.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ArcView,
            0, 0
        ).apply {
            try {
                // 弧线属性
                val arcColor = getColor(R.styleable.ArcView_arcColor, Color.BLUE)
                val arcWidth = getDimension(R.styleable.ArcView_arcWidth, 8f)
                arcPaint.color = arcColor
                arcPaint.strokeWidth = arcWidth

                // 指示点属性
                val indicatorColor = getColor(R.styleable.ArcView_indicatorColor, Color.WHITE)
                indicatorRadius = getDimension(R.styleable.ArcView_indicatorRadius, 8f)
                indicatorPaint.color = indicatorColor
                // 默认不显示，由调用方决定
                showIndicator = getBoolean(R.styleable.ArcView_showIndicator, false)
                
                // 指示点框线属性
                indicatorRingWidth = getDimension(R.styleable.ArcView_indicatorRingWidth, 4f)
                indicatorRingRadius = getDimension(R.styleable.ArcView_indicatorRingRadius, 12f)
                val ringColor = getColor(R.styleable.ArcView_indicatorRingColor, Color.GRAY)
                indicatorRingPaint.color = ringColor
                indicatorRingPaint.strokeWidth = indicatorRingWidth
                
                // 指示点两侧弧线属性
                indicatorSideArcWidth = getDimension(R.styleable.ArcView_indicatorSideArcWidth, 12f)
                indicatorSideArcLength = getDimension(R.styleable.ArcView_indicatorSideArcLength, 30f)
                val sideArcColor = getColor(R.styleable.ArcView_indicatorSideArcColor, Color.WHITE)
                indicatorSideArcPaint.color = sideArcColor
                indicatorSideArcPaint.strokeWidth = indicatorSideArcWidth
            } finally {
                // Being in finally, recycle runs even if one of the lookups throws.
                recycle()
            }
        }
    }

    private fun updateBoundsPoints() {
        // 更新边界：左上角(0, 0) 和 右下角(width, height)
        val arcWidth = width.toFloat()
        val arcHeight = height.toFloat()
        boundsPoints[0] = 0f
        boundsPoints[1] = 0f
        boundsPoints[2] = arcWidth - 0f
        boundsPoints[3] = arcHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBoundsPoints()
        // 重新校准指示点位置到有效范围
        if (showIndicator) {
            // The valid range depends on width and height, so a size change re-clamps the stored
            // position. It writes the field directly, so the listener is not called.
            indicatorPosition = clampPosition(indicatorPosition)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val arcWidth = width.toFloat()
        val arcHeight = height.toFloat()

        // 绘制弧线
        // 左下角坐标(0, height-20)，右下角坐标(width-0, height-20)，控制点(width/2, arcControlY)
        arcPath.reset()
        // Both ends sit 20 px above the bottom, and the control point is at (width / 2,
        // arcControlY). For example, width 300 and height 100 give ends (0,80) and (300,80) with
        // control (150,-18). The curve only reaches halfway from its chord to the control point,
        // so its apex is at y = (80 - 18) / 2 = 31.
        arcPath.moveTo(0f, arcHeight - 20f) // 左下角，留出20px给dotLine
        arcPath.quadTo(arcWidth / 2f, arcControlY, arcWidth - 0f, arcHeight - 20f)
        canvas.drawPath(arcPath, arcPaint)

        // 绘制指示点（如果启用）
        if (showIndicator) {
            // 计算切线方向，用于绘制两侧弧线
            val arcWidth = width.toFloat()
            val arcHeight = height.toFloat()
            val startY = arcHeight - 20f
            val endY = arcHeight - 20f
            
            // 计算指示点在抛物线上的位置和切线方向
            // 使用二次贝塞尔曲线公式：P(t) = (1-t)²*P0 + 2*(1-t)*t*P1 + t²*P2
            // P0 = (0, startY), P1 = (arcWidth/2, arcControlY), P2 = (arcWidth - 0, endY)
            val t = indicatorPosition
            val oneMinusT = 1 - t
            // With P0.x = 0 and P1.x = width / 2, this reduces to t * width, so x moves linearly
            // with t; t = 0.25 at width 300 gives 75.
            val pointX = oneMinusT * oneMinusT * 0f + 
                        2 * oneMinusT * t * (arcWidth / 2f) + 
                        t * t * (arcWidth - 0f)
            
            // At t = 0.5 this is the apex, (startY + arcControlY) / 2.
            val pointY = oneMinusT * oneMinusT * startY + 
                        2 * oneMinusT * t * arcControlY + 
                        t * t * endY
            
            // 计算切线方向（一阶导数）
            val dx = 2 * (1 - t) * ((arcWidth / 2f) - 0f) + 2 * t * ((arcWidth - 0f) - (arcWidth / 2f))
            // dx always simplifies to the width. dy = 2 * (arcControlY - startY) * (1 - 2t), which
            // is negative on the left half, zero at the apex and positive on the right; height 100
            // with t = 0.25 gives dy = -98.
            val dy = 2 * (1 - t) * (arcControlY - startY) + 2 * t * (endY - arcControlY)
            val length = sqrt(dx * dx + dy * dy)
            
            // Because dx equals the width, length is zero only for a zero-width view with a flat
            // tangent. That case draws the dot on the curve itself, with no offset and no side
            // strokes.
            if (length > 0) {
                // 法线方向（垂直于切线）
                val normalX = -dy / length
                // (-dy, dx) is the tangent turned 90 degrees; with dx positive its y part is
                // positive, so the dot shifts downward, toward the inside of the arc. For width
                // 300, height 100 and t = 0.25, length ≈ 315.6 and the normal ≈ (0.31, 0.95).
                val normalY = dx / length
                
                // 指示点中心（考虑弧线宽度）
                val indicatorCenterX = pointX + (arcPaint.strokeWidth / 2f) * normalX
                // Shifting by half the arc stroke puts the dot centre on the inner edge of the
                // drawn line; with stroke 8 the example above moves it by about (1.2, 3.8).
                val indicatorCenterY = pointY + (arcPaint.strokeWidth / 2f) * normalY
                
                val tangentX = dx / length
                val tangentY = dy / length
                // Each side stroke starts just outside the dot, at indicatorRadius along the
                // tangent, and ends halfLength further out; with radius 8 and length 30 it spans 8
                // to 23 px from the centre.
                val halfLength = indicatorSideArcLength / 2f
                
                // 绘制两侧弧线（两侧各有对称的弧线，方向与指示点一致）
                // 左侧弧线：从指示点两侧向外延伸，方向与指示点一致（沿曲线轨迹延伸）
                val leftStartX = indicatorCenterX - tangentX * indicatorRadius
                val leftStartY = indicatorCenterY - tangentY * indicatorRadius
                val leftEndX = indicatorCenterX - tangentX * (indicatorRadius + halfLength)
                val leftEndY = indicatorCenterY - tangentY * (indicatorRadius + halfLength)
                
                // 右侧弧线：从指示点两侧向外延伸，方向与指示点一致（沿曲线轨迹延伸）
                val rightStartX = indicatorCenterX + tangentX * indicatorRadius
                val rightStartY = indicatorCenterY + tangentY * indicatorRadius
                val rightEndX = indicatorCenterX + tangentX * (indicatorRadius + halfLength)
                val rightEndY = indicatorCenterY + tangentY * (indicatorRadius + halfLength)
                
                // 绘制左侧弧线
                drawSideArc(canvas, leftStartX, leftStartY, leftEndX, leftEndY, indicatorCenterX, indicatorCenterY)
                // 绘制右侧弧线
                drawSideArc(canvas, rightStartX, rightStartY, rightEndX, rightEndY, indicatorCenterX, indicatorCenterY)
                
                // 绘制指示点框线（在指示点周围）
                canvas.drawCircle(indicatorCenterX, indicatorCenterY, indicatorRingRadius, indicatorRingPaint)
                // 绘制指示点
                canvas.drawCircle(indicatorCenterX, indicatorCenterY, indicatorRadius, indicatorPaint)
            } else {
                // 如果长度为0，直接绘制（不绘制两侧弧线）
                canvas.drawCircle(pointX, pointY, indicatorRingRadius, indicatorRingPaint)
                canvas.drawCircle(pointX, pointY, indicatorRadius, indicatorPaint)
            }
        }
    }
    
    /**
     * 绘制一侧弧线（带曲率）
     */
    private fun drawSideArc(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        centerX: Float,
        centerY: Float
    ) {
        // This local Path shadows the arcPath field, so the main curve's path is left untouched
        // here.
        val arcPath = Path()
        arcPath.moveTo(startX, startY)
        
        // 计算中点，添加向外的曲率
        val midX = (startX + endX) / 2f
        val midY = (startY + endY) / 2f
        
        // 计算从中心向外的方向（用于添加曲率）
        val dx = midX - centerX
        val dy = midY - centerY
        val dist = sqrt(dx * dx + dy * dy)
        
        // The control point sits 3 px past the midpoint, in the direction away from the dot
        // centre. dist is zero only when the midpoint falls on the centre, and then a straight
        // segment is drawn.
        if (dist > 0) {
            // 控制点在中点外侧，形成弧线
            val controlX = midX + (dx / dist) * 3f
            val controlY = midY + (dy / dist) * 3f
            arcPath.quadTo(controlX, controlY, endX, endY)
        } else {
            arcPath.lineTo(endX, endY)
        }
        
        canvas.drawPath(arcPath, indicatorSideArcPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without the indicator, the view leaves every touch to View's default handling.
        if (!showIndicator) return super.onTouchEvent(event)
        
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchX = event.x
                val touchY = event.y
                // 检查是否点击在指示点上（指示点在抛物线上的位置）
                val t = indicatorPosition
                val arcWidth = width.toFloat()
                val startY = height.toFloat() - 20f
                val oneMinusT = 1 - t
                val pointX = oneMinusT * oneMinusT * 0f +
                        2 * oneMinusT * t * (arcWidth / 2f) +
                        t * t * (arcWidth - 0f)
                val pointY = oneMinusT * oneMinusT * startY +
                        2 * oneMinusT * t * arcControlY +
                        t * t * startY
                // Distance is measured from the point on the curve itself, not from the offset dot
                // centre that onDraw uses.
                val distance = sqrt(
                    (touchX - pointX).toDouble().pow(2.0) + (touchY - pointY).toDouble().pow(2.0)
                ).toFloat()
                
                // With the default ring radius of 12, any touch within 42 px of the curve point
                // starts a drag.
                if (distance <= indicatorRingRadius + 30f) { // 增大点击范围，方便点击
                    dragging = true
                    // 请求父容器不要拦截触摸事件
                    parent?.requestDisallowInterceptTouchEvent(true)
                    // Consuming DOWN is what routes the later MOVE and UP events of this gesture
                    // to this view.
                    return true
                }
                // On a miss the view declines the gesture, so no further events of it arrive here.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // 限制触摸点在可视区域内，计算对应的position
                    val touchX = event.x.coerceIn(0f, width.toFloat())
                    
                    // Because x on the curve is t * width, touch x divided by width is exactly the
                    // t under the finger; x 150 of width 300 gives 0.5, the apex.
                    val newPosition = touchX / width.toFloat()
                    // 限制position在0-1范围内
                    val clampedPosition = newPosition.coerceIn(0f, 1f)
                    // 使用setPosition方法，确保边界约束和回调同步
                    setPosition(clampPosition(clampedPosition), true)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // UP and CANCEL both end the drag, so a parent taking over the gesture still
                // resets dragging and the intercept request.
                if (dragging) {
                    dragging = false
                    // 拖动结束，允许父容器拦截触摸事件
                    parent?.requestDisallowInterceptTouchEvent(false)
                    // 返回true表示事件已处理
                    return true
                }
            }
        }
        // MOVE outside a drag, and UP or CANCEL without one, fall through to View's default
        // handling.
        return super.onTouchEvent(event)
    }

    /**
     * 检查位置是否有效（使用贝塞尔曲线的实际点位置）
     * 指示点中心按弧线宽度沿法线偏移后，两侧弧线的水平范围不能超出可视区域
     */
    private fun isPositionValid(position: Float): Boolean {
        // This rebuilds the same curve as onDraw, but only the horizontal reach of the side
        // strokes is checked; vertical overflow is not tested.
        val width = width.toFloat()
        val startY = height.toFloat() - 20f
        
        // 指示点在抛物线上的X坐标
        val oneMinusT = 1 - position
        val pointX = oneMinusT * oneMinusT * 0f +
                2 * oneMinusT * position * (width / 2f) +
                position * position * (width - 0f)
        
        // 计算切线方向（一阶导数）
        val dx = 2 * (1 - position) * ((width / 2f) - 0f) + 2 * position * ((width - 0f) - (width / 2f))
        val dy = 2 * (1 - position) * (arcControlY - startY) + 2 * position * (startY - arcControlY)
        val length = sqrt(dx * dx + dy * dy)
        
        // Zero length, possible only with zero width, counts as valid.
        if (length <= 0f) return true
        
        // 指示点中心（考虑弧线宽度）
        val centerX = pointX + (arcPaint.strokeWidth / 2f) * (-dy / length)
        // 切线方向（沿抛物线方向）
        val tangentX = dx / length
        // 两侧弧线的长度
        val halfLength = indicatorSideArcLength / 2f
        
        // 左侧弧线终点和右侧弧线终点
        val leftEndX = centerX - tangentX * (indicatorRadius + halfLength)
        // Worked example with width 300, height 100, radius 8, length 30 and stroke 8: at t = 0,
        // dy = -196, length ≈ 358.4, tangentX ≈ 0.84 and centerX ≈ 2.2. That gives leftEndX ≈ 2.2
        // - 0.84 * 23 ≈ -17, so the position is rejected.
        val rightEndX = centerX + tangentX * (indicatorRadius + halfLength)
        
        // 检查弧线范围是否在可视区域内
        return leftEndX >= 0f && rightEndX <= width
    }

    /**
     * 获取弧线顶部位置
     */
    fun getArcTopPosition(): Float {
        // Returns a fixed 20, not derived from the size or the curve.
        return 20f
    }
    
    /**
     * 获取有效位置范围（两侧弧线不超出可视区域）
     * 使用二分查找来精确确定边界，避免线性搜索
     */
    fun getValidPositionRange(): Pair<Float, Float> {
        // 使用二分查找来精确确定边界
        // 查找第一个有效位置（position）
        var low = 0f
        var high = 1f
        // This bisection assumes positions are invalid up to some point and valid after it; each
        // valid midpoint pulls the upper end down. If no probe is ever valid, firstValid stays 0.
        var firstValid = 0f
        
        // 二分查找：找到第一个有效位置
        for (i in 0 until 20) { // 最多20次迭代
            val mid = (low + high) / 2f
            if (isPositionValid(mid)) {
                high = mid
                firstValid = high
            } else {
                low = mid
            }
            // Each pass halves the interval, so this break fires after 10 passes (1/1024 ≈
            // 0.00098) and the 20-pass limit is never reached.
            if (high - low < 0.001f) break // 精度足够
        }
        
        // 查找最后一个有效位置（position）
        low = 0f
        high = 1f
        var lastValid = 1f
        
        // 二分查找：找到最后一个有效位置
        for (i in 0 until 20) { // 最多20次迭代
            val mid = (low + high) / 2f
            // This mirror search raises the lower end on each valid midpoint, finding the right
            // edge of the valid run; if no probe is valid, lastValid stays 1.
            if (isPositionValid(mid)) {
                low = mid
                lastValid = low
            } else {
                high = mid
            }
            if (high - low < 0.001f) break // 精度足够
        }
        
        // When a bound was set, it is a probed valid position within 1/1024 of the edge, on the
        // valid side.
        return Pair(firstValid, lastValid)
    }
    
    /**
     * 将position限制到0-1范围内，无效时取最近的有效位置
     */
    private fun clampPosition(position: Float): Float {
        // 先确保在0-1范围内
        val clampedPosition = position.coerceIn(0f, 1f)
        // 尚未完成布局时无法判断有效范围，保留原值，待onSizeChanged时再校准
        if (width == 0 || height == 0) return clampedPosition
        if (isPositionValid(clampedPosition)) {
            return clampedPosition
        }
        
        // 如果超出有效范围，需要找到最近的有效位置
        val (firstValid, lastValid) = getValidPositionRange()
        
        // 在第一个有效位置和最后一个有效位置之间找到最接近的有效位置
        return when {
            // A value below the range snaps to its left edge and one above snaps to its right.
            // Between them the nearer edge wins, and an exact tie goes to lastValid.
            clampedPosition < firstValid -> firstValid
            clampedPosition > lastValid -> lastValid
            else -> {
                // position在firstValid和lastValid之间，但可能部分区域无效
                // 找到最近的有效边界
                if (clampedPosition - firstValid < lastValid - clampedPosition) {
                    firstValid
                } else {
                    lastValid
                }
            }
        }
    }
    
    
    /**
     * 设置指示点位置（0.0-1.0）
     */
    fun setIndicatorPosition(position: Float) {
        // External updates never fire the listener, so an owner can push a value back from its own
        // callback without looping.
        setPosition(position, false)
    }
    
    /**
     * 内部方法：设置位置（支持标志区分来源）
     * @param fromDrag true表示用户拖动（触发回调），false表示外部调用（不触发回调）
     */
    private fun setPosition(position: Float, fromDrag: Boolean) {
        // 限制到有效位置
        val clampedPosition = clampPosition(position)
        
        // The exact comparison skips the redraw and the callback when the clamped value is
        // unchanged, for example while dragging past a range edge.
        if (indicatorPosition != clampedPosition) {
            indicatorPosition = clampedPosition
            invalidate()
            // 仅拖动时触发回调，外部更新时不触发回调（避免循环）
            if (fromDrag && !updatingFromExternal) {
                // While updatingFromExternal is true, this callback is suppressed even during a
                // drag.
                indicatorPositionListener?.invoke(clampedPosition)
            }
        }
    }
    
    /**
     * 设置外部更新标志（用于避免回调循环）
     */
    fun setUpdatingFromExternal(updating: Boolean) {
        // Callers that set this to true must reset it, or drag callbacks stay silent.
        updatingFromExternal = updating
    }

    /**
     * 设置指示点位置变化监听器
     */
    fun setOnIndicatorPositionChangeListener(listener: (Float) -> Unit) {
        // Only one listener is held; a new one replaces the old.
        indicatorPositionListener = listener
    }

    /**
     * 设置是否显示指示点
     */
    fun setShowIndicator(show: Boolean) {
        showIndicator = show
        // indicatorPosition is not re-clamped here; that happens on the next size change or
        // position update.
        updateBoundsPoints()
        invalidate()
    }

    /**
     * 检查是否正在拖动
     */
    fun isDragging(): Boolean = dragging

    // 属性设置方法
    fun setArcColor(color: Int) {
        arcPaint.color = color
        invalidate()
    }

    fun setArcWidth(width: Float) {
        // This changes the dot's offset from the curve and so the valid range, but the stored
        // position is not re-clamped.
        arcPaint.strokeWidth = width
        updateBoundsPoints()
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    fun setIndicatorRadius(radius: Float) {
        // The radius is part of the side-stroke reach tested by isPositionValid; the current
        // position is left as is.
        indicatorRadius = radius
        updateBoundsPoints()
        invalidate()
    }

    fun setIndicatorRingColor(color: Int) {
        indicatorRingPaint.color = color
        invalidate()
    }
    
    fun setIndicatorRingWidth(width: Float) {
        // Field and paint are kept in step; the paint is what gets drawn.
        indicatorRingWidth = width
        indicatorRingPaint.strokeWidth = width
        invalidate()
    }
    
    fun setIndicatorRingRadius(radius: Float) {
        // This also changes the touch hit radius, which is ringRadius + 30.
        indicatorRingRadius = radius
        invalidate()
    }
    
    fun setIndicatorSideArcWidth(width: Float) {
        indicatorSideArcWidth = width
        indicatorSideArcPaint.strokeWidth = width
        invalidate()
    }
    
    fun setIndicatorSideArcLength(length: Float) {
        // Each side stroke's reach changes by half of this amount.
        indicatorSideArcLength = length
        invalidate()
    }
    
    fun setIndicatorSideArcColor(color: Int) {
        indicatorSideArcPaint.color = color
        invalidate()
    }
}
