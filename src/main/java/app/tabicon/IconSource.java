package app.tabicon;

/**
 * Where a bottom tab's icon comes from. ATTR: a theme attribute (bottomMainIcon, ...) naming the
 * drawable, so each theme can bring its own icons.
 */
public enum IconSource {
    ATTR
}
