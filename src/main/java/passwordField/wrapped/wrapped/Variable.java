package passwordField.wrapped.wrapped;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Variable {
    Map<String, Category> wrapped = new HashMap<>();
    Map<String, Feature> monitors = new HashMap<>();
    private int addressField = 0;

    /**
     * The layout is fixed: the counter, then category count and entries, then feature count and
     * entries. read() must consume the fields in this same order. Entry order follows HashMap
     * iteration, so it is unspecified. writeUTF throws for keys over 65535 encoded bytes.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(addressField);

        out.writeInt(wrapped.size());
        for(String category: wrapped.keySet()) {
            out.writeUTF(category);
            wrapped.get(category).write(out);
        }
        
        out.writeInt(monitors.size());
        for(String key: monitors.keySet()) {
            out.writeUTF(key);
            monitors.get(key).write(out);
        }
    }

    public void read(DataInput in) throws IOException {
        addressField = in.readInt();
        int size = in.readInt();
        
        // The maps are replaced rather than merged, so anything held before read() is discarded.
        wrapped = new HashMap<>();
        for(int i=0; i < size; i++) {
            String category = in.readUTF();
            Category info = Category.load(in);
            wrapped.put(category, info);
        }
        
        size = in.readInt();
        monitors = new HashMap<>();
        for(int i=0; i < size; i++) {
            String word = in.readUTF();
            Feature feature = Feature.load(in);
            monitors.put(word, feature);
        }
    }

    public static Variable load(DataInput in) throws IOException{
        Variable v = new Variable();
        v.read(in);
        return v;
    }

    /**
     * This returns the live key view, so later adds show through it.
     */
    public Collection<String> getCategories() {
        return wrapped.keySet();
    }

    public int getFeatureCount() {
        return monitors.size();
    }

    public boolean hasFeature(String feature) {
        return monitors.containsKey(feature);
    }

    public void incrementAddress() {
        addressField++;
    }

    public int getAddress() {
        return addressField;
    }

    /**
     * An unknown category throws NullPointerException, unlike getCountIn, which returns 0.
     */
    public int getDocCount(String category) {
        return wrapped.get(category).getDocCount();
    }

    public int getCountIn(String feature, String category) {
        Feature f = monitors.get(feature);
        if(f != null) {
            return f.getCount(category);
        }
        return 0;
    }

    /**
     * Every add bumps the address counter, even for an instance with no words.
     */
    public void add(Instance instance) {
        incrementAddress();
        Category info = null;
        if (wrapped.containsKey(instance.getCategory())) {
            info = wrapped.get(instance.getCategory());
        } else {
            info = new Category();
        }
        info.increment();
        wrapped.put(instance.getCategory(), info);

        // Each word returned by getWords() is counted once per occurrence, so a repeated word
        // increments its feature again.
        for (String word : instance.getWords()) {
            Feature feature = monitors.get(word);
            if (feature == null) {
                feature = new Feature();
            }

            feature.setWord(word);
            feature.increment(instance.getCategory());
            monitors.put(word, feature);
        }
    }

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
