/*
 * Builds and wires the app's dependency graph with Dagger and Hilt. A root component created from
 * the application context owns every long-lived service, and child components for retained
 * activity state, activities, fragments, views, ViewModels and services are made on demand through
 * builders that carry references to their parent components. Inside each component a
 * SwitchingProvider turns an integer id into one construction expression. Almost every root
 * binding is wrapped so it is built once on first use and then reused. Activities hand out a
 * ViewModel factory whose builder creates a new ViewModel component for each ViewModel, and that
 * ViewModel reads the shared root instances. The one dependency cycle, Retrofit through OkHttp and
 * the session layer, is closed with a placeholder provider whose real delegate is attached before
 * any lookup can happen.
 */
package com.miroren.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.miroren.app.ui.CastingViewModel;
import com.miroren.app.ui.CastingViewModel_HiltModules;
import com.miroren.app.ui.CastingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.app.ui.CastingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.core.auth.AuthBindings_Companion_AppScopeFactory;
import com.miroren.core.auth.AuthBindings_Companion_TokenHolderFactory;
import com.miroren.core.auth.AuthRepository;
import com.miroren.core.auth.Biometrics;
import com.miroren.core.auth.LogoutCleaner;
import com.miroren.core.auth.SessionGuard;
import com.miroren.core.auth.SessionManager;
import com.miroren.core.auth.SessionStore;
import com.miroren.core.auth.TokenHolder;
import com.miroren.core.data.CacheStore;
import com.miroren.core.data.DataModule_CacheDaoFactory;
import com.miroren.core.data.DataModule_DatabaseFactory;
import com.miroren.core.data.DataModule_LogoutCleanerFactory;
import com.miroren.core.data.DataModule_PendingDaoFactory;
import com.miroren.core.data.DataModule_WorkManagerFactory;
import com.miroren.core.data.LocalData;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.advances.AdvancesRepository;
import com.miroren.core.data.dashboard.DashboardRepository;
import com.miroren.core.data.db.AppDatabase;
import com.miroren.core.data.db.CacheDao;
import com.miroren.core.data.db.PendingOperationDao;
import com.miroren.core.data.editlog.EditLogRepository;
import com.miroren.core.data.expenses.ExpensesRepository;
import com.miroren.core.data.groupchats.GroupChatsStore;
import com.miroren.core.data.inbox.InboxRepository;
import com.miroren.core.data.kpp.KppRepository;
import com.miroren.core.data.materials.MaterialsRepository;
import com.miroren.core.data.nav.CrossTabNav;
import com.miroren.core.data.sync.SyncRepository;
import com.miroren.core.data.sync.SyncWorker;
import com.miroren.core.data.sync.SyncWorker_AssistedFactory;
import com.miroren.core.data.timesheets.TimesheetsRepository;
import com.miroren.core.network.AdvancesApi;
import com.miroren.core.network.ApiConfig;
import com.miroren.core.network.AppApi;
import com.miroren.core.network.AuthApi;
import com.miroren.core.network.DashboardApi;
import com.miroren.core.network.EditLogApi;
import com.miroren.core.network.ExpensesApi;
import com.miroren.core.network.GroupChatsApi;
import com.miroren.core.network.KppApi;
import com.miroren.core.network.MaterialsApi;
import com.miroren.core.network.NetworkModule_ProvideAdvancesApiFactory;
import com.miroren.core.network.NetworkModule_ProvideAppApiFactory;
import com.miroren.core.network.NetworkModule_ProvideAuthApiFactory;
import com.miroren.core.network.NetworkModule_ProvideDashboardApiFactory;
import com.miroren.core.network.NetworkModule_ProvideEditLogApiFactory;
import com.miroren.core.network.NetworkModule_ProvideExpensesApiFactory;
import com.miroren.core.network.NetworkModule_ProvideGroupChatsApiFactory;
import com.miroren.core.network.NetworkModule_ProvideJsonFactory;
import com.miroren.core.network.NetworkModule_ProvideKppApiFactory;
import com.miroren.core.network.NetworkModule_ProvideMaterialsApiFactory;
import com.miroren.core.network.NetworkModule_ProvideOkHttpFactory;
import com.miroren.core.network.NetworkModule_ProvidePlainOkHttpFactory;
import com.miroren.core.network.NetworkModule_ProvideRequestsApiFactory;
import com.miroren.core.network.NetworkModule_ProvideRetrofitFactory;
import com.miroren.core.network.NetworkModule_ProvideTimesheetsApiFactory;
import com.miroren.core.network.RequestsApi;
import com.miroren.core.network.TimesheetsApi;
import com.miroren.feature.advances.AdvanceDetailViewModel;
import com.miroren.feature.advances.AdvanceDetailViewModel_HiltModules;
import com.miroren.feature.advances.AdvanceDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.advances.AdvanceDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.advances.AdvanceRequestDetailViewModel;
import com.miroren.feature.advances.AdvanceRequestDetailViewModel_HiltModules;
import com.miroren.feature.advances.AdvanceRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.advances.AdvanceRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.advances.AdvancesBadgeViewModel;
import com.miroren.feature.advances.AdvancesBadgeViewModel_HiltModules;
import com.miroren.feature.advances.AdvancesBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.advances.AdvancesBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.advances.AdvancesViewModel;
import com.miroren.feature.advances.AdvancesViewModel_HiltModules;
import com.miroren.feature.advances.AdvancesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.advances.AdvancesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.advances.CreateAdvanceViewModel;
import com.miroren.feature.advances.CreateAdvanceViewModel_HiltModules;
import com.miroren.feature.advances.CreateAdvanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.advances.CreateAdvanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.advances.RequestAdvanceViewModel;
import com.miroren.feature.advances.RequestAdvanceViewModel_HiltModules;
import com.miroren.feature.advances.RequestAdvanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.advances.RequestAdvanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.auth.LoginViewModel;
import com.miroren.feature.auth.LoginViewModel_HiltModules;
import com.miroren.feature.auth.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.auth.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.dashboard.ContactsViewModel;
import com.miroren.feature.dashboard.ContactsViewModel_HiltModules;
import com.miroren.feature.dashboard.ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.dashboard.ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.dashboard.DashboardViewModel;
import com.miroren.feature.dashboard.DashboardViewModel_HiltModules;
import com.miroren.feature.dashboard.DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.dashboard.DashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.dashboard.ExtrasViewModel;
import com.miroren.feature.dashboard.ExtrasViewModel_HiltModules;
import com.miroren.feature.dashboard.ExtrasViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.dashboard.ExtrasViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.dashboard.WalletViewModel;
import com.miroren.feature.dashboard.WalletViewModel_HiltModules;
import com.miroren.feature.dashboard.WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.dashboard.WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.editlog.EditLogViewModel;
import com.miroren.feature.editlog.EditLogViewModel_HiltModules;
import com.miroren.feature.editlog.EditLogViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.editlog.EditLogViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.expenses.ExpenseDetailViewModel;
import com.miroren.feature.expenses.ExpenseDetailViewModel_HiltModules;
import com.miroren.feature.expenses.ExpenseDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.expenses.ExpenseDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.expenses.ExpenseFormViewModel;
import com.miroren.feature.expenses.ExpenseFormViewModel_HiltModules;
import com.miroren.feature.expenses.ExpenseFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.expenses.ExpenseFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.expenses.ExpensesViewModel;
import com.miroren.feature.expenses.ExpensesViewModel_HiltModules;
import com.miroren.feature.expenses.ExpensesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.expenses.ExpensesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.groupchats.GroupChatViewModel;
import com.miroren.feature.groupchats.GroupChatViewModel_HiltModules;
import com.miroren.feature.groupchats.GroupChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.groupchats.GroupChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.groupchats.GroupChatsBadgeViewModel;
import com.miroren.feature.groupchats.GroupChatsBadgeViewModel_HiltModules;
import com.miroren.feature.groupchats.GroupChatsBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.groupchats.GroupChatsBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.groupchats.GroupChatsViewModel;
import com.miroren.feature.groupchats.GroupChatsViewModel_HiltModules;
import com.miroren.feature.groupchats.GroupChatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.groupchats.GroupChatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.kpp.KppViewModel;
import com.miroren.feature.kpp.KppViewModel_HiltModules;
import com.miroren.feature.kpp.KppViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.kpp.KppViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.kpp.ScenarioDetailViewModel;
import com.miroren.feature.kpp.ScenarioDetailViewModel_HiltModules;
import com.miroren.feature.kpp.ScenarioDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.kpp.ScenarioDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.kpp.ScenariosViewModel;
import com.miroren.feature.kpp.ScenariosViewModel_HiltModules;
import com.miroren.feature.kpp.ScenariosViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.kpp.ScenariosViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.kpp.SceneExcerptViewModel;
import com.miroren.feature.kpp.SceneExcerptViewModel_HiltModules;
import com.miroren.feature.kpp.SceneExcerptViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.kpp.SceneExcerptViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.kpp.SceneFullViewModel;
import com.miroren.feature.kpp.SceneFullViewModel_HiltModules;
import com.miroren.feature.kpp.SceneFullViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.kpp.SceneFullViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.kpp.SceneSearchViewModel;
import com.miroren.feature.kpp.SceneSearchViewModel_HiltModules;
import com.miroren.feature.kpp.SceneSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.kpp.SceneSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.kpp.ShiftDetailViewModel;
import com.miroren.feature.kpp.ShiftDetailViewModel_HiltModules;
import com.miroren.feature.kpp.ShiftDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.kpp.ShiftDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.materials.MaterialsViewModel;
import com.miroren.feature.materials.MaterialsViewModel_HiltModules;
import com.miroren.feature.materials.MaterialsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.materials.MaterialsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.profile.ProfileViewModel;
import com.miroren.feature.profile.ProfileViewModel_HiltModules;
import com.miroren.feature.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.requests.ContractRequestDetailViewModel;
import com.miroren.feature.requests.ContractRequestDetailViewModel_HiltModules;
import com.miroren.feature.requests.ContractRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.requests.ContractRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.requests.ContractRequestsViewModel;
import com.miroren.feature.requests.ContractRequestsViewModel_HiltModules;
import com.miroren.feature.requests.ContractRequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.requests.ContractRequestsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.requests.CreateContractRequestViewModel;
import com.miroren.feature.requests.CreateContractRequestViewModel_HiltModules;
import com.miroren.feature.requests.CreateContractRequestViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.requests.CreateContractRequestViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.requests.InboxBadgeViewModel;
import com.miroren.feature.requests.InboxBadgeViewModel_HiltModules;
import com.miroren.feature.requests.InboxBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.requests.InboxBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.requests.InboxViewModel;
import com.miroren.feature.requests.InboxViewModel_HiltModules;
import com.miroren.feature.requests.InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.requests.InboxViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.requests.RequestsVersion;
import com.miroren.feature.timesheets.ActorShiftFormViewModel;
import com.miroren.feature.timesheets.ActorShiftFormViewModel_HiltModules;
import com.miroren.feature.timesheets.ActorShiftFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.timesheets.ActorShiftFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.timesheets.TimesheetBadgeViewModel;
import com.miroren.feature.timesheets.TimesheetBadgeViewModel_HiltModules;
import com.miroren.feature.timesheets.TimesheetBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.timesheets.TimesheetBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.timesheets.TimesheetFormViewModel;
import com.miroren.feature.timesheets.TimesheetFormViewModel_HiltModules;
import com.miroren.feature.timesheets.TimesheetFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.timesheets.TimesheetFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.miroren.feature.timesheets.TimesheetsViewModel;
import com.miroren.feature.timesheets.TimesheetsViewModel_HiltModules;
import com.miroren.feature.timesheets.TimesheetsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.miroren.feature.timesheets.TimesheetsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Provider fields in the nested components are assigned inside initialize methods called from
 * constructors, not at their declarations, and several bindings reach Kotlin-internal members from
 * Java; these suppressions cover both.
 */
@SuppressWarnings(
    {
        "KotlinInternal",
        "KotlinInternalInJava",
        "nullness:initialization.field.uninitialized"
    })
public final class DaggerCinemaBudgetApp_HiltComponents_SingletonC {
    // The outer class only holds the nested component and builder types, so it is never
    // instantiated; the graph is entered through builder().
    private DaggerCinemaBudgetApp_HiltComponents_SingletonC() {
    }

    // Each call returns a new, empty Builder with no shared state. Two builders that are each
    // built produce two independent root graphs, each with its own cached database, HTTP clients
    // and session objects.
    public static Builder builder() {
        return new Builder();
    }

    // The application context module is the only input the root component needs, and it must be
    // set before build().
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule
                                                        applicationContextModule) {
            // Fails fast with a NullPointerException on null, so a missing context shows up here
            // rather than later when a binding asks for the context. Calling it again replaces the
            // module stored earlier.
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public CinemaBudgetApp_HiltComponents.SingletonC build() {
            // Throws IllegalStateException if applicationContextModule() was never called. The
            // graph cannot work without it, because the database, session store, biometrics,
            // network monitor, work manager and several repositories are all built from the
            // context it supplies.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            // The constructor only creates provider objects in its two initialize passes; no
            // database, client or repository is built until something calls get() on a provider.
            return new SingletonCImpl(applicationContextModule);
        }
    }

    // Creates one retained-activity component for each SavedStateHandleHolder it receives. The
    // root component reference is passed down so that activity and ViewModel components built
    // below it can still reach app-wide bindings.
    private static final class ActivityRetainedCBuilder implements CinemaBudgetApp_HiltComponents.ActivityRetainedC.Builder {
        private final SingletonCImpl singletonCImpl;

        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            // Null is rejected with a NullPointerException; a later call overwrites the earlier
            // holder.
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public CinemaBudgetApp_HiltComponents.ActivityRetainedC build() {
            // build() throws IllegalStateException unless savedStateHandleHolder() was called
            // first, so the call order must be setter, then build.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    // Builds an activity component under one retained component. Every activity component built
    // from the same ActivityRetainedCImpl shares that parent, and so shares its cached
    // ActivityRetainedLifecycle and its route to the ViewModel builders.
    private static final class ActivityCBuilder implements CinemaBudgetApp_HiltComponents.ActivityC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private Activity activity;

        private ActivityCBuilder(SingletonCImpl singletonCImpl,
                                 ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            // Null is rejected here with a NullPointerException instead of failing later inside
            // the component.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public CinemaBudgetApp_HiltComponents.ActivityC build() {
            // Throws IllegalStateException when activity() was not called before build().
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
        }
    }

    // Fragment components carry all three ancestor components so that bindings from any level can
    // be reached. Their ViewModel factory is borrowed from the activity component rather than
    // built on its own.
    private static final class FragmentCBuilder implements CinemaBudgetApp_HiltComponents.FragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private Fragment fragment;

        private FragmentCBuilder(SingletonCImpl singletonCImpl,
                                 ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public CinemaBudgetApp_HiltComponents.FragmentC build() {
            // Throws IllegalStateException if fragment() was skipped; the check runs before the
            // component is constructed.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    // Used for views created inside a fragment, so the resulting component keeps the fragment
    // component as well as the activity, retained and root levels. Views attached directly to an
    // activity go through ViewCBuilder, which has no fragment level.
    private static final class ViewWithFragmentCBuilder implements CinemaBudgetApp_HiltComponents.ViewWithFragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private View view;

        private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
                                         ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                                         FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public CinemaBudgetApp_HiltComponents.ViewWithFragmentC build() {
            // Throws IllegalStateException when no view was supplied.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }
    }

    // Builds view components for views that belong to an activity without a fragment in between,
    // so it carries three parents instead of four.
    private static final class ViewCBuilder implements CinemaBudgetApp_HiltComponents.ViewC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private View view;

        private ViewCBuilder(SingletonCImpl singletonCImpl,
                             ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public CinemaBudgetApp_HiltComponents.ViewC build() {
            // Throws IllegalStateException when no view was supplied.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    // Collects the two inputs a ViewModel component needs. Its parents are the root and retained
    // components, not an activity, so ViewModels built here can only depend on root-level bindings
    // and on the SavedStateHandle.
    private static final class ViewModelCBuilder implements CinemaBudgetApp_HiltComponents.ViewModelC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelCBuilder(SingletonCImpl singletonCImpl,
                                  ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            // A null handle fails immediately with a NullPointerException.
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public CinemaBudgetApp_HiltComponents.ViewModelC build() {
            // Both inputs are mandatory and are checked in this order, so when both are missing
            // the exception names the SavedStateHandle first.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            // Each build() returns a new ViewModelCImpl holding the handle given here; every
            // ViewModel created through that component's providers receives this same handle.
            return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    // Service components hang directly below the root component, with no activity or retained
    // level, so they can only see app-wide bindings.
    private static final class ServiceCBuilder implements CinemaBudgetApp_HiltComponents.ServiceC.Builder {
        private final SingletonCImpl singletonCImpl;

        private Service service;

        private ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceCBuilder service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public CinemaBudgetApp_HiltComponents.ServiceC build() {
            // Throws IllegalStateException if service() was never called.
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceCImpl(singletonCImpl, service);
        }
    }

    // Component for a view inside a fragment. It declares no providers or inject methods of its
    // own here, so anything resolved for it comes through the ancestor references stored below.
    private static final class ViewWithFragmentCImpl extends CinemaBudgetApp_HiltComponents.ViewWithFragmentC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

        ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
                              ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                              FragmentCImpl fragmentCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
    }

    // Fragment-level component. It adds no bindings of its own; it forwards ViewModel factory
    // requests to the activity component and creates builders for views hosted in the fragment.
    private static final class FragmentCImpl extends CinemaBudgetApp_HiltComponents.FragmentC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl = this;

        FragmentCImpl(SingletonCImpl singletonCImpl,
                      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                      Fragment fragmentParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Fragments reuse the activity's factory, so a ViewModel requested from a fragment is
            // looked up against the same 37-entry key map and built by a ViewModelCBuilder tied to
            // the same retained component as the activity's own ViewModels.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Passes fragmentCImpl, the self reference, so views created under this fragment keep
            // a link to this exact fragment component.
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }
    }

    // View-level component for views whose nearest host is an activity; it only stores its three
    // ancestors.
    private static final class ViewCImpl extends CinemaBudgetApp_HiltComponents.ViewC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final ViewCImpl viewCImpl = this;

        ViewCImpl(SingletonCImpl singletonCImpl,
                  ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                  View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }
    }

    // Retained-activity component. It owns one cached ActivityRetainedLifecycle and is the parent
    // handed to every activity and ViewModel component built from it.
    private static final class ActivityRetainedCImpl extends CinemaBudgetApp_HiltComponents.ActivityRetainedC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl = this;

        /**
         * Wrapped in DoubleCheck during initialize, so repeated calls to
         * getActivityRetainedLifecycle() on one component return the same object, while each
         * retained component gets its own.
         */
        Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

        ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
                              SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;
            initialize(savedStateHandleHolderParam);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            // The SwitchingProvider is given id 0, the only id its switch accepts.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // A fresh builder on every call; all activity components made from it share this
            // retained component as their parent.
            return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The first call creates the lifecycle through the SwitchingProvider; later calls are
            // answered from the DoubleCheck cache.
            return provideActivityRetainedLifecycleProvider.get();
        }

        /**
         * Provider for the retained level. It has a single binding, so its get() only checks the
         * id before delegating to the Hilt lifecycle module.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl,
                              ActivityRetainedCImpl activityRetainedCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // An id other than 0 means a provider was wired with an id this switch has no case
                // for; the AssertionError carries the offending id so the mismatch can be found.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                // dagger.hilt.android.ActivityRetainedLifecycle
                return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    // Activity-level component. It injects MainActivity, produces the Hilt ViewModel factory and
    // the list of injectable ViewModel classes, and creates builders for fragment, view and
    // ViewModel components below it.
    private static final class ActivityCImpl extends CinemaBudgetApp_HiltComponents.ActivityC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl = this;

        ActivityCImpl(SingletonCImpl singletonCImpl,
                      ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public void injectMainActivity(MainActivity arg0) {
            // Delegates to the private injector, which fills MainActivity's fields and returns the
            // same instance.
            injectMainActivity2(arg0);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Builds the Hilt ViewModel factory from the key map and a new ViewModelCBuilder. Both
            // are created anew on every call, including the 37-entry key map, and the builder
            // points at this activity's retained component.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Maps the class-name strings of all 37 injectable ViewModel types to the Boolean
            // value each KeyModule supplies. LazyClassKeyMap keeps string keys and matches lookups
            // by a Class's name, so building the map does not need the Class objects. The names
            // and their alphabetical order match getHiltViewModelMap in ViewModelCImpl; adding a
            // ViewModel means adding it to both maps and giving it a provider field, an id and a
            // matching case in the ViewModel SwitchingProvider.
            return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(37).put(ActorShiftFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ActorShiftFormViewModel_HiltModules.KeyModule.provide()).put(AdvanceDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AdvanceDetailViewModel_HiltModules.KeyModule.provide()).put(AdvanceRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AdvanceRequestDetailViewModel_HiltModules.KeyModule.provide()).put(AdvancesBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AdvancesBadgeViewModel_HiltModules.KeyModule.provide()).put(AdvancesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AdvancesViewModel_HiltModules.KeyModule.provide()).put(CastingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CastingViewModel_HiltModules.KeyModule.provide()).put(ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContactsViewModel_HiltModules.KeyModule.provide()).put(ContractRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContractRequestDetailViewModel_HiltModules.KeyModule.provide()).put(ContractRequestsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContractRequestsViewModel_HiltModules.KeyModule.provide()).put(CreateAdvanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CreateAdvanceViewModel_HiltModules.KeyModule.provide()).put(CreateContractRequestViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CreateContractRequestViewModel_HiltModules.KeyModule.provide()).put(DashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DashboardViewModel_HiltModules.KeyModule.provide()).put(EditLogViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EditLogViewModel_HiltModules.KeyModule.provide()).put(ExpenseDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExpenseDetailViewModel_HiltModules.KeyModule.provide()).put(ExpenseFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExpenseFormViewModel_HiltModules.KeyModule.provide()).put(ExpensesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExpensesViewModel_HiltModules.KeyModule.provide()).put(ExtrasViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExtrasViewModel_HiltModules.KeyModule.provide()).put(GroupChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GroupChatViewModel_HiltModules.KeyModule.provide()).put(GroupChatsBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GroupChatsBadgeViewModel_HiltModules.KeyModule.provide()).put(GroupChatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GroupChatsViewModel_HiltModules.KeyModule.provide()).put(InboxBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InboxBadgeViewModel_HiltModules.KeyModule.provide()).put(InboxViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InboxViewModel_HiltModules.KeyModule.provide()).put(KppViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KppViewModel_HiltModules.KeyModule.provide()).put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide()).put(MaterialsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MaterialsViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(RequestAdvanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RequestAdvanceViewModel_HiltModules.KeyModule.provide()).put(ScenarioDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScenarioDetailViewModel_HiltModules.KeyModule.provide()).put(ScenariosViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScenariosViewModel_HiltModules.KeyModule.provide()).put(SceneExcerptViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SceneExcerptViewModel_HiltModules.KeyModule.provide()).put(SceneFullViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SceneFullViewModel_HiltModules.KeyModule.provide()).put(SceneSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SceneSearchViewModel_HiltModules.KeyModule.provide()).put(ShiftDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ShiftDetailViewModel_HiltModules.KeyModule.provide()).put(TimesheetBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TimesheetBadgeViewModel_HiltModules.KeyModule.provide()).put(TimesheetFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TimesheetFormViewModel_HiltModules.KeyModule.provide()).put(TimesheetsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TimesheetsViewModel_HiltModules.KeyModule.provide()).put(WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WalletViewModel_HiltModules.KeyModule.provide()).build());
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // A fresh builder on every call; the component it builds sees the same root and
            // retained components as this activity.
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Passes this activity component as activityCImpl so each fragment can later borrow
            // its ViewModel factory.
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // Views attached straight to the activity get a component with no fragment parent.
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * Fills three MainActivity members. SessionManager and CrossTabNav come from root
         * DoubleCheck caches, so the activity holds the same objects every ViewModel gets; the
         * launch hook is produced by a new LaunchHookModule call on each injection.
         */
        private MainActivity injectMainActivity2(MainActivity instance) {
            MainActivity_MembersInjector.injectSessionManager(instance, singletonCImpl.sessionManagerProvider.get());
            MainActivity_MembersInjector.injectLaunchHook(instance, LaunchHookModule_LaunchHookFactory.launchHook());
            MainActivity_MembersInjector.injectNav(instance, singletonCImpl.crossTabNavProvider.get());
            return instance;
        }
    }

    // One component per ViewModel request. It keeps the SavedStateHandle for that request and one
    // unscoped provider per ViewModel type, so each get() builds a new ViewModel while the
    // repositories, APIs and session objects passed in come from the root caches.
    private static final class ViewModelCImpl extends CinemaBudgetApp_HiltComponents.ViewModelC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ViewModelCImpl viewModelCImpl = this;

        /**
         * Read directly by the cases that take a handle, ids 1, 2, 7, 12, 13, 14, 17, 27, 30, 32
         * and 34; every ViewModel built from this component sees this same handle.
         */
        private final SavedStateHandle savedStateHandle;

        /**
         * These 37 fields are plain SwitchingProviders without caching. Their ids run from 0 to 36
         * in the alphabetical order of the types, and each id must equal the case number that
         * constructs that type in the switch below.
         */
        Provider<ActorShiftFormViewModel> actorShiftFormViewModelProvider;

        Provider<AdvanceDetailViewModel> advanceDetailViewModelProvider;

        Provider<AdvanceRequestDetailViewModel> advanceRequestDetailViewModelProvider;

        Provider<AdvancesBadgeViewModel> advancesBadgeViewModelProvider;

        Provider<AdvancesViewModel> advancesViewModelProvider;

        Provider<CastingViewModel> castingViewModelProvider;

        Provider<ContactsViewModel> contactsViewModelProvider;

        Provider<ContractRequestDetailViewModel> contractRequestDetailViewModelProvider;

        Provider<ContractRequestsViewModel> contractRequestsViewModelProvider;

        Provider<CreateAdvanceViewModel> createAdvanceViewModelProvider;

        Provider<CreateContractRequestViewModel> createContractRequestViewModelProvider;

        Provider<DashboardViewModel> dashboardViewModelProvider;

        Provider<EditLogViewModel> editLogViewModelProvider;

        Provider<ExpenseDetailViewModel> expenseDetailViewModelProvider;

        Provider<ExpenseFormViewModel> expenseFormViewModelProvider;

        Provider<ExpensesViewModel> expensesViewModelProvider;

        Provider<ExtrasViewModel> extrasViewModelProvider;

        Provider<GroupChatViewModel> groupChatViewModelProvider;

        Provider<GroupChatsBadgeViewModel> groupChatsBadgeViewModelProvider;

        Provider<GroupChatsViewModel> groupChatsViewModelProvider;

        Provider<InboxBadgeViewModel> inboxBadgeViewModelProvider;

        Provider<InboxViewModel> inboxViewModelProvider;

        Provider<KppViewModel> kppViewModelProvider;

        Provider<LoginViewModel> loginViewModelProvider;

        Provider<MaterialsViewModel> materialsViewModelProvider;

        Provider<ProfileViewModel> profileViewModelProvider;

        Provider<RequestAdvanceViewModel> requestAdvanceViewModelProvider;

        Provider<ScenarioDetailViewModel> scenarioDetailViewModelProvider;

        Provider<ScenariosViewModel> scenariosViewModelProvider;

        Provider<SceneExcerptViewModel> sceneExcerptViewModelProvider;

        Provider<SceneFullViewModel> sceneFullViewModelProvider;

        Provider<SceneSearchViewModel> sceneSearchViewModelProvider;

        Provider<ShiftDetailViewModel> shiftDetailViewModelProvider;

        Provider<TimesheetBadgeViewModel> timesheetBadgeViewModelProvider;

        Provider<TimesheetFormViewModel> timesheetFormViewModelProvider;

        Provider<TimesheetsViewModel> timesheetsViewModelProvider;

        Provider<WalletViewModel> walletViewModelProvider;

        ViewModelCImpl(SingletonCImpl singletonCImpl,
                       ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
                       ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.savedStateHandle = savedStateHandleParam;
            // The two passes assign different fields, ids 0 to 24 and then 25 to 36. Both must
            // finish before getHiltViewModelMap runs, since that method reads every field and a
            // field left null would be put into the map.
            initialize(savedStateHandleParam, viewModelLifecycleParam);
            initialize2(savedStateHandleParam, viewModelLifecycleParam);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                                final ViewModelLifecycle viewModelLifecycleParam) {
            // Creating a SwitchingProvider does no work; the ViewModel and its dependencies are
            // only built when the factory calls get().
            this.actorShiftFormViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
            this.advanceDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
            this.advanceRequestDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
            this.advancesBadgeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
            this.advancesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
            this.castingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
            this.contactsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
            this.contractRequestDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
            this.contractRequestsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
            this.createAdvanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
            this.createContractRequestViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
            this.dashboardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
            this.editLogViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
            this.expenseDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
            this.expenseFormViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
            this.expensesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
            this.extrasViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
            this.groupChatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
            this.groupChatsBadgeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
            this.groupChatsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
            this.inboxBadgeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
            this.inboxViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
            this.kppViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
            this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
            this.materialsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
        }

        @SuppressWarnings("unchecked")
        private void initialize2(final SavedStateHandle savedStateHandleParam,
                                 final ViewModelLifecycle viewModelLifecycleParam) {
            // Continues the numbering from initialize; ids must stay unique across both passes
            // because the switch has one case per id.
            this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
            this.requestAdvanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
            this.scenarioDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
            this.scenariosViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
            this.sceneExcerptViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
            this.sceneFullViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
            this.sceneSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
            this.shiftDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
            this.timesheetBadgeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
            this.timesheetFormViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
            this.timesheetsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
            this.walletViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // Keys are class-name strings from each BindsModule, and the raw Provider casts widen
            // each typed provider to Provider<ViewModel> so all 37 fit one map type. The factory
            // picks a provider by the requested ViewModel's class name and calls get(), which runs
            // the matching case below.
            return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(37).put(ActorShiftFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (actorShiftFormViewModelProvider))).put(AdvanceDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (advanceDetailViewModelProvider))).put(AdvanceRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (advanceRequestDetailViewModelProvider))).put(AdvancesBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (advancesBadgeViewModelProvider))).put(AdvancesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (advancesViewModelProvider))).put(CastingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (castingViewModelProvider))).put(ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (contactsViewModelProvider))).put(ContractRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (contractRequestDetailViewModelProvider))).put(ContractRequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (contractRequestsViewModelProvider))).put(CreateAdvanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (createAdvanceViewModelProvider))).put(CreateContractRequestViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (createContractRequestViewModelProvider))).put(DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (dashboardViewModelProvider))).put(EditLogViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (editLogViewModelProvider))).put(ExpenseDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (expenseDetailViewModelProvider))).put(ExpenseFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (expenseFormViewModelProvider))).put(ExpensesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (expensesViewModelProvider))).put(ExtrasViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (extrasViewModelProvider))).put(GroupChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (groupChatViewModelProvider))).put(GroupChatsBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (groupChatsBadgeViewModelProvider))).put(GroupChatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (groupChatsViewModelProvider))).put(InboxBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (inboxBadgeViewModelProvider))).put(InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (inboxViewModelProvider))).put(KppViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (kppViewModelProvider))).put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (loginViewModelProvider))).put(MaterialsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (materialsViewModelProvider))).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (profileViewModelProvider))).put(RequestAdvanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (requestAdvanceViewModelProvider))).put(ScenarioDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (scenarioDetailViewModelProvider))).put(ScenariosViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (scenariosViewModelProvider))).put(SceneExcerptViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (sceneExcerptViewModelProvider))).put(SceneFullViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (sceneFullViewModelProvider))).put(SceneSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (sceneSearchViewModelProvider))).put(ShiftDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (shiftDetailViewModelProvider))).put(TimesheetBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (timesheetBadgeViewModelProvider))).put(TimesheetFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (timesheetFormViewModelProvider))).put(TimesheetsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (timesheetsViewModelProvider))).put(WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) (walletViewModelProvider))).build());
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // None of these ViewModels is built with assisted injection, so this map is always
            // empty and lookups in it find nothing.
            return Collections.<Class<?>, Object>emptyMap();
        }

        /**
         * ViewModel-level provider. The id chosen in initialize or initialize2 decides which
         * constructor get() calls; the component references give access to the root caches and to
         * this component's SavedStateHandle.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final ViewModelCImpl viewModelCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl,
                              ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl,
                              int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Nothing here is cached, so each get() builds a new ViewModel. Dependencies
                // fetched through singletonCImpl are DoubleCheck providers, so all ViewModels
                // receive the same repository and session instances.
                switch (id) {
                    // The four arguments are root singletons, so this form shares its
                    // SyncRepository and NetworkMonitor objects with TimesheetsViewModel (id 35)
                    // and TimesheetFormViewModel (id 34).
                    case 0:
                        // com.miroren.feature.timesheets.ActorShiftFormViewModel
                        return (T) new ActorShiftFormViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.timesheetsRepositoryProvider.get(), singletonCImpl.syncRepositoryProvider.get(), singletonCImpl.networkMonitorProvider.get());

                    // Argument order follows each constructor: id 1 passes the session before the
                    // advances repository, id 2 passes them the other way round.
                    case 1:
                        // com.miroren.feature.advances.AdvanceDetailViewModel
                        return (T) new AdvanceDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.advancesRepositoryProvider.get());

                    case 2:
                        // com.miroren.feature.advances.AdvanceRequestDetailViewModel
                        return (T) new AdvanceRequestDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.advancesRepositoryProvider.get(), singletonCImpl.sessionManagerProvider.get());

                    // Badge and list ViewModels for advances (ids 3 and 4) take the same two
                    // arguments and so share one AdvancesRepository instance.
                    case 3:
                        // com.miroren.feature.advances.AdvancesBadgeViewModel
                        return (T) new AdvancesBadgeViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.advancesRepositoryProvider.get());

                    case 4:
                        // com.miroren.feature.advances.AdvancesViewModel
                        return (T) new AdvancesViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.advancesRepositoryProvider.get());

                    // Receives AppApi directly instead of a repository; it is the one cached API
                    // object created from the shared Retrofit.
                    case 5:
                        // com.miroren.app.ui.CastingViewModel
                        return (T) new CastingViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideAppApiProvider.get());

                    case 6:
                        // com.miroren.feature.dashboard.ContactsViewModel
                        return (T) new ContactsViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.dashboardRepositoryProvider.get());

                    // The three contract-request ViewModels (ids 7, 8 and 10) all receive
                    // RequestsApi and the one cached RequestsVersion instance, so they share that
                    // object.
                    case 7:
                        // com.miroren.feature.requests.ContractRequestDetailViewModel
                        return (T) new ContractRequestDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideRequestsApiProvider.get(), singletonCImpl.requestsVersionProvider.get());

                    case 8:
                        // com.miroren.feature.requests.ContractRequestsViewModel
                        return (T) new ContractRequestsViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideRequestsApiProvider.get(), singletonCImpl.requestsVersionProvider.get());

                    // Creating an advance needs both the dashboard and advances repositories;
                    // resolving this for the first time can build both, along with their APIs.
                    case 9:
                        // com.miroren.feature.advances.CreateAdvanceViewModel
                        return (T) new CreateAdvanceViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.dashboardRepositoryProvider.get(), singletonCImpl.advancesRepositoryProvider.get());

                    case 10:
                        // com.miroren.feature.requests.CreateContractRequestViewModel
                        return (T) new CreateContractRequestViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideRequestsApiProvider.get(), singletonCImpl.requestsVersionProvider.get());

                    // The widest ViewModel here with six dependencies; the first time it is built
                    // it may trigger construction of KppRepository, GroupChatsStore and, through
                    // them, Retrofit, OkHttp and the session layer.
                    case 11:
                        // com.miroren.feature.dashboard.DashboardViewModel
                        return (T) new DashboardViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.dashboardRepositoryProvider.get(), singletonCImpl.timesheetsRepositoryProvider.get(), singletonCImpl.crossTabNavProvider.get(), singletonCImpl.kppRepositoryProvider.get(), singletonCImpl.groupChatsStoreProvider.get());

                    // The context comes from the application context module, not from an activity,
                    // so it stays valid for as long as the ViewModel lives.
                    case 12:
                        // com.miroren.feature.editlog.EditLogViewModel
                        return (T) new EditLogViewModel(viewModelCImpl.savedStateHandle, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.editLogRepositoryProvider.get(), singletonCImpl.syncRepositoryProvider.get());

                    case 13:
                        // com.miroren.feature.expenses.ExpenseDetailViewModel
                        return (T) new ExpenseDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.expensesRepositoryProvider.get());

                    // Like id 12, it is given the application context; the handle is the second
                    // argument here, while most other constructors take it first.
                    case 14:
                        // com.miroren.feature.expenses.ExpenseFormViewModel
                        return (T) new ExpenseFormViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.expensesRepositoryProvider.get(), singletonCImpl.syncRepositoryProvider.get(), singletonCImpl.networkMonitorProvider.get());

                    // Receives six dependencies including CrossTabNav, the same instance injected
                    // into MainActivity.
                    case 15:
                        // com.miroren.feature.expenses.ExpensesViewModel
                        return (T) new ExpensesViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.expensesRepositoryProvider.get(), singletonCImpl.syncRepositoryProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.crossTabNavProvider.get());

                    case 16:
                        // com.miroren.feature.dashboard.ExtrasViewModel
                        return (T) new ExtrasViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.dashboardRepositoryProvider.get());

                    // The chat screen reads the handle and shares the cached GroupChatsStore with
                    // DashboardViewModel (id 11) and the badge (id 18).
                    case 17:
                        // com.miroren.feature.groupchats.GroupChatViewModel
                        return (T) new GroupChatViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideGroupChatsApiProvider.get(), singletonCImpl.groupChatsStoreProvider.get());

                    // Depends only on the shared GroupChatsStore, so whatever that store holds is
                    // what this ViewModel sees.
                    case 18:
                        // com.miroren.feature.groupchats.GroupChatsBadgeViewModel
                        return (T) new GroupChatsBadgeViewModel(singletonCImpl.groupChatsStoreProvider.get());

                    case 19:
                        // com.miroren.feature.groupchats.GroupChatsViewModel
                        return (T) new GroupChatsViewModel(singletonCImpl.provideGroupChatsApiProvider.get(), singletonCImpl.sessionManagerProvider.get());

                    // Badge (id 20) and list (id 21) share the one cached InboxRepository.
                    case 20:
                        // com.miroren.feature.requests.InboxBadgeViewModel
                        return (T) new InboxBadgeViewModel(singletonCImpl.inboxRepositoryProvider.get());

                    case 21:
                        // com.miroren.feature.requests.InboxViewModel
                        return (T) new InboxViewModel(singletonCImpl.inboxRepositoryProvider.get(), singletonCImpl.sessionManagerProvider.get());

                    case 22:
                        // com.miroren.feature.kpp.KppViewModel
                        return (T) new KppViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.kppRepositoryProvider.get(), singletonCImpl.crossTabNavProvider.get());

                    // Takes only AuthRepository. Building it the first time builds AuthRepository,
                    // which resolves AuthApi, SessionStore, SessionManager and ApiConfig, and
                    // through AuthApi the Retrofit and OkHttp chain.
                    case 23:
                        // com.miroren.feature.auth.LoginViewModel
                        return (T) new LoginViewModel(singletonCImpl.authRepositoryProvider.get());

                    case 24:
                        // com.miroren.feature.materials.MaterialsViewModel
                        return (T) new MaterialsViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.materialsRepositoryProvider.get());

                    // Receives ApiConfig directly, the same cached instance every network binding
                    // reads.
                    case 25:
                        // com.miroren.feature.profile.ProfileViewModel
                        return (T) new ProfileViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideAppApiProvider.get(), singletonCImpl.provideApiConfigProvider.get());

                    // Requesting an advance uses the expenses repository as well as the advances
                    // repository.
                    case 26:
                        // com.miroren.feature.advances.RequestAdvanceViewModel
                        return (T) new RequestAdvanceViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.expensesRepositoryProvider.get(), singletonCImpl.advancesRepositoryProvider.get());

                    case 27:
                        // com.miroren.feature.kpp.ScenarioDetailViewModel
                        return (T) new ScenarioDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.kppRepositoryProvider.get());

                    case 28:
                        // com.miroren.feature.kpp.ScenariosViewModel
                        return (T) new ScenariosViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.kppRepositoryProvider.get());

                    case 29:
                        // com.miroren.feature.kpp.SceneExcerptViewModel
                        return (T) new SceneExcerptViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.kppRepositoryProvider.get());

                    // Unlike the other kpp ViewModels, this one is not given a SessionManager; it
                    // only needs the handle and KppRepository.
                    case 30:
                        // com.miroren.feature.kpp.SceneFullViewModel
                        return (T) new SceneFullViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.kppRepositoryProvider.get());

                    case 31:
                        // com.miroren.feature.kpp.SceneSearchViewModel
                        return (T) new SceneSearchViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.kppRepositoryProvider.get());

                    case 32:
                        // com.miroren.feature.kpp.ShiftDetailViewModel
                        return (T) new ShiftDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.kppRepositoryProvider.get());

                    case 33:
                        // com.miroren.feature.timesheets.TimesheetBadgeViewModel
                        return (T) new TimesheetBadgeViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.timesheetsRepositoryProvider.get());

                    case 34:
                        // com.miroren.feature.timesheets.TimesheetFormViewModel
                        return (T) new TimesheetFormViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionManagerProvider.get(), singletonCImpl.timesheetsRepositoryProvider.get(), singletonCImpl.syncRepositoryProvider.get(), singletonCImpl.networkMonitorProvider.get());

                    // Same four dependencies as id 0 plus CrossTabNav.
                    case 35:
                        // com.miroren.feature.timesheets.TimesheetsViewModel
                        return (T) new TimesheetsViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.timesheetsRepositoryProvider.get(), singletonCImpl.syncRepositoryProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.crossTabNavProvider.get());

                    case 36:
                        // com.miroren.feature.dashboard.WalletViewModel
                        return (T) new WalletViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.dashboardRepositoryProvider.get(), singletonCImpl.crossTabNavProvider.get());

                    // Reached only if a provider was given an id outside 0 to 36; the
                    // AssertionError reports that id.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    // Service-level component; it only keeps the root component reference.
    private static final class ServiceCImpl extends CinemaBudgetApp_HiltComponents.ServiceC {
        private final SingletonCImpl singletonCImpl;

        private final ServiceCImpl serviceCImpl = this;

        ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
            this.singletonCImpl = singletonCImpl;
        }
    }

    // Root component. Every Provider field is created once in initialize or initialize2; all are
    // wrapped in DoubleCheck except provideRetrofitProvider, a DelegateFactory around a
    // DoubleCheck, and the worker factory, wrapped in SingleCheck. Helper methods without a field,
    // such as pendingOperationDao, logoutCleaner, workManager, cacheDao and hiltWorkerFactory,
    // compute a new result on every call.
    private static final class SingletonCImpl extends CinemaBudgetApp_HiltComponents.SingletonC {
        /**
         * Kept so that any binding can obtain the application Context through
         * ApplicationContextModule_ProvideContextFactory when its provider runs.
         */
        private final ApplicationContextModule applicationContextModule;

        /**
         * Self reference handed to every SwitchingProvider and child builder so they can read the
         * provider fields.
         */
        private final SingletonCImpl singletonCImpl = this;

        Provider<AdvancesRepository> advancesRepositoryProvider;

        Provider<CoroutineScope> appScopeProvider;

        Provider<AuthRepository> authRepositoryProvider;

        Provider<Biometrics> biometricsProvider;

        Provider<CacheStore> cacheStoreProvider;

        Provider<CrossTabNav> crossTabNavProvider;

        Provider<DashboardRepository> dashboardRepositoryProvider;

        Provider<AppDatabase> databaseProvider;

        Provider<EditLogRepository> editLogRepositoryProvider;

        Provider<ExpensesRepository> expensesRepositoryProvider;

        Provider<GroupChatsStore> groupChatsStoreProvider;

        Provider<InboxRepository> inboxRepositoryProvider;

        Provider<KppRepository> kppRepositoryProvider;

        Provider<LocalData> localDataProvider;

        Provider<MaterialsRepository> materialsRepositoryProvider;

        Provider<NetworkMonitor> networkMonitorProvider;

        Provider<AdvancesApi> provideAdvancesApiProvider;

        Provider<ApiConfig> provideApiConfigProvider;

        Provider<AppApi> provideAppApiProvider;

        Provider<AuthApi> provideAuthApiProvider;

        Provider<DashboardApi> provideDashboardApiProvider;

        Provider<EditLogApi> provideEditLogApiProvider;

        Provider<ExpensesApi> provideExpensesApiProvider;

        Provider<GroupChatsApi> provideGroupChatsApiProvider;

        Provider<Json> provideJsonProvider;

        Provider<KppApi> provideKppApiProvider;

        Provider<MaterialsApi> provideMaterialsApiProvider;

        Provider<OkHttpClient> provideOkHttpProvider;

        Provider<OkHttpClient> providePlainOkHttpProvider;

        Provider<RequestsApi> provideRequestsApiProvider;

        /**
         * Holds a DelegateFactory rather than a DoubleCheck directly; its real provider is
         * attached by setDelegate during initialize.
         */
        Provider<Retrofit> provideRetrofitProvider;

        Provider<TimesheetsApi> provideTimesheetsApiProvider;

        Provider<RequestsVersion> requestsVersionProvider;

        Provider<SessionGuard> sessionGuardProvider;

        Provider<SessionManager> sessionManagerProvider;

        Provider<SessionStore> sessionStoreProvider;

        Provider<SyncRepository> syncRepositoryProvider;

        /**
         * SingleCheck caches without locking, so concurrent first calls may each create a factory.
         * A factory only keeps a reference back to its provider and fetches the cached
         * SyncRepository and SessionManager when create() runs.
         */
        Provider<SyncWorker_AssistedFactory> syncWorker_AssistedFactoryProvider;

        Provider<TimesheetsRepository> timesheetsRepositoryProvider;

        Provider<TokenHolder> tokenHolderProvider;

        SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            // Both passes must finish before any get(), because provider bodies read other
            // provider fields at call time; a field still null would throw NullPointerException on
            // first use.
            initialize(applicationContextModuleParam);
            initialize2(applicationContextModuleParam);
        }

        PendingOperationDao pendingOperationDao() {
            // Returns a DAO from the cached database on every call; SyncRepository (id 1) receives
            // one when it is built.
            return DataModule_PendingDaoFactory.pendingDao(databaseProvider.get());
        }

        LogoutCleaner logoutCleaner() {
            // Built from the cached LocalData each time it is called, so the cleaner is not itself
            // cached.
            return DataModule_LogoutCleanerFactory.logoutCleaner(localDataProvider.get());
        }

        Set<LogoutCleaner> setOfLogoutCleaner() {
            // SessionManager receives this one-element set; any other cleaner would have to be
            // added here to reach it.
            return Collections.<LogoutCleaner>singleton(logoutCleaner());
        }

        WorkManager workManager() {
            // A new lookup with the application context on each call; in this graph only
            // SyncRepository (id 1) asks for it.
            return DataModule_WorkManagerFactory.workManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
            // The key must equal SyncWorker's fully qualified class name, because
            // HiltWorkerFactory picks a factory by the worker class name it is given. Moving or
            // renaming the worker without changing this string would leave it with no factory.
            return Collections.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>singletonMap("com.miroren.core.data.sync.SyncWorker", ((javax.inject.Provider) (syncWorker_AssistedFactoryProvider)));
        }

        HiltWorkerFactory hiltWorkerFactory() {
            // Creates a new HiltWorkerFactory per call; only the application injector calls it, so
            // the app gets one.
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
        }

        CacheDao cacheDao() {
            // Only CacheStore (id 23) uses this, and it asks for the DAO once, when it is first
            // built.
            return DataModule_CacheDaoFactory.cacheDao(databaseProvider.get());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule applicationContextModuleParam) {
            // Assignment order here does not decide construction order. Each provider reads other
            // fields only when get() runs, so a binding can be assigned before its dependencies,
            // as sessionManagerProvider (id 10) is assigned after AuthApi (id 12), which it needs.
            this.databaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 2));
            this.provideApiConfigProvider = DoubleCheck.provider(new SwitchingProvider<ApiConfig>(singletonCImpl, 5));
            this.providePlainOkHttpProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 7));
            this.tokenHolderProvider = DoubleCheck.provider(new SwitchingProvider<TokenHolder>(singletonCImpl, 9));
            this.sessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<SessionStore>(singletonCImpl, 11));
            // Retrofit depends on the OkHttp chain, which depends back on APIs built from Retrofit
            this.provideRetrofitProvider = new DelegateFactory<>();
            // AuthApi and AppApi call provideRetrofitProvider.get() only when first resolved, by
            // which time the delegate has been set further down.
            this.provideAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 12));
            this.provideAppApiProvider = DoubleCheck.provider(new SwitchingProvider<AppApi>(singletonCImpl, 13));
            this.biometricsProvider = DoubleCheck.provider(new SwitchingProvider<Biometrics>(singletonCImpl, 14));
            this.appScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 15));
            this.localDataProvider = DoubleCheck.provider(new SwitchingProvider<LocalData>(singletonCImpl, 16));
            // SessionManager is cached by DoubleCheck, so MainActivity, the application,
            // SyncWorker and the ViewModels all get one instance.
            this.sessionManagerProvider = DoubleCheck.provider(new SwitchingProvider<SessionManager>(singletonCImpl, 10));
            this.sessionGuardProvider = DoubleCheck.provider(new SwitchingProvider<SessionGuard>(singletonCImpl, 8));
            // The session-wrapped client depends on the plain client and on SessionGuard, so
            // resolving it also builds SessionGuard.
            this.provideOkHttpProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 6));
            this.provideJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 17));
            // Attaches the real Retrofit provider, cached by DoubleCheck, to the placeholder.
            // setDelegate accepts one delegate only and throws IllegalStateException if called
            // again, and a get() on the placeholder before this line would also throw
            // IllegalStateException.
            DelegateFactory.setDelegate(provideRetrofitProvider, DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 4)));
            this.provideExpensesApiProvider = DoubleCheck.provider(new SwitchingProvider<ExpensesApi>(singletonCImpl, 3));
            this.provideTimesheetsApiProvider = DoubleCheck.provider(new SwitchingProvider<TimesheetsApi>(singletonCImpl, 18));
            this.provideEditLogApiProvider = DoubleCheck.provider(new SwitchingProvider<EditLogApi>(singletonCImpl, 19));
            this.networkMonitorProvider = DoubleCheck.provider(new SwitchingProvider<NetworkMonitor>(singletonCImpl, 20));
            this.syncRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SyncRepository>(singletonCImpl, 1));
            // SingleCheck rather than DoubleCheck, so under a race the factory may be created more
            // than once; see the field comment.
            this.syncWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<SyncWorker_AssistedFactory>(singletonCImpl, 0));
            this.crossTabNavProvider = DoubleCheck.provider(new SwitchingProvider<CrossTabNav>(singletonCImpl, 21));
            this.cacheStoreProvider = DoubleCheck.provider(new SwitchingProvider<CacheStore>(singletonCImpl, 23));
            // CacheStore is assigned first here, but both only read each other's fields lazily, so
            // this order is not required.
            this.timesheetsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TimesheetsRepository>(singletonCImpl, 22));
        }

        @SuppressWarnings("unchecked")
        private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
            // Continues the id space used by initialize with ids 24 to 39; each id must stay
            // unique within the switch below.
            this.provideAdvancesApiProvider = DoubleCheck.provider(new SwitchingProvider<AdvancesApi>(singletonCImpl, 25));
            this.advancesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AdvancesRepository>(singletonCImpl, 24));
            this.provideDashboardApiProvider = DoubleCheck.provider(new SwitchingProvider<DashboardApi>(singletonCImpl, 27));
            this.dashboardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DashboardRepository>(singletonCImpl, 26));
            this.provideRequestsApiProvider = DoubleCheck.provider(new SwitchingProvider<RequestsApi>(singletonCImpl, 28));
            this.requestsVersionProvider = DoubleCheck.provider(new SwitchingProvider<RequestsVersion>(singletonCImpl, 29));
            this.provideKppApiProvider = DoubleCheck.provider(new SwitchingProvider<KppApi>(singletonCImpl, 31));
            this.kppRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<KppRepository>(singletonCImpl, 30));
            this.provideGroupChatsApiProvider = DoubleCheck.provider(new SwitchingProvider<GroupChatsApi>(singletonCImpl, 33));
            this.groupChatsStoreProvider = DoubleCheck.provider(new SwitchingProvider<GroupChatsStore>(singletonCImpl, 32));
            this.editLogRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<EditLogRepository>(singletonCImpl, 34));
            this.expensesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ExpensesRepository>(singletonCImpl, 35));
            this.inboxRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<InboxRepository>(singletonCImpl, 36));
            this.authRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 37));
            this.provideMaterialsApiProvider = DoubleCheck.provider(new SwitchingProvider<MaterialsApi>(singletonCImpl, 39));
            // After this line every root provider field is non-null.
            this.materialsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MaterialsRepository>(singletonCImpl, 38));
        }

        @Override
        public void injectCinemaBudgetApp(CinemaBudgetApp cinemaBudgetApp) {
            // Delegates to the private injector that fills the application's five members.
            injectCinemaBudgetApp2(cinemaBudgetApp);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // An empty set means no module contributes a value to this Hilt flag.
            return Collections.<Boolean>emptySet();
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each retained-activity component built from here shares this root component.
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // A fresh builder on every call; the service component only sees root bindings.
            return new ServiceCBuilder(singletonCImpl);
        }

        /**
         * Fills five members of the application. Asking for syncRepository forces SyncRepository
         * to be built right here, and with it the database, the expenses, timesheets and edit-log
         * APIs, Retrofit, both OkHttp clients, SessionGuard, SessionManager and NetworkMonitor.
         */
        private CinemaBudgetApp injectCinemaBudgetApp2(CinemaBudgetApp instance) {
            // The worker factory only holds providers; no SyncWorker or worker factory instance is
            // built until a worker is requested by class name.
            CinemaBudgetApp_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
            CinemaBudgetApp_MembersInjector.injectSync(instance, syncRepositoryProvider.get());
            CinemaBudgetApp_MembersInjector.injectNetwork(instance, networkMonitorProvider.get());
            // The application receives the session-wrapped client (id 6), the same instance
            // Retrofit is built with.
            CinemaBudgetApp_MembersInjector.injectOkHttp(instance, provideOkHttpProvider.get());
            CinemaBudgetApp_MembersInjector.injectSession(instance, sessionManagerProvider.get());
            return instance;
        }

        /**
         * Root-level provider. Its id selects one construction expression; wrapping in DoubleCheck
         * or SingleCheck happens outside it, so this class itself builds a new object on every
         * get().
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Cases are numbered by id, not by field order; ids 0 to 39 each map to exactly
                // one binding and any other id falls to the default.
                switch (id) {
                    // Returns a factory whose create() builds a new SyncWorker each time,
                    // combining the context and parameters passed in by WorkManager with the
                    // cached SyncRepository and SessionManager.
                    case 0:
                        // com.miroren.core.data.sync.SyncWorker_AssistedFactory
                        return (T) new SyncWorker_AssistedFactory() {
                            @Override
                            public SyncWorker create(Context context, WorkerParameters params) {
                                return new SyncWorker(context, params, SwitchingProvider.this.singletonCImpl.syncRepositoryProvider.get(), SwitchingProvider.this.singletonCImpl.sessionManagerProvider.get());
                            }
                        };

                    // The largest binding, with ten arguments; its first construction pulls in
                    // most of the network stack, the session layer and the database through
                    // pendingOperationDao().
                    case 1:
                        // com.miroren.core.data.sync.SyncRepository
                        return (T) new SyncRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pendingOperationDao(), singletonCImpl.provideExpensesApiProvider.get(), singletonCImpl.provideTimesheetsApiProvider.get(), singletonCImpl.provideEditLogApiProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideApiConfigProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.workManager(), singletonCImpl.appScopeProvider.get());

                    // Called once in practice, because databaseProvider wraps this case in
                    // DoubleCheck; every DAO and LocalData share the same database.
                    case 2:
                        // com.miroren.core.data.db.AppDatabase
                        return (T) DataModule_DatabaseFactory.database(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    // Like every API binding here (ids 3, 12, 13, 18, 19, 25, 27, 28, 31, 33 and
                    // 39), it is built from the single cached Retrofit.
                    case 3:
                        // com.miroren.core.network.ExpensesApi
                        return (T) NetworkModule_ProvideExpensesApiFactory.provideExpensesApi(singletonCImpl.provideRetrofitProvider.get());

                    // Retrofit is given the session-wrapped client from id 6, not the plain one
                    // from id 7, along with ApiConfig and the shared Json.
                    case 4:
                        // retrofit2.Retrofit
                        return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideApiConfigProvider.get(), singletonCImpl.provideOkHttpProvider.get(), singletonCImpl.provideJsonProvider.get());

                    // ApiConfig has no dependencies; once built it is the same instance read by
                    // Retrofit, both clients, SessionGuard, SessionManager, several repositories
                    // and ProfileViewModel.
                    case 5:
                        // com.miroren.core.network.ApiConfig
                        return (T) AppModule_ProvideApiConfigFactory.provideApiConfig();

                    // The same cached SessionGuard is passed for two parameters, since
                    // sessionGuardProvider is a DoubleCheck and returns one instance both times.
                    case 6:
                        // okhttp3.OkHttpClient
                        return (T) NetworkModule_ProvideOkHttpFactory.provideOkHttp(singletonCImpl.providePlainOkHttpProvider.get(), singletonCImpl.sessionGuardProvider.get(), singletonCImpl.sessionGuardProvider.get(), singletonCImpl.provideApiConfigProvider.get());

                    // Used by SessionGuard (id 8), by the wrapped client (id 6) and by
                    // InboxRepository (id 36).
                    case 7:
                        // okhttp3.OkHttpClient without the session layer
                        return (T) NetworkModule_ProvidePlainOkHttpFactory.providePlainOkHttp(singletonCImpl.provideApiConfigProvider.get());

                    // SessionManager and SessionStore are passed as providers, not instances.
                    // Building SessionManager builds AuthApi, which builds Retrofit, OkHttp and
                    // then this SessionGuard; handing it the provider keeps that chain from
                    // calling back into the SessionManager being built.
                    case 8:
                        // com.miroren.core.auth.SessionGuard
                        return (T) new SessionGuard(singletonCImpl.tokenHolderProvider.get(), singletonCImpl.sessionManagerProvider, singletonCImpl.sessionStoreProvider, singletonCImpl.provideApiConfigProvider.get(), singletonCImpl.providePlainOkHttpProvider.get(), singletonCImpl.appScopeProvider.get());

                    // One cached TokenHolder is shared by SessionGuard and SessionManager.
                    case 9:
                        // com.miroren.core.auth.TokenHolder
                        return (T) AuthBindings_Companion_TokenHolderFactory.tokenHolder();

                    // SessionManager takes eight arguments; resolving AuthApi and AppApi here
                    // builds Retrofit and the wrapped OkHttp client, which builds SessionGuard.
                    case 10:
                        // com.miroren.core.auth.SessionManager
                        return (T) new SessionManager(singletonCImpl.sessionStoreProvider.get(), singletonCImpl.tokenHolderProvider.get(), singletonCImpl.provideAuthApiProvider.get(), singletonCImpl.provideAppApiProvider.get(), singletonCImpl.provideApiConfigProvider.get(), singletonCImpl.biometricsProvider.get(), singletonCImpl.appScopeProvider.get(), singletonCImpl.setOfLogoutCleaner());

                    // Built from the application context only; SessionManager, AuthRepository and
                    // SessionGuard share the one cached instance.
                    case 11:
                        // com.miroren.core.auth.SessionStore
                        return (T) new SessionStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 12:
                        // com.miroren.core.network.AuthApi
                        return (T) NetworkModule_ProvideAuthApiFactory.provideAuthApi(singletonCImpl.provideRetrofitProvider.get());

                    case 13:
                        // com.miroren.core.network.AppApi
                        return (T) NetworkModule_ProvideAppApiFactory.provideAppApi(singletonCImpl.provideRetrofitProvider.get());

                    case 14:
                        // com.miroren.core.auth.Biometrics
                        return (T) new Biometrics(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    // One cached CoroutineScope is shared by SyncRepository, SessionGuard,
                    // SessionManager, GroupChatsStore and InboxRepository.
                    case 15:
                        // kotlinx.coroutines.CoroutineScope
                        return (T) AuthBindings_Companion_AppScopeFactory.appScope();

                    // LocalData uses the cached database and feeds the LogoutCleaner handed to
                    // SessionManager.
                    case 16:
                        // com.miroren.core.data.LocalData
                        return (T) new LocalData(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.databaseProvider.get());

                    // Shared by Retrofit; built once because provideJsonProvider is a DoubleCheck.
                    case 17:
                        // kotlinx.serialization.json.Json
                        return (T) NetworkModule_ProvideJsonFactory.provideJson();

                    case 18:
                        // com.miroren.core.network.TimesheetsApi
                        return (T) NetworkModule_ProvideTimesheetsApiFactory.provideTimesheetsApi(singletonCImpl.provideRetrofitProvider.get());

                    case 19:
                        // com.miroren.core.network.EditLogApi
                        return (T) NetworkModule_ProvideEditLogApiFactory.provideEditLogApi(singletonCImpl.provideRetrofitProvider.get());

                    // One cached monitor is shared by SyncRepository, InboxRepository, the
                    // application and several ViewModels.
                    case 20:
                        // com.miroren.core.data.NetworkMonitor
                        return (T) new NetworkMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    // No dependencies; the single cached instance is shared by MainActivity and
                    // the ViewModels that take it.
                    case 21:
                        // com.miroren.core.data.nav.CrossTabNav
                        return (T) new CrossTabNav();

                    case 22:
                        // com.miroren.core.data.timesheets.TimesheetsRepository
                        return (T) new TimesheetsRepository(singletonCImpl.provideTimesheetsApiProvider.get(), singletonCImpl.cacheStoreProvider.get());

                    // CacheStore depends on SessionGuard, so building it also builds SessionGuard
                    // if it does not yet exist; timesheets, dashboard and expenses repositories
                    // share this one CacheStore.
                    case 23:
                        // com.miroren.core.data.CacheStore
                        return (T) new CacheStore(singletonCImpl.cacheDao(), singletonCImpl.sessionGuardProvider.get(), singletonCImpl.provideApiConfigProvider.get());

                    case 24:
                        // com.miroren.core.data.advances.AdvancesRepository
                        return (T) new AdvancesRepository(singletonCImpl.provideAdvancesApiProvider.get(), singletonCImpl.sessionManagerProvider.get());

                    case 25:
                        // com.miroren.core.network.AdvancesApi
                        return (T) NetworkModule_ProvideAdvancesApiFactory.provideAdvancesApi(singletonCImpl.provideRetrofitProvider.get());

                    // The dashboard repository also receives ExpensesApi besides its own
                    // DashboardApi and the shared CacheStore.
                    case 26:
                        // com.miroren.core.data.dashboard.DashboardRepository
                        return (T) new DashboardRepository(singletonCImpl.provideDashboardApiProvider.get(), singletonCImpl.cacheStoreProvider.get(), singletonCImpl.provideExpensesApiProvider.get());

                    case 27:
                        // com.miroren.core.network.DashboardApi
                        return (T) NetworkModule_ProvideDashboardApiFactory.provideDashboardApi(singletonCImpl.provideRetrofitProvider.get());

                    case 28:
                        // com.miroren.core.network.RequestsApi
                        return (T) NetworkModule_ProvideRequestsApiFactory.provideRequestsApi(singletonCImpl.provideRetrofitProvider.get());

                    // No dependencies; cached, so the three contract-request ViewModels share it.
                    case 29:
                        // com.miroren.feature.requests.RequestsVersion
                        return (T) new RequestsVersion();

                    case 30:
                        // com.miroren.core.data.kpp.KppRepository
                        return (T) new KppRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideKppApiProvider.get());

                    case 31:
                        // com.miroren.core.network.KppApi
                        return (T) NetworkModule_ProvideKppApiFactory.provideKppApi(singletonCImpl.provideRetrofitProvider.get());

                    // GroupChatsStore gets the shared app scope as well as the API and
                    // SessionManager.
                    case 32:
                        // com.miroren.core.data.groupchats.GroupChatsStore
                        return (T) new GroupChatsStore(singletonCImpl.provideGroupChatsApiProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.appScopeProvider.get());

                    case 33:
                        // com.miroren.core.network.GroupChatsApi
                        return (T) NetworkModule_ProvideGroupChatsApiFactory.provideGroupChatsApi(singletonCImpl.provideRetrofitProvider.get());

                    case 34:
                        // com.miroren.core.data.editlog.EditLogRepository
                        return (T) new EditLogRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideEditLogApiProvider.get());

                    case 35:
                        // com.miroren.core.data.expenses.ExpensesRepository
                        return (T) new ExpensesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideExpensesApiProvider.get(), singletonCImpl.cacheStoreProvider.get(), singletonCImpl.syncRepositoryProvider.get());

                    // Seven dependencies, including KppRepository and the plain OkHttp client
                    // rather than the session-wrapped one.
                    case 36:
                        // com.miroren.core.data.inbox.InboxRepository
                        return (T) new InboxRepository(singletonCImpl.provideRequestsApiProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideApiConfigProvider.get(), singletonCImpl.providePlainOkHttpProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.kppRepositoryProvider.get(), singletonCImpl.appScopeProvider.get());

                    // AuthRepository receives SessionManager as an instance, so building it builds
                    // SessionManager and its whole chain first.
                    case 37:
                        // com.miroren.core.auth.AuthRepository
                        return (T) new AuthRepository(singletonCImpl.provideAuthApiProvider.get(), singletonCImpl.sessionStoreProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideApiConfigProvider.get());

                    case 38:
                        // com.miroren.core.data.materials.MaterialsRepository
                        return (T) new MaterialsRepository(singletonCImpl.provideMaterialsApiProvider.get());

                    // Last API built from the shared Retrofit; it is only reached through
                    // MaterialsRepository (id 38).
                    case 39:
                        // com.miroren.core.network.MaterialsApi
                        return (T) NetworkModule_ProvideMaterialsApiFactory.provideMaterialsApi(singletonCImpl.provideRetrofitProvider.get());

                    default:
                        // Any id outside 0 to 39 indicates a miswired provider; the AssertionError
                        // carries that id.
                        throw new AssertionError(id);
                }
            }
        }
    }
}
