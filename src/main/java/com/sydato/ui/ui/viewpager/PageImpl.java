/*
 * Inflates one fixed layout resource as a pager page and keeps the most recently inflated view for
 * later access.
 */
package com.sydato.ui.ui.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

  /**
   * Default implementation of the Page interface which will inflate
   * a layout resource.
   */
  public class PageImpl implements Page {

      private final int layoutResource;

      public PageImpl(int layoutResource) {
        this.layoutResource = layoutResource;
      }

      private View view;

      public View getView() {
        return view;
      }

      @Override
      public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false for attach lets the caller add the view itself, while parent still
        // supplies the layout params.
        view = inflater.inflate(layoutResource, parent, false);
        return view;
      }
  }
