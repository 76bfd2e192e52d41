package com.cyletec.ui.sbb.data.util;

import com.cyletec.ui.sbb.data.model.CommunityTerm;

/**
 * Contains cockpit relevant methods.
 */
public class CockpitUtils {
    /**
     * Parses community term to CommunityTerm entity.
     *
     * @param communityTerm the community term text.
     *
     * @return community term object with title, body, footer and url.
     */
    public static CommunityTerm getCommunityTerm(String communityTerm) {
        CommunityTerm term = new CommunityTerm();

        // Paragraphs are separated by a blank line; a string with no blank line yields one
        // element, so split.length is always at least 1.
        String[] split = communityTerm.split("\n\n");
        if (split.length > 0) {
            // The last paragraph becomes footer and url only if it is one markdown link, e.g.
            // "[Read more](x)" gives footer "Read more" and url "x".
            if (split[split.length - 1].matches("\\[([^)]+)\\]\\(([^)]*)\\)")) {
                String[] footerParts = split[split.length - 1].split("\\]\\(");
                term.setFooter(footerParts[0].substring(1));
                term.setUrl(footerParts[1].substring(0, footerParts[1].length() - 1));

                // Removes every occurrence of that paragraph text, not just the trailing one.
                communityTerm = communityTerm.replace(split[split.length - 1], "").trim();
            }

            // A single paragraph is never taken as a title, so it stays in the body.
            if (split.length > 1) {
                if (split[0].startsWith("#")) {
                    // Strips every '#' in the paragraph, including ones after the heading marker.
                    term.setTitle(split[0].replace("#", "").trim());
                    communityTerm = communityTerm.replace(split[0], "").trim();
                }
            }
        }

        // The rest of the terms is prepared as body
        term.setBody(communityTerm);

        return term;
    }
}
