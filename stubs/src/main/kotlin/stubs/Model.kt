// Stand-in for the app's backend (stubs/ only): the in-memory records and the seed file's shape.
// Wire names follow the app's @Serializable models (core/model); fields marked @Transient never go out.
package stubs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonObject

@Serializable data class Company(val id: Int, val name: String)

@Serializable data class User(
    val id: Int, val fullName: String, val telegramUsername: String? = null, val maxUsername: String? = null,
    val email: String? = null, val password: String? = null, val phone: String? = null,
    val isShiftWorker: Boolean = false,
)

@Serializable data class MembershipRec(
    val userId: Int, val companyId: Int, val role: String = "EMPLOYEE", var status: String = "ACTIVE",
    val canSeeTeamExpenses: Boolean? = null, val canManageTimesheets: Boolean? = null,
)

@Serializable data class ProjectRec(
    val id: Int, val companyId: Int, val name: String, val isActive: Boolean = true, val type: String? = null,
    val features: List<String> = emptyList(), val rulesGeneral: String? = null, val rulesTech: String? = null,
    var prepFrom: String? = null, var prepTo: String? = null,
    val prepEvents: List<JsonObject> = emptyList(), val postTasks: List<JsonObject> = emptyList(),
    val keyPoints: List<JsonObject> = emptyList(),
)

/** A user's place in a project: department, position, worker type, edit-log right and group head. */
@Serializable data class ProjectMember(
    val id: Int, val projectId: Int, val userId: Int, val departmentId: Int? = null, val positionId: Int? = null,
    val workerType: String? = null, val canEditLog: Boolean = false, val headUserId: Int? = null,
    val shiftRate: Double = 0.0, val overtimeRate: Double = 0.0, val mileageRate: Double = 0.0, val mealRate: Double = 0.0,
)

@Serializable data class Department(val id: Int, val projectId: Int, val name: String, val profile: String? = null)
@Serializable data class Position(val id: Int, val departmentId: Int, val name: String)
@Serializable data class Sub(val id: Int, val name: String)
@Serializable data class Category(val id: Int, val name: String, val subcategories: List<Sub> = emptyList(), val extras: Boolean = false, val keywords: List<String> = emptyList())
@Serializable data class BudgetLimit(
    val id: Int, val projectId: Int, val type: String = "PROJECT", val amount: Double, val isActive: Boolean = true,
    val categoryId: Int? = null, val departmentId: Int? = null,
)

@Serializable data class Expense(
    val id: Int,
    @SerialName("user_id") val userId: Int,
    @SerialName("project_id") var projectId: Int? = null,
    var date: String,
    var amount: Double,
    var description: String? = null,
    @SerialName("category_id") var categoryId: Int? = null,
    @SerialName("subcategory_id") var subcategoryId: Int? = null,
    var comment: String? = null,
    @SerialName("receipt_image_path") var receiptImagePath: String? = null,
    @SerialName("has_receipt") var hasReceipt: Boolean = false,
    @SerialName("created_at") var createdAt: String = "",
    @SerialName("deleted_at") var deletedAt: String? = null,
    var status: String = "PENDING",
    @SerialName("rejection_reason") var rejectionReason: String? = null,
    @SerialName("scene_codes") var sceneCodes: List<String> = emptyList(),
    @Transient var clientId: String? = null,
)

@Serializable data class Advance(
    val id: Int, val recipientId: Int, val createdById: Int? = null, val issuedById: Int? = null, val amount: Double,
    val comment: String? = null, val projectId: Int? = null, var status: String = "PENDING", val paymentMethod: String? = null,
    var createdAt: String = "", var confirmedById: Int? = null, var rejectionReason: String? = null,
    val kind: String? = null, val source: String? = null, @Transient val fromRequestId: Int? = null,
)

@Serializable data class AdvanceRequest(
    val id: Int, val amount: Double, val requestedById: Int, val projectId: Int, val categoryId: Int? = null,
    val comment: String? = null, var status: String = "PENDING", var rejectionReason: String? = null,
    var fulfilledAdvanceId: Int? = null, var createdAt: String = "",
    @Transient var approvedById: Int? = null, @Transient var rejectedById: Int? = null, @Transient var fulfilledById: Int? = null,
    var approvedAt: String? = null, var rejectedAt: String? = null, var fulfilledAt: String? = null,
)

@Serializable data class Timesheet(
    val id: Int, val userId: Int, val projectId: Int, var date: String, var shiftStart: String? = null, var shiftEnd: String? = null,
    var overtimeMinutes: Int? = null, var breakMinutes: Int? = null, var currentLunchMinutes: Int? = null,
    var lateLunchMinutes: Int? = null, var overmileageKm: Double? = null, var mealCount: Int? = null,
    var amount: Double? = null, var comment: String? = null, var status: String = "PENDING", var rejectionReason: String? = null,
    var filedByGroupHead: Boolean? = null, @Transient var filedById: Int? = null, var createdAt: String = "",
)

@Serializable data class Actor(
    val id: Int, val projectId: Int, val fullName: String, val role: String? = null, val dailyRate: Double = 0.0,
    val overtimeRates: List<Double>? = null, val isActive: Boolean = true,
)

@Serializable data class ActorShift(
    val id: Int, val actorId: Int, val projectId: Int, val date: String, val shiftNumber: Int? = null, val worked: Boolean = true,
    val overtimeHours: Double? = null, val overtimeAmount: Double? = null, val totalAmount: Double? = null, val comment: String? = null,
    @Transient var deleted: Boolean = false, @Transient var createdById: Int? = null,
)

@Serializable data class EditLogEntry(
    val id: Int, val projectId: Int = 0, var date: String, var sceneCode: String, var sceneId: Int? = null,
    var shot: String = "1", var take: Int = 1, var mark: String? = null, var comment: String? = null, var description: String? = null,
    var fileNumber: String? = null, var chrono: String? = null, var authorName: String? = null, val createdAt: String = "",
    var isMaster: Boolean? = null, val clientId: String? = null, val authorId: Int = 0,
)

@Serializable data class SceneDone(
    val id: Int, val projectId: Int = 0, val date: String, val sceneCode: String, var doneAt: String,
    val clientId: String? = null,
)

@Serializable data class ContractRequest(
    val id: Int, val projectId: Int, val departmentId: Int? = null, val positionId: Int? = null, val fullName: String = "",
    val telegramUsername: String? = null, val phone: String? = null, val email: String? = null, val paymentType: String = "SHIFT",
    val shiftRate: Double? = null, val overtimeRate: Double? = null, val mileageRate: Double? = null, val projectRate: Double? = null,
    val monthlyRate: Double? = null, val employmentType: String = "SZ", val taxRate: Double? = null, val startDate: String = "",
    val documentsLink: String? = null, var status: String = "PENDING_DOCUMENTS", var rejectionReason: String? = null,
    var approvedWithMissingDocs: Boolean? = null, val createdAt: String = "",
    val createdById: Int = 0, @Transient var approvedById: Int? = null, @Transient var rejectedById: Int? = null,
    /** Documents uploaded for the request (seeded; the app has no upload call). */
    val documents: List<Doc> = emptyList(),
)

@Serializable data class Doc(val id: Int, val originalName: String, val documentType: String? = null, val npdDate: String? = null)

/** A stored inbox event: what happened, the card's text, its payload and actions. */
class InboxEvent(
    val id: Int, val type: String, val title: String?, var body: String?, val payload: Map<String, Any?>,
    var actions: List<JsonObject>, val createdAt: String, var resolvedText: String? = null, val key: String? = null,
)
class Delivery(val id: Int, val eventId: Int, val userId: Int, var readAt: String? = null)

@Serializable data class ChatMessage(
    val id: Int, val chatId: Int, val source: String? = "app", val authorName: String? = null, val userId: Int? = null,
    val text: String? = null, val createdAt: String = "", val threadId: Int? = null,
)

/** Everything the server starts with: stubs/src/main/resources/seed.json. */
@Serializable data class Seed(
    val bots: Map<String, String> = emptyMap(),
    val companies: List<Company>,
    val users: List<User>,
    val memberships: List<MembershipRec>,
    val projects: List<ProjectRec>,
    val projectMembers: List<ProjectMember> = emptyList(),
    val departments: List<Department> = emptyList(),
    val positions: List<Position> = emptyList(),
    val categories: List<Category> = emptyList(),
    val budgetLimits: List<BudgetLimit> = emptyList(),
    val expenses: List<Expense> = emptyList(),
    val advances: List<Advance> = emptyList(),
    val timesheets: List<Timesheet> = emptyList(),
    val actors: List<Actor> = emptyList(),
    val actorShifts: List<ActorShift> = emptyList(),
    /** KPP shifts as the app reads them (KppShift), with projectId; shiftDate may be "today+N". */
    val shifts: List<JsonObject> = emptyList(),
    /** Scenarios with their scenes (Scenario / ScenarioScene). */
    val scenarios: List<JsonObject> = emptyList(),
    val editLog: List<EditLogEntry> = emptyList(),
    val sceneDone: List<SceneDone> = emptyList(),
    val contractRequests: List<ContractRequest> = emptyList(),
    /** Group chats (GroupChat fields + projectId) and their first messages. */
    val groupChats: List<JsonObject> = emptyList(),
    val chatMessages: List<ChatMessage> = emptyList(),
    /** Material folders (with projectId) and files (with folderId, content text served as the file's bytes). */
    val materialFolders: List<JsonObject> = emptyList(),
    val materialFiles: List<JsonObject> = emptyList(),
    /** Casting board per project: {projectId, roles:[CastingRole]}. */
    val casting: List<JsonObject> = emptyList(),
    /** Documents each employment type needs: {SZ:[{type,name,note?}], …}. */
    val requiredDocuments: Map<String, List<JsonObject>> = emptyMap(),
)
