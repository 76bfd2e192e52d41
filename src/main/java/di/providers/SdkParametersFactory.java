/*
 * Supplies ZalririxSdkParameters straight from ServiceModule.getSdkParameters, throwing
 * NullPointerException on null. Nothing is cached, so each get() reads the module again;
 * SdkComponent also calls provideParameters directly where it needs the parameters without a
 * Provider.
 */
package di.providers;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkParametersFactory implements Provider<ZalririxSdkParameters> {
  private final ServiceModule module;

  public SdkParametersFactory(ServiceModule module) {
    this.module = module;
  }

  public static ZalririxSdkParameters provideParameters(ServiceModule module) {
    return Preconditions.checkNotNull(module.getSdkParameters());
  }

  public static SdkParametersFactory create(ServiceModule module) {
    return new SdkParametersFactory(module);
  }

  @Override
  public ZalririxSdkParameters get() {
    return provideParameters(module);
  }
}
