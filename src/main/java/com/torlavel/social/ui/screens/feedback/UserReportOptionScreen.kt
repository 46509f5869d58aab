/*
 * Shows a list of report reasons, lets the user pick one, and moves on to the report submit screen
 * with that choice. UserReportOptionScreen reads loading state and the option list from
 * UserReportOptionViewModel and holds the selected reportType itself. It passes that selection
 * down to each ReportOptionWidget and takes clicks back through a callback. The Next button stays
 * disabled until an option is picked. It then sends the view model's reportScene and entryId, plus
 * the chosen type, to UserReportSubmitRoute.
 */
package com.torlavel.social.ui.screens.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.model.feedback.ReportOptionEntity
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.UserReportSubmitRoute
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.clickableItem
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.feedback.UserReportOptionViewModel

/**
 * Screen entry point; the view model comes from Hilt unless a caller passes one, so the same
 * screen can be driven by a supplied instance.
 */
@Composable
fun UserReportOptionScreen(
    navController: NavController,
    viewModel: UserReportOptionViewModel = hiltViewModel()
) {
    // Recomposes whenever the view model emits a new state; only isLoading and reportOptions are
    // read here.
    val uiState by viewModel.uiState.collectAsState()
    // Holds a reportType value, not a list index, so the selection matches options by type;
    // rememberSaveable keeps it across configuration changes and process recreation, while null
    // means nothing is picked yet.
    var selectedReportType by rememberSaveable { mutableStateOf<Int?>(null) }

    // The Next button sits in bottomBar, so innerPadding below already excludes its height and the
    // list never slides under it.
    Scaffold(
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(R.string.user_feedback_report_title),
                onBackClick = { navController.navigateBack() },
                containerColor = Color.Black
            )
        },
        bottomBar = {
            TaraLargeButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 12.dp)
                    .requireDescription("User report next button"),//下一步按钮
                text = stringResource(R.string.common_next_step),
                enabled = selectedReportType != null,
                onClick = {
                    selectedReportType?.let {
                        // The route carries three values: scene and entry id come from the view
                        // model, and the reportType comes from the let receiver, so a null
                        // selection can never be sent.
                        navController.navigate(UserReportSubmitRoute(viewModel.reportScene, it, viewModel.entryId))
                    }
                }
            )
        },
        containerColor = Color.Black,
        modifier = Modifier.requireDescription("User report option page")
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Loading takes precedence, so no list is drawn while isLoading is true, even if a
            // stale option list is present.
            if (uiState.isLoading) {
                // A separate full-size Box centres the spinner within the padded content area.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Shown alone; no options or selection UI appear until loading ends.
                    CommonLoading()
                }
            } else {
                // When loading has finished but reportOptions is null, the content area stays
                // empty. An empty list draws only the rounded translucent background with no rows.
                uiState.reportOptions?.let { reportOptionList ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color(0x14FFFFFF))
                    ) {
                        // The rounded clip on the parent Column also clips the scrolling rows, so
                        // the first and last rows take the 12dp corners.
                        LazyColumn(modifier = Modifier.fillMaxWidth()) {
                            // Items have no explicit key, so each row is identified by its
                            // position in reportOptionList.
                            items(reportOptionList) { option ->
                                ReportOptionWidget(
                                    entity = option,
                                    selectedType = selectedReportType,
                                    onClick = { selectedReportType = it }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stateless row: it shows whether it is selected and reports taps upward, while the caller owns
 * the selection.
 */
@Composable
fun ReportOptionWidget(
    entity: ReportOptionEntity,
    selectedType: Int?,
    onClick: (Int) -> Unit
) {
    // Selection is decided by equal reportType, so two entries sharing one type would both show as
    // selected.
    val isSelected = selectedType == entity.reportType
    // The whole row, including text, checkbox and divider, is one click target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .requireDescription("User report option")//举报选项
            .clickableItem {
                // Tapping an already-selected row sends the same type again, so there is no way to
                // deselect here.
                onClick(entity.reportType)
            }
    ) {
        // The 16dp padding applies to the text-and-checkbox Row only; the divider below sits
        // outside it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the text all width not used by the fixed 20dp circle, which pushes
            // the circle to the right edge.
            Text(
                text = entity.reportDesc,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.weight(1f)
            )

            Spacer(Modifier.height(10.dp))

            // Checkbox circle background
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .then(
                        if (isSelected) {
                            // A 10dp corner radius on a 20dp box makes a full circle, filled
                            // near-white when selected.
                            Modifier.background(Color.White.copy(alpha = 0.9f))
                        } else {
                            // When not selected, the circle is outlined with a translucent border
                            // in the same corner shape, leaving the centre hollow.
                            Modifier.border(2.dp, Color(0x66FFFFFF), RoundedCornerShape(10.dp))
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The check icon is drawn only for the selected row, in black on the white fill.
                if (isSelected) {
                    Icon(
                        painter = painterResource(R.drawable.ic_report_type_selected),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.Black
                    )
                }
            }
        }

        // Divider between items
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = AppColors.outLine
        )
    }
}
