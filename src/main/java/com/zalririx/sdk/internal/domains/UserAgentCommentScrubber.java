package com.zalririx.sdk.internal.domains;

public class UserAgentCommentScrubber {

    // Replaces characters that could end or break out of a User-Agent comment.
    public static String scrub(String comment) {
        // 127 is the DEL control character.
        final char[] unsafe = new char[]{'(', ')', '\\', 127};
        for (char c : unsafe) {
            comment = comment.replace(c, '_');
        }
        return comment;
    }

}
