/*
 * Gives every tab and page view binding and lazy loading. A subclass inflates its layout, calls
 * loadView(root) to fill the @id fields and mark the view ready, and overrides setlazyLoad for its
 * first load. onVisible runs that load once per created view, once the view exists and the page is
 * visible.
 */
package com.uh.zhibo.common;

import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Base of the tabs and pages: fills the @id fields from the inflated view and loads a page's data
 * lazily, the first time its view exists while it is visible.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Marks a view field that loadView fills with root.findViewById(value).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface id {
        int value();
    }

    /**
     * viewLoaded is true from loadView until onDestroyView; lazyLoaded records whether setlazyLoad
     * has run for the current view.
     */
    private boolean viewLoaded;
    private boolean lazyLoaded;

    protected void loadView(View root) {
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                id viewId = field.getAnnotation(id.class);
                if (viewId != null) {
                    field.setAccessible(true);
                    try {
                        field.set(this, root.findViewById(viewId.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        viewLoaded = true;
        // Resetting lazyLoaded lets a recreated view load again. loadView does not call onVisible
        // itself, so if the visible hint came before the view, setlazyLoad waits until onVisible
        // is next called.
        lazyLoaded = false;
    }

    /**
     * Pages of a FragmentPagerAdapter hear here when they become the shown page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
    }

    /**
     * Runs setlazyLoad once per view, as soon as the view is loaded and the page is visible.
     */
    protected void onVisible() {
        // Example: if the hint arrives before the view, nothing runs; after loadView, the next
        // onVisible loads once; later hints for the same view do nothing.
        if (viewLoaded && getUserVisibleHint() && !lazyLoaded) {
            lazyLoaded = true;
            setlazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewLoaded = false;
    }

    /**
     * A page's first load; pages that load lazily override it.
     */
    protected void setlazyLoad() {
    }

    @Override
    public void onClick(View v) {
    }
}
