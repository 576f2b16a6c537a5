package app.text;

/**
 * Single-method source of text, so a lambda can supply it.
 */
public interface TextProvider {
    String getText();
}
