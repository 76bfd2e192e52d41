/*
 * Holds one onboarding page as immutable data: its page type, an image id, whether the image is
 * centred, the title and description text, and an animation flag. The five-argument constructor
 * passes through to the six-argument one with animation off, so a page is animated only when a
 * caller sets the flag.
 */
package ch.sbb.mobile.android.vnext.onboarding;

public class OnboardingPageModel {
    private final PageType mPageType;
    private final int mImageId;
    private final boolean mCenterImage;
    private final String mTitle;
    private final String mDescription;
    private final boolean mAnimation;

    public OnboardingPageModel(PageType pageType,
                               int imageId,
                               boolean centerImage,
                               String title,
                               String description) {
        // A caller who leaves out the flag gets a page that isn't animated.
        this(pageType, imageId, centerImage, title, description, false);
    }

    public OnboardingPageModel(PageType pageType,
                               int imageId,
                               boolean centerImage,
                               String title,
                               String description,
                               boolean animation) {
        // Every field is final and assigned as given, with no null or range checks on the id or
        // the strings.
        mPageType = pageType;
        mImageId = imageId;
        mCenterImage = centerImage;
        mTitle = title;
        mDescription = description;
        mAnimation = animation;
    }


    public String getDescription() {
        return mDescription;
    }

    public int getImageId() {
        return mImageId;
    }

    public PageType getPageType() {
        return mPageType;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAnimation() {
        return mAnimation;
    }

    public boolean isCenterImage() {
        return mCenterImage;
    }

    /**
     * Kinds of page a model can carry, read back through getPageType.
     */
    public enum PageType {
        IMAGE_AND_TEXT,
        TEXT,
        MY_SWISS_PASS_ABO_PAGE,
        IMAGE_AND_TEXT_LAST_PAGE
    }
}
