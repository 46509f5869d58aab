/*
 * Runs a card-shuffling screen that scatters, fans and re-lays a set of card views, and starts a
 * longer shuffle when the phone is shaken. Accelerometer samples flow through onSensorChanged,
 * which counts strong shakes and posts a dimming hint. After four counted shakes it vibrates and
 * runs startNewShuffleAnimation. That method chains layoutCardsRandomly, scatterCards and
 * fanOutCards twice, each stage starting the next through a posted callback. The destroyed flag is
 * shared by every posted callback so nothing touches views once onDestroy has run, and isShuffling
 * keeps a second shuffle from starting while one is in flight.
 */
package com.torlavel.lucky.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.base.vm.EmptyViewModel
import com.torlavel.lucky.R
import com.torlavel.lucky.databinding.ActivityShuffleCardsBinding
import com.torlavel.lucky.util.CardManager
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmField
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random
import logging.TaraLogger

@AndroidEntryPoint
@Route(path = "/lucky/shuffle_cards/page")
class ShuffleCardsActivity : Hilt_ShuffleCardsActivity<EmptyViewModel, ActivityShuffleCardsBinding>(), SensorEventListener {

    /**
     * Filled by ARouter.inject in init; it keeps 0 unless injection sets it.
     */
    @JvmField
    @Autowired(name = "tarotSpreadType")
    var tarotSpreadType: Int = 0

    /**
     * True from the start of startNewShuffleAnimation until its last fan-out completes; it blocks
     * shake-triggered and delayed layouts meanwhile.
     */
    internal var isShuffling = false
    internal var isShaking = false
    /**
     * Set first in onDestroy and checked by every posted callback and animation stage before it
     * touches mBinding.
     */
    internal var destroyed = false

    private lateinit var sensorManager: SensorManager
    private var accelerometer: Sensor? = null
    /**
     * Last accepted accelerometer reading; all three at zero means no baseline yet, so the next
     * sample only seeds them.
     */
    private var lastAccelX = 0f
    private var lastAccelY = 0f
    private var lastAccelZ = 0f
    private var lastShakeTime = 0L
    private var shakeCount = 0
    private var vibrator: Vibrator? = null
    private var lastVibrateTime = 0L
    val cardViews = ArrayList<ImageView>()
    var centerX = 0
    var fanStartX = 0f
    var cardY = 0f

    /**
     * Compared against the time-scaled value computed in onSensorChanged, not a raw m/s² reading.
     */
    private val shakeThreshold = 50f
    private val shakeCooldownMs = 300
    private val shuffleCooldownMs = 2000
    private val hintDelayMs = 1000
    private val shakesToTrigger = 4

    private var lastSensorTime = 0L

    /**
     * Briefly dims the card container to 0.8 alpha and restores it, as a cue that shakes are being
     * counted. It runs only hintDelayMs after the most recent counted shake, because each new
     * shake reposts it.
     */
    private val hintRunnable = Runnable {
        if (!destroyed && shakeCount > 0) {
            mBinding.flCardsContainer.animate()
                .alpha(0.8f)
                .setStartDelay(0)
                .setDuration(300)
                .withEndAction {
                    if (!destroyed) {
                        mBinding.flCardsContainer.animate()
                            .alpha(1.0f)
                            .setDuration(300)
                            .start()
                    }
                }
                .start()
        }
    }

    /**
     * ARouter injection runs first so tarotSpreadType is set before anything else reads it. The
     * sensor listener is registered here as well as in onResume, and missing accelerometer
     * hardware only logs a warning, leaving the buttons as the way to move cards.
     */
    override fun init(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        centerX = CardManager.getCardCount(this) / 2

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        accelerometer?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        } ?: run {
            TaraLogger.i("ShakeDetection", "Accelerometer not available!", null, Log.WARN)
        }

        mBinding.ivBack.setOnClickListener {
            finishAfterTransition()
        }

        mBinding.ivDlButton.setOnClickListener {
            layoutCardsRandomly()
        }

        mBinding.ivNextButton.setOnClickListener(StartDrawClickListener(this))
        mBinding.flCardsContainer.post(LayoutCardsRunnable(this))

        // The delayed random layout is queued after the posted LayoutCardsRunnable. It is skipped
        // if a shake shuffle has already begun.
        if (!destroyed) {
            mBinding.flCardsContainer.postDelayed({
                if (!destroyed && !isShuffling) {
                    layoutCardsRandomly()
                }
            }, 500L)
        }
    }

    /**
     * Scatters every card to a random spot with a random tilt of up to ±22.5°. Spots are chosen by
     * rejection sampling: up to 50 tries per card to land at least 0.8 card widths from those
     * already chosen, after which the last try is kept even if too close. onComplete fires 450 ms
     * later, after the 350 ms animation ends.
     */
    private fun layoutCardsRandomly(onComplete: (() -> Unit)? = null) {
        if (destroyed) return

        val container = mBinding.flCardsContainer
        val containerWidth = container.width
        val containerHeight = container.height
        val cardSize = resources.getDimensionPixelSize(R.dimen.tarot_card_small_size)
        val cardWidth = cardSize.toFloat()
        val cardHeight = (cardSize * 1.72).toInt()
        val minDistance = cardWidth * 0.8f
        val placedPositions = mutableListOf<Pair<Float, Float>>()

        val totalCards = cardViews.size

        // Clamped to zero so a container narrower than a card puts every card at 0 instead of a
        // negative offset.
        val maxX = (containerWidth - cardWidth).coerceAtLeast(0f)
        val maxY = (containerHeight.toFloat() - cardHeight).coerceAtLeast(0f)

        for (i in 0 until totalCards) {
            var newX = 0f
            var newY = 0f
            var attempts = 0

            do {
                newX = Random.nextFloat() * maxX
                newY = Random.nextFloat() * maxY
                attempts++
            } while (attempts < 50 && placedPositions.any { (px, py) ->
                    sqrt((px - newX).pow(2) + (py - newY).pow(2)) < minDistance
                })

            placedPositions.add(newX to newY)
        }

        val cardsToAnimate = cardViews

        for ((index, view) in cardsToAnimate.withIndex()) {
            // placedPositions has one entry per card, so the modulo leaves the index unchanged;
            // with no cards the loop body never runs.
            val placedIndex = index % placedPositions.size
            val (x, y) = placedPositions[placedIndex]
            val randomRotation = Random.nextFloat() * 45 - 22.5f

            view.animate()
                .x(x)
                .y(y)
                .rotation(randomRotation)
                .setDuration(350)
                .setInterpolator(DecelerateInterpolator(1.2f))
                .start()
        }

        if (!destroyed) {
            mBinding.root.postDelayed({
                onComplete?.invoke()
            }, 450L)
        }
    }

    /**
     * Runs two rounds of random layout, scatter and fan-out. Each stage starts only from the
     * previous stage's onComplete, so the stages never overlap.
     */
    private fun startNewShuffleAnimation() {
        if (isShuffling) return
        isShuffling = true

        layoutCardsRandomly {
            scatterCards {
                fanOutCards {
                    layoutCardsRandomly {
                        scatterCards {
                            fanOutCards {
                                isShuffling = false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves each card as far as it can from where it stands, staying 0.9 card widths from cards
     * already moved. For example, with a 100 px card the spacing is 90 px and the forced move is
     * 120 px.
     */
    private fun scatterCards(onComplete: (() -> Unit)? = null) {
        if (destroyed) return
        val container = mBinding.flCardsContainer
        val containerWidth = container.width
        val containerHeight = container.height
        val cardSize = resources.getDimensionPixelSize(R.dimen.tarot_card_small_size)
        val cardWidth = cardSize.toFloat()
        val cardHeight = (cardSize * 1.72).toInt()

        val placedPositions = mutableListOf<Pair<Float, Float>>()

        val minDistance = cardWidth * 0.9f
        val minSpacingFromOtherCards = cardWidth * 1.2f

        // The floor here is one card size, not zero, so sampling still has a range in a container
        // smaller than a card.
        val maxX = (containerWidth - cardWidth).coerceAtLeast(cardWidth)
        val maxY = (containerHeight - cardHeight.toFloat()).coerceAtLeast(cardHeight.toFloat() * 1.0f)

        for ((index, view) in cardViews.withIndex()) {
            val originalX = view.x
            val originalY = view.y

            var bestX = originalX
            var bestY = originalY
            var maxMinDistance = 0f

            // Keep the candidate farthest from the card's current spot that stays clear of placed cards
            for (attempt in 0..99) {
                val newX = maxX * Random.nextFloat()
                val newY = maxY * Random.nextFloat()
                val distFromOriginal = sqrt((newX - originalX).pow(2) + (newY - originalY).pow(2))

                var tooClose = false
                for ((px, py) in placedPositions) {
                    val dist = sqrt((newX - px).pow(2) + (newY - py).pow(2))
                    if (dist < minDistance) {
                        tooClose = true
                        break
                    }
                }

                if (!tooClose && distFromOriginal > maxMinDistance) {
                    maxMinDistance = distFromOriginal
                    bestX = newX
                    bestY = newY
                }
            }

            val finalX: Float
            val finalY: Float

            // If no clear candidate got at least 1.2 card widths away, the card is pushed exactly
            // that far in a random direction and clamped to the area. This forced spot skips the
            // spacing check.
            if (maxMinDistance < minSpacingFromOtherCards) {
                val angle = Random.nextDouble() * 2 * Math.PI
                val forcedDistance = minSpacingFromOtherCards.toDouble()
                finalX = (originalX + forcedDistance * cos(angle)).toFloat().coerceIn(0f, maxX)
                finalY = (originalY + forcedDistance * sin(angle)).toFloat().coerceIn(0f, maxY)
            } else {
                finalX = bestX
                finalY = bestY
            }

            placedPositions.add(finalX to finalY)
        }

        for ((index, view) in cardViews.withIndex()) {
            val (x, y) = placedPositions[index]
            val rotation = Random.nextFloat() * 50 - 25f

            view.animate()
                .x(x)
                .y(y)
                .rotation(rotation)
                .setDuration(350)
                .setInterpolator(android.view.animation.AccelerateDecelerateInterpolator())
                .start()
        }

        if (!destroyed) {
            mBinding.root.postDelayed({
                onComplete?.invoke()
            }, 450L)
        }
    }

    /**
     * Stacks the cards around fanStartX and cardY with no rotation and full alpha. The first six
     * step right by 10% of a card width and get elevations 4 to 9, so each covers the one before;
     * with a 100 px card they sit at offsets 0, 10, 20, 30, 40 and 50 px.
     */
    private fun fanOutCards(onComplete: (() -> Unit)? = null) {
        if (destroyed) return
        val cardSize = resources.getDimensionPixelSize(R.dimen.tarot_card_small_size)
        val cardWidth = cardSize.toFloat()
        val offsetAmount = cardWidth * 0.1f

        val positions = mutableListOf<Triple<Float, Float, Float>>()

        for (i in cardViews.indices) {
            val x: Float
            val y: Float
            val elevation: Float

            if (i < 6) {
                x = fanStartX + (i * offsetAmount)
                y = cardY
                elevation = (4 + i).toFloat()
            } else {
                x = fanStartX + (5 * offsetAmount)
                y = cardY
                elevation = 0f
            }
            positions.add(Triple(x, y, elevation))
        }

        for ((index, view) in cardViews.withIndex()) {
            val (x, y, elevation) = positions[index]
            view.elevation = elevation

            view.animate()
                .x(x)
                .y(y)
                .rotation(0f)
                .alpha(1f)
                .setDuration(350)
                .setInterpolator(android.view.animation.AccelerateDecelerateInterpolator())
                .start()
        }

        if (!destroyed) {
            mBinding.root.postDelayed({
                // The 550 ms delay exceeds the 350 ms animation, so the next stage sees settled
                // positions.
                onComplete?.invoke()
            }, 550L)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * The flag is set before anything else so that callbacks already queued on the main thread
     * return early. Card animations are cancelled so no further view updates run after the screen
     * goes away.
     */
    override fun onDestroy() {
        destroyed = true
        sensorManager.unregisterListener(this)
        mBinding.root.removeCallbacks(hintRunnable)
        cardViews.forEach { it.animate().cancel() }
        super.onDestroy()
    }

    /**
     * Listening stops while paused, and onResume registers again when an accelerometer exists.
     */
    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        accelerometer?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * Turns raw samples into shake counts. Samples are taken at most every 100 ms, and a counted
     * shake needs a 300 ms gap from the last one. Four counted shakes trigger a shuffle, unless
     * one is running or less than 2 s have passed since the last vibration.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null || event.sensor?.type != Sensor.TYPE_ACCELEROMETER) return

        val currentTime = System.currentTimeMillis()
        val timeDelta = currentTime - lastSensorTime
        if (timeDelta < 100) return
        lastSensorTime = currentTime

        val x: Float = event.values[0]
        val y: Float = event.values[1]
        val z: Float = event.values[2]

        // The first reading only seeds the baseline, since a delta from zero would look like a
        // huge shake.
        if (lastAccelX == 0f && lastAccelY == 0f && lastAccelZ == 0f) {
            lastAccelX = x
            lastAccelY = y
            lastAccelZ = z
            return
        }

        val deltaX = x - lastAccelX
        val deltaY = y - lastAccelY
        val deltaZ = z - lastAccelZ

        lastAccelX = x
        lastAccelY = y
        lastAccelZ = z

        // Change of acceleration scaled by the time since the last sample
        val acceleration = sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeDelta * 10000

        if (acceleration > shakeThreshold) {
            val currentShakeTime = System.currentTimeMillis()
            if (currentShakeTime - lastShakeTime > shakeCooldownMs) {
                lastShakeTime = currentShakeTime
                shakeCount++

                if (!destroyed) {
                    // Removing the pending hint first restarts its one-second countdown, so the
                    // hint plays only after shaking pauses.
                    mBinding.root.removeCallbacks(hintRunnable)
                    mBinding.root.postDelayed(hintRunnable, hintDelayMs.toLong())
                }

                if (shakeCount >= shakesToTrigger) {
                    // The count resets even when the shuffle below is skipped, so a new round of
                    // four shakes is needed afterwards.
                    shakeCount = 0
                    TaraLogger.i("ShakeDetection", "Shake detected! Triggering shuffle.", null, Log.INFO)
                    if (!destroyed && !isShuffling) {
                        val vibTime = System.currentTimeMillis()
                        if (vibTime - lastVibrateTime >= shuffleCooldownMs) {
                            lastVibrateTime = vibTime
                            vibrator?.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                            TaraLogger.i("ShakeDetection", "Starting new shuffle", null, Log.INFO)
                            startNewShuffleAnimation()
                        }
                    }
                }
            }
        }
    }
}
