// Stand-in for the app's backend (stubs/ only): sign-in (bot codes, email), memberships, company
// switch, the user and project endpoints, reference data, casting and notification settings.
// The messenger bots can't be had: a requested code goes to the stub outbox (GET /_stub/outbox).
package stubs

import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject

private const val CODE_TTL_MS = 10 * 60 * 1000L

fun membershipJson(m: MembershipRec) = mapOf<String, Any?>(
    "companyId" to m.companyId, "companyName" to Db.companies.firstOrNull { it.id == m.companyId }?.name,
    "role" to m.role, "status" to m.status, "isActive" to (m.status == "ACTIVE"),
    "canSeeTeamExpenses" to teamFlag(m.role, m.canSeeTeamExpenses), "canManageTimesheets" to teamFlag(m.role, m.canManageTimesheets),
)

fun userInfo(u: User, companyId: Int?): Map<String, Any?> {
    val m = Db.memberships.firstOrNull { it.userId == u.id && it.companyId == companyId }
    val role = m?.role ?: "EMPLOYEE"
    return mapOf<String, Any?>("id" to u.id, "fullName" to u.fullName, "telegramUsername" to u.telegramUsername, "role" to role,
        "companyId" to companyId, "companyName" to Db.companies.firstOrNull { it.id == companyId }?.name,
        "canSeeTeamExpenses" to teamFlag(role, m?.canSeeTeamExpenses), "canManageTimesheets" to teamFlag(role, m?.canManageTimesheets),
        "isShiftWorker" to u.isShiftWorker)
}

/** Signs the user in: a token for the first active company (or the first membership, for moderation). */
private fun authResponse(u: User): Map<String, Any?> {
    val ms = Db.memberships.filter { it.userId == u.id }
    val company = (ms.firstOrNull { it.status == "ACTIVE" } ?: ms.firstOrNull())?.companyId
    return mapOf<String, Any?>("success" to true, "token" to Db.newToken(u.id, company), "user" to userInfo(u, company),
        "memberships" to ms.map(::membershipJson))
}

private fun Route.codeLogin(prefix: String, channel: String) {
    fun find(name: String?): User? {
        val n = name?.trim()?.removePrefix("@")?.lowercase() ?: return null
        return Db.users.firstOrNull { (if (channel == "max") it.maxUsername else it.telegramUsername)?.lowercase() == n }
    }
    post("$prefix/request-code") {
        val b = call.body()
        val name = b.str("username")?.trim()?.removePrefix("@")
        if (name.isNullOrEmpty()) bad("Укажите имя пользователя")
        val code = Db.tx {
            val u = find(name) ?: notFound("Пользователь @$name не найден. Напишите боту и попросите администратора добавить вас")
            val now = System.currentTimeMillis()
            if (codes.count { it.userId == u.id && it.channel == channel && now - it.at < 60_000 } >= 5)
                throw ApiError(429, "Слишком много попыток, подождите минуту")
            LoginCode(channel, name, u.id, newCode(), now).also { codes += it }
        }
        System.err.println("stubs: $channel bot would send @${code.username} the code ${code.code}")
        call.ok(mapOf<String, Any?>("success" to true, "message" to "Код отправлен"))
    }
    post("$prefix/verify") {
        val b = call.body()
        val code = b.str("code")?.trim()
        if (code.isNullOrEmpty()) bad("Введите код")
        val res = Db.tx {
            val u = find(b.str("username")) ?: notFound("Пользователь не найден")
            val now = System.currentTimeMillis()
            val c = codes.lastOrNull { it.userId == u.id && it.channel == channel && !it.used && now - it.at < CODE_TTL_MS && it.code == code }
                ?: bad("Неверный или просроченный код")
            c.used = true
            authResponse(u)
        }
        call.ok(res)
    }
}

fun Route.authRoutes() {
    get("auth/bots") { call.ok(Db.seed.bots) }
    codeLogin("auth", "telegram")
    codeLogin("auth/max", "max")
    post("auth/login-email") {
        val b = call.body()
        val email = b.str("email")?.trim()?.lowercase()
        val pw = b.str("password")
        if (email.isNullOrEmpty() || pw.isNullOrEmpty()) bad("Укажите email и пароль")
        val res = Db.tx {
            val u = users.firstOrNull { it.email?.lowercase() == email && it.password == pw } ?: bad("Неверный email или пароль")
            authResponse(u)
        }
        call.ok(res)
    }
    get("auth/memberships") {
        val s = call.session()
        call.ok(mapOf<String, Any?>("memberships" to Db.tx { memberships.filter { it.userId == s.uid }.map(::membershipJson) }))
    }
    post("auth/switch-company") {
        val s = call.session()
        val cid = call.body().int("companyId") ?: bad("Укажите компанию")
        val res = Db.tx {
            val m = memberships.firstOrNull { it.userId == s.uid && it.companyId == cid && it.status == "ACTIVE" }
                ?: forbidden("Нет активного членства в этой компании")
            mapOf<String, Any?>("success" to true, "token" to newToken(s.uid, cid), "membership" to membershipJson(m))
        }
        call.ok(res)
    }

    get("users/me") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx {
            val mine = members.filter { it.userId == s.uid && project(it.projectId)?.companyId == s.companyId }
            val m = if (pid != null) mine.firstOrNull { it.projectId == pid } else mine.firstOrNull()
            mapOf<String, Any?>("id" to s.uid, "positionName" to position(m?.positionId)?.name,
                "canEditLog" to if (pid != null) (m?.canEditLog == true) else mine.any { it.canEditLog })
        }
        call.ok(mapOf<String, Any?>("user" to res))
    }
    get("users/my-features") {
        val s = call.session()
        val pid = call.qi("projectId")
        val feats = Db.tx {
            val ps = visibleProjects(s).filter { pid == null || it.id == pid }
            ps.flatMap { it.features }.distinct()
        }
        call.ok(mapOf<String, Any?>("features" to feats, "workPermissions" to mapOf<String, Any?>("canManageTimesheets" to s.managesTimesheets, "canSeeTeamExpenses" to s.seesTeam)))
    }
    get("projects") {
        val s = call.session()
        // A user still on moderation (no active company) has no projects yet.
        val ps = Db.tx { if (s.membership?.status == "ACTIVE") visibleProjects(s) else emptyList() }
        call.ok(mapOf<String, Any?>("projects" to ps.map { mapOf<String, Any?>("id" to it.id, "name" to it.name, "isActive" to it.isActive, "type" to it.type) }, "count" to ps.size))
    }
    get("projects/{id}/rules") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.pi("id"))
            val dept = department(member(p.id, s.uid)?.departmentId)
            mapOf<String, Any?>("projectName" to p.name, "general" to p.rulesGeneral, "tech" to p.rulesTech,
                "isTech" to (dept?.profile == "TECH" || s.role == "PROJECT_MASTER"))
        }
        call.ok(res)
    }
    get("casting/projects/{id}") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.pi("id"))
            if (p.features.none { it == "CASTING" || it == "CASTING_EDIT" }) forbidden("Кастинг не подключён для проекта")
            // A video's file is one of the stored files; its playUrl is that file's keyed https URL.
            val roles = seed.casting.firstOrNull { it.int("projectId") == p.id }?.arr("roles") ?: emptyList()
            mapOf<String, Any?>("roles" to roles.map { r -> (r as JsonObject) + mapOf<String, Any?>("candidates" to r.arr("candidates").map { c ->
                (c as JsonObject) + mapOf<String, Any?>("videos" to c.arr("videos").map { v -> (v as JsonObject).let { vo ->
                    JsonObject(vo.filterKeys { it != "fileId" }) + mapOf<String, Any?>("playUrl" to vo.str("fileId")?.takeIf { vo.str("status") == "READY" }?.let(::mediaUrl)) } }) }) })
        }
        call.ok(res)
    }
    get("notification-settings/me") {
        val s = call.session()
        call.ok(Db.tx { settingsOf(s.uid) })
    }
    patch("notification-settings/me") {
        val s = call.session()
        val b = call.body()
        s.requireRole("PRODUCER", "PROJECT_MASTER")
        val res = Db.tx {
            val patch = b.filter { (k, v) -> v !is kotlinx.serialization.json.JsonNull && (k.startsWith("notify") || k == "reminderPeriod") }
            val merged = settingsOf(s.uid) + patch
            settings[s.uid] = merged
            merged
        }
        call.ok(res)
    }

    get("users/team") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx { teamOf(s, pid).map { mapOf<String, Any?>("id" to it.id, "fullName" to it.fullName, "username" to it.telegramUsername) } }
        call.ok(res)
    }
    get("users/team-contacts") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx {
            teamOf(s, pid).map { u ->
                val m = members.firstOrNull { it.userId == u.id && (pid == null || it.projectId == pid) }
                mapOf<String, Any?>("id" to u.id, "fullName" to u.fullName,
                    "role" to (memberships.firstOrNull { it.userId == u.id && it.companyId == s.companyId }?.role ?: "EMPLOYEE"),
                    "position" to position(m?.positionId)?.name, "department" to department(m?.departmentId)?.name,
                    "telegramUsername" to u.telegramUsername, "phone" to u.phone)
            }
        }
        call.ok(mapOf<String, Any?>("contacts" to res))
    }
    get("departments") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx {
            val ps = visibleProjects(s).map { it.id }.filter { pid == null || it == pid }
            departments.filter { it.projectId in ps }.map { mapOf<String, Any?>("id" to it.id, "name" to it.name) }
        }
        call.ok(mapOf<String, Any?>("departments" to res))
    }
    get("positions") {
        val s = call.session()
        val pid = call.qi("projectId")
        val did = call.qi("departmentId")
        val res = Db.tx {
            val ps = visibleProjects(s).map { it.id }.filter { pid == null || it == pid }
            val ds = departments.filter { it.projectId in ps && (did == null || it.id == did) }.map { it.id }
            positions.filter { it.departmentId in ds }.map { mapOf<String, Any?>("id" to it.id, "name" to it.name) }
        }
        call.ok(mapOf<String, Any?>("positions" to res))
    }
}

fun Db.settingsOf(uid: Int) = settings[uid] ?: jo("userId" to uid, "reminderPeriod" to "DAILY",
    "notifyCallSheet" to true, "notifyActorLastDay" to false, "notifyExpenses" to false, "notifyMissingReceipts" to false,
    "notifyMissingOvertimes" to false, "notifyOnNewMembers" to false, "notifyOnBudgetExceeded" to true,
    "notifyOnNewTimesheets" to true, "notifyOnContractRequests" to true, "notifyOnContractApproved" to true)

/** Users of a project (or of all the caller's visible projects), company members only. */
fun Db.teamOf(s: Session, pid: Int?): List<User> {
    val ps = visibleProjects(s).map { it.id }.filter { pid == null || it == pid }
    if (pid != null && ps.isEmpty()) forbidden("Нет доступа к проекту")
    val ids = members.filter { it.projectId in ps }.map { it.userId }.toSet() +
        (if (pid == null) memberships.filter { it.companyId == s.companyId && it.status == "ACTIVE" }.map { it.userId } else emptyList())
    return users.filter { it.id in ids && memberships.any { m -> m.userId == it.id && m.companyId == s.companyId && m.status == "ACTIVE" } }
}

