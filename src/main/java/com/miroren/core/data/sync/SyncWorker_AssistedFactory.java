/*
 * Declares the assisted factory that Dagger implements to create SyncWorker instances for
 * WorkManager.
 */
package com.miroren.core.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
