/*
 * Binds title_tv and the WebView with id content_tv onto XEInfoActivity in the constructor. unbind
 * clears both fields and can run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class XEInfoActivity_ViewBinding<T extends XEInfoActivity> implements Unbinder {
  protected T target;

  public XEInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    // content_tv is looked up as a WebView, so a layout with another view type at that id fails at
    // bind time.
    target.webView = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_tv = null;
    target.webView = null;

    this.target = null;
  }
}
