/*
 * initialize must run after the content view is set, since it takes the content frame's first
 * child and hooks resize to every global layout of that child. resize reads the visible display
 * frame and returns when its bottom hasn't changed. Otherwise it gives the child that bottom as
 * its height while more than a quarter of the root height is hidden, and MATCH_PARENT when less is
 * hidden.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the content above the soft keyboard. With a translucent status bar Android no longer
 * resizes the window for the keyboard, so the content's child is given the visible height while
 * the keyboard is open, and full height again once it closes.
 */
public class KeyboardProvider
{
    private Activity m_activity;
    private View m_child;
    /**
     * Starts at -1 so that the first layout pass gets past the unchanged-bottom check.
     */
    private int m_visibleBottom = -1;

    public KeyboardProvider(Activity activity)
    {
        m_activity = activity;
    }

    public void initialize()
    {
        ViewGroup content = m_activity.findViewById(android.R.id.content);
        m_child = content.getChildAt(0);
        m_child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                resize();
            }
        });
    }

    private void resize()
    {
        Rect frame = new Rect();
        m_child.getWindowVisibleDisplayFrame(frame);
        // This check also ends the loop: requestLayout below causes another global layout, which
        // calls resize again with the same bottom.
        if (frame.bottom == m_visibleBottom)
        {
            return;
        }
        m_visibleBottom = frame.bottom;

        // The content starts under the translucent status bar, so its visible part ends at the
        // frame's bottom; below that lies the keyboard.
        int screenHeight = m_child.getRootView().getHeight();
        ViewGroup.LayoutParams params = m_child.getLayoutParams();
        // With a root height of 2000 and a bottom of 1200, 800 px are hidden, which is over 500,
        // so the height becomes 1200. A bottom of 1900 hides 100 px and gives MATCH_PARENT.
        if (screenHeight - frame.bottom > screenHeight / 4)
        {
            params.height = frame.bottom;
        }
        else
        {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        m_child.requestLayout();
    }
}
