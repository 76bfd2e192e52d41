/*
 * Parses a community's description text into the title, body, link and button-label fields that
 * CommunityDetailActivity reads directly, and performs the opt-in. The text is split into
 * paragraphs at blank lines. A trailing button-label paragraph and an optional Markdown-style
 * "[text](url)" link paragraph are taken from the end, and the rest is spread over title,
 * firstBody and lastBody. setView must be called before subscribeCommunity or openDetailUrl, since
 * both use the stored activity.
 */
package com.cyletec.ui.sbb.cockpit.community;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.ui.R;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.error.SbbErrorDialog;

public class CommunityDetailPresenter {

    /**
     * Matches a whole paragraph shaped as "[text](url)"; the text part may not contain ")".
     */
    public static final String DETAIL_REGEX = "\\[([^)]+)\\]\\(([^)]*)\\)";

    private Navigator navigator;
    private CommunityDetailActivity activity;
    private SBB sbb;

    /**
     * These public fields are the parse results. The activity reads them and also rewrites detail
     * and actionTitle in showCommunity.
     */
    public String title;
    public String firstBody;
    public String lastBody;
    public String detail;
    public String url;
    public String actionTitle;

    public CommunityDetailPresenter(Navigator navigator, SBB sbb) {
        this.navigator = navigator;
        this.sbb = sbb;
    }

    public void openDetailUrl(String url) {
        navigator.navigateToExternalBrowser(activity, url);
    }

    /**
     * Every field is reset first, so nothing from an earlier parse carries over.
     */
    public void parseCommunityDesc(String desc) {
        actionTitle = "";
        lastBody = "";
        firstBody = "";
        detail = "";
        url = "";
        title = "";

        // A description made only of blank-line separators, such as "\n\n", splits to an empty
        // array. That case leaves detailSize at -1 and falls through to the else branch.
        String[] texts = desc.split("\n\n");
        int detailSize = texts.length - 1;
        int firstBodyStartIndex = 0;
        int firstBodyEndIndex = texts.length - 1;
        if (detailSize >= 0) {
            if (texts[detailSize].startsWith("[")) {
                // The last paragraph always becomes the button label, with every "[" and "]"
                // removed when it starts with "[".
                actionTitle = texts[detailSize].replace("[", "").replace("]", "");
            } else {
                actionTitle = texts[detailSize];
            }
            detailSize--;
            firstBodyEndIndex--;

            //parse detail
            if (detailSize >= 0 && texts[detailSize].matches(DETAIL_REGEX)) {
                String[] detailResult = texts[detailSize].split("\\]\\(");
                detail = detailResult[0].substring(1);
                url = detailResult[1].substring(0, detailResult[1].length() - 1);
                firstBodyEndIndex--;
            }

            // This is reached when no body paragraphs remain, for example for a one-paragraph
            // description, which yields only a label.
            if (firstBodyEndIndex < 0) {
                return;
            }

            //parse firstBody body
            if (texts[firstBodyStartIndex].startsWith("#")) {
                // All "#" characters are removed, not just the leading ones.
                title = texts[firstBodyStartIndex].replace("#", "").trim();
            } else {
                firstBody = texts[firstBodyStartIndex];
            }
            // firstBody grows to at most two paragraphs, and later ones go to lastBody. For
            // example, "# T\n\nA\n\nB\n\nC\n\nD\n\nGo" gives title "T", firstBody "A\n\nB",
            // lastBody "C\n\nD" and actionTitle "Go".
            for (int i = firstBodyStartIndex + 1; i <= firstBodyEndIndex; i++) {
                if (TextUtils.isEmpty(firstBody)) {
                    firstBody = texts[i];
                    continue;
                }
                if (firstBody.contains("\n\n")) {
                    lastBody = TextUtils.isEmpty(lastBody) ? texts[i] : lastBody + "\n\n" + texts[i];
                } else {
                    firstBody = firstBody + "\n\n" + texts[i];
                }
            }
        } else {
            firstBody = desc;
        }
    }

    /**
     * Same layout as parseCommunityDesc, except that the last paragraph is not consumed as a label
     * and actionTitle is left untouched. firstBody keeps only one paragraph, so "A\n\nB\n\nC"
     * gives firstBody "A" and lastBody "B\n\nC".
     */
    public void parseCommunityDescForDebugMode(String desc) {
        lastBody = "";
        firstBody = "";
        detail = "";
        url = "";
        title = "";

        String[] texts = desc.split("\n\n");
        int detailSize = texts.length - 1;
        int firstBodyStartIndex = 0;
        int firstBodyEndIndex = texts.length - 1;
        if (detailSize >= 0) {
            //parse detail
            if (texts[detailSize].matches(DETAIL_REGEX)) {
                String[] detailResult = texts[detailSize].split("\\]\\(");
                detail = detailResult[0].substring(1);
                url = detailResult[1].substring(0, detailResult[1].length() - 1);
                firstBodyEndIndex--;
            }

            if (firstBodyEndIndex < 0) {
                return;
            }

            //parse firstBody body
            if (texts[firstBodyStartIndex].startsWith("#")) {
                title = texts[firstBodyStartIndex].replace("#", "").trim();
            } else {
                firstBody = texts[firstBodyStartIndex];
            }
            for (int i = firstBodyStartIndex + 1; i <= firstBodyEndIndex; i++) {
                if (TextUtils.isEmpty(firstBody)) {
                    firstBody = texts[i];
                    continue;
                }
                lastBody = TextUtils.isEmpty(lastBody) ? texts[i] : lastBody + "\n\n" + texts[i];
            }
        } else {
            firstBody = desc;
        }
    }

    public void setView(CommunityDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows loading on the detail screen while the subscribe request runs. An error keeps the
     * screen open with an error dialog.
     */
    public void subscribeCommunity(String communityId) {
        activity.displayLoading();
        sbb.subscribe(communityId, new ApiCallback<Boolean>() {
            @Override
            public void error(AxonError axonError) {
                activity.hideLoading();
                SbbErrorDialog.newBuilder()
                        .using(activity)
                        .title(R.string.community_subscribe_error)
                        .message(R.string.community_subscribe_error_message)
                        .build()
                        .show();
            }

            @Override
            public void success(Boolean resultList) {
                // RESULT_OK lets a caller that started this screen for a result know that the
                // subscription succeeded.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.hideLoading();
                activity.finish();
            }
        });
    }
}
