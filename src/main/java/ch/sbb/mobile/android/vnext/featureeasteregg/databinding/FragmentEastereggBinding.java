/*
 * Binding for the layout R.layout.fragment_easteregg, whose root is a FrameLayout. inflate creates
 * the layout and passes its root to bind, which looks up the button, the game view, the game-over
 * panel and the two score texts by id. bind checks the ids in a fixed order and stops at the first
 * missing one, throwing with that id's resource name. A binding therefore only exists when all
 * five children are found, and getRoot returns the same root they were found under.
 */
package ch.sbb.mobile.android.vnext.featureeasteregg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggView;
import ch.sbb.mobile.android.vnext.featureeasteregg.R;

/**
 * Holds the views of R.layout.fragment_easteregg: the game view and the game-over panel over it.
 */
public final class FragmentEastereggBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final EasterEggView easterEggView;

  @NonNull
  public final LinearLayout gameOverView;

  @NonNull
  public final TextView highScoreText;

  @NonNull
  public final TextView scoreText;

  private FragmentEastereggBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull EasterEggView easterEggView, @NonNull LinearLayout gameOverView,
      @NonNull TextView highScoreText, @NonNull TextView scoreText) {
    this.rootView = rootView;
    this.button = button;
    this.easterEggView = easterEggView;
    this.gameOverView = gameOverView;
    this.highScoreText = highScoreText;
    this.scoreText = scoreText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEastereggBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the root itself is returned and bound.
    // It is added to parent afterwards, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_easteregg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEastereggBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so breaking out of this block leaves id set to the view
    // that was not found.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      id = R.id.easterEggView;
      EasterEggView easterEggView = ViewBindings.findChildViewById(rootView, id);
      if (easterEggView == null) {
        break missingId;
      }
      id = R.id.gameOverView;
      LinearLayout gameOverView = ViewBindings.findChildViewById(rootView, id);
      if (gameOverView == null) {
        break missingId;
      }
      id = R.id.highScoreText;
      TextView highScoreText = ViewBindings.findChildViewById(rootView, id);
      if (highScoreText == null) {
        break missingId;
      }
      id = R.id.scoreText;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentEastereggBinding((FrameLayout) rootView, button, easterEggView,
          gameOverView, highScoreText, scoreText);
    }
    // Reached only through a break; getResourceName gives the package:type/name form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
