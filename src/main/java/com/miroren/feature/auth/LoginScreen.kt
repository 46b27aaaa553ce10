/*
 * Draws the sign-in screen with three ways in: a code sent through Telegram, a code sent through
 * MAX (offered only when state.maxAvailable is true), or email and password. LoginScreen collects
 * LoginUiState from the Hilt-provided LoginViewModel and feeds the clipboard into it while a code
 * is expected. It hands the state and view-model method references to LoginContent, which picks
 * the tab strip and the step view from state alone. Data flows one way: state comes down from the
 * view model, and every user action goes back up through a callback. Once state.pendingAuth is
 * set, a company picker sits over the form and cannot be dismissed, so sign-in continues only
 * through selectCompany.
 */
package com.miroren.feature.auth

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.auth.CodeChannel
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbErrorText
import com.miroren.core.ui.CbPrimaryButton
import com.miroren.core.ui.CbRowHeight
import com.miroren.core.ui.CbSectionHeader

/**
 * sessionExpiredNotice and debugAuthError are not read here; they pass straight through to
 * LoginContent. The view model defaults to the Hilt instance scoped to the current navigation
 * entry or activity.
 */
@Composable
fun LoginScreen(
    sessionExpiredNotice: Boolean,
    debugAuthError: String?,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates pause while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Sends the text of the first clip item to onClipboard, or null when there is no clip or
    // reading fails. The view model decides whether the text holds a code, and its verdict comes
    // back as state.clipboardCode.
    fun readClipboard() {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // runCatching turns any exception thrown while reading the clipboard into null, so a
        // failed read never escapes from the effect that called it.
        val text = runCatching {
            // Only item 0 is read, and coerceToText flattens non-text items such as URIs or
            // intents into a string before the view model sees it.
            manager.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString()
        }.getOrNull()
        viewModel.onClipboard(text)
    }

    // Буфер обмена читается на шаге ввода кода и при каждом возврате на экран.
    LaunchedEffect(state.step) {
        // The key is state.step, so this effect restarts on every step change, including a change
        // away from CODE. The check inside ensures the clipboard is read only when the new step is
        // CODE.
        if (state.step == CodeStep.CODE) readClipboard()
    }
    // The step key does not change when the user leaves the app and returns while already on the
    // CODE step, so this resume hook covers that case. The check runs when the event fires, so it
    // sees the step at that moment.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        if (state.step == CodeStep.CODE) readClipboard()
    }

    // LoginContent receives only state and lambdas and holds no reference to the view model. Each
    // lambda here is a bound method reference on the same view model instance.
    LoginContent(
        state = state,
        sessionExpiredNotice = sessionExpiredNotice,
        debugAuthError = debugAuthError,
        onMode = viewModel::selectMode,
        onUsername = viewModel::onUsername,
        onCode = viewModel::onCode,
        onEmail = viewModel::onEmail,
        onPassword = viewModel::onPassword,
        onRequestCode = viewModel::requestCode,
        onVerify = viewModel::verifyCode,
        onPaste = viewModel::pasteClipboardCode,
        onBack = viewModel::back,
        onSubmitEmail = viewModel::submitEmail,
    )

    // Выбор компании после входа; закрыть диалог, не выбрав, нельзя.
    state.pendingAuth?.let { auth ->
        CompanyPickerDialog(
            memberships = auth.memberships.orEmpty(),
            currentCompanyId = auth.user.companyId,
            allowDismiss = false,
            loadingId = state.pickerLoadingId,
            error = state.pickerError,
            onSelect = viewModel::selectCompany,
            onDismiss = {},
        )
    }
}

/**
 * Stateless layout: the same state always produces the same tree, and all changes happen through
 * the callbacks.
 */
@Composable
fun LoginContent(
    state: LoginUiState,
    sessionExpiredNotice: Boolean,
    debugAuthError: String?,
    onMode: (LoginMode) -> Unit,
    onUsername: (String) -> Unit,
    onCode: (String) -> Unit,
    onEmail: (String) -> Unit,
    onPassword: (String) -> Unit,
    onRequestCode: () -> Unit,
    onVerify: () -> Unit,
    onPaste: () -> Unit,
    onBack: () -> Unit,
    onSubmitEmail: () -> Unit,
) {
    // Modifier order matters. background comes before the inset padding, so the colour fills
    // behind the system bars. safeDrawingPadding already consumes the IME inset, so imePadding
    // adds only whatever is left. verticalScroll is applied last, so the padded content can scroll
    // when the keyboard shrinks the space.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .safeDrawingPadding()
            .imePadding()
            .verticalScroll(rememberScrollState()),
    ) {
        // Fixed app title block; the 72 dp top padding pushes the form down below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 72.dp, bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "MiroRen",
                color = Cb.colors.textPrimary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                "Учёт расходов производства",
                color = Cb.colors.textSecondary,
                fontSize = 13.sp,
                letterSpacing = 0.5.sp,
            )
        }

        // The debug error is nested inside this branch, so it appears only when the
        // session-expired notice is also shown.
        if (sessionExpiredNotice) {
            Text(
                text = "Сессия истекла — войдите заново",
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
                    .testTag("login-expired"),
                color = Cb.colors.textSecondary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
            // Текст ошибки авторизации для отладки.
            if (!debugAuthError.isNullOrBlank()) {
                // isNullOrBlank carries a contract, so debugAuthError is smart-cast to a non-null
                // String here.
                Text(
                    text = debugAuthError,
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    color = Cb.colors.negative,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }

        CbDivider()
        // Each tab takes weight 1f, so the strip splits the width equally: in halves when MAX is
        // hidden and in thirds when it is shown.
        Row(
            modifier = Modifier.fillMaxWidth().background(Cb.colors.surface),
        ) {
            ModeTab("Telegram", state.mode == LoginMode.TELEGRAM, "login-tab-telegram") {
                onMode(LoginMode.TELEGRAM)
            }
            if (state.maxAvailable) {
                ModeTab("MAX", state.mode == LoginMode.MAX, "login-tab-max") {
                    onMode(LoginMode.MAX)
                }
            }
            ModeTab("Почта", state.mode == LoginMode.EMAIL, "login-tab-email") {
                onMode(LoginMode.EMAIL)
            }
        }
        CbDivider()

        // Telegram and MAX share one two-step flow in which state.step picks the view; email has
        // no steps and always shows its form.
        when (state.mode) {
            LoginMode.TELEGRAM, LoginMode.MAX -> {
                // Every step other than USERNAME shows the code view.
                if (state.step == CodeStep.USERNAME) {
                    UsernameStep(state, onUsername, onRequestCode)
                } else {
                    CodeStepView(state, onCode, onVerify, onPaste, onBack)
                }
            }
            LoginMode.EMAIL -> EmailForm(state, onEmail, onPassword, onSubmitEmail)
        }
    }
}

/**
 * Declared on RowScope so the tab can take a weight; it must be called inside a Row.
 */
@Composable
private fun RowScope.ModeTab(
    label: String,
    selected: Boolean,
    tag: String,
    onClick: () -> Unit,
) {
    // The clickable and test tag cover the whole column, label and underline alike, so a tap
    // anywhere in the tab's cell selects it.
    Column(
        modifier = Modifier
            .weight(1f)
            .clickable(onClick = onClick)
            .testTag(tag),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.height(CbRowHeight),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                label,
                color = if (selected) Cb.colors.accent else Cb.colors.textSecondary,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Подчёркивание выбранной вкладки.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(if (selected) Cb.colors.accent else Color.Transparent),
        )
    }
}

/**
 * Keeps the container at the surface colour in every state and hides the indicator line when the
 * field is focused or unfocused. All other colours keep the TextFieldDefaults values.
 */
@Composable
private fun cbFieldColors(): TextFieldColors = TextFieldDefaults.colors(
    focusedContainerColor = Cb.colors.surface,
    unfocusedContainerColor = Cb.colors.surface,
    disabledContainerColor = Cb.colors.surface,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
)

/**
 * The header, placeholder, prefix and hint depend on state.channel, not on state.mode, so they
 * follow whatever channel the view model has derived.
 */
@Composable
private fun UsernameStep(state: LoginUiState, onUsername: (String) -> Unit, onRequestCode: () -> Unit) {
    // Any channel other than TELEGRAM gets the MAX wording.
    val isTelegram = state.channel == CodeChannel.TELEGRAM
    Column(modifier = Modifier.background(Cb.colors.surface)) {
        CbSectionHeader(if (isTelegram) "Вход через Telegram" else "Вход через MAX")
        CbDivider()
        // The "@" prefix is drawn next to the input but is not part of its value, so
        // state.username holds the name without it. Autocorrect is off and the keyboard is ASCII,
        // which keeps the typed name unchanged.
        TextField(
            value = state.username,
            onValueChange = onUsername,
            modifier = Modifier.fillMaxWidth().testTag("login-username"),
            textStyle = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
            placeholder = {
                Text(
                    if (isTelegram) "username" else "username или ID",
                    fontFamily = FontFamily.Monospace,
                )
            },
            prefix = if (isTelegram) {
                { Text("@", fontFamily = FontFamily.Monospace) }
            } else {
                // MAX accepts either a username or an ID, so no prefix is drawn.
                null
            },
            singleLine = true,
            colors = cbFieldColors(),
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = false,
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Go,
            ),
            keyboardActions = KeyboardActions(onGo = { onRequestCode() }),
        )
        CbDivider()
        // Whether the button is enabled is decided by state.canRequestCode. While state.isLoading
        // is true, the button shows a spinner instead of its idle look.
        CbPrimaryButton(
            title = "Получить код",
            onClick = onRequestCode,
            modifier = Modifier.padding(16.dp).testTag("login-request-code"),
            showSpinner = state.isLoading,
            enabled = state.canRequestCode,
        )
    }
    CbDivider()
    // The error is drawn outside the surface card, below the divider. The same "login-error" tag
    // is used in all three views.
    state.error?.let {
        CbErrorText(it, modifier = Modifier.testTag("login-error"))
    }
    // The bot name is read from state.telegramBot and placed after "@"; for MAX a fixed line is
    // shown instead.
    Text(
        text = if (isTelegram) "Код придёт от @${state.telegramBot}"
        else "Код придёт в MAX от бота компании",
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        color = Cb.colors.textTertiary,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun CodeStepView(
    state: LoginUiState,
    onCode: (String) -> Unit,
    onVerify: () -> Unit,
    onPaste: () -> Unit,
    onBack: () -> Unit,
) {
    // As in UsernameStep, any channel other than TELEGRAM is labelled MAX.
    val channelName = if (state.channel == CodeChannel.TELEGRAM) "Telegram" else "MAX"
    Column(modifier = Modifier.background(Cb.colors.surface)) {
        CbSectionHeader("Введите код")
        CbDivider()
        Row(
            modifier = Modifier.fillMaxWidth().height(CbRowHeight).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.AutoMirrored.Filled.Send, null, tint = Cb.colors.accent)
            Spacer(Modifier.width(8.dp))
            Text("Код отправлен в $channelName", color = Cb.colors.textPrimary)
        }
        CbDivider()
        Row(verticalAlignment = Alignment.CenterVertically) {
            // NumberPassword brings up a digit keyboard, but no visual transformation is set, so
            // the entered digits stay visible. The keyboard's Done action calls onVerify.
            TextField(
                value = state.code,
                onValueChange = onCode,
                modifier = Modifier.weight(1f).testTag("login-code"),
                textStyle = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
                placeholder = { Text("Код из $channelName", fontFamily = FontFamily.Monospace) },
                singleLine = true,
                colors = cbFieldColors(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { onVerify() }),
            )
            // The paste chip appears only while a clipboard code is known and the field is still
            // empty. For example, with clipboardCode "123456" and code "", the chip reads
            // "Вставить 123456"; after the user types "1", it disappears.
            state.clipboardCode?.takeIf { state.code.isEmpty() }?.let { detected ->
                Text(
                    text = "Вставить $detected",
                    modifier = Modifier.padding(end = 12.dp)
                        .background(
                            Cb.colors.accent.copy(alpha = 0.12f),
                            RoundedCornerShape(6.dp),
                        )
                        .clickable(onClick = onPaste)
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                        .testTag("login-paste-code"),
                    color = Cb.colors.accent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        CbDivider()
        // Enabled by state.canVerify and shows the spinner while state.isLoading is true, matching
        // the request button.
        CbPrimaryButton(
            title = "Войти",
            onClick = onVerify,
            modifier = Modifier.padding(16.dp).testTag("login-verify"),
            showSpinner = state.isLoading,
            enabled = state.canVerify,
        )
    }
    CbDivider()
    state.error?.let { CbErrorText(it, modifier = Modifier.testTag("login-error")) }
    // Calls onBack, which is bound to viewModel.back, to leave the code view.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        TextButton(onClick = onBack, modifier = Modifier.testTag("login-back")) {
            Text("Назад")
        }
    }
}

/**
 * The email flow has no step state: both fields and the submit button stay on one form.
 */
@Composable
private fun EmailForm(
    state: LoginUiState,
    onEmail: (String) -> Unit,
    onPassword: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    Column(modifier = Modifier.background(Cb.colors.surface)) {
        CbSectionHeader("Вход по почте")
        CbDivider()
        // No keyboardActions are set, so Next falls back to the default action and moves focus to
        // the password field.
        TextField(
            value = state.email,
            onValueChange = onEmail,
            modifier = Modifier.fillMaxWidth().testTag("login-email"),
            textStyle = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
            placeholder = { Text("email", fontFamily = FontFamily.Monospace) },
            singleLine = true,
            colors = cbFieldColors(),
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = false,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
            ),
        )
        CbDivider()
        // PasswordVisualTransformation masks only what is drawn; state.password still receives the
        // plain text.
        TextField(
            value = state.password,
            onValueChange = onPassword,
            modifier = Modifier.fillMaxWidth().testTag("login-password"),
            textStyle = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
            placeholder = { Text("пароль", fontFamily = FontFamily.Monospace) },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            colors = cbFieldColors(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { onSubmit() }),
        )
        CbDivider()
        // Enabled by state.canSubmitEmail, and the keyboard's Done action on the password field
        // calls the same onSubmit.
        CbPrimaryButton(
            title = "Войти",
            onClick = onSubmit,
            modifier = Modifier.padding(16.dp).testTag("login-email-submit"),
            showSpinner = state.isLoading,
            enabled = state.canSubmitEmail,
        )
    }
    CbDivider()
    state.error?.let { CbErrorText(it, modifier = Modifier.testTag("login-error")) }
    // The form offers no sign-up; the text explains that accounts come only by invitation from a
    // project producer or master.
    Text(
        text = "Аккаунт заводит продюсер или мастер проекта — попросите у них\nприглашение, потом входите здесь.",
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        color = Cb.colors.textSecondary,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
    )
}
