package state

import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException

/**
 * Four states: Empty (nothing yet), Failure, WithData, and Content, which is a WithData subclass,
 * so "is WithData" checks also match Content.
 */
sealed class ViewState2<out T> {

    fun dataOrNull(): T? {
        return (this as? WithData<T>)?.data
    }

    /**
     * Content must be matched before WithData, so a mapped Content stays Content instead of being
     * downgraded to plain WithData.
     */
    fun <N> map(successValueTransform: (T) -> N): ViewState2<N> {
        return when (this) {
            is Empty -> this
            is Failure -> this
            is Content -> Content(successValueTransform(this.data))
            is WithData -> WithData(successValueTransform(this.data))
        }
    }

    /**
     * Returns a content state in case of WithData, otherwise Empty.
     * e.g.
     * source.map { it.someData }.asContent()
     */
    fun asContent(): ViewState2<T> {
        // Failure collapses to Empty here, so the exception is dropped; callers needing the error
        // must check before calling this.
        return when (this) {
            is Empty,
            is Failure -> Empty
            is Content -> this
            is WithData -> Content(data)
        }
    }

    /** The state while data is loaded again: Empty, which the screens show as loading. */
    fun toLoading(): ViewState2<T> = Empty

    object Empty : ViewState2<Nothing>()

    open class WithData<out T>(val data: T) : ViewState2<T>()

    class Content<out T>(data: T) : WithData<T>(data)

    class Failure(val exception: UserFacingException, val isSilent: Boolean = false) : ViewState2<Nothing>()
}
