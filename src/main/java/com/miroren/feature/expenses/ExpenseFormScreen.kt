/*
 * Renders the add/edit expense form from the single state object of an ExpenseFormViewModel and
 * sends every user action back as a view-model call, so the composables keep only the date-dialog
 * flag and the pending camera Uri themselves. Data goes one way: an edit calls the view model, the
 * view model updates form, and recomposition shows the result, including receipt parsing progress,
 * fields filled from the receipt, errors and the saving or deleting overlay. Receipt photos come
 * from the system photo picker or from a camera shot written to a cache file shared through
 * FileProvider, and both paths end in onPicked. Saving and deleting can pass through confirmation
 * dialogs driven by the confirmOld and confirmDelete flags, and the screen closes itself once
 * form.done becomes true.
 */
package com.miroren.feature.expenses

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.Money
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbPickerRow
import com.miroren.core.ui.CbSectionHeader
import java.io.File
import java.time.Instant
import java.time.ZoneOffset

/**
 * User adds/edits an expense: amount, description, scenes, category/sub, project, date, receipt photo
 * (from gallery or camera). When offline a warning is shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpenseFormScreen(onClose: () -> Unit, viewModel: ExpenseFormViewModel = hiltViewModel()) {
    // Every section below reads from this one snapshot. Collection pauses while the lifecycle is
    // below STARTED, and on resume the latest value is shown.
    val form by viewModel.state.collectAsStateWithLifecycle()
    // Only the warning banner reads this flag; saving is still gated only by form.canSave.
    val online by viewModel.isOnline.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Plain remember rather than rememberSaveable, so an open date dialog is closed again after
    // rotation, unlike pendingPhoto.
    var datePickerOpen by remember { mutableStateOf(false) }
    // Survives rotation: the camera Uri written to by TakePicture.
    var pendingPhoto by rememberSaveable { mutableStateOf<String?>(null) }

    // Keyed on form.done, so the effect runs again each time the flag changes and closes only when
    // it is true. If done is already true when the screen first composes, it closes at once.
    LaunchedEffect(form.done) { if (form.done) onClose() }

    // The picker returns null when the user backs out without choosing. That case is ignored, so
    // any receipt already attached stays as it is.
    val galleryPicker =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) viewModel.onPicked(uri)
        }

    // Camera snap: returns whether the shot was taken.
    val cameraShot =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            if (saved) pendingPhoto?.let { viewModel.onPicked(Uri.parse(it)) }
        }

    // The scrolling column and the progress overlay are both emitted into the same content slot.
    // The overlay comes second so it can sit over the form while a save or delete runs.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (form.isEdit) "Редактирование" else "Новый расход") },
                navigationIcon = {
                    IconButton(onClick = onClose, modifier = Modifier.testTag("form-cancel")) {
                        Icon(Icons.Outlined.Close, contentDescription = null)
                    }
                },
                actions = {
                    TextButton(
                        onClick = { viewModel.save() },
                        enabled = form.canSave,
                        modifier = Modifier.testTag("expense-save"),
                    ) {
                        Text("Сохранить")
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.surfaceContainer,
    ) { padding ->
        Column(
            modifier =
                Modifier.fillMaxSize()
                    .padding(padding)
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .testTag("expense-form"),
        ) {
            // The banner only informs the user. Nothing in this screen blocks saving when offline.
            if (!online) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Outlined.WifiOff,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Cb.colors.warning,
                    )
                    Spacer(Modifier.width(6.dp))
                    // The wording depends on isEdit: one text for queued changes to an existing
                    // expense and one for a queued new expense.
                    Text(
                        if (form.isEdit) "Нет сети — изменения уйдут в очередь и отправятся автоматически"
                        else "Нет сети — расход уйдёт в очередь и отправится автоматически",
                        color = Cb.colors.warning,
                        fontSize = 13.sp,
                        modifier = Modifier.testTag("form-offline"),
                    )
                }
            }

            CbSectionHeader("Сумма")
            Card {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The raw text goes to onAmount on every keystroke, and parsing happens in the
                    // view model. KeyboardType.Decimal only asks for a numeric keyboard and does
                    // not filter characters, so pasted text can still hold anything.
                    TextField(
                        value = form.amount,
                        onValueChange = { viewModel.onAmount(it) },
                        placeholder = { Text("0.00") },
                        singleLine = true,
                        modifier = Modifier.weight(1f).testTag("expense-amount"),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        textStyle = MaterialTheme.typography.headlineSmall,
                        colors = flatField(),
                    )
                    // The currency sign is fixed text beside the field and is never part of
                    // form.amount.
                    Text("₽", fontSize = 22.sp, color = Cb.colors.textSecondary, modifier = Modifier.padding(end = 16.dp))
                }
                // The parsing row and the filled-by-receipt row are checked separately, so both
                // can show at the same time.
                if (form.parsing) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).testTag("receipt-parsing"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp))
                        Text("Читаю чек: сумма, описание, статья…", color = Cb.colors.textSecondary, fontSize = 13.sp)
                    }
                }
                // The entries are joined with ", ", so a list holding A and B renders as "A, B"
                // inside the sentence. An empty list hides the row.
                if (form.filledByReceipt.isNotEmpty()) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).testTag("receipt-filled"),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Icon(Icons.Outlined.AutoAwesome, contentDescription = null, modifier = Modifier.size(16.dp), tint = Cb.colors.accent)
                        Spacer(Modifier.width(6.dp))
                        Text(
                            "По чеку заполнено: ${form.filledByReceipt.joinToString(", ")}. Проверьте и поправьте, если нужно.",
                            color = Cb.colors.accent,
                            fontSize = 13.sp,
                        )
                    }
                }
            }

            CbSectionHeader("Описание")
            Card {
                // Uses the same transparent colors as the amount field so the text sits flat on
                // the card.
                TextField(
                    value = form.description,
                    onValueChange = { viewModel.onDescription(it) },
                    placeholder = { Text("Описание") },
                    modifier = Modifier.fillMaxWidth().testTag("expense-desc"),
                    colors = flatField(),
                )
            }

            // Scenes: only for a new expense that has a project.
            if (!form.isEdit && form.projectId != null) {
                CbSectionHeader("Сцены")
                Card {
                    Row(
                        modifier =
                            Modifier.fillMaxWidth().clickable { viewModel.openScenes() }
                                .padding(16.dp).testTag("form-scenes"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // With no codes, a prompt is shown in the accent color at normal weight.
                        // Otherwise the codes are joined with ", " (codes 12 and 14A give "12,
                        // 14A") in the primary color, semibold.
                        Text(
                            if (form.sceneCodes.isEmpty()) "Выбрать сцены" else form.sceneCodes.joinToString(", "),
                            modifier = Modifier.weight(1f),
                            color =
                                if (form.sceneCodes.isEmpty()) Cb.colors.accent else Cb.colors.textPrimary,
                            fontWeight = if (form.sceneCodes.isEmpty()) FontWeight.Normal else FontWeight.SemiBold,
                        )
                    }
                }
                // The dialog lives inside the scenes branch. If the project is cleared, it leaves
                // the screen even while form.scenePicker is still true.
                if (form.scenePicker) {
                    // onDone applies the chosen codes before closing, so closeScenes runs only
                    // after onScenes has received the selection.
                    ExpenseScenePickerDialog(
                        form.sceneOptions,
                        form.sceneError,
                        form.sceneCodes,
                        onDone = { viewModel.onScenes(it); viewModel.closeScenes() },
                        onDismiss = { viewModel.closeScenes() },
                    )
                }
            }

            CbSectionHeader("Категория")
            Card {
                // An empty category list is shown as loading. The picker appears once at least one
                // category is present.
                if (form.categories.isEmpty()) {
                    Text("Загрузка…", modifier = Modifier.padding(16.dp), color = Cb.colors.textSecondary)
                } else {
                    // A null entry is put in front so the user can clear the choice. Categories
                    // (5, X) and (7, Y) become the options null, 5, 7, with the null entry first.
                    CbPickerRow(
                        "Категория",
                        listOf(null to "Не выбрана") + form.categories.map { it.id to it.name },
                        form.categoryId,
                        { id -> viewModel.onCategory(id) },
                        "expense-category",
                    )
                    // The subcategory row exists only while the view model supplies subcategories,
                    // so its value is never shown without its list.
                    if (form.subcategories.isNotEmpty()) {
                        CbDivider(Modifier.padding(start = 16.dp))
                        CbPickerRow(
                            "Подкатегория",
                            listOf(null to "Не выбрана") + form.subcategories.map { it.id to it.name },
                            form.subcategoryId,
                            { id -> viewModel.onSubcategory(id) },
                            "expense-subcategory",
                        )
                    }
                }
            }

            CbSectionHeader("Проект")
            Card {
                // An empty project list is shown as loading, the same way as categories.
                if (form.projects.isEmpty()) {
                    Text("Загрузка…", modifier = Modifier.padding(16.dp), color = Cb.colors.textSecondary)
                } else {
                    // Choosing or clearing a project also shows or hides the scenes section for a
                    // new expense, because that section checks form.projectId.
                    CbPickerRow(
                        "Проект",
                        listOf(null to "Не выбран") + form.projects.map { it.id to it.name },
                        form.projectId,
                        { id -> viewModel.onProject(id) },
                        "expense-project",
                    )
                }
            }

            CbSectionHeader("Дата")
            Card {
                Row(
                    modifier =
                        Modifier.fillMaxWidth().clickable { datePickerOpen = true }.padding(16.dp)
                            .testTag("expense-date"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("Дата расхода", modifier = Modifier.weight(1f))
                    // form.date is a LocalDate, so toString gives its ISO yyyy-MM-dd text, which
                    // Money.dateRu then formats for display.
                    Text(Money.dateRu(form.date.toString()), color = Cb.colors.accent)
                }
            }

            CbSectionHeader("Чек")
            Card {
                // Copied to a local val so the null check smart-casts. The bitmap is converted
                // with asImageBitmap on each recomposition.
                val receipt = form.receipt
                if (receipt != null) {
                    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Crop fills the 80dp square before the rounded clip, so thumbnails of any
                        // aspect ratio keep the same size.
                        Image(
                            receipt.asImageBitmap(),
                            contentDescription = "Чек",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(80.dp).clip(RoundedCornerShape(8.dp)).testTag("receipt-thumb"),
                        )
                        Spacer(Modifier.weight(1f))
                        // Removing the receipt sends the card back to the two source actions
                        // below.
                        TextButton(onClick = { viewModel.removeReceipt() }) { Text("Убрать") }
                    }
                } else {
                    // ImageOnly limits the system picker to images, so videos cannot reach
                    // onPicked from this path.
                    ActionLine(Icons.Outlined.PhotoLibrary, "Из галереи", "receipt-gallery") {
                        galleryPicker.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly,
                            ),
                        )
                    }
                    // The 52dp inset is 16dp row padding + 24dp default icon size + 12dp spacer,
                    // so the divider starts under the action titles.
                    CbDivider(Modifier.padding(start = 52.dp))
                    ActionLine(Icons.Outlined.PhotoCamera, "Снять на камеру", "receipt-camera") {
                        // mkdirs does nothing when the folder already exists, and its result is
                        // not checked.
                        val dir = File(context.cacheDir, "camera").apply { mkdirs() }
                        // The millisecond timestamp gives each shot its own file name, so a new
                        // capture does not write over an earlier one.
                        val file = File(dir, "receipt_${System.currentTimeMillis()}.jpg")
                        // FileProvider throws IllegalArgumentException unless this authority
                        // matches a declared provider whose paths cover this cache folder.
                        val uri =
                            FileProvider.getUriForFile(
                                context,
                                "${context.packageName}.fileprovider",
                                file,
                            )
                        // Stored before launching, as a String so rememberSaveable can keep it.
                        // The result callback can then find the Uri even if the activity was
                        // recreated while the camera was open.
                        pendingPhoto = uri.toString()
                        // TakePicture writes the full image to this Uri and reports only a
                        // Boolean. A cancelled shot therefore leaves an empty or partial file in
                        // the cache folder.
                        cameraShot.launch(uri)
                    }
                }
            }

            // Any error text from the view model appears just above the delete card, and null
            // hides it.
            form.error?.let {
                Text(it, color = Cb.colors.negative, fontSize = 13.sp, modifier = Modifier.padding(16.dp).testTag("form-error"))
            }

            // Delete lives on the edit screen, below everything else.
            if (form.isEdit && form.original != null) {
                Spacer(Modifier.size(20.dp))
                Card {
                    // Taps are ignored while form.deleting is true, so askDelete cannot be
                    // triggered again during a running delete.
                    Box(
                        modifier =
                            Modifier.fillMaxWidth().clickable(enabled = !form.deleting) { viewModel.askDelete() }
                                .padding(16.dp).testTag("expense-delete"),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("Удалить расход", color = Cb.colors.negative)
                    }
                }
            }
            // Bottom space so the last card can scroll clear of the screen edge and the keyboard.
            Spacer(Modifier.size(40.dp))
        }

        // When both flags are true, the label shows the saving text, because saving is checked
        // first.
        if (form.saving || form.deleting) {
            // A black scrim at 15% alpha dims the form behind the centered progress card.
            Box(
                modifier =
                    Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier =
                        Modifier
                            .background(
                                MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp),
                            )
                            .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator()
                    Spacer(Modifier.size(8.dp))
                    Text(if (form.saving) "Сохранение…" else "Удаление…")
                }
            }
        }
    }

    // The picker state is created inside this branch, so it leaves composition when the dialog
    // closes. Each opening starts again from the current form.date.
    if (datePickerOpen) {
        // DatePicker works in UTC epoch milliseconds. Using UTC midnight here and UTC again on
        // confirm returns the same LocalDate whatever the device time zone is.
        val datePickerState =
            rememberDatePickerState(
                initialSelectedDateMillis =
                    form.date
                        .atStartOfDay(ZoneOffset.UTC)
                        .toInstant()
                        .toEpochMilli(),
            )
        // If nothing is selected, selectedDateMillis is null, so OK only closes the dialog and the
        // date stays the same.
        DatePickerDialog(
            onDismissRequest = { datePickerOpen = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { millis ->
                            viewModel.onDate(
                                Instant
                                    .ofEpochMilli(millis)
                                    .atZone(ZoneOffset.UTC)
                                    .toLocalDate(),
                            )
                        }
                        datePickerOpen = false
                    },
                ) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { datePickerOpen = false }) { Text("Отмена") } },
        ) { DatePicker(state = datePickerState) }
    }

    // Confirmation before changing an old expense.
    if (form.confirmOld) {
        // Tapping outside and pressing Cancel both call dismissOld. Continue calls performSave
        // instead of save.
        AlertDialog(
            onDismissRequest = { viewModel.dismissOld() },
            title = { Text("Старый расход") },
            text = { Text("Вы меняете старый расход. Продолжить?") },
            confirmButton = {
                TextButton(onClick = { viewModel.performSave() }) { Text("Продолжить") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissOld() }) { Text("Отмена") }
            },
        )
    }

    // Delete confirmation; the reason may be required before the delete is allowed.
    if (form.confirmDelete) {
        // Delete is enabled when no reason is required, or when the reason has non-blank text.
        // With a reason required, a reason of only spaces keeps the button disabled.
        AlertDialog(
            onDismissRequest = { viewModel.dismissDelete() },
            title = { Text("Удалить расход?") },
            text = {
                Column {
                    // The hint depends on form.reasonRequired: one text says the reason is needed
                    // for the delete, the other says who will see it.
                    Text(
                        if (form.reasonRequired) {
                            "Укажите причину — без неё сервер не удалит расход."
                        } else {
                            "Причина увидит автор и руководитель."
                        }
                    )
                    Spacer(Modifier.size(8.dp))
                    // The reason text is held in the view model through onDeleteReason, so the
                    // confirm button's rule always checks the same value the field shows.
                    OutlinedTextField(
                        value = form.deleteReason,
                        onValueChange = { viewModel.onDeleteReason(it) },
                        label = { Text(if (form.reasonRequired) "Причина" else "Причина (необязательно)") },
                        modifier =
                            Modifier.fillMaxWidth()
                                .testTag("delete-reason"),
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.delete() },
                    enabled =
                        !form.reasonRequired || form.deleteReason.isNotBlank(),
                    modifier = Modifier.testTag("delete-confirm"),
                ) { Text("Удалить") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissDelete() }) { Text("Отмена") }
            },
        )
    }
}

/**
 * Padding comes before background, so the rounded surface is inset 16dp from each side instead of
 * filling the full width.
 */
@Composable
private fun Card(content: @Composable () -> Unit) {
    Column(
        modifier =
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp)),
    ) { content() }
}

/**
 * Row used for the receipt source actions. Because clickable comes before padding, the whole
 * padded row is the tap target and ripple area.
 */
@Composable
private fun ActionLine(
    icon: ImageVector,
    title: String,
    tag: String,
    onClick: () -> Unit,
) {
    Row(
        modifier =
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp)
                .testTag(tag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = Cb.colors.accent)
        Spacer(Modifier.width(12.dp))
        Text(title, color = Cb.colors.accent)
    }
}

/**
 * All four colors are transparent, so the field shows neither a filled container nor an underline
 * and blends into the card surface. Because TextFieldDefaults.colors is composable, this can only
 * be called during composition.
 */
@Composable
private fun flatField() =
    TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
