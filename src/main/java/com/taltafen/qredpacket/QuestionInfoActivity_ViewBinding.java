/*
 * Binds the title text view and the web view of a question detail screen into QuestionInfoActivity
 * fields; the web view is looked up under the id content_tv. unbind clears both fields and throws
 * if it is called a second time.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class QuestionInfoActivity_ViewBinding<T extends QuestionInfoActivity> implements Unbinder {
  protected T target;

  public QuestionInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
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
