/*
 * Status area under a list: it shows either a loading indicator or a last-reload message, or hides
 * itself. Its content is a ViewStub that is inflated on the first call to showState that has
 * something to show. The child views are looked up once after that. Each later showState call only
 * switches visibilities and the text, and records whether loading is shown.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import generated.resources.app.common.values.widgets.IdRes;
import generated.resources.app.common.values.widgets.LayoutRes;
import generated.resources.app.common.values.widgets.StringResourceIds;

public class SbbNonBlockingResumeView extends FrameLayout {
    private String     customErrorText;
    private View       errorView;
    private boolean    loading;
    private View       loadingView;
    private ViewStub   stubView;
    private TextView   textView;

    public SbbNonBlockingResumeView(Context context) {
        this(context, null);
    }

    public SbbNonBlockingResumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SbbNonBlockingResumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated lazily, so a view that never has anything to show never builds
        // its children.
        stubView = new ViewStub(context);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        stubView.setLayoutParams(layoutParams);
        stubView.setLayoutResource(LayoutRes.sbb_non_blocking_resume_view);
        addView(stubView);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setCustomErrorText(String errorString) {
        this.customErrorText = errorString;
    }

    /**
     * Whether to show anything is decided by hasItems or shouldDisplayLoading. A timestamp of 0
     * means there is no reload time to report.
     */
    public void showState(boolean hasItems, boolean shouldDisplayLoading, long timestamp) {
        if ((shouldDisplayLoading || hasItems)) {
            // A ViewStub can be inflated only once. Setting stubView to null makes later calls
            // skip inflation and reuse the views found here.
            if (stubView != null) {
                stubView.inflate();

                stubView = null;

                loadingView = findViewById(IdRes.loading_view);
                errorView = findViewById(IdRes.error_view);
                textView = findViewById(IdRes.text_view);
            }

            setVisibility(VISIBLE);

            if (shouldDisplayLoading) {
                this.loading = true;

                loadingView.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
            } else {
                this.loading = false;

                loadingView.setVisibility(GONE);

                if (timestamp != 0) {
                    errorView.setVisibility(VISIBLE);

                    // A custom text set with setCustomErrorText replaces the elapsed-time message.
                    // It takes effect on the next showState call.
                    if (customErrorText != null) {
                        textView.setText(customErrorText);
                    } else {
                        // Minutes are rounded up: a reload 90 seconds ago gives ceil(1.5) = 2, and
                        // 1 second ago gives 1.
                        long minutesDiff = (long) Math.ceil(((double) (System.currentTimeMillis() - timestamp)) / 1000 / 60);
                        textView.setText(getResources().getString(StringResourceIds.label_departure_table_last_reload, String.valueOf(minutesDiff)));
                    }
                } else {
                    errorView.setVisibility(GONE);
                }
            }
        } else {
            // With nothing to show, the whole view is hidden and the stub stays uninflated.
            loading = false;

            setVisibility(GONE);
        }
    }
}
