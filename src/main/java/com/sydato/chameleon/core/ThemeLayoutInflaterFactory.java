package com.sydato.chameleon.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.chameleon.R;
import com.sydato.chameleon.Theme;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * An inflater factory that substitutes widget classes, tags each view with its style and applies
 * the theme down the view tree.
 */
public abstract class ThemeLayoutInflaterFactory<THEME_CLASS extends Theme<?>> implements LayoutInflater.Factory2 {
  private AppCompatActivity activity;
  private THEME_CLASS theme;
  /**
   * These caches are filled lazily and never cleared by this class.
   */
  private Map<String, String> substitutionMap = new HashMap<>();
  private Map<String, Class<?>> classMap = new HashMap<>();
  private Map<Class<?>, Constructor> constructorMap = new HashMap<>();
  private static final String[] androidPrefixes = new String[] {
    "android.widget.",
    "android.view.",
    "android.webkit."
  };

  public ThemeLayoutInflaterFactory(AppCompatActivity activity, THEME_CLASS theme) {
    this.activity = activity;
    this.theme = theme;

    // This runs inside the constructor, so subclass overrides execute before the subclass's own
    // fields are initialized.
    registerWidgets();

  }

  private void applyTheme(Context context, View view, int attrStyle) {
    // Stops descending once the app breaks the theme chain for a view.
    if (view != null) {
      if(theme != null && !shouldBreakThemeChain(view)) {
        applyTheme(view, theme);

      } else {
        return;
      }

      // Children are themed after their parent, and attrStyle is passed down unchanged.
      if (view instanceof ViewGroup) {
        for (int i = 0 ; i < ((ViewGroup)view).getChildCount() ; i++) {
          applyTheme(context, ((ViewGroup)view).getChildAt(i), attrStyle);
        }
      }
    }
  }

  /**
   * Resolves an attribute reference to the style resource it points to in the current theme.
   */
  private int attrToStyle(Context context, int resource) {
    TypedArray att = context.obtainStyledAttributes(new int[]{resource});
    int r = att.getResourceId(0, -1);
    att.recycle();
    // -1 is the default passed above, meaning the attr does not resolve in the current theme.
    if (r == -1) {
      throw new RuntimeException("Attr: " + resource + " - " + context.getResources().getResourceName(resource) + " didn't resolve to a valid style! Result: " + r);
    }

    return r;
  }

  /**
   * Looks up the class for the given name and caches it for future lookups.
   *
   * @param context A reference to the {@see android.content.Context} object to attempt to load the class with.
   * @param className A safe string representing the class name.
   */
  private Class<?> getClassForName(Context context, String className) {
    // A failed lookup is not cached, so every later call retries and throws again.
    if (classMap.containsKey(className)) {
      return classMap.get(className);

    } else {
      try {
        Class<?> classResult = context.getClassLoader().loadClass(className);
        classMap.put(className, classResult);

        return classResult;

      } catch (ClassNotFoundException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Looks up the (Context, AttributeSet) constructor of the class and caches it for future lookups.
   *
   * @param targetClass The class whose constructor is requested
   * */
  private Constructor getConstructorForClass(Class<?> targetClass) {
    if (constructorMap.containsKey(targetClass)) {
      return constructorMap.get(targetClass);

    } else {
      try {
        // Only the public (Context, AttributeSet) constructor is looked up. A class without one
        // makes inflation throw.
        Constructor ctrResult = targetClass.getConstructor(Context.class, AttributeSet.class);
        constructorMap.put(targetClass, ctrResult);

        return ctrResult;

      } catch (NoSuchMethodException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Applies a tag containing the current style as part of the chameleon theming framework.
   *
   * @param view The view which should get themed.
   * @param attrStyle The style resource to set.
   */
  private void setStyleTag(View view, int attrStyle) {
    view.setTag(R.id.chameleon_style, attrStyle);

  }

  /**
   * True if the style is a reference to an entry in the current theme stylesheet.
   *
   * @param context A reference to a {@see android.content.Context} instance.
   * @param style The style resource to be evaluated.
   * @return A boolean value indicating the style is an attribute style.
   */
  private boolean styleIsAttr(Context context, int style) {
    return (style > 0 && "attr".equals(context.getResources().getResourceTypeName(style)));
  }

  /**
   * Registers a substitution for an android widget under both its full and its unprefixed name.
   * @param source The original class name.
   * @param target The target class name.
   */
  private void substituteAndroidWidget(String source, String target) {
    substitutionMap.put(source, target);
    // Strips a leading android prefix so that both the full and the short name map to the target.
    // Example: android.widget.Button also registers Button.
    for (String className : androidPrefixes) {
      int idx = source.indexOf(className);
      if (idx == 0) {
        source = source.substring(className.length(), source.length());
      }
    }

    substitutionMap.put(source, target);

  }

  /**
   * Convenience method to decide if the class name portion of the widget in question should have an android prefix.
   *
   * @param context A reference to {@see android.content.Context}
   * @param className The class name to apply to the widget we're trying to inflate.
   */
  private String tryAndroidClasses(Context context, String className) {
    // Prefixes are tried in order and the first that loads wins. If none loads, the bare name is
    // returned.
    for (String prefix : androidPrefixes) {
      try {
        context.getClassLoader().loadClass(prefix + className);
        return prefix + className;
      }
      catch (ClassNotFoundException e) {
        // try the next prefix
      }
    }

    return className;
  }

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return onCreateView(null, name, context, attrs);
  }

  /**
   * Only views inflated after this call see the new theme.
   */
  public void setTheme(THEME_CLASS theme) {
    this.theme = theme;
  }

  protected abstract void applyTheme(@NonNull View view, THEME_CLASS theme);
  protected abstract boolean shouldBreakThemeChain(View view);
  public abstract void registerWidgets();

  /**
   * Sets up a widget substitution for use during onCreateView. This allows using custom widgets in place
   * of system widgets to be properly inflated.
   *
   * @param source The original class name.
   * @param target The target class name.
   */
  protected void substituteWidget(String source, String target) {
    // Android widgets get two entries, because layouts may name them without the prefix.
    if (source.startsWith("android.widget.") || source.startsWith("android.webkit.") || source.startsWith("android.view.")) {
      substituteAndroidWidget(source, target);

    } else {
      substitutionMap.put(source, target);
    }

  }

  @Override
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    View rv = null;
    final boolean isFragment = "fragment".equals(name);
    String className = name;

    // Substitutions match the name exactly as written in the layout, before any prefix is added.
    if (substitutionMap.containsKey(name)) {
      className = substitutionMap.get(name);

    } else if (!name.contains(".")) {
      className = tryAndroidClasses(context, name);
    }

    // 0 when the tag has no style attribute.
    int attrStyle = attrs.getStyleAttribute();

    // Fragment tags skip reflection and are left to the activity.
    Class<?> classToInflate = (!isFragment ? getClassForName(context, className) : null);
    Constructor ctr = (!isFragment ? getConstructorForClass(classToInflate) : null);

    if (ctr != null) {
      try {
        ctr.setAccessible(true);
        rv = (View) ctr.newInstance(context, attrs);

      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      } catch (InstantiationException | IllegalArgumentException | IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    // These fallbacks only run for fragments, since the reflection path either returns a view or
    // throws.
    if (rv == null) {
      rv = activity.onCreateView(name, context, attrs);
    }
    if (rv == null) {
      rv = activity.getDelegate().createView(parent, name, context, attrs);
    }

    // An attr style is resolved to its actual style first, and attrToStyle throws if it cannot be
    // resolved.
    if (styleIsAttr(context, attrStyle)) {
      setStyleTag(rv, attrToStyle(context, attrStyle));

    } else {
      setStyleTag(rv, attrStyle);
    }

    // A themeable attribute with no namespace defaults to true. Setting it to false skips theming
    // for this view and its subtree.
    if (attrs.getAttributeBooleanValue(null, "themeable", true)) {
      applyTheme(context, rv, attrStyle);
    }

    return rv;
  }
}
