package constant;

/**
 * Stand-in for the pull-to-refresh library's header/footer styles: Translate moves the header
 * in with the content; FixedBehind leaves it in place behind the content.
 */
public enum SpinnerStyle {
    Translate, FixedBehind, FixedFront, Scale, MatchLayout
}
