package di.providers;

import app.interceptor.UserAgentInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import eh.b_2;
import rh.a_2;

/**
 * Supplies a UserAgentInterceptor created by createHeaderInterceptor from the SDK parameters
 * alone.
 */
public final class SettingsApiFactory implements a_2<UserAgentInterceptor> {
    private final ServiceModule module;
    private final a_2<ZalririxSdkParameters> parametersProvider;

    public SettingsApiFactory(ServiceModule module, a_2<ZalririxSdkParameters> parametersProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
    }

    /**
     * Depends only on ZalririxSdkParameters, so the interceptor reflects whatever parameters the
     * provider returns at call time.
     */
    public static UserAgentInterceptor provideSettingsApi(ServiceModule module, ZalririxSdkParameters parameters) {
        return b_2.c(module.createHeaderInterceptor(parameters));
    }

    public static SettingsApiFactory create(ServiceModule module, a_2<ZalririxSdkParameters> parametersProvider) {
        return new SettingsApiFactory(module, parametersProvider);
    }

    @Override
    public UserAgentInterceptor get() {
        return provideSettingsApi(module, parametersProvider.get());
    }
}
