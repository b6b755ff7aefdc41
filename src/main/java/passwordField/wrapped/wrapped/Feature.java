package passwordField.wrapped.wrapped;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One word and how often it was seen in each category.
 */
public class Feature {
    private String word;
    private Map<String, Integer> counts = new HashMap<>();

    public void setWord(String word) {
        this.word = word;
    }

    public void increment(String category) {
        counts.merge(category, 1, Integer::sum);
    }

    public int getCount(String category) {
        return counts.getOrDefault(category, 0);
    }

    // The word, then the category count and entries; load() reads them in this same order.
    public void write(DataOutput out) throws IOException {
        out.writeUTF(word);
        out.writeInt(counts.size());
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            out.writeUTF(e.getKey());
            out.writeInt(e.getValue());
        }
    }

    public static Feature load(DataInput in) throws IOException {
        Feature f = new Feature();
        f.word = in.readUTF();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            f.counts.put(in.readUTF(), in.readInt());
        }
        return f;
    }
}
