/*
 * Binds an already inflated help screen by looking up sixteen required child views by id under a
 * ConstraintLayout root and keeping them in public final fields. There is no inflate method, so
 * callers must pass a root they inflated themselves. bind either returns a binding with every
 * field set or throws, which means no field of a returned instance is null.
 */
package app.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileHelpBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the cast to ConstraintLayout is done only after every child
   * lookup has succeeded.
   */
  private final ConstraintLayout rootView;

  public final TextView contactForm;

  /**
   * Found under the platform id android.R.id.content rather than an app id, so the layout must
   * give that id to its NestedScrollView.
   */
  public final NestedScrollView scrollView;

  public final TextView bravaZoInformation;

  public final TextView emergencyNumbers;

  public final TextView frequentlyAskedQuestions;

  public final ProfileHeaderView header;

  public final TextView headerFeedback;

  public final TextView helpForum;

  public final TextView helpText;

  public final TextView praiseAndCriticism;

  public final TextView sbbMobileInformation;

  public final RoundLinearLayout sectionFeedback;

  public final RoundLinearLayout sectionHelp;

  public final Space space;

  public final Space space2;

  /**
   * Its id comes from a library's R class rather than this app's, so the layout has to reference
   * that library id for the lookup to match.
   */
  public final SbbToolbar toolbar;

  private ProfileHelpBinding(ConstraintLayout rootView, TextView contactForm,
      NestedScrollView scrollView, TextView bravaZoInformation,
      TextView emergencyNumbers, TextView frequentlyAskedQuestions,
      ProfileHeaderView header, TextView headerFeedback,
      TextView helpForum, TextView helpText, TextView praiseAndCriticism,
      TextView sbbMobileInformation, RoundLinearLayout sectionFeedback,
      RoundLinearLayout sectionHelp, Space space, Space space2,
      SbbToolbar toolbar) {
    this.rootView = rootView;
    this.contactForm = contactForm;
    this.scrollView = scrollView;
    this.bravaZoInformation = bravaZoInformation;
    this.emergencyNumbers = emergencyNumbers;
    this.frequentlyAskedQuestions = frequentlyAskedQuestions;
    this.header = header;
    this.headerFeedback = headerFeedback;
    this.helpForum = helpForum;
    this.helpText = helpText;
    this.praiseAndCriticism = praiseAndCriticism;
    this.sbbMobileInformation = sbbMobileInformation;
    this.sectionFeedback = sectionFeedback;
    this.sectionHelp = sectionHelp;
    this.space = space;
    this.space2 = space2;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProfileHelpBinding bind(View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id of the
    // lookup that failed, which the message below reports.
    int id;
    // Each step sets id first, searches rootView's children for it, and breaks out on null;
    // reaching the return means all sixteen were found. Only the first missing view in this order
    // is reported: if both header and toolbar are absent, the error names header and the later
    // lookups never run.
    missingId: {
      id = R.id.contactForm;
      TextView contactForm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactForm == null) {
        break missingId;
      }

      // Uses the platform content id, matching the scrollView field; a layout that gives its
      // scroll view an app id instead breaks out here.
      id = android.R.id.content;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.bravaZoInformation;
      TextView bravaZoInformation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bravaZoInformation == null) {
        break missingId;
      }

      id = R.id.emergencyNumbers;
      TextView emergencyNumbers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emergencyNumbers == null) {
        break missingId;
      }

      id = R.id.frequentlyAskedQuestions;
      TextView frequentlyAskedQuestions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (frequentlyAskedQuestions == null) {
        break missingId;
      }

      id = R.id.header;
      ProfileHeaderView header = (ProfileHeaderView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerFeedback;
      TextView headerFeedback = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerFeedback == null) {
        break missingId;
      }

      id = R.id.helpForum;
      TextView helpForum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (helpForum == null) {
        break missingId;
      }

      id = R.id.helpText;
      TextView helpText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.praiseAndCriticism;
      TextView praiseAndCriticism = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (praiseAndCriticism == null) {
        break missingId;
      }

      id = R.id.sbbMobileInformation;
      TextView sbbMobileInformation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sbbMobileInformation == null) {
        break missingId;
      }

      id = R.id.sectionFeedback;
      RoundLinearLayout sectionFeedback = (RoundLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionFeedback == null) {
        break missingId;
      }

      id = R.id.sectionHelp;
      RoundLinearLayout sectionHelp = (RoundLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionHelp == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = (SbbToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a ConstraintLayout throws ClassCastException
      // even when every child matched.
      return new ProfileHelpBinding((ConstraintLayout) rootView, contactForm, scrollView,
          bravaZoInformation, emergencyNumbers, frequentlyAskedQuestions, header, headerFeedback,
          helpForum, helpText, praiseAndCriticism, sbbMobileInformation, sectionFeedback,
          sectionHelp, space, space2, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing
    // helpForum gives a message ending in id/helpForum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
