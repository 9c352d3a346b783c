// Stand-in for the React Native PDF view (the SDK's React Native bridge, not served here): a
// FrameLayout that hosts the SDK's PdfFragment in the activity's fragment manager and has it open
// the document it is given. Only the members CustomPdfViewManager calls.
package com.pspdfkit.views;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.react.menu.ReactGroupingRule;
import com.pspdfkit.ui.PdfFragment;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import java.util.HashMap;
import java.util.Map;

public class PdfView extends FrameLayout {
  private FragmentManager fragmentManager;
  private EventDispatcher eventDispatcher;
  private PdfActivityConfiguration configuration;
  private String fragmentTag = "PdfView.FragmentTag";
  @Nullable private ReactGroupingRule menuItemGroupingRule;
  private BehaviorSubject<PdfFragment> pdfFragment = BehaviorSubject.create();

  public PdfView(@NonNull Context context) {
    super(context);
    // The fragment is added to this view by its id.
    setId(generateViewId());
  }

  /** Must come first: the fragment manager the fragment is added to, and the view event dispatcher. */
  public void inject(FragmentManager fragmentManager, EventDispatcher eventDispatcher) {
    this.fragmentManager = fragmentManager;
    this.eventDispatcher = eventDispatcher;
  }

  public void setConfiguration(PdfActivityConfiguration configuration) {
    this.configuration = configuration;
  }

  public void setFragmentTag(String fragmentTag) {
    this.fragmentTag = fragmentTag;
  }

  public void setMenuItemGroupingRule(ReactGroupingRule groupingRule) {
    // This stub only stores the rule and never hands it to the annotation toolbar, unlike the
    // React Native PDF view, which applies it there.
    this.menuItemGroupingRule = groupingRule;
  }

  /** Shows the document (a path or a file uri): a new fragment for it replaces the one shown. */
  public void setDocument(String document) {
    removeFragment(false);
    Uri uri = document.contains("://") ? Uri.parse(document) : Uri.fromFile(new java.io.File(document));
    PdfFragment fragment = PdfFragment.newInstance(uri, configuration.getConfiguration());
    fragmentManager.beginTransaction().add(getId(), fragment, fragmentTag).commitNow();
    pdfFragment.onNext(fragment);
  }

  /** The fragments this view shows, the current one first. */
  public Observable<PdfFragment> getPdfFragment() {
    return pdfFragment.hide();
  }

  /** The current fragment, once it shows its document. */
  public Observable<PdfFragment> getActivePdfFragment() {
    return pdfFragment.take(1).filter(fragment -> fragment.getDocument() != null);
  }

  /** Removes the shown fragment; made inactive, the view gives no fragment until a new document is set. */
  public void removeFragment(boolean makeInactive) {
    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
    if (fragment != null) {
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }
    if (makeInactive) {
        pdfFragment = BehaviorSubject.create();
    }
  }

  /** The view's direct events as React Native registers them; this stand-in sends none of its own. */
  public static Map<String, Object> createDefaultEventRegistrationMap() {
    return new HashMap<>();
  }
}
