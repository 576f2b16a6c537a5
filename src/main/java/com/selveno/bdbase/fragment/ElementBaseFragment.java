package com.selveno.bdbase.fragment;

/**
 * A page made of one configured element (digital feed, media list); params holds the element's
 * configuration.
 */
public abstract class ElementBaseFragment extends PageFragment {
    /** The card style the element's list uses (0: default). */
    public int elementStyle;
}
