/*
 * Registers TimesheetBadgeViewModel in Dagger's map multibindings under a lazy class key. One
 * module maps the class to the view model typed as ViewModel, and the other maps the same key to
 * the constant true.
 */
package com.miroren.feature.timesheets;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TimesheetBadgeViewModel_HiltModules {
  private TimesheetBadgeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TimesheetBadgeViewModel.class)
    public abstract ViewModel binds(TimesheetBadgeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TimesheetBadgeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
