/*
 * Binds the five views of a post row's holder by resource id and later clears them. The
 * constructor looks up each view in the inflated row and stores it on the holder. unbind drops the
 * holder and nulls the same fields, and it may run only once per binding.
 */
package com.quavonex.livetalk.strangerscall.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavonex.livetalk.strangerscall.R;

public class PostRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PostRecyclerAdapter.ViewHolder target;

  public PostRecyclerAdapter$ViewHolder_ViewBinding(PostRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is not of the given class, so a
    // layout change shows up when the row is created.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", ImageView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PostRecyclerAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.info = null;
    target.imageView = null;
    target.status = null;
    target.main = null;
  }
}
