package com.selveno.bdarticles.entity;

import com.selveno.bdbase.entity.Element;

/**
 * A page element that stands between the articles of a mixed feed; the list builds its view from
 * the element.
 */
public class ElementWithView {
    private final Element element;

    public ElementWithView(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
