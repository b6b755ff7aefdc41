package passwordField.wrapped.wrapped;

import java.util.List;

/**
 * One document: its category and its words.
 */
public class Instance {
    private final String category;
    private final List<String> words;

    public Instance(String category, List<String> words) {
        this.category = category;
        this.words = words;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getWords() {
        return words;
    }
}
