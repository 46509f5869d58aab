/*
 * Turns a ShareRequest into JPEG bytes for a WeChat share thumbnail, or null when the user avatar
 * cannot be loaded or no encoding passes the size check. render loads the avatars and skill icons,
 * builds a blurred background from the user avatar, and hands everything to drawContent.
 * drawContent scales the canvas so that all layout code works in a 240 by 192 logical space, then
 * picks the profile layout or the demand layout. The layout methods share a few helpers for text,
 * circles and cards, and every text helper takes the top of the text box, not its baseline. render
 * owns each bitmap it creates or loads and recycles it in finally blocks once encoding ends.
 */
package com.syrara.tara.wechat

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.Log
import androidx.core.graphics.withSave
import com.torlavel.social.share.wechat.ShareRequest
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareIdentitySpec
import logging.TaraLogger
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Renders share thumbnails. Bitmap loading and JPEG encoding are injected, so the quality loop in
 * render can be driven by a replacement encoder.
 */
internal class WeChatShareThumbnailRenderer(
    private val bitmapLoader: BitmapLoader,
    private val typefaces: WeChatShareTypefaces = WeChatShareTypefaces.defaults,
    private val jpegEncoder: (Bitmap, Int) -> ByteArray = ::encodeJpeg,
) {
    /**
     * Returns the first encoding that isThumbnailSizeValid accepts. Returns null after a warning
     * log when the user avatar fails to load or when every quality in WECHAT_JPEG_QUALITIES is
     * rejected.
     */
    suspend fun render(
        request: ShareRequest,
        channel: WeChatShareChannel,
    ): ByteArray? {
        TaraLogger.log(
            "TaraWeChatThumb",
            "stage=render_start spec=${request::class.java.simpleName} channel=$channel",
            priority = Log.INFO,
        )

        // The user avatar is the one required input: without it there is no background and no main
        // avatar, so rendering stops before anything else is loaded.
        val userAvatar =
            bitmapLoader.loadBitmap(request.identity.userAvatarUrl)
                ?: run {
                    TaraLogger.log("TaraWeChatThumb", "stage=render_stop reason=user_avatar_missing", priority = Log.WARN)
                    return null
                }
        // The team avatar is optional; a null URL or a failed load just leaves out the small
        // overlapping avatar in each layout.
        val teamAvatar =
            request.identity.taraAvatarUrl?.let { url ->
                bitmapLoader.loadBitmap(url)
            }
        // Only profile requests load icons, at most MAX_PROFILE_SKILLS of them, one entry per
        // skill kept, with null where the icon is missing. drawSkillRows pairs entries with skills
        // by index, so the order must stay the same as request.skills.
        val skillIcons =
            when (request) {
                is ShareRequest.Profile -> {
                    request.skills
                        .take(MAX_PROFILE_SKILLS)
                        .map { skill -> skill.iconUrl?.let { url -> bitmapLoader.loadBitmap(url) } }
                }
                else -> emptyList()
            }
        // Blurred user avatar as background; plain fill if blurring fails
        val background =
            runCatching {
                // The avatar is stretched into the 240 by 192 logical size, ignoring its aspect
                // ratio, before blurring.
                val backgroundSource =
                    Bitmap.createBitmap(LOGICAL_WIDTH.toInt(), LOGICAL_HEIGHT.toInt(), Bitmap.Config.ARGB_8888)
                try {
                    Canvas(backgroundSource).drawBitmap(
                        userAvatar,
                        null,
                        RectF(0f, 0f, LOGICAL_WIDTH, LOGICAL_HEIGHT),
                        bitmapPaint,
                    )
                    gaussianBlur(backgroundSource, GAUSSIAN_BACKGROUND_RADIUS)
                } finally {
                    // The unblurred copy is recycled whether or not the blur succeeds. What
                    // survives as background is the blur result, or the flat fallback if any step
                    // threw.
                    backgroundSource.recycle()
                }
            }.getOrElse {
                Bitmap.createBitmap(LOGICAL_WIDTH.toInt(), LOGICAL_HEIGHT.toInt(), Bitmap.Config.ARGB_8888).apply {
                    eraseColor(BACKGROUND_FALLBACK_COLOR)
                }
            }

        // From here on, the finally block below recycles every loaded bitmap and the background,
        // on both the success and the null path.
        try {
            val (width, height) =
                getThumbnailSize(channel)

            // The output bitmap has the real channel pixel size. drawContent maps the logical
            // layout onto it.
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            try {
                drawContent(
                    canvas = Canvas(output),
                    request = request,
                    userAvatar = userAvatar,
                    teamAvatar = teamAvatar,
                    skillIcons = skillIcons,
                    background = background,
                )

                // Qualities are tried in the order they are listed, and the first accepted byte
                // array wins. The encoder is called with the same drawn bitmap each time.
                for (quality in WECHAT_JPEG_QUALITIES) {
                    val thumbnail = jpegEncoder(output, quality)
                    if (isThumbnailSizeValid(thumbnail)) {
                        TaraLogger.log(
                            "TaraWeChatThumb",
                            "stage=render_success channel=$channel width=$width height=$height quality=$quality size=${thumbnail.size}",
                            priority = Log.INFO,
                        )
                        return thumbnail
                    }
                }
            } finally {
                // Recycling the output here is fine even on the success path, because the returned
                // value is the encoded byte array, not the bitmap.
                output.recycle()
            }
            TaraLogger.log("TaraWeChatThumb", "stage=render_stop reason=compression_failed", priority = Log.WARN)
        } finally {
            background.recycle()
            userAvatar.recycle()
            teamAvatar?.recycle()
            skillIcons.filterNotNull().forEach { bitmap -> bitmap.recycle() }
        }
        return null
    }

    /**
     * Draws the background layers and then one of the request layouts. All coordinates after the
     * scale call are logical units.
     */
    private fun drawContent(
        canvas: Canvas,
        request: ShareRequest,
        userAvatar: Bitmap,
        teamAvatar: Bitmap?,
        skillIcons: List<Bitmap?>,
        background: Bitmap,
    ) {
        // The scale factor is based on width only, and the logical height follows from the real
        // aspect ratio. For example, a 480 by 400 canvas gives scale 2 and logical height 200. The
        // 192-tall content is then shifted down by (200 - 192) / 2 = 4.
        val scale = canvas.width / LOGICAL_WIDTH
        val logicalHeight = canvas.height / scale

        canvas.withSave {
            scale(scale, scale)
            val identity = request.identity
            // 背景图片铺满画布
            drawBitmap(background, null, RectF(0f, 0f, LOGICAL_WIDTH, logicalHeight), bitmapPaint)
            // 背景遮罩 (0.10)
            drawColor(Color.argb(26, 0, 0, 0))
            // When the skill colour parses, a tint with alpha 38 of 255 is laid over the darkened
            // background. An unparseable or absent colour adds no tint.
            identity.skillColor
                ?.let(::parseHexColor)
                ?.let { parsed -> withAlpha(parsed, 38) }
                ?.let(::drawColor)
            withSave {
                // 内容区垂直居中
                translate(0f, (logicalHeight - LOGICAL_HEIGHT) / 2f)
                when (request) {
                    is ShareRequest.Profile -> {
                        // A profile with no skills uses the larger centred identity layout.
                        // Otherwise it shows a compact header above the skill card.
                        if (request.skills.isEmpty()) {
                            drawIdentityOnly(this, request.identity, userAvatar, teamAvatar)
                        } else {
                            drawProfileHeader(this, request.identity, userAvatar, teamAvatar)
                            drawSkillRows(this, request, skillIcons)
                        }
                    }
                    is ShareRequest.Demand -> {
                        drawDemandCard(this, request, userAvatar, teamAvatar)
                        drawDemandText(this, request)
                    }
                }
            }
        }
    }

    /**
     * Clips to the circle inscribed in the square at (x, y) with side size, then stretches the
     * whole bitmap into that square. Non-square images are distorted, not cropped.
     */
    private fun drawCircleAvatar(
        canvas: Canvas,
        bitmap: Bitmap,
        x: Float,
        y: Float,
        size: Float,
    ) {
        canvas.withSave {
            val path = Path().apply {
                addCircle(x + size / 2f, y + size / 2f, size / 2f, Path.Direction.CW)
            }
            clipPath(path)
            drawBitmap(bitmap, null, RectF(x, y, x + size, y + size), bitmapPaint)
        }
    }

    private fun createPaint(
        sizeDp: Float,
        color: Int,
        typeface: Typeface,
    ): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = sizeDp
            this.color = color
            this.typeface = typeface
        }

    /**
     * The y argument is the top of the text box. Subtracting fontMetrics.top, which is negative,
     * turns it into the baseline Canvas.drawText needs. Empty text draws nothing.
     */
    private fun drawTextLine(
        canvas: Canvas,
        text: String,
        x: Float,
        baseline: Float,
        paint: Paint,
    ) {
        if (text.isEmpty()) return
        val metrics = paint.fontMetrics
        canvas.drawText(text, x, baseline - metrics.top, paint)
    }

    /**
     * Breaks text character by character, not at words, into at most maxLines lines no wider than
     * maxWidth. A line always gets at least one character, even when that character alone is wider
     * than maxWidth. When text is left over, the last kept line is ellipsized.
     */
    private fun wrapText(
        text: String,
        paint: Paint,
        maxWidth: Float,
        maxLines: Int,
    ): List<String> {
        val lines = mutableListOf<String>()
        var current = ""
        var truncated = false
        for (character in text) {
            val candidate = current + character
            // Only wrap if current is not empty (prevent empty lines)
            if (paint.measureText(candidate) > maxWidth && current.isNotEmpty()) {
                lines += current
                if (lines.size >= maxLines) {
                    truncated = true
                    break
                }
                current = character.toString()
            } else {
                current = candidate
            }
        }
        if (!truncated && current.isNotEmpty()) lines += current
        if (truncated && lines.size == maxLines) {
            val lastLineExpanded =
                lines.last().takeIf { it.isNotEmpty() }
                    ?: return lines.take(maxLines)
            // The ellipsis swaps the last character for "...". Each later pass drops the three
            // dots plus one more character and adds them back. For example, "abcdef" becomes
            // "abcde...", then "abcd...", until it fits or only "..." is left.
            var ellipsized = "${lastLineExpanded.dropLast(1)}..."
            while (ellipsized.length > 3 && paint.measureText(ellipsized) > maxWidth) {
                ellipsized = "${ellipsized.dropLast(4)}..."
            }
            lines[lines.lastIndex] = ellipsized
        }
        return lines.take(maxLines)
    }

    /**
     * Fills a rounded card with radius 16 using the shared shadow paint. It then paints two corner
     * glows, clipped to a thin border.
     */
    private fun drawCardBackground(
        canvas: Canvas,
        target: RectF,
    ) {
        canvas.drawRoundRect(target, 16f, 16f, shadowPaint)
        // Ring between the outer edge and a half-pixel inset edge, used as border clip
        val path =
            Path().apply {
                // With EVEN_ODD, the inner rounded rect inset by half a unit cancels the outer
                // one. Only a 0.5-wide ring stays inside the clip, so the glows colour just the
                // card edge.
                fillType = Path.FillType.EVEN_ODD
                addRoundRect(target, 16f, 16f, Path.Direction.CW)
                addRoundRect(
                    RectF(target).apply {
                        inset(0.5f, 0.5f)
                    },
                    15.5f,
                    15.5f,
                    Path.Direction.CCW,
                )
            }
        canvas.withSave {
            clipPath(path)
            val sm = 40f
            val topLeftGlow =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // The white glow fades from alpha 153 at the top-left corner to 64 at radius
                    // 40. CLAMP keeps the rest of the ring at alpha 64.
                    shader =
                        RadialGradient(
                            target.left,
                            target.top,
                            sm,
                            intArrayOf(
                                Color.argb(153, 255, 255, 255),
                                Color.argb(64, 255, 255, 255),
                            ),
                            null,
                            Shader.TileMode.CLAMP,
                        )
                }
            drawRect(target, topLeftGlow)
            // The grey glow from the top-right corner fades to transparent by radius 40. It is
            // drawn second, so it sits over the white glow where both reach.
            val topRightGlow =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader =
                        RadialGradient(
                            target.right,
                            target.top,
                            sm,
                            intArrayOf(Color.argb(179, 156, 156, 156), Color.TRANSPARENT),
                            null,
                            Shader.TileMode.CLAMP,
                        )
                }
            drawRect(target, topRightGlow)
        }
    }

    /**
     * The no-skill profile layout centres a 62-unit avatar, the nickname and up to two title
     * lines. The block is centred vertically when there is a title and placed at y 60 when there
     * is not.
     */
    private fun drawIdentityOnly(
        canvas: Canvas,
        identity: WeChatShareIdentitySpec,
        userAvatar: Bitmap,
        teamAvatar: Bitmap?,
    ) {
        val titlePaint = createPaint(14f, Color.argb(217, 255, 255, 255), typefaces.semiBold)
        val titleLines = wrapText(identity.title, titlePaint, IDENTITY_ONLY_NICKNAME_MAX_WIDTH, 2)
        // Each title line adds 18 to a fixed 106 of avatar and nickname height. With one title
        // line the block is 124 tall, so contentTop is (192 - 124) / 2 = 34.
        val contentHeight = titleLines.size * 18f + 106f
        val contentTop = if (identity.title.isNotBlank()) (LOGICAL_HEIGHT - contentHeight) / 2f else 60f
        // x 89 centres the 62-wide avatar, since (240 - 62) / 2 = 89.
        drawCircleAvatar(canvas, userAvatar, 89f, contentTop, 62f)

        teamAvatar?.let {
            val ringSize = 33f
            val ringX = 131.4f
            // Bottom edge aligned with the user avatar's bottom edge
            val ringY = contentTop + 31f + 31f - 16.5f - 16.5f
            drawCircleAvatar(
                canvas,
                it,
                ringX,
                ringY,
                ringSize,
            )
        }

        // The nickname top depends on whether a title exists: 76 below contentTop with a title, 79
        // without.
        val nicknameTop =
            if (identity.title.isNotBlank()) contentTop + 52f + 24f else contentTop + 62f + 17f
        val userPaint = createPaint(22f, Color.WHITE, typefaces.heavy)
        val nickname = truncateWithEllipsis(identity.nickname, userPaint, IDENTITY_ONLY_NICKNAME_MAX_WIDTH)
        val nicknameX = (LOGICAL_WIDTH - userPaint.measureText(nickname)) / 2f
        // The glow is drawn first so the sharp nickname drawn next sits on top of it. Both use the
        // same top-of-box position.
        drawGlowText(canvas, nickname, nicknameX, nicknameTop, userPaint, Color.argb(128, 255, 255, 255), 5f)
        drawTextLine(canvas, nickname, nicknameX, nicknameTop, userPaint)
        val titleTop =
            if (identity.title.isNotBlank()) nicknameTop + 22f + 8f else nicknameTop + 20f + 6f
        titleLines.forEachIndexed { index, line ->
            drawTextLine(
                canvas,
                line,
                (LOGICAL_WIDTH - titlePaint.measureText(line)) / 2f,
                titleTop + index * 18f,
                titlePaint,
            )
        }
    }

    /**
     * Draws text in glowColor into a scratch bitmap padded by 10 on each side, blurs it with a
     * radius of three times the radius argument, and draws it so that its text lines up with text
     * drawn at (x, baseline). As in drawTextLine, baseline is used as the text top. A radius of 5
     * gives a blur radius of 15, and 2.5 rounds to 8.
     */
    private fun drawGlowText(
        canvas: Canvas,
        text: String,
        x: Float,
        baseline: Float,
        textPaint: Paint,
        glowColor: Int,
        radius: Float,
    ) {
        if (text.isEmpty()) return
        val padding = 10
        val metrics = textPaint.fontMetrics
        // Each dimension is at least 1, so an extremely small measurement still makes a valid
        // bitmap.
        val glowBitmap =
            Bitmap.createBitmap(
                max(1, ceil(textPaint.measureText(text)).toInt() + padding * 2),
                max(1, ceil(metrics.bottom - metrics.top).toInt() + padding * 2),
                Bitmap.Config.ARGB_8888,
            )
        val glowPaint =
            Paint(textPaint).apply {
                color = glowColor
            }
        try {
            val glowCanvas = Canvas(glowBitmap)
            glowCanvas.drawText(text, padding.toFloat(), padding - metrics.top, glowPaint)
            val blurred = gaussianBlur(glowBitmap, (radius * 3f).roundToInt())
            try {
                canvas.drawBitmap(blurred, x - padding, baseline - padding, bitmapPaint)
            } finally {
                blurred.recycle()
            }
        } finally {
            glowBitmap.recycle()
        }
    }

    /**
     * The profile header puts a 44-unit avatar at the top left with the nickname and a one-line
     * title to its right at x 70. Both texts are limited to PROFILE_HEADER_TEXT_MAX_WIDTH.
     */
    private fun drawProfileHeader(
        canvas: Canvas,
        identity: WeChatShareIdentitySpec,
        userAvatar: Bitmap,
        teamAvatar: Bitmap?,
    ) {
        drawCircleAvatar(canvas, userAvatar, 12f, 18f, 44f)
        teamAvatar?.let {
            val ringSize = 18f
            // The 18-unit team avatar at y 44 ends at 62, the same bottom edge as the user avatar
            // (18 + 44).
            val ringX = 44.8f
            val ringY = 44f
            drawCircleAvatar(
                canvas,
                it,
                ringX,
                ringY,
                ringSize,
            )
        }
        val userPaint = createPaint(18f, Color.argb(230, 255, 255, 255), typefaces.heavy)
        drawTextLine(
            canvas,
            truncateWithEllipsis(identity.nickname, userPaint, PROFILE_HEADER_TEXT_MAX_WIDTH),
            70f,
            20f,
            userPaint,
        )
        if (identity.title.isNotBlank()) {
            val titlePaint = createPaint(10f, Color.argb(204, 255, 255, 255), typefaces.semiBold)
            // wrapText with one line gives either the whole title or a single ellipsized line.
            wrapText(identity.title, titlePaint, PROFILE_HEADER_TEXT_MAX_WIDTH, 1).firstOrNull()?.let { text ->
                drawTextLine(canvas, text, 70f, 47f, titlePaint)
            }
        }
    }

    /**
     * Draws the skill card from y 74 to 180, then one 42-unit row per kept skill, starting at y
     * 89. So the two rows begin at 89 and 131.
     */
    private fun drawSkillRows(
        canvas: Canvas,
        request: ShareRequest.Profile,
        skillIcons: List<Bitmap?>,
    ) {
        drawCardBackground(canvas, RectF(12f, 74f, LOGICAL_WIDTH - 12f, 74f + 106f))
        val skillRgb = request.identity.skillColor?.let(::parseHexColor)
        // With a parseable skill colour, the text colours keep its hue and saturation and set
        // lightness to 80, 85 and 90 percent for slash, name and description. Otherwise fixed
        // pink-toned colours are used.
        val hsl = skillRgb?.let(::rgbToHsl)
        val textPalette =
            if (hsl == null) {
                MiniProgramSkillTextColors(
                    slash = Color.argb(102, 248, 160, 176),
                    name = Color.rgb(250, 184, 196),
                    description = Color.argb(153, 251, 207, 215),
                )
            } else {
                MiniProgramSkillTextColors(
                    slash = hslToRgb(hsl.h, hsl.s, 80),
                    name = hslToRgb(hsl.h, hsl.s, 85),
                    description = hslToRgb(hsl.h, hsl.s, 90),
                )
            }
        request.skills.take(MAX_PROFILE_SKILLS).forEachIndexed { index, skill ->
            val rowTop = 89f + index * 42f
            // The faint 16-radius circle centred at x 40 spans 24 to 56. The 16-unit icon from 32
            // to 48 sits in its middle.
            canvas.drawCircle(40f, rowTop + 16f, 16f, highlightPaint)
            skillIcons.getOrNull(index)?.let { icon ->
                canvas.drawBitmap(icon, null, RectF(32f, rowTop + 8f, 48f, rowTop + 24f), bitmapPaint)
            }
            // A null, empty or blank description counts as absent. The description paint is then
            // null, which also selects the single-line layout below.
            val hasDescription = skill.description?.isNotBlank() == true
            val namePaint =
                createPaint(13f, textPalette.slash, typefaces.semiBold)
            val descriptionPaint =
                if (hasDescription) {
                    createPaint(10f, textPalette.description, typefaces.regular)
                } else {
                    null
                }
            // Name and description are centered as one block against the 32dp icon
            val lineTops =
                if (descriptionPaint == null) {
                    val nameMetrics = namePaint.fontMetrics
                    SkillTextLayout((32f - (nameMetrics.bottom - nameMetrics.top)) / 2f + rowTop, null)
                } else {
                    val descriptionMetrics = descriptionPaint.fontMetrics
                    val nameTop = (32f - (descriptionMetrics.bottom - descriptionMetrics.top + 16f)) / 2f + rowTop
                    SkillTextLayout(nameTop, 16f + nameTop)
                }
            drawTextLine(canvas, "/", 64f, lineTops.nameTop, namePaint)
            // The same paint draws the slash in the slash colour first and then the name in the
            // name colour. Moving this line would draw both in one colour.
            namePaint.color = textPalette.name
            drawTextLine(
                canvas,
                truncateWithEllipsis(
                    skill.name,
                    namePaint,
                    (PROFILE_SKILL_ROW_TEXT_MAX_WIDTH - namePaint.measureText("/")).coerceAtLeast(0f),
                ),
                64f + namePaint.measureText("/"),
                lineTops.nameTop,
                namePaint,
            )
            descriptionPaint?.let { paint ->
                drawTextLine(
                    canvas,
                    truncateWithEllipsis(
                        skill.description.orEmpty(),
                        paint,
                        PROFILE_SKILL_ROW_TEXT_MAX_WIDTH - 12f,
                    ),
                    64f,
                    requireNotNull(lineTops.descriptionTop),
                    paint,
                )
            }
        }
    }

    /**
     * The demand header centres a 34-unit avatar and the name block in a band 74 tall when there
     * is a task description and 84 tall when there is not. These are the same values
     * drawDemandText uses as its card start.
     */
    private fun drawDemandCard(
        canvas: Canvas,
        request: ShareRequest.Demand,
        userAvatar: Bitmap,
        teamAvatar: Bitmap?,
    ) {
        val hasDescription = !request.taskDescription.isNullOrBlank()
        val headerHeight = if (hasDescription) 74f else 84f
        val avatarTop = headerHeight / 2f - 17f
        drawCircleAvatar(
            canvas,
            userAvatar,
            24f,
            avatarTop,
            34f,
        )
        teamAvatar?.let {
            val ringSize = 16f
            val ringX = 48.3f
            // The 16-unit team avatar starts 18 below the avatar top, so its bottom meets the user
            // avatar's bottom (18 + 16 = 34).
            val ringY = avatarTop + 18f
            drawCircleAvatar(
                canvas,
                it,
                ringX,
                ringY,
                ringSize,
            )
        }

        val namePaint = createPaint(18f, Color.argb(230, 255, 255, 255), typefaces.heavy)
        val titlePaint = createPaint(11f, Color.argb(204, 255, 255, 255), typefaces.semiBold)
        val titleLines =
            if (request.identity.title.isBlank()) {
                emptyList()
            } else {
                wrapText(request.identity.title, titlePaint, DEMAND_HEADER_TEXT_MAX_WIDTH, 1)
            }
        val headerNameTop = (headerHeight - (titleLines.size * 14f + 21f)) / 2f
        drawTextLine(
            canvas,
            truncateWithEllipsis(request.identity.nickname, namePaint, DEMAND_HEADER_TEXT_MAX_WIDTH),
            74.3f,
            headerNameTop,
            namePaint,
        )
        titleLines.forEachIndexed { index, line ->
            drawTextLine(
                canvas,
                line,
                74.3f,
                headerNameTop + 18f + 3f + index * 14f,
                titlePaint,
            )
        }
    }

    /**
     * Draws the demand card below the header in one of two layouts. Without a description, the
     * prefix and task title are centred and stacked. With one, they share a line above up to three
     * description lines. The gender value 1 selects "他"; any other value, including null, selects
     * "她".
     */
    private fun drawDemandText(
        canvas: Canvas,
        request: ShareRequest.Demand,
    ) {
        if (request.taskDescription.isNullOrBlank()) {
            val pronoun = if (request.gender == 1) "他" else "她"
            val prefix = "Tara在帮$pronoun"
            val prefixPaint = createPaint(12f, Color.WHITE, typefaces.extraBold)
            val namePaint =
                createPaint(
                    17f,
                    parseColorOrDefault(DEFAULT_DEMAND_NO_DESC_COLOR, request.identity.skillColor),
                    typefaces.extraBold,
                )
            // Prefix and title stacked and centered in the card
            val prefixMetrics = prefixPaint.fontMetrics
            val prefixHeight = prefixMetrics.bottom - prefixMetrics.top
            val titleMetrics = namePaint.fontMetrics
            // Prefix height, a 9-unit gap and the title height are centred inside the 74-unit card
            // area that starts at y 84.
            val prefixTop = (74f - prefixHeight - 9f - (titleMetrics.bottom - titleMetrics.top)) / 2f + 84f
            val contentLayout =
                DemandCardLayout(84f, 74f, prefixTop, prefixHeight + prefixTop + 9f, null, false, 17f)
            val cardTop = contentLayout.cardTop
            val cardBottom = cardTop + contentLayout.cardHeight
            drawCardBackground(canvas, RectF(12f, cardTop, LOGICAL_WIDTH - 12f, cardBottom))
            drawTextLine(
                canvas,
                prefix,
                (LOGICAL_WIDTH - prefixPaint.measureText(prefix)) / 2f,
                contentLayout.prefixTop,
                prefixPaint,
            )
            // The title may use the width of the card minus 42. It is centred with a glow at alpha
            // 179 and radius 5.
            val title = truncateWithEllipsis(request.taskTitle, namePaint, LOGICAL_WIDTH - 42f)
            val titleX = (LOGICAL_WIDTH - namePaint.measureText(title)) / 2f
            val titleTop = contentLayout.titleTop
            drawGlowText(
                canvas,
                title,
                titleX,
                titleTop,
                namePaint,
                withAlpha(namePaint.color, 179),
                5f,
            )
            drawTextLine(canvas, title, titleX, titleTop, namePaint)
        } else {
            val descriptionPaint = createPaint(12f, Color.argb(217, 255, 255, 255), typefaces.regular)
            val descriptionLines =
                wrapText(request.taskDescription.orEmpty(), descriptionPaint, LOGICAL_WIDTH - 48f, 3)
            val pronoun = if (request.gender == 1) "他" else "她"
            val prefix = "Tara在帮$pronoun"
            val prefixPaint = createPaint(12f, Color.WHITE, typefaces.extraBold)
            val namePaint =
                createPaint(
                    13f,
                    parseColorOrDefault(DEFAULT_DEMAND_WITH_DESC_COLOR, request.identity.skillColor),
                    typefaces.extraBold,
                )
            // A non-blank description always gives wrapText at least one character, so this check
            // holds on this branch.
            require(descriptionLines.isNotEmpty()) { "description_line_count_required" }
            // Prefix and title share one line; their tops are aligned to the taller of the two
            val prefixMetrics = prefixPaint.fontMetrics
            val titleMetrics = namePaint.fontMetrics
            // The two fonts differ in size, so the header box runs from the higher top to the
            // lower bottom of the two. headerOffset turns that box's top into the content top.
            // Each text's top is then its own metrics.top plus headerOffset, and drawTextLine
            // subtracts that top again, so both texts share the baseline headerOffset.
            val minTop = min(prefixMetrics.top, titleMetrics.top)
            val maxBottom = max(prefixMetrics.bottom, titleMetrics.bottom)
            val headerHeight = maxBottom - minTop
            val descriptionMetrics = descriptionPaint.fontMetrics
            // The description starts 22 below the content top and adds 18 per extra line. With
            // three lines and a 17-unit line height, that gives 17 + 36 + 22 = 75, and contentTop
            // = (106 - 75) / 2 + 74 = 89.5.
            val descriptionHeight =
                descriptionMetrics.bottom - descriptionMetrics.top + ((descriptionLines.size - 1) * 18f + 22f)
            val contentTop = (106f - max(headerHeight, descriptionHeight)) / 2f + 74f
            val headerOffset = contentTop - minTop
            val contentLayout =
                DemandCardLayout(
                    74f,
                    106f,
                    prefixMetrics.top + headerOffset,
                    headerOffset + titleMetrics.top,
                    contentTop + 22f,
                    true,
                    13f,
                )
            val cardTop = contentLayout.cardTop
            val cardBottom = cardTop + contentLayout.cardHeight
            drawCardBackground(canvas, RectF(12f, cardTop, LOGICAL_WIDTH - 12f, cardBottom))
            drawTextLine(
                canvas,
                prefix,
                24f,
                contentLayout.prefixTop,
                prefixPaint,
            )
            // The title follows the prefix after a 4-unit gap. Its width budget is whatever is
            // left before the right inset of 24.
            val nameX = 24f + prefixPaint.measureText(prefix) + 4f
            val title =
                truncateWithEllipsis(
                    request.taskTitle,
                    namePaint,
                    LOGICAL_WIDTH - 24f - nameX,
                )
            val titleTop = contentLayout.titleTop
            drawGlowText(
                canvas,
                title,
                nameX,
                titleTop,
                namePaint,
                withAlpha(namePaint.color, 153),
                2.5f,
            )
            drawTextLine(canvas, title, nameX, titleTop, namePaint)
            descriptionLines.forEachIndexed { index, line ->
                drawTextLine(
                    canvas,
                    line,
                    24f,
                    requireNotNull(contentLayout.descriptionTop) + index * 18f,
                    descriptionPaint,
                )
            }
        }
    }

    /**
     * Converts a colour's RGB channels to hue in degrees and saturation and lightness in percent,
     * each rounded. Greys return hue 0 and saturation 0. Pure red (255, 0, 0) gives lightness 0.5,
     * delta 1, saturation 1 / 1 and hue 0, so the result is (0, 100, 50).
     */
    private fun rgbToHsl(color: Int): MiniProgramHsl {
        val red = Color.red(color) / 255.0
        val green = Color.green(color) / 255.0
        val blue = Color.blue(color) / 255.0
        val max = max(red, max(green, blue))
        val min = min(red, min(green, blue))
        val sum = max + min
        val lightness = sum / 2.0
        if (max == min) {
            return MiniProgramHsl(0, 0, (lightness * 100).roundToInt())
        }
        val delta = max - min
        val saturation = if (lightness > 0.5) delta / (2.0 - max - min) else delta / sum
        val hue =
            when (max) {
                // Adding 6 when green is below blue wraps a negative red-sector hue into the 0 to
                // 6 range before dividing by 6.
                red -> (green - blue) / delta + if (green < blue) 6.0 else 0.0
                green -> (blue - red) / delta + 2.0
                else -> (red - green) / delta + 4.0
            } / 6.0
        return MiniProgramHsl(
            h = (hue * 360.0).roundToInt(),
            s = (saturation * 100.0).roundToInt(),
            l = (lightness * 100.0).roundToInt(),
        )
    }

    private companion object {
        /**
         * Every drawing method lays out in this 240 by 192 space. drawContent scales it to the
         * real bitmap.
         */
        const val LOGICAL_WIDTH = 240f
        const val LOGICAL_HEIGHT = 192f
        const val PROFILE_HEADER_TEXT_MAX_WIDTH = 164f
        const val PROFILE_SKILL_ROW_TEXT_MAX_WIDTH = 164f
        const val IDENTITY_ONLY_NICKNAME_MAX_WIDTH = 180f
        const val DEMAND_HEADER_TEXT_MAX_WIDTH = 141.7f
        const val MAX_PROFILE_SKILLS = 2
        /**
         * Background blur radius, passed straight to gaussianBlur for the 240 by 192 stretched
         * avatar.
         */
        const val GAUSSIAN_BACKGROUND_RADIUS = 75
        const val BACKGROUND_FALLBACK_COLOR = 0xFF1F1F1F.toInt()
        const val DEFAULT_DEMAND_NO_DESC_COLOR = 0xFFFFB3CD.toInt()
        const val DEFAULT_DEMAND_WITH_DESC_COLOR = 0xFFFCCFD7.toInt()

        /**
         * Shared bitmap paint with filtering on, so the scaled avatars, icons and background are
         * smoothed.
         */
        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val shadowPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Card shadow fill: dark grey at alpha 77 of 255, drawn under the card's edge
                // glows.
                color = Color.argb(77, 31, 31, 31)
            }
        val highlightPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // White at alpha 20, used for the circle behind each skill icon.
                color = Color.argb(20, 255, 255, 255)
            }
    }
}
