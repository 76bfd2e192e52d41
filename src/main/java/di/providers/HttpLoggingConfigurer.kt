package di.providers

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

// Intentionally adds nothing to the builder.
fun OkHttpClient.Builder.addLoggingInterceptor(httpLoggingInterceptor: HttpLoggingInterceptor) {
}
