/*
 * Picks the top-level screen from the session manager's auth state and, once signed in, hosts the
 * navigation graph for every detail, form and list screen outside the main tabs. AppRoot collects
 * four SessionManager flows and maps them to a spinner, login, full lock, moderation or the
 * signed-in graph, with a re-lock drawn as an opaque layer over the base. SignedInNav owns the
 * NavController, starts at the tabs root and gives each screen callbacks that push a typed route
 * or pop the back stack. A CrossTabNav bus lets the inbox switch tabs, and SignedInNav answers its
 * tab requests by unwinding to the tabs root.
 */
package com.miroren.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.currentStateAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute

import com.miroren.core.auth.AuthState
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.nav.CrossTabNav
import com.miroren.core.model.InboxTarget
import com.miroren.core.ui.PlaceholderScreen
import com.miroren.feature.advances.AdvanceDetailScreen
import com.miroren.feature.advances.AdvanceRequestDetailScreen
import com.miroren.feature.advances.CreateAdvanceScreen
import com.miroren.feature.advances.RequestAdvanceScreen
import com.miroren.feature.auth.BiometricLockScreen
import com.miroren.feature.auth.LoginScreen
import com.miroren.feature.auth.ModerationScreen
import com.miroren.feature.dashboard.ContactsScreen
import com.miroren.feature.dashboard.DashboardLinks
import com.miroren.feature.dashboard.ExtrasScreen
import com.miroren.feature.dashboard.WalletScreen
import com.miroren.feature.editlog.EditLogScreen
import com.miroren.feature.expenses.ExpenseDetailScreen
import com.miroren.feature.expenses.ExpenseFormScreen
import com.miroren.feature.groupchats.GroupChatScreen
import com.miroren.feature.groupchats.GroupChatsScreen
import com.miroren.feature.kpp.SceneExcerptScreen
import com.miroren.feature.kpp.SceneFullScreen
import com.miroren.feature.kpp.SceneSearchScreen
import com.miroren.feature.kpp.ScenarioDetailScreen
import com.miroren.feature.kpp.ScenariosScreen
import com.miroren.feature.kpp.ShiftDetailScreen
import com.miroren.feature.kpp.ShiftTableScreen
import com.miroren.feature.materials.MaterialsScreen
import com.miroren.feature.profile.ProfileScreen
import com.miroren.feature.requests.ContractRequestDetailScreen
import com.miroren.feature.requests.ContractRequestsScreen
import com.miroren.feature.requests.CreateContractRequestScreen
import com.miroren.feature.requests.InboxScreen
import com.miroren.feature.timesheets.ActorShiftFormScreen
import com.miroren.feature.timesheets.TimesheetFormScreen

/**
 * A state switch over the auth session, not a navigation graph, so logout or moderation
 * resets the whole back stack. The signed-in graph is a nav-compose NavHost.
 */
@Composable
fun AppRoot(sessionManager: SessionManager, appVersion: String, nav: CrossTabNav) {
    // Each flow is collected only while the lifecycle is at least STARTED, and any emission
    // recomposes the switch below.
    val authState by sessionManager.state.collectAsStateWithLifecycle()
    val session by sessionManager.session.collectAsStateWithLifecycle()
    val sessionExpiredNotice by sessionManager.sessionExpiredNotice.collectAsStateWithLifecycle()
    val relocked by sessionManager.relocked.collectAsStateWithLifecycle()

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        when (authState) {
            AuthState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            // The expiry notice is passed straight through, and the second argument is always null
            // here.
            AuthState.LoggedOut -> LoginScreen(sessionExpiredNotice, null)
            // A full lock replaces the signed-in branch, so SignedInNav leaves composition and its
            // remembered NavController is discarded. After unlocking, the graph starts again at
            // the tabs root.
            AuthState.Locked -> BiometricLockScreen(
                userName = session?.user?.displayName,
                onUnlocked = sessionManager::unlock,
                onLogout = { sessionManager.logout() },
            )
            AuthState.Active -> {
                // Render the right base, and stack the lock screen on top when a re-lock is active.
                val currentSession = session
                // Moderation is read from the session captured in a local, so the null check below
                // smart-casts for the rest of the branch.
                val moderationState = currentSession?.moderationState
                when {
                    // Active can be reported before a session has arrived, so a spinner fills the
                    // gap instead of a graph with no user.
                    currentSession == null ->
                        Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                    moderationState != null -> ModerationScreen(
                        state = moderationState,
                        companyName = currentSession.memberships.firstOrNull()?.companyName,
                        onRefresh = { refreshSessionMemberships(sessionManager) },
                        onLogout = { sessionManager.logout() },
                    )
                    // Keyed by user and company so switching either rebuilds the signed-in graph.
                    else -> key(currentSession.user.id, currentSession.user.companyId) {
                        // The NavController is remembered inside this key, so a new user id or
                        // company id drops the whole back stack along with it.
                        SignedInNav(sessionManager, appVersion, nav)
                    }
                }
                // The overlay is emitted after the base in the same Surface, so it draws on top
                // while the base stays composed. The signed-in back stack therefore survives a
                // re-lock, unlike the full Locked state above.
                if (relocked) {
                    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                        BiometricLockScreen(
                            userName = currentSession?.user?.displayName,
                            onUnlocked = SessionUnlockRelockedAction(sessionManager),
                            onLogout = { sessionManager.logout() },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SignedInNav(sessionManager: SessionManager, appVersion: String, nav: CrossTabNav) {
    // This controller lives only as long as this composable stays composed under AppRoot's key,
    // and every route below shares it.
    val navController = rememberNavController()
    // Cross-tab requests bring the tabs root back to front; one collection for the whole signed-in session.
    LaunchedEffect(Unit) {
        // The collect never returns, so the effect runs until SignedInNav leaves composition. Each
        // emission triggers one navigation.
        nav.toTabs.collect {
            navController.navigate(TabsRoute) {
                // Pops everything above the tabs root.
                popUpTo(navController.graph.startDestinationId)
                // With popUpTo keeping the tabs root and singleTop set, a stack of Tabs > Inbox >
                // ExpenseDetail unwinds to just Tabs, and no second tabs entry is created. An
                // emission while already on the tabs root changes nothing.
                launchSingleTop = true
            }
        }
    }
    // Destinations are matched by their serializable route classes. Arguments are read back with
    // toRoute or by the screens themselves.
    NavHost(navController = navController, startDestination = TabsRoute) {
        composable<TabsRoute> {
            MainTabsScreen(
                sessionManager = sessionManager,
                onOpenProfile = { navController.navigate(ProfileRoute) { launchSingleTop = true } },
                onOpenInbox = { navController.navigate(InboxRoute) { launchSingleTop = true } },
                onOpenGroupChats = { navController.navigate(GroupChatsRoute) { launchSingleTop = true } },
                onOpenExpense = { id -> navController.navigate(ExpenseDetailRoute(id)) },
                onAddExpense = { navController.navigate(ExpenseFormRoute()) },
                onAddTimesheet = { navController.navigate(TimesheetFormRoute()) },
                onEditTimesheet = { id -> navController.navigate(TimesheetFormRoute(id)) },
                onAddActorShift = { navController.navigate(ActorShiftFormRoute) },
                onIssueAdvance = { navController.navigate(CreateAdvanceRoute) },
                onRequestAdvance = { navController.navigate(RequestAdvanceRoute) },
                onOpenAdvance = { id -> navController.navigate(AdvanceDetailRoute(id)) },
                onOpenAdvanceRequest = { id -> navController.navigate(AdvanceRequestDetailRoute(id)) },
                onOpenOwnEditLog = { navController.navigate(EditLogRoute("", false, false)) },
                onOpenShift = { id -> navController.navigate(ShiftDetailRoute(id)) { launchSingleTop = true } },
                onOpenExcerpt = { navController.navigate(ExcerptRoute) },
                onOpenEditLogs = { navController.navigate(EditLogRoute()) },
                dashboardLinks = DashboardLinks(
                    { navController.navigate(WalletRoute) },
                    { navController.navigate(ContactsRoute) },
                    { navController.navigate(ExtrasRoute) },
                    { navController.navigate(ScenariosRoute) },
                    { navController.navigate(ContractRequestsRoute) },
                    { navController.navigate(RequestAdvanceRoute) },
                    { navController.navigate(MaterialsRoute) },
                ),
            )
        }
        composable<MaterialsRoute> {
            MaterialsScreen(onBack = { navController.popBackStack() })
        }
        composable<ExpenseDetailRoute> { entry ->
            val lifecycleState = entry.lifecycle.currentStateAsState().value
            ExpenseDetailScreen(
                onBack = { navController.popBackStack() },
                onEdit = { id -> navController.navigate(ExpenseFormRoute(id)) },
                resumeKey = lifecycleState,
            )
        }
        composable<ExpenseFormRoute> {
            // When editing, unwind to the tabs root after save; when adding, just pop the form.
            val isEdit = it.toRoute<ExpenseFormRoute>().id > 0
            ExpenseFormScreen(onClose = {
                if (isEdit) navController.popBackStack(TabsRoute, inclusive = false)
                else navController.popBackStack()
            })
        }
        composable<TimesheetFormRoute> {
            // Unlike the expense form, this form pops one entry whether it was opened for adding
            // or for editing.
            TimesheetFormScreen(onSaved = { navController.popBackStack() })
        }
        composable<ActorShiftFormRoute> {
            ActorShiftFormScreen(onClose = { navController.popBackStack() })
        }
        composable<AdvanceRequestDetailRoute> {
            AdvanceRequestDetailScreen(
                onBack = { navController.popBackStack() },
                onOpenAdvance = { id -> navController.navigate(AdvanceDetailRoute(id)) },
            )
        }
        composable<AdvanceDetailRoute> {
            AdvanceDetailScreen(onBack = { navController.popBackStack() })
        }
        composable<CreateAdvanceRoute> {
            CreateAdvanceScreen(onSaved = { navController.popBackStack() })
        }
        composable<RequestAdvanceRoute> {
            RequestAdvanceScreen(onSaved = { navController.popBackStack() })
        }
        composable<WalletRoute> {
            WalletScreen(
                onBack = { navController.popBackStack() },
                onRequestAdvance = { navController.navigate(CreateAdvanceRoute) },
            )
        }
        composable<ShiftDetailRoute> {
            ShiftDetailScreen(
                onBack = { navController.popBackStack() },
                onOpenTable = { id -> navController.navigate(ShiftTableRoute(id)) },
                onOpenScene = { shiftId, sceneId -> navController.navigate(SceneRoute(sceneId, 0, shiftId)) },
                onOpenEditLog = { logId -> navController.navigate(EditLogRoute(logId)) },
            )
        }
        composable<EditLogRoute> { EditLogScreen(onBack = { navController.popBackStack() }) }
        composable<ShiftTableRoute> {
            ShiftTableScreen(onBack = { navController.popBackStack() })
        }
        composable<ScenariosRoute> {
            ScenariosScreen(
                onBack = { navController.popBackStack() },
                onOpenScenario = { id -> navController.navigate(ScenarioDetailRoute(id)) },
                onOpenSearch = { navController.navigate(SceneSearchRoute) },
            )
        }
        composable<ScenarioDetailRoute> {
            ScenarioDetailScreen(
                onBack = { navController.popBackStack() },
                onOpenScene = { scenarioId, sceneId -> navController.navigate(SceneRoute(sceneId, scenarioId)) },
            )
        }
        // Three screens reach this destination: shift detail, scenario detail and scene search.
        // Each differs only in the route arguments.
        composable<SceneRoute> { SceneFullScreen(onBack = { navController.popBackStack() }) }
        composable<SceneSearchRoute> {
            SceneSearchScreen(
                onBack = { navController.popBackStack() },
                onOpenScene = { scenarioId, sceneId, q -> navController.navigate(SceneRoute(sceneId, scenarioId, query = q)) },
            )
        }
        composable<ExcerptRoute> { SceneExcerptScreen(onBack = { navController.popBackStack() }) }
        composable<ContactsRoute> { ContactsScreen(onBack = { navController.popBackStack() }) }
        composable<ExtrasRoute> { ExtrasScreen(onBack = { navController.popBackStack() }) }
        // Shows a titled placeholder for the route's title and subtitle.
        composable<LaterRoute> {
            // toRoute decodes the typed arguments from the back stack entry, and both title and
            // subtitle come from them.
            val args = it.toRoute<LaterRoute>()
            // The top-bar wrapper hands its content a modifier, which is passed on unchanged to
            // the placeholder.
            SimpleTopBarScreen(title = args.title, onClose = { navController.popBackStack() }) { mod ->
                PlaceholderScreen(
                    title = args.title,
                    subtitle = args.subtitle,
                    modifier = mod,
                )
            }
        }
        composable<ProfileRoute> {
            // appVersion is threaded from AppRoot through SignedInNav only for this screen.
            ProfileScreen(appVersion = appVersion, onBack = { navController.popBackStack() })
        }
        composable<InboxRoute> {
            InboxScreen(
                onBack = { navController.popBackStack() },
                onOpen = { target ->
                    // Push the matching detail; a cross-tab destination switches tabs via the nav bus.
                    when (target) {
                        is InboxTarget.Expense ->
                            navController.navigate(ExpenseDetailRoute(target.id))
                        is InboxTarget.AdvanceRequest ->
                            navController.navigate(AdvanceRequestDetailRoute(target.id))
                        is InboxTarget.Advance -> {
                            // Without an advance id, switch tabs and open the advances list instead.
                            val id = target.id
                            // An advance with an id stays inside this stack. Without one, the tab
                            // request goes out first, and the collector in SignedInNav pops back
                            // to the tabs root before the bus is asked for the advances list.
                            if (id != null) navController.navigate(AdvanceDetailRoute(id))
                            else {
                                nav.toTabs.tryEmit(Unit)
                                nav.openAdvances()
                            }
                        }
                        InboxTarget.Overtime -> {
                            nav.toTabs.tryEmit(Unit)
                            // Overtime takes the same route: a tab request followed by a bus call,
                            // with 0 passed as its argument.
                            nav.openOvertime(0)
                        }
                        is InboxTarget.ContractRequest ->
                            navController.navigate(ContractRequestDetailRoute(target.id))
                        // The nav bus carries the shift across the tab switch.
                        is InboxTarget.Kpp -> {
                            nav.toTabs.tryEmit(Unit)
                            nav.openKppShift(target.shiftId)
                        }
                    }
                },
            )
        }
        composable<ContractRequestsRoute> {
            ContractRequestsScreen(
                onBack = { navController.popBackStack() },
                onOpenRequest = { id -> navController.navigate(ContractRequestDetailRoute(id)) },
                onCreate = { navController.navigate(CreateContractRequestRoute) },
            )
        }
        composable<ContractRequestDetailRoute> {
            ContractRequestDetailScreen(onBack = { navController.popBackStack() })
        }
        composable<CreateContractRequestRoute> {
            CreateContractRequestScreen(onCreated = { navController.popBackStack() })
        }
        composable<GroupChatsRoute> {
            GroupChatsScreen(
                onBack = { navController.popBackStack() },
                onOpenChat = { id, title -> navController.navigate(GroupChatRoute(id, title)) },
            )
        }
        composable<GroupChatRoute> {
            GroupChatScreen(onBack = { navController.popBackStack() })
        }
    }
}
