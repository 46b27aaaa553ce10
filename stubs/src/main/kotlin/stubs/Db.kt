// Stand-in for the app's backend (stubs/ only): the in-memory store loaded from seed.json, the
// session tokens, the role rules the app relies on, and the inbox with its WebSocket hub.
package stubs

import io.ktor.server.application.ApplicationCall
import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

val MANAGER_ROLES = setOf("PRODUCER", "FINANCE_MANAGER", "PROJECT_MASTER")

/** Who is calling: the token's user and company. */
class Session(val token: String, val user: User, val companyId: Int?) {
    val membership: MembershipRec? get() = Db.memberships.firstOrNull { it.userId == user.id && it.companyId == companyId }
    val role: String get() = membership?.takeIf { it.status == "ACTIVE" }?.role ?: "EMPLOYEE"
    val uid: Int get() = user.id
    val seesTeam: Boolean get() = teamFlag(role, membership?.canSeeTeamExpenses)
    val managesTimesheets: Boolean get() = teamFlag(role, membership?.canManageTimesheets)
    /** The app's isManager: a manager role that also sees the team's expenses. */
    val isManager: Boolean get() = role in MANAGER_ROLES && seesTeam
    fun company(): Int = companyId?.takeIf { membership?.status == "ACTIVE" } ?: forbidden("Нет активной компании")
    fun requireRole(vararg roles: String) { if (role !in roles) forbidden() }
}

fun teamFlag(role: String, flag: Boolean?): Boolean = when (role) {
    "FINANCE_MANAGER", "PROJECT_MASTER" -> true
    "PRODUCER" -> flag != false
    else -> false
}

class LoginCode(val channel: String, val username: String, val userId: Int, val code: String, val at: Long, var used: Boolean = false)

object Db {
    lateinit var seed: Seed
    val companies = ArrayList<Company>()
    val users = ArrayList<User>()
    val memberships = ArrayList<MembershipRec>()
    val projects = ArrayList<ProjectRec>()
    val members = ArrayList<ProjectMember>()
    val departments = ArrayList<Department>()
    val positions = ArrayList<Position>()
    val categories = ArrayList<Category>()
    val limits = ArrayList<BudgetLimit>()
    val expenses = ArrayList<Expense>()
    val receipts = HashMap<Int, ByteArray>()
    val advances = ArrayList<Advance>()
    val advanceRequests = ArrayList<AdvanceRequest>()
    val timesheets = ArrayList<Timesheet>()
    val actors = ArrayList<Actor>()
    val actorShifts = ArrayList<ActorShift>()
    val shifts = ArrayList<JsonObject>()
    var scheduleRevision = HashMap<Int, String>()
    val scenarios = ArrayList<JsonObject>()
    val editLog = ArrayList<EditLogEntry>()
    val sceneDone = ArrayList<SceneDone>()
    val contractRequests = ArrayList<ContractRequest>()
    val chats = ArrayList<JsonObject>()
    val messages = ArrayList<ChatMessage>()
    val chatRead = HashMap<Pair<Int, Int>, Int>()
    val folders = ArrayList<JsonObject>()
    val files = ArrayList<JsonObject>()
    val settings = HashMap<Int, JsonObject>()
    val tokens = HashMap<String, Pair<Int, Int?>>()
    val codes = ArrayList<LoginCode>()
    val events = ArrayList<InboxEvent>()
    val deliveries = ArrayList<Delivery>()
    val jobs = HashMap<String, JsonObject>()
    private val ids = HashMap<String, Int>()
    private val rnd = SecureRandom()

    fun load(s: Seed) {
        seed = s
        companies += s.companies; users += s.users; memberships += s.memberships.map { it.copy() }
        projects += s.projects.map { p ->
            p.copy(prepFrom = p.prepFrom?.let(::resolveDate), prepTo = p.prepTo?.let(::resolveDate),
                prepEvents = p.prepEvents.map { it.withDate("date") }, postTasks = p.postTasks.map { it.withDate("start").withDate("end") },
                keyPoints = p.keyPoints.map { it.withDate("date") })
        }
        members += s.projectMembers; departments += s.departments; positions += s.positions
        categories += s.categories; limits += s.budgetLimits
        expenses += s.expenses.map { it.copy(date = resolveDate(it.date), createdAt = it.createdAt.ifEmpty { nowIso() }) }
        advances += s.advances.map { it.copy(createdAt = it.createdAt.ifEmpty { nowIso() }) }
        timesheets += s.timesheets.map { it.copy(date = resolveDate(it.date), createdAt = nowIso()) }
        actors += s.actors
        actorShifts += s.actorShifts.map { it.copy(date = resolveDate(it.date)) }
        shifts += s.shifts.map { it.withDate("shiftDate") }
        shifts.mapNotNull { it.int("projectId") }.distinct().forEach { scheduleRevision[it] = nowIso() }
        scenarios += s.scenarios
        editLog += s.editLog.map { e -> val d = resolveDate(e.date)
            e.copy(date = d, createdAt = if (Regex("""\d{1,2}:\d{2}""").matches(e.createdAt))
                java.time.LocalDate.parse(d).atTime(java.time.LocalTime.parse(e.createdAt.padStart(5, '0'))).atZone(MOSCOW).toInstant().toString() else e.createdAt) }
        sceneDone += s.sceneDone.map { it.copy(date = resolveDate(it.date)) }
        contractRequests += s.contractRequests
        chats += s.groupChats; messages += s.chatMessages
        folders += s.materialFolders.map { it.withDate("shootDate") }; files += s.materialFiles
        val maxId = listOf(users.maxOf { it.id }, expenses.maxOfOrNull { it.id } ?: 0, advances.maxOfOrNull { it.id } ?: 0,
            timesheets.maxOfOrNull { it.id } ?: 0, actorShifts.maxOfOrNull { it.id } ?: 0, editLog.maxOfOrNull { it.id } ?: 0,
            sceneDone.maxOfOrNull { it.id } ?: 0, contractRequests.maxOfOrNull { it.id } ?: 0, messages.maxOfOrNull { it.id } ?: 0).max()
        ids["base"] = maxId
    }

    private fun JsonObject.withDate(k: String): JsonObject = str(k)?.let { this + mapOf<String, Any?>(k to resolveDate(it)) } ?: this

    fun nextId(kind: String): Int = ids.merge(kind, (ids["base"] ?: 0) + 1) { a, _ -> a + 1 }!!

    fun <T> tx(block: Db.() -> T): T = synchronized(this) { block() }

    fun newToken(userId: Int, companyId: Int?): String {
        val b = ByteArray(24); rnd.nextBytes(b)
        val t = b.joinToString("") { "%02x".format(it) }
        tokens[t] = userId to companyId
        return t
    }

    fun newCode(): String = (100000 + rnd.nextInt(900000)).toString()

    fun sessionOf(header: String?): Session? {
        val t = header?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val (uid, cid) = synchronized(this) { tokens[t] } ?: return null
        val u = users.firstOrNull { it.id == uid } ?: return null
        return Session(t, u, cid)
    }

    fun user(id: Int?): User? = users.firstOrNull { it.id == id }
    fun project(id: Int?): ProjectRec? = projects.firstOrNull { it.id == id }
    fun category(id: Int?): Category? = categories.firstOrNull { it.id == id }
    fun member(projectId: Int?, userId: Int): ProjectMember? = members.firstOrNull { it.projectId == projectId && it.userId == userId }
    fun department(id: Int?): Department? = departments.firstOrNull { it.id == id }
    fun position(id: Int?): Position? = positions.firstOrNull { it.id == id }
    fun projectShifts(pid: Int): List<JsonObject> = shifts.filter { it.int("projectId") == pid }.sortedBy { it.str("shiftDate") }
    fun touchSchedule(pid: Int) { scheduleRevision[pid] = nowIso() + "#" + nextId("rev") }

    /** Projects of the session's company that the caller may see: managers all, others their own. */
    fun visibleProjects(s: Session): List<ProjectRec> {
        val cid = s.company()
        return projects.filter { p -> p.companyId == cid && (s.role in MANAGER_ROLES || members.any { it.projectId == p.id && it.userId == s.uid }) }
    }

    fun checkProject(s: Session, pid: Int?): ProjectRec {
        val p = project(pid) ?: notFound("Проект не найден")
        if (p.companyId != s.company()) notFound("Проект не найден")
        if (visibleProjects(s).none { it.id == p.id }) forbidden("Нет доступа к проекту")
        return p
    }

    /** Active members of a company holding one of the roles. */
    fun usersWithRole(companyId: Int?, vararg roles: String): List<Int> =
        memberships.filter { it.companyId == companyId && it.status == "ACTIVE" && it.role in roles }.map { it.userId }

    fun companyOf(projectId: Int?): Int? = project(projectId)?.companyId

    // ---------------- inbox ----------------

    /** Creates one inbox event for the given users and pushes it over their open sockets. */
    fun notify(
        userIds: Collection<Int>, type: String, title: String?, body: String?, payload: Map<String, Any?>,
        actions: List<JsonObject> = emptyList(), key: String? = null,
    ) {
        val to = userIds.toSet()
        if (to.isEmpty()) return
        val ev = InboxEvent(nextId("event"), type, title, body, payload, actions, nowIso(), key = key)
        events += ev
        for (u in to) {
            val d = Delivery(nextId("delivery"), ev.id, u)
            deliveries += d
            Hub.push(u, jo("type" to "hub.event", "updated" to false,
                "event" to mapOf<String, Any?>("eventId" to ev.id, "deliveryId" to d.id, "type" to type, "title" to title, "body" to body, "createdAt" to ev.createdAt)))
        }
    }

    /** Resolves the open actionable events of one domain object: their buttons go, a text stays. */
    fun resolve(key: String, text: String) {
        for (ev in events.filter { it.key == key && it.resolvedText == null && it.actions.isNotEmpty() }) {
            ev.actions = emptyList(); ev.resolvedText = text
            for (d in deliveries.filter { it.eventId == ev.id }) {
                Hub.push(d.userId, jo("type" to "hub.event", "updated" to true,
                    "event" to mapOf<String, Any?>("eventId" to ev.id, "deliveryId" to d.id, "type" to ev.type, "resolvedText" to text)))
            }
        }
    }

    fun action(key: String, label: String, method: String, path: String, style: String = "normal", input: Map<String, Any?>? = null) =
        jo("key" to key, "label" to label, "style" to style, "method" to method, "path" to path, "body" to emptyMap<String, Any>(), "input" to input)
}

/** The sockets of each user; a push goes to all of that user's open sockets. */
object Hub {
    private val sockets = ConcurrentHashMap<Int, MutableSet<DefaultWebSocketSession>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun add(userId: Int, s: DefaultWebSocketSession) { sockets.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(s) }
    fun remove(userId: Int, s: DefaultWebSocketSession) { sockets[userId]?.remove(s) }
    fun open(userId: Int): Int = sockets[userId]?.size ?: 0

    fun push(userId: Int, msg: JsonObject) {
        val text = J.encodeToString(JsonObject.serializer(), msg)
        sockets[userId]?.forEach { s -> scope.launch { runCatching { s.send(Frame.Text(text)) } } }
    }
}

fun ApplicationCall.session(): Session =
    Db.sessionOf(request.headers["Authorization"]) ?: throw ApiError(401, "Требуется авторизация")
