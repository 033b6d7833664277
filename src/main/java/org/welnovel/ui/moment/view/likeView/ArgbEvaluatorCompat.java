package org.welnovel.ui.moment.view.likeView;

/**
 * The moments screens' name for {@link ColorEvaluator}: blends two ARGB colours by a fraction;
 * getInstance() gives the shared instance.
 */
public class ArgbEvaluatorCompat extends ColorEvaluator {
}
