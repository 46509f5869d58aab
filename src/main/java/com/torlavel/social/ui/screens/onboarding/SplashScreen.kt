/*
 * Shows a splash screen that plays a one-shot animated image or a static logo, chosen by the
 * playback mode from SplashViewModel, and then navigates to the main app route. SplashScreen
 * collects the route and mode flows and feeds each event into a SplashStateHolder gate: mode
 * resolved, route ready, animation load started, completed or failed, and watchdog timeout. After
 * each change it copies the gate's state into gateState, which is what Compose observes.
 * LaunchTaraVideoView reports its progress only through callbacks, and the gate must know the mode
 * before those callbacks fire. Navigation waits for a non-empty start route, the gate's
 * canNavigate flag, and 200 ms since the last resume.
 */
package com.torlavel.social.ui.screens.onboarding

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.ImageView

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController

import com.android.basiclib.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.debug.DebugLogger
import com.torlavel.social.ui.navigation.MainAppRoute
import com.torlavel.social.ui.navigation.SplashRoute
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.viewmodel.onboarding.SplashAnimationReadyReason
import com.torlavel.social.viewmodel.onboarding.SplashPlaybackMode
import com.torlavel.social.viewmodel.onboarding.SplashStateHolder
import com.torlavel.social.viewmodel.onboarding.SplashViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import logging.AppLogger
import android.util.Log

/**
 * Static variant: the two images are stacked 10 dp apart and centred horizontally; both have null
 * content descriptions, so accessibility services skip them.
 */
@Composable
fun StaticSplashContent(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_splash_logo),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Image(
            painter = painterResource(R.drawable.ic_splash_tara),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Decodes the raw animation resource into an ImageView and plays it once. It fades the view in
 * over 400 ms, then fades it out over 300 ms before reporting completion. Failure is reported if
 * decoding throws or the decoded drawable is not animated.
 */
@Composable
fun LaunchTaraVideoView(
    modifier: Modifier = Modifier,
    onAnimationLoadStarted: () -> Unit,
    onAnimationCompleted: () -> Unit,
    onAnimationFailed: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Alpha starts at 0 and is raised only after the animated drawable has started, so the view
    // stays invisible until playback begins.
    val opacity = remember { Animatable(0f) }
    // The remembered callback and the factory lambda capture these holders once, so reading .value
    // always reaches the newest lambdas the caller passed on recomposition.
    val latestOnAnimationLoadStarted = rememberUpdatedState(onAnimationLoadStarted)
    val latestOnAnimationCompleted = rememberUpdatedState(onAnimationCompleted)
    val latestOnAnimationFailed = rememberUpdatedState(onAnimationFailed)
    // Kept in state so that onDispose can reach the drawable that the factory created.
    var launchAnimationDrawable by remember { mutableStateOf<AnimatedImageDrawable?>(null) }

    // 定义动画结束回调
    val animationCallback = remember {
        // Remembered so that the same instance is registered in the factory and unregistered on
        // dispose.
        object : Animatable2.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                // Completion is reported only after the 300 ms fade-out finishes, so the caller
                // reacts once the animation is already hidden.
                scope.launch {
                    opacity.animateTo(0f, animationSpec = tween(300))
                    latestOnAnimationCompleted.value()
                }
            }
        }
    }

    // The key is the remembered callback, which never changes, so disposal runs only when this
    // view leaves composition.
    DisposableEffect(animationCallback) {
        onDispose {
            val drawable = launchAnimationDrawable
            if (drawable != null) {
                drawable.stop()
                // Unregistering is deferred to a later main-thread message instead of running
                // inside the dispose pass itself.
                Handler(Looper.getMainLooper()).post {
                    drawable.unregisterAnimationCallback(animationCallback)
                }
            }
        }
    }

    AndroidView(
        factory = { ctx ->
            ImageView(ctx).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(0x00000000)
                // Load start is reported before decoding, so the gate's timeout clock starts even
                // if decoding later fails or takes long.
                latestOnAnimationLoadStarted.value()
                try {
                    val source = ImageDecoder.createSource(resources, com.torlavel.social.R.raw.launch_tara_animation)
                    val drawable = ImageDecoder.decodeDrawable(source)
                    if (drawable is AnimatedImageDrawable) {
                        launchAnimationDrawable = drawable
                        // A repeat count of 0 means no repeats, so onAnimationEnd fires after a
                        // single pass.
                        drawable.repeatCount = 0 // Play once
                        drawable.registerAnimationCallback(animationCallback)
                        setImageDrawable(drawable)
                        drawable.start()
                        scope.launch {
                            opacity.animateTo(1f, animationSpec = tween(400))
                        }
                    } else {
                        // Fallback if it's not animated
                        setImageDrawable(drawable)
                        // The still image is set, but for the gate it counts as a failed
                        // animation.
                        latestOnAnimationFailed.value()
                    }
                } catch (t: Throwable) {
                    // Decoding failed
                    latestOnAnimationFailed.value()
                }
            }
        },
        modifier = modifier
            .scale(1.06f)
            .graphicsLayer { alpha = opacity.value }
    )
}

/**
 * Hosts the splash flow. Back presses are swallowed, the gate is advanced from view-model flows
 * and animation callbacks, and the splash entry is replaced by MainAppRoute once the gate allows
 * it.
 */
@Composable
fun SplashScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    viewModel: SplashViewModel = hiltViewModel()
) {
    val startRouteState by viewModel.startRouteStateFlow.collectAsState()
    val onboardingStartRoute by viewModel.onboardingStartRouteFlow.collectAsState()
    val playbackMode by viewModel.playbackMode.collectAsState()
    val context = LocalContext.current
    // The gate is mutated in place and its timeout is 5000 ms; after each mutation gateState must
    // be reassigned, or the UI and the keyed effects will not see the change.
    val splashGateReducer = remember { SplashStateHolder(5000L) }
    var gateState by remember { mutableStateOf(splashGateReducer.state) }
    // Elapsed-realtime timestamp of the last ON_RESUME; it stays 0 until the first resume.
    val lastResumeElapsedMs = remember { mutableLongStateOf(0L) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // The empty handler consumes back presses, so the user cannot leave the splash screen.
    BackHandler(enabled = true) {}

    LaunchedEffect(playbackMode) {
        val mode = playbackMode ?: return@LaunchedEffect
        DebugLogger.logSplashModeResolved(context, mode.name)
        // Only the first non-null mode reaches the gate; later mode emissions just refresh
        // gateState.
        if (splashGateReducer.state.playbackMode == null) {
            splashGateReducer.updateAfterModeResolved(mode)
        }
        gateState = splashGateReducer.state
    }

    // Runs once for each distinct ready reason, so every reason is logged one time.
    LaunchedEffect(gateState.animationReadyReason) {
        val reason = gateState.animationReadyReason ?: return@LaunchedEffect
        AppLogger.log(
            "SplashScreen",
            "stage=gate_ready reason=$reason mode=${gateState.playbackMode}",
            priority = Log.INFO
        )
    }

    LaunchedEffect(startRouteState) {
        // An empty route means it is not known yet; routeReady is set only once.
        if (startRouteState.isNotEmpty()) {
            if (!splashGateReducer.state.routeReady) {
                splashGateReducer.updateAfterRouteReady()
            }
            gateState = splashGateReducer.state
        }
    }

    // Watchdog. Example: the load started at 1000 ms and it is now 1800 ms, so remaining = 5000 -
    // 800 = 4200 ms of delay. If the effect starts after the timeout has already passed, remaining
    // is coerced to 0 and the check runs at once.
    LaunchedEffect(gateState.animationLoadStartedElapsedMs, gateState.animationReady) {
        val loadStartedAtElapsed = gateState.animationLoadStartedElapsedMs ?: return@LaunchedEffect
        if (gateState.animationReady) {
            return@LaunchedEffect
        }
        val remaining = (splashGateReducer.timeoutMillis -
            (SystemClock.elapsedRealtime() - loadStartedAtElapsed)).coerceAtLeast(0L)
        if (remaining > 0L) {
            delay(remaining)
        }
        // Re-check state after delay in case of recomposition or state changes
        val currentElapsed = SystemClock.elapsedRealtime()
        // The gate is read directly rather than the captured gateState, because it may have
        // changed during the delay. The elapsed >= start test keeps the difference non-negative.
        val currentStartedAtElapsed = splashGateReducer.state.animationLoadStartedElapsedMs
        if (currentStartedAtElapsed != null &&
            splashGateReducer.state.playbackMode == SplashPlaybackMode.FullAnimation &&
            !splashGateReducer.state.animationReady &&
            currentElapsed >= currentStartedAtElapsed &&
            currentElapsed - currentStartedAtElapsed >= splashGateReducer.timeoutMillis
        ) {
            splashGateReducer.triggerWatchdog()
        }
        gateState = splashGateReducer.state
    }

    // Track the last resume time
    DisposableEffect(lifecycleOwner) {
        // Stamps the resume time that the navigation effect below measures from.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                lastResumeElapsedMs.longValue = SystemClock.elapsedRealtime()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Reruns whenever the route, the onboarding route or canNavigate changes; it does nothing
    // until a route exists and the gate allows navigation.
    LaunchedEffect(startRouteState, onboardingStartRoute, gateState.canNavigate) {
        if (startRouteState.isEmpty() || !gateState.canNavigate) {
            return@LaunchedEffect
        }

        // Wait until at least 200ms have passed since the last resume
        val timeSinceResume = SystemClock.elapsedRealtime() - lastResumeElapsedMs.longValue
        // Example: resumed 50 ms ago, so it waits 150 ms. If the screen was never resumed the
        // difference is large and there is no wait.
        if (timeSinceResume in 0L..199L) {
            delay(200 - timeSinceResume)
        }

        // An empty onboarding route is passed as null.
        val onboarding = onboardingStartRoute.takeIf { it.isNotEmpty() }
        navController.navigate(MainAppRoute(startRoute = startRouteState, onboardingStart = onboarding)) {
            // Removes the splash entry itself from the back stack, so Back from the main app
            // cannot return to it.
            popUpTo<SplashRoute> { inclusive = true }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pageSemantics("page:splash")
            .background(Color(0xFF0E0E0E))
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // While playbackMode is null, neither branch shows. A static fallback from the gate
        // overrides FullAnimation mode.
        val showFullAnimation = playbackMode == SplashPlaybackMode.FullAnimation &&
            !gateState.shouldShowStaticFallback
        val showStatic = playbackMode == SplashPlaybackMode.Static || gateState.shouldShowStaticFallback

        if (showFullAnimation) {
            // The view's callbacks run as soon as it is created, before the effect above has
            // handed the mode to the gate: hand it over first, or their reports are dropped.
            if (splashGateReducer.state.playbackMode == null) {
                splashGateReducer.updateAfterModeResolved(SplashPlaybackMode.FullAnimation)
            }
            val videoModifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 240.dp)
                .width(280.dp)
                .height(210.dp)
            videoModifier.requireDescription("state:splash-full-animation")
            // Only the first load start is stamped, and only in FullAnimation mode before the
            // animation is ready, so a re-created view does not restart the watchdog clock.
            LaunchTaraVideoView(
                modifier = videoModifier,
                onAnimationLoadStarted = {
                    val startedAt = SystemClock.elapsedRealtime()
                    if (splashGateReducer.state.playbackMode == SplashPlaybackMode.FullAnimation &&
                        !splashGateReducer.state.animationReady &&
                        splashGateReducer.state.animationLoadStartedElapsedMs == null
                    ) {
                        splashGateReducer.markAnimationLoadStarted(startedAt)
                    }
                    gateState = splashGateReducer.state
                },
                onAnimationCompleted = {
                    gateState = splashGateReducer.updateStateForReason(SplashAnimationReadyReason.Completed)
                },
                onAnimationFailed = {
                    gateState = splashGateReducer.updateStateForReason(SplashAnimationReadyReason.Failed)
                }
            )
        } else if (showStatic) {
            // A vertical bias of -0.2 puts the content slightly above centre: 40% of the free
            // vertical space lies above it.
            val staticModifier = Modifier
                .align(BiasAlignment(0f, -0.2f))
            staticModifier.requireDescription("state:splash-static")
            StaticSplashContent(
                modifier = staticModifier
            )
        }

        // The bottom image appears only once a mode is known; it sits 34 dp from the bottom with
        // the animation and 20 dp otherwise.
        if (playbackMode != null) {
            Image(
                painter = painterResource(R.drawable.ic_splash_power),
                contentDescription = null,
                modifier = Modifier
                    .padding(bottom = if (showFullAnimation) 34.dp else 20.dp)
                    .align(Alignment.BottomCenter),
                contentScale = ContentScale.Crop
            )
        }
    }
}
