/*
 * Builds the app's main tabbed screen: a top bar with the inbox badge, group chats, profile and a
 * project selector; a bottom navigation bar over the tabs that MainTab.visible returns for the
 * edit-log right and the casting features; and the content of the selected tab. Session,
 * permissions, projects and features are read as state from sessionManager, and badge counts come
 * from injected view models. The selected tab is kept by name in saveable state, and each tab, and
 * each Finance segment, gets its own key in one SaveableStateProvider holder. Commands from the
 * dashboard arrive through dashboardViewModel.nav.tab, are applied to the selection, then cleared.
 * Lifecycle hooks launch loadFeaturesOnce on every resume and run refreshSessionLoop while the
 * screen is resumed.
 */
package com.miroren.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.nav.TabTarget
import com.miroren.core.ui.Cb
import com.miroren.core.ui.PlaceholderScreen
import com.miroren.core.ui.isLandscape
import com.miroren.feature.advances.AdvancesBadgeViewModel
import com.miroren.feature.advances.AdvancesScreen
import com.miroren.feature.dashboard.DashboardLinks
import com.miroren.feature.dashboard.DashboardScreen
import com.miroren.feature.dashboard.DashboardViewModel
import com.miroren.feature.editlog.EditLogScreen
import com.miroren.feature.expenses.ExpensesScreen
import com.miroren.feature.groupchats.GroupChatsToolbarButton
import com.miroren.feature.kpp.KppScreen
import com.miroren.feature.requests.InboxBadgeViewModel
import com.miroren.feature.timesheets.TimesheetBadgeViewModel
import com.miroren.feature.timesheets.TimesheetsScreen
import kotlinx.coroutines.launch

/// Главный экран с вкладками. Вкладка «Правки» — по `permissions.showsEditLogTab`, вкладка «Актёры» — по фичам
/// `CASTING`/`CASTING_EDIT`.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTabsScreen(
    sessionManager: SessionManager,
    onOpenProfile: () -> Unit,
    onOpenInbox: () -> Unit,
    onOpenGroupChats: () -> Unit,
    onOpenExpense: (Int) -> Unit,
    onAddExpense: () -> Unit,
    onAddTimesheet: () -> Unit,
    onEditTimesheet: (Int) -> Unit,
    onAddActorShift: () -> Unit,
    onIssueAdvance: () -> Unit,
    onRequestAdvance: () -> Unit,
    onOpenAdvance: (Int) -> Unit,
    onOpenAdvanceRequest: (Int) -> Unit,
    onOpenOwnEditLog: () -> Unit,
    onOpenShift: (Int) -> Unit,
    onOpenExcerpt: () -> Unit,
    onOpenEditLogs: () -> Unit,
    dashboardLinks: DashboardLinks,
    badgeViewModel: TimesheetBadgeViewModel = hiltViewModel(),
    advancesBadgeViewModel: AdvancesBadgeViewModel = hiltViewModel(),
    dashboardViewModel: DashboardViewModel = hiltViewModel(),
    inboxBadge: InboxBadgeViewModel = hiltViewModel(),
) {
    // возврат с фона → fire-and-forget обновление сессии
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The scope belongs to this composition, so the launched jobs are cancelled when the screen
    // leaves composition, while the lifecycle callback itself only launches and never suspends.
    val sessionScope = rememberCoroutineScope()
    // Keyed on lifecycle and sessionManager: when either changes, onDispose removes the old
    // observer before a new one is added, so this effect keeps a single observer registered.
    DisposableEffect(lifecycle, sessionManager) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Nothing here waits for or cancels an earlier launch, so two quick resumes each
                // start their own call.
                sessionScope.launch { loadFeaturesOnce(sessionManager) }
            }
        }
        // An observer added to a lifecycle that is already RESUMED receives the events up to the
        // current state, so ON_RESUME also fires once right after the first composition, not only
        // on return from the background.
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    // collectAsStateWithLifecycle stops collecting below STARTED, and each value keeps the last
    // item it saw.
    val unread by inboxBadge.unread.collectAsStateWithLifecycle()
    val badgeTimesheets by badgeViewModel.badge.collectAsStateWithLifecycle()
    val advancesBadge by advancesBadgeViewModel.badge.collectAsStateWithLifecycle()
    val session by sessionManager.session.collectAsStateWithLifecycle()
    // permissions is nullable; until it arrives, showsEditLogTab below reads as false and the
    // EditLog tab is hidden.
    val permissions by sessionManager.permissions.collectAsStateWithLifecycle()
    // селектор «проект»: список и выбранный проект — из sessionManager, выбор — через него же
    val projects by sessionManager.projects.collectAsStateWithLifecycle()
    val selectedProject by sessionManager.selectedProject.collectAsStateWithLifecycle()
    val features by sessionManager.features.collectAsStateWithLifecycle()

    // Either feature name is enough: features = {"CASTING_EDIT"} gives castingAllowed = true.
    val castingAllowed = features.contains("CASTING") || features.contains("CASTING_EDIT")
    val showsEditLogTab = permissions?.showsEditLogTab == true
    // tabs is rebuilt on every recomposition, and LaunchedEffect(tabs) restarts only when the new
    // value is unequal to the previous one.
    val tabs = MainTab.visible(showsEditLogTab, castingAllowed)
    // The name string is stored rather than the MainTab, so it fits in saved state, and the
    // default is Main.
    var selectedName by rememberSaveable { mutableStateOf(MainTab.Main.name) }
    // сегмент внутри вкладки «Финансы»: false — расходы, true — авансы
    var advancesSelected by rememberSaveable { mutableStateOf(false) }
    // The one holder serves both levels: tab names at the outer provider and
    // "advances-list"/"expense-list" inside Finance, so these keys must not collide with a tab
    // name.
    val stateHolder = rememberSaveableStateHolder()
    // The fallback keeps the screen drawable while the saved name is not visible, for example
    // EditLog restored before permissions load, and the effect below then rewrites selectedName.
    val current = tabs.firstOrNull { it.name == selectedName } ?: MainTab.Main

    // выбранная вкладка исчезла из набора → возврат на главную
    LaunchedEffect(tabs) {
        // Traced case: selectedName = "EditLog" with castingAllowed and showsEditLogTab both true
        // runs onOpenOwnEditLog and then falls back to Main; if the right was lost instead, only
        // the fallback happens.
        if (tabs.none { it.name == selectedName }) {
            // The casting feature, loaded after the edit-log right, puts Casting in the edit log's
            // place: the edit log is then the own edit-log screen, as a target opens it with
            // casting allowed.
            if (selectedName == MainTab.EditLog.name && castingAllowed && showsEditLogTab) onOpenOwnEditLog()
            // The reset runs in both cases, so after this effect selectedName names a visible tab
            // whenever MainTab.visible includes Main.
            selectedName = MainTab.Main.name
        }
    }
    // пока экран в RESUMED — работа sessionManager, на паузе приостанавливается
    LaunchedEffect(lifecycle, sessionManager) {
        // repeatOnLifecycle starts the block on reaching RESUMED, cancels it on dropping below,
        // and restarts it on the next resume; cancelling the effect cancels it too.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { refreshSessionLoop(sessionManager) }
    }
    // команда перехода с дашборда → нужная вкладка; после обработки команда сбрасывается
    val tabTick by dashboardViewModel.nav.tab.collectAsStateWithLifecycle()
    // Also keyed on the edit-log right, which loads after the tabs show: a target that came
    // earlier (openTab=editlog at start) waits for it.
    LaunchedEffect(tabTick, showsEditLogTab) {
        // A new tabTick or a change in showsEditLogTab restarts this effect, cancelling the run in
        // progress.
        when (tabTick) {
            // null means no pending command, and nothing needs clearing.
            null -> Unit
            TabTarget.Home -> selectedName = MainTab.Main.name
            // Expenses and Advances both select Finance and differ only in the segment flag, so
            // the dashboard can open one particular list.
            TabTarget.Expenses -> { selectedName = MainTab.Finance.name; advancesSelected = false }
            TabTarget.Advances -> { selectedName = MainTab.Finance.name; advancesSelected = true }
            TabTarget.Overtime -> selectedName = MainTab.Overtime.name
            TabTarget.Kpp -> selectedName = MainTab.Kpp.name
            // The return exits before the reset at the end, which is what leaves the target
            // pending; the showsEditLogTab key re-runs the effect when the right turns true.
            TabTarget.EditLog -> if (showsEditLogTab) {
                // With casting allowed, the own edit-log screen opens and the selected tab stays
                // as it was. Otherwise the EditLog tab is selected. Without the right the target
                // is kept until the right arrives.
                if (castingAllowed) onOpenOwnEditLog() else selectedName = MainTab.EditLog.name
            } else return@LaunchedEffect
        }
        // nav.tab is a settable StateFlow, which drops a value equal to the current one; resetting
        // it to null lets the same target be sent again and restarts this effect once, landing in
        // the null branch.
        dashboardViewModel.nav.tab.value = null
    }

    // на вкладке КПП в landscape шапка и таббар не рисуются
    val landscape = current == MainTab.Kpp && isLandscape()
    // In landscape on Kpp both bar slots stay empty, so the content padding carries no bar
    // heights.
    Scaffold(
        topBar = {
            if (!landscape) Column {
                CenterAlignedTopAppBar(
                    title = { Text(current.title) },
                    navigationIcon = {
                        IconButton(onClick = onOpenInbox, modifier = Modifier.testTag("toolbar-inbox")) {
                            // The badge shows only for unread > 0: 7 shows "7", 150 shows "99+".
                            BadgedBox(badge = {
                                if (unread > 0) Badge(
                                    modifier = Modifier.testTag("inbox-badge"),
                                    // до 99 — точное число, дальше «99+», чтобы не раздувать бейдж
                                ) { Text(if (unread > 99) "99+" else unread.toString()) }
                            }) {
                                // The description carries the exact count, including counts above
                                // 99 that the badge cuts to "99+".
                                val desc = if (unread > 0) "Уведомления, непрочитанных: $unread" else "Уведомления"
                                Icon(
                                    Icons.Outlined.Notifications,
                                    contentDescription = desc,
                                    tint = if (unread > 0) Cb.colors.accent else Cb.colors.textSecondary,
                                )
                            }
                        }
                    },
                    actions = {
                        GroupChatsToolbarButton(onOpenGroupChats)
                        IconButton(onClick = onOpenProfile, modifier = Modifier.testTag("toolbar-profile")) {
                            // The profile icon has no description, unlike the inbox icon.
                            Icon(Icons.Outlined.Person, contentDescription = null)
                        }
                    },
                )
                // role is read through a null-safe chain, so a missing session or user passes
                // null, and the selection callback is obtained from selectProjectRef on every
                // recomposition.
                ProjectSelectorBar(session?.user?.role, selectedProject, projects, selectProjectRef(sessionManager))
            }
        },
        bottomBar = {
            if (!landscape) NavigationBar {
                // Items follow the order of tabs, and the highlight compares against current, so
                // after a fallback the Main item is highlighted.
                tabs.forEach { tab ->
                    NavigationBarItem(
                        selected = tab == current,
                        onClick = { selectedName = tab.name },
                        icon = {
                            val badge = when (tab) {
                                // Only Overtime and Finance carry counts, and a count of 0 draws
                                // no badge.
                                MainTab.Overtime -> badgeTimesheets
                                MainTab.Finance -> advancesBadge
                                else -> 0
                            }
                            BadgedBox(badge = {
                                if (badge > 0) Badge(
                                    modifier = Modifier.testTag("badge-${tab.name.lowercase()}"),
                                ) { Text(badge.toString()) }
                            }) {
                                // The icon has no description of its own because the label below
                                // names the tab.
                                Icon(tab.icon, contentDescription = null)
                            }
                        },
                        // тег привязан к вкладке, а не к её позиции в наборе
                        modifier = Modifier.testTag(tab.tag),
                        label = {
                            // автоуменьшение подписи на узких экранах
                            val labelSize = MaterialTheme.typography.labelSmall.fontSize
                            BasicText(
                                tab.title,
                                softWrap = false,
                                maxLines = 1,
                                autoSize = TextAutoSize.StepBased(
                                    minFontSize = 8.sp,
                                    maxFontSize = labelSize,
                                    stepSize = 0.5.sp,
                                ),
                                style = MaterialTheme.typography.labelSmall.copy(
                                    color = LocalContentColor.current,
                                ),
                            )
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = Cb.colors.accent,
                            selectedTextColor = Cb.colors.accent,
                        ),
                    )
                }
            }
        },
    ) { padding ->
        val tabModifier = Modifier.padding(padding)
        // у каждой вкладки своё сохраняемое состояние, оно переживает переключение вкладок и поворот
        stateHolder.SaveableStateProvider(current.name) {
            // current already went through the fallback, so the content always matches the
            // highlighted item.
            when (current) {
                MainTab.Overtime -> TimesheetsScreen(onAddTimesheet, onEditTimesheet, onAddActorShift, tabModifier)
                // «Финансы»: сегменты «Расходы»/«Авансы», у каждого списка своё сохраняемое состояние
                MainTab.Finance -> Column(modifier = tabModifier) {
                    // The chips read one snapshot of the flag, and their onClick writes saveable
                    // state, which recomposes the row and the list below.
                    val advancesHere = advancesSelected
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        FilterChip(
                            selected = !advancesHere,
                            onClick = { advancesSelected = false },
                            label = { Text("Расходы", maxLines = 2) },
                            modifier = Modifier.weight(1f).testTag("tab-expenses"),
                        )
                        FilterChip(
                            selected = advancesHere,
                            onClick = { advancesSelected = true },
                            label = { Text("Авансы", maxLines = 2) },
                            modifier = Modifier.weight(1f).testTag("tab-advances"),
                        )
                    }
                    // This provider is nested inside Finance's own key; the list screens get no
                    // tabModifier because the enclosing Column already applies the Scaffold
                    // padding.
                    stateHolder.SaveableStateProvider(if (advancesSelected) "advances-list" else "expense-list") {
                        if (advancesSelected) {
                            AdvancesScreen(onIssueAdvance, onRequestAdvance, onOpenAdvance, onOpenAdvanceRequest)
                        } else {
                            ExpensesScreen(onOpenExpense, onAddExpense)
                        }
                    }
                }
                // Casting is reached only when MainTab.visible put it in tabs, since current
                // otherwise falls back to Main.
                MainTab.Casting -> CastingScreen(tabModifier)
                MainTab.Main -> Column(modifier = tabModifier) {
                    // кнопка своей истории правок — только при кастинге и праве на вкладку правок
                    if (castingAllowed && permissions?.showsEditLogTab == true) {
                        TextButton(
                            onClick = onOpenOwnEditLog,
                            modifier = Modifier.testTag("home-editlog"),
                        ) { Text("Мои правки") }
                    }
                    // The dashboard gets the same view model instance whose nav.tab this screen
                    // reads, so commands it issues reach the effect above; a plain Modifier
                    // suffices because the Column holds the padding.
                    DashboardScreen(dashboardLinks, Modifier, dashboardViewModel)
                }
                MainTab.EditLog -> EditLogScreen(tabModifier)
                // In landscape Kpp draws without either bar, with only tabModifier's window-inset
                // padding.
                MainTab.Kpp -> KppScreen(onOpenShift, onOpenExcerpt, onOpenEditLogs, tabModifier)
                else -> PlaceholderScreen(current.title, "Раздел появится: ${current.stage}", tabModifier)
            }
        }
    }
}
