/*
 * Produces MaterialsRepository instances by resolving the MaterialsApi provider and passing the
 * result to the constructor each time a repository is requested.
 */
package com.miroren.core.data.materials;

import com.miroren.core.network.MaterialsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MaterialsRepository_Factory implements Factory<MaterialsRepository> {
  private final Provider<MaterialsApi> apiProvider;

  private MaterialsRepository_Factory(Provider<MaterialsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MaterialsRepository get() {
    // No instance is cached here; each call resolves the API and builds a new repository.
    return newInstance(apiProvider.get());
  }

  public static MaterialsRepository_Factory create(Provider<MaterialsApi> apiProvider) {
    return new MaterialsRepository_Factory(apiProvider);
  }

  public static MaterialsRepository newInstance(MaterialsApi api) {
    return new MaterialsRepository(api);
  }
}
