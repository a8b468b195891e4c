// Stand-in for the SlidingMenu library's view (not served by any registry): a FrameLayout whose
// first child is the menu and second child the content. It starts with the content showing;
// showMenu() shows the menu instead of the content, showContent() goes back. No sliding.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

  public SlidingMenu(Context context) {
    super(context);
  }

  public SlidingMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    showContent();
  }

  public void showMenu() {
    show(getMenu(), getContent());
  }

  public void showContent() {
    show(getContent(), getMenu());
  }

  public boolean isMenuShowing() {
    View menu = getMenu();
    return menu != null && menu.getVisibility() == View.VISIBLE;
  }

  private View getMenu() {
    return getChildCount() > 1 ? getChildAt(0) : null;
  }

  private View getContent() {
    return getChildCount() > 1 ? getChildAt(1) : getChildAt(0);
  }

  private static void show(View shown, View hidden) {
    if (shown != null) {
      shown.setVisibility(View.VISIBLE);
    }
    if (hidden != null) {
      hidden.setVisibility(View.GONE);
    }
  }
}
