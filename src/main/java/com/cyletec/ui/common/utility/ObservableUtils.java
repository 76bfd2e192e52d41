package com.cyletec.ui.common.utility;

import j.a.b.a_2;
import j.u;

public class ObservableUtils {
    /**
     * Applies the subscribe-side and observe-side schedulers to the upstream so callers get both
     * in one compose step.
     */
    public static <T> u.c_2<T, T> applyAsyncSchedulers() {
        return upstream -> upstream.b(j.g.a_2.b()).a(a_2.a());
    }
}
