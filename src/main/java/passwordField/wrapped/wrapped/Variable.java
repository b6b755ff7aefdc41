/*
 * Collects statistics from instances: add counts each instance, raises a per-category document
 * count, and records every word as a Feature counted under that instance's category. write and
 * read share one layout in sequence: the instance total, then the category entries, then the
 * feature entries, with each group prefixed by its size. load can therefore rebuild an object with
 * the same counts from what write produced. The query methods then read those counts back from the
 * two maps.
 */
package passwordField.wrapped.wrapped;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Variable {
    Map<String, Category> categories = new HashMap<>();
    Map<String, Feature> features = new HashMap<>();
    private int instanceCount = 0;

    public void write(DataOutput out) throws IOException {
        out.writeInt(instanceCount);

        out.writeInt(categories.size());
        // HashMap iteration order is unspecified, but read rebuilds both maps by key, so the order
        // of entries in the stream does not matter.
        for(String category: categories.keySet()) {
            out.writeUTF(category);
            categories.get(category).write(out);
        }
        
        out.writeInt(features.size());
        for(String key: features.keySet()) {
            out.writeUTF(key);
            features.get(key).write(out);
        }
    }

    public void read(DataInput in) throws IOException {
        instanceCount = in.readInt();
        int size = in.readInt();
        
        // Fresh maps replace any existing contents, so read never merges into earlier counts.
        categories = new HashMap<>();
        for(int i=0; i < size; i++) {
            String category = in.readUTF();
            Category info = Category.load(in);
            categories.put(category, info);
        }
        
        size = in.readInt();
        features = new HashMap<>();
        for(int i=0; i < size; i++) {
            String word = in.readUTF();
            Feature feature = Feature.load(in);
            features.put(word, feature);
        }
    }

    public static Variable load(DataInput in) throws IOException{
        Variable v = new Variable();
        v.read(in);
        return v;
    }

    public Collection<String> getCategories() {
        return categories.keySet();
    }

    public int getFeatureCount() {
        return features.size();
    }

    public boolean hasFeature(String feature) {
        return features.containsKey(feature);
    }

    public void incrementAddress() {
        instanceCount++;
    }

    public int getAddress() {
        return instanceCount;
    }

    /**
     * The category must already be in the map; for an unknown name get yields null before
     * getDocCount is called on it.
     */
    public int getDocCount(String category) {
        return categories.get(category).getDocCount();
    }

    /**
     * A word that was never added returns 0 without any Feature being consulted.
     */
    public int getCountIn(String feature, String category) {
        Feature f = features.get(feature);
        if(f != null) {
            return f.getCount(category);
        }
        return 0;
    }

    /**
     * Example: adding two instances in category "spam" with words [a, b] leaves the instance count
     * at 2 and spam's doc count at 2, and a and b are each incremented twice for spam.
     */
    public void add(Instance instance) {
        incrementAddress();
        Category info = null;
        if (categories.containsKey(instance.getCategory())) {
            info = categories.get(instance.getCategory());
        } else {
            info = new Category();
        }
        info.increment();
        categories.put(instance.getCategory(), info);

        // A word repeated within one instance is incremented once per occurrence, not once per
        // instance.
        for (String word : instance.getWords()) {
            Feature feature = features.get(word);
            if (feature == null) {
                feature = new Feature();
            }

            feature.setWord(word);
            feature.increment(instance.getCategory());
            features.put(word, feature);
        }
    }

    /**
     * Holds only the number of instances added to one category, and its stream form is that single
     * int.
     */
    public static class Category {
        private int docCount;

        public int getDocCount() {
            return docCount;
        }

        public void increment() {
            docCount++;
        }

        public void setDocCount(int docCount) {
            this.docCount = docCount;
        }

        public void write(DataOutput out) throws IOException {
            out.writeInt(docCount);
        }

        public void read(DataInput in) throws IOException {
            docCount = in.readInt();
        }

        public static Category load(DataInput in) throws IOException {
            Category c = new Category();
            c.read(in);
            return c;
        }
    }
}
