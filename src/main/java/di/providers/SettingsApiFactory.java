/*
 * Supplies a UserAgentInterceptor built by ServiceModule.createHeaderInterceptor from the SDK
 * parameters alone. get() resolves the parameters provider and calls the static
 * provideSettingsApi, which builds the interceptor.
 */
package di.providers;

import app.interceptor.UserAgentInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsApiFactory implements Provider<UserAgentInterceptor> {
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;

    public SettingsApiFactory(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
    }

    /**
     * Depends only on ZalririxSdkParameters, so the interceptor reflects whatever parameters the
     * provider returns at call time.
     */
    public static UserAgentInterceptor provideSettingsApi(ServiceModule module, ZalririxSdkParameters parameters) {
        // checkNotNullFromProvides turns a null from createHeaderInterceptor into
        // NullPointerException at provision time rather than at first use.
        return Preconditions.checkNotNullFromProvides(module.createHeaderInterceptor(parameters));
    }

    public static SettingsApiFactory create(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider) {
        return new SettingsApiFactory(module, parametersProvider);
    }

    @Override
    public UserAgentInterceptor get() {
        // The parameters provider is queried on every call, so each interceptor is built from the
        // value returned at that moment.
        return provideSettingsApi(module, parametersProvider.get());
    }
}
