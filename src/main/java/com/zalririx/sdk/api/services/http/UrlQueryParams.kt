package com.zalririx.sdk.api.services.http

import java.net.URLEncoder

data class UrlQueryParams(val queryParams: List<UrlQueryParam>) {
  fun toQueryString(): String {
    return if (queryParams.isEmpty()) {
      ""
    } else {
      // With one parameter a=1 the result is "?a=1"; the prefix is added only when the list is
      // non-empty, so an empty list yields an empty string rather than a lone "?".
      queryParams.joinToString("&", prefix = "?") { param ->
        // encode the name and value against possible invalid characters for URL
        val name = URLEncoder.encode(param.name, "UTF-8")
        // URLEncoder applies form encoding, so a space becomes "+" rather than "%20"; duplicate
        // names are kept and joined in list order.
        val value = URLEncoder.encode(param.value, "UTF-8")
        "${name}=${value}"
      }
    }
  }
}
