/*
 * Binds ChatFragment's view fields and click handlers to the views of an inflated layout through
 * ButterKnife. inject looks up each id in source with findRequiredView, casts the view into the
 * matching field and, for handler ids, attaches a DebouncingOnClickListener that calls the
 * fragment's method. The top bar container, send button and attach button get only a listener and
 * no field. reset clears the nine view fields that inject set. The quoted descriptions name the
 * field or method and appear only in the error raised for a missing view.
 */
package lt.alberel.messenger.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import messenger.pxm.R;

/**
 * A class calling methods to inject the views.
 */
public class ChatFragment$$ViewInjector<T extends ChatFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in source, so a layout missing any of these
    // views fails here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.lvMessages, "field 'lvMessages'");
    target.lvMessages = finder.castView(view, R.id.lvMessages, "field 'lvMessages'");
    view = finder.findRequiredView(source, R.id.tvName_ChatFragment, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName_ChatFragment, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvActive_ChatFragment, "field 'tvActive'");
    target.tvActive = finder.castView(view, R.id.tvActive_ChatFragment, "field 'tvActive'");
    view = finder.findRequiredView(source, R.id.etMessage_ChatFragment, "field 'etMessage' and method 'onMessageEditTextClick'");
    target.etMessage = finder.castView(view, R.id.etMessage_ChatFragment, "field 'etMessage'");
    // The listener goes on the same view that was cast into etMessage, so taps on the text field
    // reach onMessageEditTextClick; the debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMessageEditTextClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.rlParent_ChatFragment, "field 'rlParent'");
    target.rlParent = finder.castView(view, R.id.rlParent_ChatFragment, "field 'rlParent'");
    view = finder.findRequiredView(source, R.id.rlSendMessage_ChatFragment, "field 'rlSendMessage'");
    target.rlSendMessage = finder.castView(view, R.id.rlSendMessage_ChatFragment, "field 'rlSendMessage'");
    view = finder.findRequiredView(source, R.id.ibtnSmile_ChatFragment, "field 'ibtnSmile' and method 'onSmilesViewShowClick'");
    target.ibtnSmile = finder.castView(view, R.id.ibtnSmile_ChatFragment, "field 'ibtnSmile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSmilesViewShowClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rlTopBar_ChatFragment, "field 'rlTopBar'");
    target.rlTopBar = finder.castView(view, R.id.rlTopBar_ChatFragment, "field 'rlTopBar'");
    // This container has no field, only a click handler, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.llToBar_ChatFragment, "method 'onNameClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNameClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ibtnSend_ChatFragment, "method 'sendMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendMessage();
        }
      });
    view = finder.findRequiredView(source, R.id.ibtnAttach_ChatFragment, "method 'onAttachClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAttachClick();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views themselves.
   */
  @Override
  public void reset(T target) {
    target.lvMessages = null;
    target.tvName = null;
    target.tvActive = null;
    target.etMessage = null;
    target.progressBar = null;
    target.rlParent = null;
    target.rlSendMessage = null;
    target.ibtnSmile = null;
    target.rlTopBar = null;
  }
}
