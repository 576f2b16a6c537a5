package app.tabicon;

/**
 * How a bottom tab's icon shows selection. SELECTOR: the drawable is a state list that changes
 * with the tab's selected state.
 */
public enum IconMode {
    SELECTOR
}
